/*
 * Binds a live course row with a cover, name, optional trial badge, next time and a finished/total
 * progress bar, and decides where a tap leads. onInit must run before onBind, because it creates
 * every view reference and the rounded image target. The click listener picks one of three pages:
 * a web page when goBuyUrl is set, else the course detail page when highSchoolClass is 1, else an
 * error page.
 */
package cn.cyvorio.rc.parent.modules.learnpark.holders;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.learnpark.models.LiveCourseItem;
import cn.cyvorio.rc.parent.modules.liveClass.CourseDetailFragment;
import cn.cyvorio.rc.parent.modules.liveClass.LivingErrorFragment;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.RoundCornerTarget;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;

public class LivingCourseHolder extends BaseViewHolder<LiveCourseItem> {

    private View itemLayout;
    private TextView itemTitle;
    private TextView tryText;
    private ProgressBar progressBar;
    private FrameLayout progressLayout;
    private TextView progressText;
    public ImageView imageView;
    public TextView titleView;
    public TextView dateView;
    private RoundCornerTarget imageDisplayer;
    private View contentLayout;
    private View finishLayout;
    /**
     * The listener reads the holder's data field at click time rather than a value captured in
     * onBind, so it acts on whatever data holds when the row is tapped.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View view) {
            // A non-empty goBuyUrl always wins. Only an empty or null URL reaches the
            // highSchoolClass check.
            if (TextUtils.isEmpty(data.goBuyUrl)) {
                if (data.highSchoolClass == 1) {
                    UmengEvents.logEvent(UmengEvents.myLearnCourseBeClick);
                    //跳转至直播课详情页
                    Bundle bundle = new Bundle();
                    // The detail page gets the class id, teacher id, course name and coupon type
                    // under the living_task_ keys.
                    bundle.putString("living_task_class_id", data.classId);
                    bundle.putString("living_task_teacher_id", data.teacherId);
                    bundle.putString("living_task_teacher_id", data.teacherId);
                    bundle.putString("living_task_course_name", data.courseName);
                    bundle.putInt("living_task_course_coupontype", data.couponType);
                    BaseUIFragment courseDetailFragment = BaseUIFragment.newFragment(getContext2(), CourseDetailFragment.class);
                    courseDetailFragment.setArguments(bundle);
                    showSubFragment(courseDetailFragment);
                } else {
                    //跳转至直播课报错
                    LivingErrorFragment livingErrorFragment = (LivingErrorFragment) BaseUIFragment.newFragment(getContext2(), LivingErrorFragment.class);
                    showSubFragment(livingErrorFragment);
                }
            } else {
                WebFragment webFragment = (WebFragment) BaseUIFragment.newFragment(getContext2(), WebFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("weburl", data.goBuyUrl);
                webFragment.setArguments(bundle);
                showSubFragment(webFragment);
            }
        }
    };

    public LivingCourseHolder(ParamsProvider paramsProvider, View view) {
        super(paramsProvider, view);
    }

    @Override
    protected void onInit() {
        itemLayout = findView(R.id.item_layout);
        itemTitle = (TextView) findView(R.id.item_title);
        tryText = (TextView) findView(R.id.text_try);

        contentLayout = findView(R.id.learnpark_content_layout);
        imageView = (ImageView) findView(R.id.mImageView);
        // One rounded target is made per holder, with a 10 dp radius, and reused for each bound
        // item's image.
        imageDisplayer = new RoundCornerTarget(getContext2(), imageView,
                DensityUtils.dip2px(getContext2(), 10));
        titleView = (TextView) findView(R.id.title);
        dateView = (TextView) findView(R.id.text_date);

        progressText = (TextView) findView(R.id.text_living_progress);
        progressLayout = (FrameLayout) findView(R.id.layout_living_progress);
        finishLayout = findView(R.id.layout_finish_progress);
        progressBar = (ProgressBar) findView(R.id.roundProgressLayout);
    }

    @Override
    protected void onBind(int position, LiveCourseItem data) {
        if (data.enabled) {
            itemLayout.setVisibility(View.VISIBLE);
            itemTitle.setText("已结束");
        } else {
            itemLayout.setVisibility(View.GONE);
        }

        // The badge is set in both branches, so a recycled row never keeps the previous item's
        // trial badge.
        if (data.isTrial) {
            tryText.setVisibility(View.VISIBLE);
        } else {
            tryText.setVisibility(View.GONE);
        }

        // The date and the finish block appear together, and only when nextTime is non-empty.
        // Otherwise both are hidden, so stale values from a recycled row do not show.
        if (!TextUtils.isEmpty(data.nextTime)) {
            dateView.setText(data.nextTime);
            dateView.setVisibility(View.VISIBLE);
            finishLayout.setVisibility(View.VISIBLE);
        } else {
            dateView.setVisibility(View.GONE);
            finishLayout.setVisibility(View.GONE);
        }

        ImageHelper.getInstance().displayImage(data.bigImageUrl, imageDisplayer, R.drawable.bg_living_course_item_default);
        titleView.setText(data.courseName);

        // The label shows raw counts: hasFinished 3 and totalCount 10 produce "已完成 3/10".
        progressText.setText("已完成 " + data.hasFinished + "/" + data.totalCount);

        // With at least one finished lesson, the bar shows a percentage: 3 of 10 gives (int)(300f
        // / 10) = 30, and the layout gets the filled background. At zero or below, the bar is
        // hidden and the plain text background is used.
        if (data.hasFinished > 0) {
            progressBar.setProgress((int) (data.hasFinished * 100.0f / data.totalCount));
            progressLayout.setBackgroundResource(R.drawable.bg_rect_living_progress_text_bg);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setBackgroundResource(R.drawable.bg_rect_living_progress_text);
            progressBar.setVisibility(View.GONE);
        }

        contentLayout.setOnClickListener(clickListener);
    }
}
