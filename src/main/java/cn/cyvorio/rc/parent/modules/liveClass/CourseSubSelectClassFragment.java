/*
 * Lists a teacher's classes for re-enrollment, filtered by a grade that is kept in PreferenceStore
 * under "TEACHER_SELECT_GRADE". The grade is read in initData and again on each later show. Each
 * response stores the grade of its first item back under that key. Every load passes teacher id,
 * class id and grade as a string through loadDefaultData, and onProcess reads them back by
 * position to build the URL. showGradePopup collapses the parent's app bar, scrolls the list and
 * then opens a grade popup after a short delay. The grade the user picks reloads the list.
 */
package cn.cyvorio.rc.parent.modules.liveClass;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseHttpFragment;
import cn.cyvorio.rc.parent.modules.liveClass.adapter.SelectClassAdapter;
import cn.cyvorio.rc.parent.modules.liveClass.bean.GradeItem;
import cn.cyvorio.rc.parent.modules.liveClass.bean.ListItem;
import cn.cyvorio.rc.parent.modules.liveClass.dialog.GradePopupWindow;
import cn.cyvorio.rc.parent.modules.liveClass.response.TeacherClassResponse;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.util.PreferenceStore;
import cn.cyvorio.rc.parent.widgets.divider.DividerItemDecoration;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseSubSelectClassFragment extends MyBaseHttpFragment {

    @AttachViewId(R.id.listView)
    private RecyclerView recyclerView;

    private SelectClassAdapter classAdapter;

    /**
     * 0 until a stored value or a response supplies one.
     */
    private int grade = 0;

    private String classId; // 班级id
    private String teacherId; // 老师id
    private String courseId; // 课程id

    /**
     * Passed to the adapter by reference, so it is cleared and refilled in place in onGet.
     */
    private List<ListItem> classList = new ArrayList<>();

    private LoginService loginManager;

    private LinearLayoutManager layoutManager;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setSlideable(true);
        setEnableScroll(false);

        // 年级
        grade = PreferenceStore.getIntWithDefault("TEACHER_SELECT_GRADE", 0);

        // login
        loginManager = (LoginService) getActivity().getSystemService("cn.cyvorio.rc.parent_login");

        // adapter
        classAdapter = new SelectClassAdapter(this, classList);

        Bundle bundle = getArguments();
        if (bundle != null) {
            classId = bundle.getString("living_task_class_id", "0");
            // Unlike the other two ids, teacherId has no fallback and is null when the key is
            // missing.
            teacherId = bundle.getString("living_task_teacher_id");
            courseId = bundle.getString("living_task_course_id", "0");

            // Writes false under a key built from user id, a fixed tag and course id. For example,
            // user 12 and course 7 give "12living_task_info_is_have_continuous7". This runs each
            // time the page's data is initialised with arguments.
            AppPrefs.putBoolean(loginManager.getUser().userId + "living_task_info_is_have_continuous" + courseId, false);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_course_sub_selectclass;
    }

    @Override
    protected void initViews() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(classAdapter);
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
        // The argument order must match onProcess: objects[0] teacherId, objects[1] classId,
        // objects[2] grade.
        loadDefaultData(1, teacherId, classId, String.valueOf(grade));
    }

    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        if (visible && isInited()) {
            // Re-reads the stored grade, which the last response may have changed, before
            // reloading.
            grade = PreferenceStore.getIntWithDefault("TEACHER_SELECT_GRADE", 0);
            loadDefaultData(1, teacherId, classId, String.valueOf(grade));
        }
    }

    @Override
    public void onPreAction(int actionId, int what) {
        super.onPreAction(actionId, what);
    }

    @Override
    public NetResult onProcess(int actionId, int what, Object... objects) {
        // The casts assume all three varargs are Strings, which every loadDefaultData call in this
        // class provides.
        String url = ParentApi.getTeacherClassUrl((String) objects[0], (String) objects[1], (String) objects[2]);
        NetRequest req = new NetRequest<>();
        return req.get(url, new TeacherClassResponse());
    }

    @Override
    public void onGet(int actionId, int what, NetResult result, Object... objects) {
        super.onGet(actionId, what, result, objects);

        TeacherClassResponse response = (TeacherClassResponse) result;

        classList.clear();
        // Only the first item is treated as a GradeItem, and only that item's grade is stored.
        // Example: if the first item's grade is 3, the field becomes 3 and the next load sends
        // "3".
        if (response.items != null && response.items.size() > 0) {
            GradeItem gradeItem = (GradeItem) response.items.get(0);
            if (gradeItem != null) {
                grade = gradeItem.grade;
                PreferenceStore.putInt("TEACHER_SELECT_GRADE", grade);
            }
        }
        // A null items list leaves the class list empty.
        if (response.items != null) {
            classList.addAll(response.items);
        }
        classAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(int actionId, int what, NetResult result, Object... objects) {
        super.onFail(actionId, what, result, objects);
    }

    /**
     * Reloads with the grade chosen in the popup; the grade field changes only when the response's
     * first item carries a new grade.
     */
    private GradePopupWindow.GradeSelectListener gradeSelectListener = new GradePopupWindow.GradeSelectListener() {
        @Override
        public void onGradeSelected(int grade) {
            loadDefaultData(1, teacherId, classId, String.valueOf(grade));
        }
    };

    // 点击布局（筛选）
    public void showGradePopup(final View view) {
        // With no parent set nothing happens, so the popup opens only when the page sits in the
        // detail screen.
        CourseDetailFragment parent = (CourseDetailFragment) getParent();
        if (parent != null) {
            parent.collapseAppBar(view);
            // Scrolls so item 1 sits 35 dp from the top, with the popup anchored just below it.
            layoutManager.scrollToPositionWithOffset(1, DensityUtils.dip2px(35.0F));
            // Waits 200 ms after asking for the collapse and the scroll, so the popup is placed
            // against the view's position after those have had time to apply.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The popup gets the grade minus one; for example, a stored grade of 3 gives
                    // 2.
                    GradePopupWindow gradePopWindow = new GradePopupWindow(getContext(), grade - 1);
                    gradePopWindow.setListener(gradeSelectListener);
                    gradePopWindow.showAsDropDown(view);
                }
            }, 200);
        }
    }

}
