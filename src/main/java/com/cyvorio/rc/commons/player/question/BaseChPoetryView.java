/*
 * A RelativeLayout question view for poetry items that holds a page builder, init/revise flags and
 * an index listener for outside callers. Its answer, next-click and score methods do no work:
 * getAnswer returns an empty string and getCorrectScore returns 0. Its only behaviour runs each
 * time its window becomes visible, when it posts a 100 ms delayed task. That task looks up the
 * activity's "srv_bg_audio_graded" system service, casts it to ServiceLifecycle and calls onStop
 * on it.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.rc.commons.service.ServiceLifecycle;

public class BaseChPoetryView extends RelativeLayout implements Question<BaseChPoetryView.PoetryInfo> {
    /**
     * Must be assigned before the window becomes visible, because the delayed task in
     * onWindowVisibilityChanged dereferences it with no null check.
     */
    public Activity activity;

    public boolean isInit;
    public boolean isRevise;
    public Question.IndexChangeListener indexChangeListener;
    public CYSinglePageView.Builder builder;

    public static class PoetryInfo {
        public String text;
        public int start;
        public int end;
        public int length;
        public String answer;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    public void setIsRevise(boolean isRevise) {
        this.isRevise = isRevise;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return builder;
    }

    @Override
    public void setAnswer(String answer) {

    }

    @Override
    public String getAnswer() {
        return "";
    }

    @Override
    public void setIndexChangeListener(Question.IndexChangeListener listener) {
        this.indexChangeListener = listener;
    }

    @Override
    public void setNextClickListener(Question.NextClickListener listener) {

    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only a change to VISIBLE triggers the stop, and it happens on every such change, not
        // just the first.
        if (visibility == View.VISIBLE) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ServiceLifecycle) activity.getSystemService("srv_bg_audio_graded")).onStop();
                }
            }, 100L);
        }
    }

    /**
     * The superclass receives a null Context, so no resources or inflation are touched here.
     */
    protected BaseChPoetryView() {
        super(null);
    }
}
