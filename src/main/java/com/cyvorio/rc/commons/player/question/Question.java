/*
 * Contract shared by question views and data holders, with defaults that return null or 0 and
 * ignore setters, so implementers override only what they need.
 */
package com.cyvorio.rc.commons.player.question;

import com.solsabex.coretext.CYSinglePageView;

/**
 * 题目
 */
public interface Question<T> {
    // Views that show a question implement these; data holders keep the defaults.
    default CYSinglePageView.Builder getBuilder() {
        return null;
    }

    default void setAnswer(String answer) {
    }

    default String getAnswer() {
        return null;
    }

    default int getCorrectScore() {
        return 0;
    }

    default void setIndexChangeListener(IndexChangeListener listener) {
    }

    default void setNextClickListener(NextClickListener listener) {
    }

    /**
     * Single callback for a tap on next.
     */
    public interface NextClickListener {
        public void onNextClick();
    }

    public interface IndexChangeListener {
    }
}
