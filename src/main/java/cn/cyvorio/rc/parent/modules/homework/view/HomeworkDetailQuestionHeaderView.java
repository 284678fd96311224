/*
 * Inflates a fixed question-header layout into itself and holds no state or behaviour beyond that.
 * All three constructors call initView, so the layout is added whether the view is built in code
 * or from XML.
 */
package cn.cyvorio.rc.parent.modules.homework.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.cyvorio.rc.parent.R;

public class HomeworkDetailQuestionHeaderView extends LinearLayout {

    public HomeworkDetailQuestionHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public HomeworkDetailQuestionHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeworkDetailQuestionHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The inflated children are attached directly to this LinearLayout.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_homework_detail_question_header, this);
    }


}
