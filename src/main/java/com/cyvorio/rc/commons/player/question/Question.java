package com.cyvorio.rc.commons.player.question;

/**
 * 题目
 */
public interface Question<T> {
    /**
     * Called when the user asks to move past the current question.
     */
    public interface NextClickListener {
        public void onNextClick();
    }

    /**
     * Shared base type for index listeners; ScoredQuestion.ProgressListener extends it.
     */
    public interface IndexChangeListener {
    }
}
