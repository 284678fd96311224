/*
 * Binds one LiveLesson into a feedback-list row: a chapter title from the position, the lesson
 * name and time, status markers, a knowledge-point list and a story block. onInit finds the views
 * once; onBind then decides each block from status, knowledgePoints and story. Status 3 marks a
 * missed lesson, 4 shows the lesson's star rating and 1 hides the feedback; other values show the
 * plain layout.
 */
package cn.cyvorio.rc.parent.modules.liveClass.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.liveClass.bean.LiveLesson;
import cn.cyvorio.rc.parent.widgets.CourseExerciseItemView;
import cn.cyvorio.rc.parent.widgets.RatingBar;

/**
 * 课程反馈列表中每一条课程信息视图的Holder
 */
public class CourseExerciseHolder extends BaseViewHolder<LiveLesson> {
    //课程标题
    private TextView charterTitle;
    //课程名称（包含星期）
    private TextView title, timeDuring;
    //标题右边的星星
    private RatingBar titleStar;
    //标题后的miss标签
    private ImageView tagMiss;
    //课程反馈的布局
    private View exerciseLayout;
    /**
     * Receives the lesson's knowledgePoints through setCourExerciseList in onBind.
     */
    private CourseExerciseItemView exerciseView;
    //生成小故事
    private View generateLayout;

    private RatingBar generateStar;
    private TextView teacherStatus;
    //提示布局
    private View tipsLayout;
    private TextView tips;

    public CourseExerciseHolder(ParamsProvider provider, View itemView) {
        super(provider, itemView);
    }

    @Override
    protected void onInit() {
        charterTitle = findView(R.id.text_charter_title);
        title = findView(R.id.text_title);
        titleStar = findView(R.id.rb_title_star);
        tagMiss = findView(R.id.image_tag_lession_miss);
        timeDuring = findView(R.id.text_time_during);
        exerciseLayout = findView(R.id.layout_execes);
        exerciseView = findView(R.id.courseExerciseView);
        generateLayout = findView(R.id.layout_generate);
        teacherStatus = findView(R.id.text_teacher_status);
        generateStar = findView(R.id.rb_generate_star);
        tipsLayout = findView(R.id.layout_tips);
        tips = findView(R.id.text_tips);
    }

    @Override
    protected void onBind(int position, LiveLesson classPracticeInfo) {
        // Positions count from 0, so the first row gets chapter 1.
        String str = String.format(getString2(R.string.feedback_charter), position + 1);
        charterTitle.setText(str);
        title.setText(classPracticeInfo.lessonName);
        timeDuring.setText(classPracticeInfo.duration);
        //设置课程反馈
        //如果课程是miss显示提示文字
        if (classPracticeInfo.status == 3) {
            timeDuring.setTextColor(0xFFA3A3A3);
            tagMiss.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.VISIBLE);
            titleStar.setVisibility(View.GONE);
            //显示评星
        } else if (classPracticeInfo.status == 4) {
            tipsLayout.setVisibility(View.GONE);
            timeDuring.setTextColor(0xFFA3A3A3);
            tagMiss.setVisibility(View.GONE);
            titleStar.setVisibility(View.VISIBLE);
            titleStar.setStar(classPracticeInfo.star);
            //如果未上
        } else if (classPracticeInfo.status == 1) {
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
        if (classPracticeInfo.status == 1) {
            exerciseLayout.setVisibility(View.GONE);
            //如果有数据显示课程反馈
        } else if (classPracticeInfo.knowledgePoints != null && classPracticeInfo.knowledgePoints.size() > 0) {
            exerciseLayout.setVisibility(View.VISIBLE);
            exerciseView.setCourExerciseList(classPracticeInfo.knowledgePoints);
            //其他情况隐藏课程反馈
        } else {
            exerciseLayout.setVisibility(View.GONE);
        }

        //如果没有小故事，隐藏小故事
        if (classPracticeInfo.story == null || !classPracticeInfo.story.generated) {
            generateLayout.setVisibility(View.GONE);
            teacherStatus.setVisibility(View.GONE);
        } else {
            generateLayout.setVisibility(View.VISIBLE);
            generateStar.setVisibility(View.VISIBLE);
            generateStar.setStar(classPracticeInfo.story.star);
            // The teacher status appears only for modifyFlag 1; modifyStatus 0 then shows the
            // modifying text, and any other value shows the modified text.
            if (classPracticeInfo.story.modifyFlag == 1) {
                teacherStatus.setVisibility(View.VISIBLE);
                if (classPracticeInfo.story.modifyStatus == 0) {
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
