/*
 * Builds the header of a homework detail screen by inflating a fixed layout into itself and
 * exposing its child views as public fields, which callers set directly. The view itself manages
 * only two states: how many stars are selected, and whether the course section is expanded.
 * Tapping the collapse button flips that section through setShowDetail and then notifies the
 * registered OnHeaderClickListener, if one is set.
 */
package cn.cyvorio.rc.parent.modules.homework.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class HomeworkDetailHeaderView extends LinearLayout {
    /**
     * Optional: the toggle handler checks it for null, so no listener needs to be set.
     */
    private OnHeaderClickListener headerClickListener;
    public View perfectLayout;
    public TextView perfectText;
    public ImageView courseTypeIcon;
    public TextView courseNameText;
    public TextView courseSubtitle;
    public View statusTypeA;
    public View statusTypeB;
    public View statusTypeC;
    public TextView scoreNumText;
    public TextView questionNumText;
    public View starLayout;
    public ImageView star1;
    public ImageView star2;
    public ImageView star3;
    public TextView statusText;
    public TextView statusDetailText;
    public View usedTimeLayout;
    public TextView usedTimeText;
    public TextView wrongNumText;
    public TextView totalNumText;
    public View finishedInfoLayout;
    public TextView courseArrangeTimeText;
    public ImageView courseArrow;
    public View courseCollapseBtn;
    public View courseLayout;
    public View teacherLayout;
    public ImageView teacherAvatar;
    public TextView teacherNameText;
    public View teacherTailLayout;

    public HomeworkDetailHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public HomeworkDetailHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeworkDetailHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors, so the header is filled whether it is created in code or
     * inflated from XML. Every public field is assigned here by id, and most results are cast.
     * courseCollapseBtn must exist in the layout, because a listener is set on it straight away.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_homework_detail_header, this);
        perfectLayout = findViewById(R.id.homework_detail_header_perfect_layout);
        perfectText = (TextView) findViewById(R.id.homework_detail_header_perfect_tv);
        courseTypeIcon = (ImageView) findViewById(R.id.homework_detail_course_type_iv);
        courseNameText = (TextView) findViewById(R.id.homework_detail_course_name_tv);
        courseSubtitle = (TextView) findViewById(R.id.homework_status_course_subtitle);

        statusTypeA = findViewById(R.id.homework_detail_status_type_a);
        statusTypeB = findViewById(R.id.homework_detail_status_type_b);
        statusTypeC = findViewById(R.id.homework_detail_status_type_c);
        scoreNumText = (TextView) findViewById(R.id.homework_detail_score_num);
        questionNumText = (TextView) findViewById(R.id.homework_detail_question_num);

        starLayout = findViewById(R.id.homework_status_star_layout);
        star1 = (ImageView) findViewById(R.id.homework_status_star_1);
        star2 = (ImageView) findViewById(R.id.homework_status_star_2);
        star3 = (ImageView) findViewById(R.id.homework_status_star_3);
        statusText = (TextView) findViewById(R.id.homework_status_textview);
        statusDetailText = (TextView) findViewById(R.id.homework_status_detail_textview);
        usedTimeLayout = findViewById(R.id.homework_status_used_time_layout);
        usedTimeText = (TextView) findViewById(R.id.homework_detail_used_time);
        wrongNumText = (TextView) findViewById(R.id.homework_detail_wrong_num);
        totalNumText = (TextView) findViewById(R.id.homework_detail_total_num);
        finishedInfoLayout = findViewById(R.id.homework_status_finished_info_layout);

        courseArrangeTimeText = (TextView) findViewById(R.id.homework_detail_course_arrange_time_tv);
        courseArrow = (ImageView) findViewById(R.id.homework_detail_course_arrow);
        courseCollapseBtn = findViewById(R.id.homework_detail_course_collapse_btn);
        // toggleClickListener is declared further down, but as an instance field initializer it is
        // assigned before the constructor body calls initView, so it is not null here.
        courseCollapseBtn.setOnClickListener(toggleClickListener);
        courseLayout = findViewById(R.id.homework_detail_course_layout);

        teacherLayout = findViewById(R.id.homework_detail_teacher_layout);
        teacherAvatar = (ImageView) findViewById(R.id.homework_detail_teacher_avatar);
        teacherNameText = (TextView) findViewById(R.id.homework_detail_teacher_name);
        teacherTailLayout = findViewById(R.id.homework_detail_teacher_tail_layout);
    }

    /**
     * Flips the course section first and notifies the outer listener second, so the listener sees
     * the new visibility when it runs.
     */
    private OnClickListener toggleClickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Anything other than VISIBLE (GONE or INVISIBLE) counts as collapsed, so a tap on a
            // hidden section expands it.
            if (courseLayout.getVisibility() == View.VISIBLE) {
                setShowDetail(false);
            } else {
                setShowDetail(true);
            }

            // The listener is read at tap time, so it can be set or replaced at any point after
            // construction.
            if (headerClickListener != null) {
                headerClickListener.onHeaderClick();
            }
        }
    };

    /**
     * Selects the first num stars and clears the rest. For example, 2 selects star1 and star2 and
     * clears star3. Values outside 0 to 3 match no branch and leave the stars as they were.
     */
    public void setStars(int num) {
        if (num == 0) {
            star1.setSelected(false);
            star2.setSelected(false);
            star3.setSelected(false);
        } else if (num == 1) {
            star1.setSelected(true);
            star2.setSelected(false);
            star3.setSelected(false);
        } else if (num == 2) {
            star1.setSelected(true);
            star2.setSelected(true);
            star3.setSelected(false);
        } else if (num == 3) {
            star1.setSelected(true);
            star2.setSelected(true);
            star3.setSelected(true);
        }
    }

    /**
     * Keeps the arrow's selected state in step with the section: the arrow is selected while
     * courseLayout is VISIBLE and cleared while it is GONE.
     */
    public void setShowDetail(boolean showDetail) {
        if (showDetail) {
            courseArrow.setSelected(true);
            courseLayout.setVisibility(View.VISIBLE);
        } else {
            courseArrow.setSelected(false);
            courseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any previous listener; passing null stops the notifications.
     */
    public void setOnClickHeaderListener(OnHeaderClickListener l) {
        headerClickListener = l;
    }

    /**
     * Called after each tap on the collapse button, once the course section has already changed.
     */
    public interface OnHeaderClickListener {
        void onHeaderClick();
    }
}
