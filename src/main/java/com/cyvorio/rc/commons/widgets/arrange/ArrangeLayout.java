/*
 * Holds SelectionLayout children keyed by integer id, passes one listener on to each of them, and
 * gathers each one's answer into a map under the same key.
 */
package com.cyvorio.rc.commons.widgets.arrange;

import android.widget.LinearLayout;

import com.cyvorio.rc.commons.widgets.SelectionLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArrangeLayout extends LinearLayout {
    private Map<Integer, SelectionLayout> selectionLayouts = new HashMap<>();

    /**
     * Callers need selectionLayouts to be filled first; this class only starts it empty.
     */
    public void setOnKeyboardChange(SelectionLayout.AnswerRemovedListener onKeyboardChange) {
        for (Map.Entry<Integer, SelectionLayout> entry : selectionLayouts.entrySet()) {
            entry.getValue().setOnKeyboardChange(onKeyboardChange);
        }
    }

    /**
     * Builds a new map on each call, which is empty when no layouts are held; HashMap leaves key
     * order unspecified.
     */
    public Map<Integer, List<String>> getAnswer(){
        Map<Integer, List<String>> result = new HashMap<>();
        for (Map.Entry<Integer, SelectionLayout> entry : selectionLayouts.entrySet()) {
            result.put(entry.getKey(), entry.getValue().getAnswer());
        }

        return result;

    }

    protected ArrangeLayout() {
        super(null);
    }

    public interface OnKeyboardChangeListener{
        void onKeyboardChange(SelectionLayout layout);
    }

}
