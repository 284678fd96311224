/*
 * Lists the exercise feedback lessons of one class when the course coupon type picks this page for
 * the first tab. initData creates the list and the adapter that wraps it; initViews attaches them
 * to the RecyclerView. Each load sends a GET built from the class id through onProcess. onGet then
 * pushes the response banner url to the parent detail page and refills the shared list in place.
 * The data is refetched each time the page becomes visible after initialisation.
 */
package cn.cyvorio.rc.parent.modules.liveClass;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseHttpFragment;
import cn.cyvorio.rc.parent.modules.liveClass.adapter.ExerciseFeedBackAdapter;
import cn.cyvorio.rc.parent.modules.liveClass.bean.CourseLesson;
import cn.cyvorio.rc.parent.modules.liveClass.response.CourseListResponse;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.widgets.divider.DividerItemDecoration;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseSubFeedBackExerciseFragment extends MyBaseHttpFragment {

    @AttachViewId(R.id.listView)
    private RecyclerView recyclerView;

    private ExerciseFeedBackAdapter adapter;

    /**
     * Shared with the adapter by reference; it is only cleared and refilled, never replaced, so
     * the adapter always sees the current rows.
     */
    private List<CourseLesson> exerciseList;

    /**
     * Comes from the arguments, and is "0" when the key is missing.
     */
    private String classId; // 班级id

    @Override
    protected void initData(Bundle savedInstanceState) {

        // list
        exerciseList = new ArrayList<>();

        // adapter
        adapter = new ExerciseFeedBackAdapter(this, exerciseList);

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
        // Adds a 1 dp divider between rows in opaque light grey (ARGB 0xfff7f7f7).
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
        // The isInited check skips loads before setup; every later show reloads, so the list and
        // banner are refreshed whenever the tab is chosen again.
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
        // Uses the exercise endpoint and parses into CourseListResponse, which has CourseLesson
        // rows.
        String url = ParentApi.getNewMyCourseInfoUrl(classId);
        NetRequest req = new NetRequest<>();
        return req.get(url, new CourseListResponse());
    }

    @Override
    public void onGet(int actionId, int what, NetResult result, Object... objects) {
        super.onGet(actionId, what, result, objects);

        CourseListResponse response = (CourseListResponse) result;

        /* 刷新banner */
        CourseDetailFragment parent = (CourseDetailFragment) getParent();
        if (parent != null) parent.loadBannerImage(response.url);

        // Clearing before addAll replaces the old rows instead of appending, and
        // notifyDataSetChanged redraws the whole list.
        exerciseList.clear();
        exerciseList.addAll(response.lessons);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(int actionId, int what, NetResult result, Object... objects) {
        super.onFail(actionId, what, result, objects);
    }

}
