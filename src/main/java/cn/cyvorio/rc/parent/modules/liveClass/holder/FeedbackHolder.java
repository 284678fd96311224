/*
 * Binds one CourseLesson into a tutoring-feedback row: a chapter title, the lesson name and time,
 * status markers, daily exercises, a teacher comment and a story block. onInit finds the views
 * once, and onBind chooses each block from status, dailyExercises, comment and story. Status 3
 * marks a missed lesson, 4 shows the star rating and 1 hides the exercise and story blocks; other
 * values show the plain time.
 */
package cn.cyvorio.rc.parent.modules.liveClass.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.liveClass.adapter.DailyExerciseItemAdapter;
import cn.cyvorio.rc.parent.modules.liveClass.bean.CourseLesson;
import cn.cyvorio.rc.parent.widgets.DynamicListView;
import cn.cyvorio.rc.parent.widgets.RatingBar;

/**
 * 线上辅导反馈列表中每一条课程信息视图的Holder
 */
public class FeedbackHolder extends BaseViewHolder<CourseLesson> {
    //课程标题
    private TextView charterTitle;
    //课程名称（包含星期）
    private TextView title, timeDuring;
    //标题右边的星星
    private RatingBar titleStar;
    /**
     * Rates the generated story, separate from titleStar, which rates the lesson.
     */
    private RatingBar generateStar;
    //标题后的miss标签
    private ImageView tagMiss;
    //课程反馈
    private View exerciseLayout;
    private DynamicListView exerciseView;
    /**
     * Replaced with a new DailyExerciseItemAdapter each time a lesson with exercises is bound;
     * otherwise it keeps the previous one while the block is hidden.
     */
    private DailyExerciseItemAdapter exerciseAdapter;
    //老师评语
    private View teacherCommentLayout;
    private TextView teacherComment;
    //生成小故事
    private View generateLayout;
    private TextView teacherStatus;
    //提示布局
    private View tipsLayout;
    private TextView tips;

    public FeedbackHolder(ParamsProvider provider, View itemView) {
        super(provider, itemView);
    }

    @Override
    protected void onInit() {
        charterTitle = findView(R.id.text_charter_title);
        title = findView(R.id.text_title);
        titleStar = findView(R.id.rb_title_star);
        tagMiss = findView(R.id.image_tag_lession_miss);
        timeDuring = findView(R.id.text_time_during);
        teacherCommentLayout = findView(R.id.layout_teacher_commment);
        teacherComment = findView(R.id.text_teacher_comment);
        exerciseLayout = findView(R.id.layout_execes);
        exerciseView = findView(R.id.courseExerciseView);
        generateLayout = findView(R.id.layout_generate);
        teacherStatus = findView(R.id.text_teacher_status);
        generateStar = findView(R.id.rb_generate_star);
        tipsLayout = findView(R.id.layout_tips);
        tips = findView(R.id.text_tips);
    }

    @Override
    protected void onBind(int position, CourseLesson course) {
        // The zero-based position plus one, so row 0 shows chapter 1.
        String str = String.format(getString2(R.string.feedback_charter), position + 1);
        charterTitle.setText(str);
        title.setText(course.lessonName);
        timeDuring.setText(course.duration);
        //设置课程反馈
        //如果课程是miss显示提示文字
        if (course.status == 3) {
            timeDuring.setTextColor(0xFFA3A3A3);
            tagMiss.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.VISIBLE);
            titleStar.setVisibility(View.GONE);
            //显示评星
        } else if (course.status == 4) {
            tipsLayout.setVisibility(View.GONE);
            timeDuring.setTextColor(0xFFA3A3A3);
            tagMiss.setVisibility(View.GONE);
            titleStar.setVisibility(View.VISIBLE);
            titleStar.setStar(course.star);
            //如果未上
        } else if (course.status == 1) {
            tipsLayout.setVisibility(View.GONE);
            tagMiss.setVisibility(View.GONE);
            titleStar.setVisibility(View.GONE);
            timeDuring.setTextColor(0xFFFE6443);
            //其他状态隐藏
        } else {
            tipsLayout.setVisibility(View.GONE);
            tagMiss.setVisibility(View.GONE);
            titleStar.setVisibility(View.GONE);
            timeDuring.setTextColor(0xFFFE6443);
        }

        //如果是未上课，隐藏课程反馈
        if (course.status == 1) {
            exerciseLayout.setVisibility(View.GONE);
            //如果有数据显示课程反馈
        } else if (course.dailyExercises != null && course.dailyExercises.size() > 0) {
            exerciseLayout.setVisibility(View.VISIBLE);
            exerciseAdapter = new DailyExerciseItemAdapter(getContext2(), course.dailyExercises);
            exerciseView.setAdapter(exerciseAdapter);
            //其他情况隐藏课程反馈
        } else {
            exerciseLayout.setVisibility(View.GONE);
        }

        //如果有老师评语，显示老师评语
        if (!TextUtils.isEmpty(course.comment) && !"null".equalsIgnoreCase(course.comment)) {
            teacherCommentLayout.setVisibility(View.VISIBLE);
            teacherComment.setText(course.comment);
            //其他状态隐藏
        } else {
            teacherCommentLayout.setVisibility(View.GONE);
        }

        //如果是未上课或者没有小故事，隐藏小故事
        if (course.status == 1 || course.story == null
                || !course.story.generated) {
            generateLayout.setVisibility(View.GONE);
            teacherStatus.setVisibility(View.GONE);
        } else {
            generateLayout.setVisibility(View.VISIBLE);
            generateStar.setVisibility(View.VISIBLE);
            generateStar.setStar(course.story.star);
            // modifyFlag 1 shows the teacher status: modifyStatus 0 picks the modifying text, and
            // any other value picks the modified text.
            if (course.story.modifyFlag == 1) {
                teacherStatus.setVisibility(View.VISIBLE);
                if (course.story.modifyStatus == 0) {
                    teacherStatus.setText(R.string.feed_back_teacher_modifying);
                } else {
                    teacherStatus.setText(R.string.feed_back_teacher_modifyed);
                }
            } else {
                teacherStatus.setVisibility(View.GONE);
            }
        }
    }
}
