/*
 * A QuestionTextView whose selected state is shown on its parent view, not on itself. setIsSelect
 * marks the parent selected and makes it unclickable while selected.
 */
package com.cyvorio.rc.commons.widgets.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.base.coretext.QuestionTextView;

public class TagBuildTextView extends QuestionTextView {

    public int selectedIndex;

    public TagBuildTextView(Context context) {
        super(context);
        init();
    }

    public TagBuildTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagBuildTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        init();
    }

    private void init() {

    }

    /**
     * Does nothing when the view has no parent. The cast assumes the parent is a View. A selected
     * parent takes no clicks until setIsSelect(false) makes it clickable again.
     */
    public void setIsSelect(boolean isSelect) {
        View view = (View) getParent();
        if (view != null) {
            view.setSelected(isSelect);
            view.setClickable(!isSelect);
        }
    }
}
