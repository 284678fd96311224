/*
 * Builds a grade-based recommendation page. One request for the selected grade returns the
 * subjects, and each subject gets a tab in the title bar plus a child QualityCourseListFragment in
 * a shared container. Tapping a tab shows its fragment and hides the rest. The grade starts from a
 * per-user preference and can be changed through a grade dialog, which saves it and makes every
 * child reload. selectTab records previousIndex and currentIndex for switchToTab's slide
 * direction, so it must run first. childFragmentManager stays null until the first response;
 * dispatchVisibility and onGradeChanged check for that, and switchToTab is reached only from tabs
 * built in that same response.
 */
package cn.cyvorio.rc.parent.modules.learnpark.subPage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.util.PreferenceStore;
import cn.cyvorio.rc.parent.modules.learnpark.response.CourseListResponse;
import cn.cyvorio.rc.parent.modules.liveClass.dialog.LivingChooseGradeDialog;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.rc.commons.xutils.BundleKeys;

import java.util.ArrayList;
import java.util.List;

public class QualityRecommendationFragment extends BaseUIFragment<WebFragmentHelper> {
    private LoginService loginService;

    /**
     * The grade is 1-based into gradeNames, so grade 3 shows gradeNames[2]. A value of 0 leaves
     * the label unchanged.
     */
    private int selectedGrade = 0;

    @AttachViewId(R.id.recommend_title_container)
    private LinearLayout titleContainer;
    @AttachViewId(R.id.recommend_grade)
    private TextView gradeText;

    /**
     * Tab views are kept in subject order, so a tab's position here is also its child fragment's
     * position.
     */
    private List<TextView> gradeViews = new ArrayList<>();
    private CharSequence[] gradeNames;
    private int previousIndex = 0;
    private int currentIndex = 0;
    /**
     * Text colours as packed colour ints. selectTab gives the first to the chosen tab and the
     * second to all the others.
     */
    private int selectedColor = -1589628;
    private int normalColor = -5197120;
    private View rootView;
    private FragmentManager childFragmentManager;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        loginService = (LoginService) getActivity().getSystemService("cn.cyvorio.rc.parent_login");
        // This must come after loginService is set, because the preference key includes the user
        // id.
        selectedGrade = loadLastGrade();
        gradeNames = getActivity().getResources().getTextArray(R.array.live_grade_name);
    }

    private int loadLastGrade() {
        // The key is the fixed prefix plus the user id, so user 42 reads "storage.grade.last42".
        // With nothing stored, the grade is 1.
        return PreferenceStore.getIntWithDefault(
                "storage.grade.last" + loginService.getUser().userId, 1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_quality_course_recommend, null);
        super.onCreateViewImpl(savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        setTitleStyle(1);
        // With grade 0 there is no name to show, and the layout's own label text stays.
        if (selectedGrade > 0) {
            gradeText.setText(gradeNames[selectedGrade - 1]);
        }
        gradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showGradeDialog();
            }
        });

        // Every view creation requests the subject list for selectedGrade, and onGet turns it into
        // tabs and child fragments.
        loadDefaultData(1);
    }

    @Override
    public NetResult onProcess(int action, int type, Object... params) {
        String url = ParentApi.getLiveCourseGroupListUrl(selectedGrade);
        NetRequest request = new NetRequest<>();
        return request.get(url, new CourseListResponse());
    }

    @Override
    public void onGet(int action, int type, NetResult result, Object... params) {
        super.onGet(action, type, result, params);
        CourseListResponse response = (CourseListResponse) result;
        // Tabs and fragments are built from the same subjects list in the same order, which keeps
        // each tab index equal to its child index.
        renderGradeTabs(response.subjects);
        setupCourseFragments(response.subjects);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
    }

    @Override
    public void onStopImpl() {
        super.onStopImpl();
    }

    public void dispatchVisibility(boolean isVisible) {
        if (isInited() && childFragmentManager != null) {
            List<Fragment> fragmentList = childFragmentManager.getFragments();
            // currentIndex is a tab index used as a position in the child list. The bounds check
            // covers a list shorter than that index.
            if (currentIndex >= 0 && currentIndex < fragmentList.size()) {
                Fragment fragment = fragmentList.get(currentIndex);
                if (fragment instanceof QualityCourseListFragment) {
                    ((QualityCourseListFragment) fragment).onParentVisible(isVisible);
                }
            }
        }
    }

    private void renderGradeTabs(List<CourseListResponse.SubjectItem> subjects) {
        gradeViews.clear();
        // A null or empty subject list adds no tabs and selects nothing.
        if (subjects != null && subjects.size() > 0) {
            for (int index = 0; index < subjects.size(); index++) {
                TextView tabView = createTabView(index);
                tabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tabView.setTag(subjects.get(index).subjectId);
                tabView.setText(subjects.get(index).subjectName);
                titleContainer.addView(tabView);
                gradeViews.add(tabView);
            }
            // Highlights the first tab, matching setupCourseFragments, which shows only the first
            // child.
            selectTab(0);
        }
    }

    private void selectTab(int index) {
        // Remembering the old index lets switchToTab pick a direction. Going from tab 1 to tab 3
        // gives previousIndex 1 < currentIndex 3, so the new page slides in from the right.
        previousIndex = currentIndex;
        currentIndex = index;
        for (int i = 0; i < gradeViews.size(); i++) {
            TextView targetView = gradeViews.get(i);
            if (i == index) {
                targetView.setTextColor(selectedColor);
            } else {
                targetView.setTextColor(normalColor);
            }
        }
    }

    /**
     * Saves the grade under the same per-user key that loadLastGrade reads, then sets it on every
     * child list and reloads each one, hidden ones included. Before the first response there are
     * no children, so only the save happens.
     */
    private void onGradeChanged(int grade) {
        // 存储到本地
        PreferenceStore.putInt("storage.grade.last" + loginService.getUser().userId,
                grade);

        if (childFragmentManager == null) {
            return;
        }
        List<Fragment> fragmentList = childFragmentManager.getFragments();
        for (int index = 0; index < fragmentList.size(); index++) {
            Fragment fragment = fragmentList.get(index);
            if (fragment instanceof QualityCourseListFragment) {
                ((QualityCourseListFragment) fragment).setGrade(grade);
                ((QualityCourseListFragment) fragment).loadDefaultData(1);
            }
        }
    }

    private TextView createTabView(final int index) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(15);
        textView.setTextColor(normalColor);
        textView.setGravity(Gravity.CENTER);
        // The right padding spaces the tabs apart in the title container.
        textView.setPadding(0, DensityUtils.dp2px(4), DensityUtils.dp2px(25), DensityUtils.dp2px(4));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // selectTab runs first because switchToTab reads the indexes it updates.
                selectTab(index);
                switchToTab(index);
            }
        });
        return textView;
    }

    private void setupCourseFragments(List<CourseListResponse.SubjectItem> subjects) {
        childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        for (int index = 0; index < subjects.size(); index++) {
            CourseListResponse.SubjectItem item = subjects.get(index);
            Bundle arguments = new Bundle();
            arguments.putInt(BundleKeys.subjectTypeKey, item.subjectId);
            QualityCourseListFragment fragment = new QualityCourseListFragment();
            fragment.setArguments(arguments);
            fragment.setGrade(selectedGrade);
            // The add happens while the argument is evaluated, and VdsAgent receives the result of
            // that add.
            VdsAgent.onFragmentTransactionAdd(fragmentTransaction, R.id.recommend_course_list_container, fragment, fragmentTransaction.add(R.id.recommend_course_list_container, fragment));
            // Only the first subject starts visible, matching the tab highlighted by
            // renderGradeTabs.
            if (index == 0) {
                VdsAgent.onFragmentShow(fragmentTransaction, fragment, fragmentTransaction.show(fragment));
            } else {
                fragmentTransaction.hide(fragment);
            }
        }

        // commitNow applies the transaction at once, so getFragments already lists the children
        // before any tab tap or dispatchVisibility call.
        fragmentTransaction.commitNow();
    }

    private void switchToTab(int tabIndex) {
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        if (previousIndex < currentIndex) {
            fragmentTransaction.setCustomAnimations(R.anim.hd_slide_in_from_right, R.anim.hd_slide_out_to_left);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.hd_slide_in_from_left, R.anim.hd_slide_out_to_right);
        }

        // Every child is cast to QualityCourseListFragment. A child whose adapter is still null is
        // loaded when it is shown; that happens when its first load found nothing, failed or never
        // ran.
        List<Fragment> fragmentList = childFragmentManager.getFragments();
        if (fragmentList != null) {
            for (int index = 0; index < fragmentList.size(); index++) {
                Fragment fragment = fragmentList.get(index);
                if (index == tabIndex) {
                    VdsAgent.onFragmentShow(fragmentTransaction, fragment, fragmentTransaction.show(fragment));
                    // 如果数据没有加载先加载
                    if (!((QualityCourseListFragment) fragment).hasAdapter()) {
                        ((QualityCourseListFragment) fragment).loadDefaultData(1);
                    }
                } else {
                    fragmentTransaction.hide(fragment);
                }
            }
            // The commit runs only when getFragments returned a list.
            fragmentTransaction.commitNow();
        }
    }

    private void showGradeDialog() {
        LivingChooseGradeDialog dialog = FrameDialog.create(getActivity(),
                LivingChooseGradeDialog.class, null);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_DROP);
        dialog.setListener(new LivingChooseGradeDialog.GradeChooseListener() {
            @Override
            public void onGradeChosen(int grade) {
                selectedGrade = grade;
                // Uses the same 1-based mapping, so grade 1 shows gradeNames[0].
                gradeText.setText(gradeNames[grade - 1]);
                onGradeChanged(selectedGrade);

                // The dialog closes 300 ms after the choice. By then the grade is saved and the
                // children have been asked to reload.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 300L);
            }
        });
        dialog.show(this);
    }
}
