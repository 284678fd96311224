/*
 * Binds a live-course order row: a header label when enabled, a rounded cover image and the course
 * name. Each tap first logs a stat event, then opens a page. That page is the buy URL in a web
 * page when one is set, else the course detail page when highSchoolClass is 1, else the order
 * result page for the class and course.
 */
package cn.cyvorio.rc.parent.modules.learnpark.holders;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.learnpark.models.LiveCourseItem;
import cn.cyvorio.rc.parent.modules.liveClass.CourseDetailFragment;
import cn.cyvorio.rc.parent.modules.liveClass.LivingOrderResultFragment;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.RoundCornerTarget;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;
import com.cyvorio.rc.commons.xutils.StatLogger;

public class LivingOrderHolder extends BaseViewHolder<LiveCourseItem> {

    private View itemLayout;
    private TextView itemTitle;
    public ImageView imageView;
    public TextView titleView;
    private RoundCornerTarget imageDisplayer;
    private View contentLayout;
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View view) {
            // Logging comes before any routing, so the event is recorded on every tap, whichever
            // page opens.
            String sName = "lcf10d";
            StatLogger.logEvent(sName, null, false);
            // The listener reads the holder's data field when tapped. An empty or null goBuyUrl
            // falls through to the class check.
            if (TextUtils.isEmpty(data.goBuyUrl)) {
                if (data.highSchoolClass == 1) {
                    UmengEvents.logEvent(UmengEvents.myLearnCourseBeClick);
                    //跳转至直播课详情页
                    Bundle bundle = new Bundle();
                    bundle.putString("living_task_class_id", data.classId);
                    bundle.putString("living_task_teacher_id", data.teacherId);
                    bundle.putString("living_task_teacher_id", data.teacherId);
                    bundle.putString("living_task_course_name", data.courseName);
                    bundle.putInt("living_task_course_coupontype", data.couponType);
                    BaseUIFragment courseDetailFragment = BaseUIFragment.newFragment(getContext2(), CourseDetailFragment.class);
                    courseDetailFragment.setArguments(bundle);
                    showSubFragment(courseDetailFragment);
                } else {
                    // Unlike the detail branch, the result page takes params_class_id and
                    // params_course_id, carrying the course id instead of teacher data.
                    Bundle bundle = new Bundle();
                    bundle.putString("params_class_id", data.classId);
                    bundle.putString("params_course_id", data.courseId);
                    LivingOrderResultFragment livingOrderResultFragment = (LivingOrderResultFragment) BaseUIFragment.newFragment(getContext2(), LivingOrderResultFragment.class);
                    livingOrderResultFragment.setArguments(bundle);
                    showSubFragment(livingOrderResultFragment);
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

    public LivingOrderHolder(ParamsProvider paramsProvider, View view) {
        super(paramsProvider, view);
    }

    @Override
    protected void onInit() {
        itemLayout = findView(R.id.item_layout);
        itemTitle = (TextView) findView(R.id.item_title);

        contentLayout = findView(R.id.learnpark_content_layout);
        imageView = (ImageView) findView(R.id.mImageView);
        // The rounded target is created once per holder with a 10 dp radius and reused by every
        // onBind.
        imageDisplayer = new RoundCornerTarget(getContext2(), imageView,
                DensityUtils.dip2px(getContext2(), 10));
        titleView = (TextView) findView(R.id.title);
    }

    @Override
    protected void onBind(int position, LiveCourseItem data) {
        // The header is set or hidden on each bind, so recycled rows follow the current item's
        // enabled flag.
        if (data.enabled) {
            itemLayout.setVisibility(View.VISIBLE);
            itemTitle.setText("直播课");
        } else {
            itemLayout.setVisibility(View.GONE);
        }
        ImageHelper.getInstance().displayImage(data.bigImageUrl, imageDisplayer, R.drawable.bg_living_course_item_default);
        titleView.setText(data.courseName);
        contentLayout.setOnClickListener(clickListener);
    }
}
