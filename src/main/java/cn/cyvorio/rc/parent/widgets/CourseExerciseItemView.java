/*
 * Shows a vertical chain of knowledge-point rows, each with a name and a star rating, joined by
 * connector bars. setCourExerciseList rebuilds all child rows from the list it is given. It picks
 * a position type for each row: single, first, middle or last. createItemView inflates one row and
 * shows or hides its top and bottom bars by that type, so the bars only appear between
 * neighbouring rows.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.liveClass.bean.LiveLesson;

import java.util.List;

/**
 * 课程练习知识点列表
 */
public class CourseExerciseItemView extends LinearLayout {

    public CourseExerciseItemView(Context context) {
        super(context);
        initView();
    }

    public CourseExerciseItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CourseExerciseItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setCourExerciseList(List<LiveLesson.KnowledgePoint> knowModels) {
        // Clearing first lets repeated calls replace the rows instead of appending to them.
        removeAllViews();
        // A null or empty list leaves the view with no children.
        if (knowModels == null || knowModels.size() == 0) return;
        int cSize = knowModels.size();
        // A lone row gets type 0, so both bars are hidden and nothing dangles above or below it.
        if (cSize == 1) {
            LiveLesson.KnowledgePoint knowModel = knowModels.get(0);
            View view = createItemView(0, knowModel.name, knowModel.star);
            addView(view);
            return;
        } else if (cSize == 2) {
            LiveLesson.KnowledgePoint knowModel = knowModels.get(0);
            View view = createItemView(1, knowModel.name, knowModel.star);
            addView(view);

            knowModel = knowModels.get(1);
            view = createItemView(3, knowModel.name, knowModel.star);
            addView(view);
        } else {
            // For three or more rows the types run first, middles, last; for example, four rows
            // get 1, 2, 2, 3.
            for (int i = 0; i < cSize; i++) {
                LiveLesson.KnowledgePoint knowModel = knowModels.get(i);
                View view;
                if (i == 0) {
                    view = createItemView(1, knowModel.name, knowModel.star);
                    addView(view);
                } else if (i == cSize - 1) {
                    view = createItemView(3, knowModel.name, knowModel.star);
                    addView(view);
                } else {
                    view = createItemView(2, knowModel.name, knowModel.star);
                    addView(view);
                }
            }
        }
    }


    /**
     * type: 0 单个, 1 首项, 2 中间项, 3 末项（决定上下连接线的显示）
     */
    private View createItemView(int type, String name, float star) {
        View topBar, bottomBar;
        // Inflating with this as parent but attachToRoot false gives the row LinearLayout params,
        // while the caller chooses when to add it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_course_exercise, this, false);
        TextView tvKnowName = (TextView) view.findViewById(R.id.tv_know_name);
        topBar = view.findViewById(R.id.view_top_bar);
        bottomBar = view.findViewById(R.id.view_bottom_bar);
        RatingBar rbKnowStar = (RatingBar) view.findViewById(R.id.rb_know_star);
        tvKnowName.setText(name);
        rbKnowStar.setStar(star);
        // A type outside 0–3 leaves both bars as the layout defines them.
        switch (type) {
            case 0:
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                break;
            case 1:
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                break;
            case 2:
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                break;
            case 3:
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                break;
        }
        return view;
    }
}
