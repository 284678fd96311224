/*
 * Shows OCR question results one page per SelectionState, each page an
 * OcrQuestionSingleResultFragment. getItem builds each page, forwards its close and change events
 * to the outer OnResultActionListener, and records it by position. scrollToTop and scrollToBottom
 * can then be broadcast to every page created so far. Each page is bound to the pageCallback
 * present when it is created, so setPageCallback should come before the pager asks for pages. The
 * adapter also keeps the last scroll side and a checked flag per position.
 */
package com.cyvorio.rc.ocr;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.question.ScreenRect;
import com.cyvorio.rc.ocr.scanthing.newalbum.model.SelectionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OcrResultPagerAdapter extends FragmentStatePagerAdapter implements ResultPageCallback {
    private final Context context;
    private final ArrayList<SelectionState> beans;
    /**
     * An entry is replaced when its position is rebuilt but is never removed. Pages that
     * FragmentStatePagerAdapter has dropped therefore stay here and still receive scroll calls.
     */
    private Map<Integer, ResultPageCallback> fragmentsByPosition = new HashMap<>();
    private ResultPageCallback pageCallback;
    private ResultPageCallback.ScrollSide scrollSide = ResultPageCallback.ScrollSide.BOTTOM;
    /**
     * Keyed by the position as a string. setChecked converts the int position, and isChecked
     * expects the string form.
     */
    private Map<String, Boolean> checkStates = new HashMap<>();

    private OnResultActionListener resultListener;

    public OcrResultPagerAdapter(FragmentManager fm, Context context, ArrayList<SelectionState> beans) {
        super(fm);

        this.context = context;
        this.beans = beans;
    }

    public void setResultListener(OnResultActionListener listener) {
        this.resultListener = listener;
    }

    public void setPageCallback(ResultPageCallback callback) {
        this.pageCallback = callback;
    }

    @Override
    public Fragment getItem(int position) {
        OcrQuestionSingleResultFragment fragment = (OcrQuestionSingleResultFragment) BaseUIFragment.newFragment(context, OcrQuestionSingleResultFragment.class);
        Bundle args = new Bundle();
        // The bean for this position travels to the page in its arguments under a fixed key.
        args.putSerializable("OCR_QUESTION_POINT_BEAN", beans.get(position));
        fragment.setArguments(args);
        fragment.setAnimationType(AnimationType.ANIM_NONE);
        fragment.setResultListener(new OcrQuestionSingleResultFragment.ResultActionListener() {
            @Override
            public void onClose() {
                // Closing a page asks the outer listener to refresh.
                if (resultListener != null) {
                    resultListener.onRefresh();
                }
            }

            @Override
            public void onResultChanged(ScreenRect result) {
                if (resultListener != null) {
                    resultListener.onQuestionUpdated(result);
                }
            }
        });
        fragmentsByPosition.put(position, fragment);
        // The page learns its own position here, together with the shared callback.
        fragment.bindCallback(position, pageCallback);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public void scrollToTop() {
        // The side is stored before the broadcast, so getScrollSide reports it even for pages
        // created later.
        scrollSide = ResultPageCallback.ScrollSide.TOP;
        for (Map.Entry<Integer, ResultPageCallback> entry : fragmentsByPosition.entrySet()) {
            entry.getValue().scrollToTop();
        }
    }

    @Override
    public void scrollToBottom() {
        scrollSide = ResultPageCallback.ScrollSide.BOTTOM;
        for (Map.Entry<Integer, ResultPageCallback> entry : fragmentsByPosition.entrySet()) {
            entry.getValue().scrollToBottom();
        }
    }

    @Override
    public void setChecked(int position, boolean check) {
        checkStates.put(String.valueOf(position), check);
    }

    public boolean isChecked(String position) {
        // A position never set counts as unchecked.
        return checkStates.containsKey(position) ? checkStates.get(position) : false;
    }

    @Override
    public ResultPageCallback.ScrollSide getScrollSide() {
        return scrollSide;
    }

    public interface OnResultActionListener {
        void onRefresh();

        void onQuestionUpdated(ScreenRect result);
    }
}
