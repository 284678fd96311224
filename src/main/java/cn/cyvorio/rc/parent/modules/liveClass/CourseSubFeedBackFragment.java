/*
 * Lists the live lesson feedback entries of one class, the default first-tab page of the course
 * detail screen. Setup creates a lesson list and a FeedBackAdapter over it and binds both to the
 * RecyclerView. Loads go through loadDefaultData(1) to a GET built from the class id. The
 * GeneralPracticeResponse refreshes the parent's banner and replaces the list contents. Becoming
 * visible again after initialisation triggers a fresh load.
 */
package cn.cyvorio.rc.parent.modules.liveClass;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseHttpFragment;
import cn.cyvorio.rc.parent.modules.liveClass.adapter.FeedBackAdapter;
import cn.cyvorio.rc.parent.modules.liveClass.bean.LiveLesson;
import cn.cyvorio.rc.parent.modules.liveClass.response.GeneralPracticeResponse;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.widgets.divider.DividerItemDecoration;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseSubFeedBackFragment extends MyBaseHttpFragment {

    @AttachViewId(R.id.listView)
    private RecyclerView recyclerView;

    private FeedBackAdapter adapter;

    /**
     * The adapter holds this same list object, so rows change only by mutating it in place.
     */
    private List<LiveLesson> feedBackList;

    /**
     * Set from the arguments with "0" as the fallback; null if there are no arguments.
     */
    private String classId; // 班级id

    @Override
    protected void initData(Bundle savedInstanceState) {
        feedBackList = new ArrayList<>();
        adapter = new FeedBackAdapter(this, feedBackList);

        Bundle bundle = getArguments();
        if (bundle != null) {
            classId = bundle.getString("living_task_class_id", "0");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_course_sub_feedback;
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // A 1 dp divider in opaque light grey separates the rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), RecyclerView.VERTICAL, DensityUtils.dip2px(1.0F), 0xfff7f7f7));
    }

    @Override
    protected void onFirstShow() {
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void loadInitialData() {
        loadDefaultData(1);
    }

    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        // Guarded by isInited so no request fires before setup; each later show fetches again.
        if (visible && isInited()) {
            loadDefaultData(1);
        }
    }

    @Override
    public void onPreAction(int actionId, int what) {
        super.onPreAction(actionId, what);
    }

    @Override
    public NetResult onProcess(int actionId, int what, Object... objects) {
        // Uses the plain course-info endpoint; the result is parsed as GeneralPracticeResponse
        // with LiveLesson rows.
        String url = ParentApi.getMyCourseInfoUrl(classId);
        NetRequest req = new NetRequest<>();
        return req.get(url, new GeneralPracticeResponse());
    }

    @Override
    public void onGet(int actionId, int what, NetResult result, Object... objects) {
        super.onGet(actionId, what, result, objects);

        GeneralPracticeResponse response = (GeneralPracticeResponse) result;

        /* 刷新banner */
        CourseDetailFragment parent = (CourseDetailFragment) getParent();
        if (parent != null) parent.loadBannerImage(response.url);

        // Clear then addAll makes each response replace the list fully; a refresh with fewer
        // lessons drops the extra rows.
        feedBackList.clear();
        feedBackList.addAll(response.lessons);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(int actionId, int what, NetResult result, Object... objects) {
        super.onFail(actionId, what, result, objects);
    }

}
