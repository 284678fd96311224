/*
 * Question that also takes a ProgressListener, an IndexChangeListener receiving delay, remain and
 * normal and error flags, and a Marker status listener.
 */
package com.cyvorio.rc.commons.player.question;

public interface ScoredQuestion<T> extends Question<T> {
    void setSubIndexChangeListener(ProgressListener listener);

    void setQuestionStatusChangeListener(Marker listener);

    public interface Marker {
    }

    public interface ProgressListener extends IndexChangeListener {
        public void onProgress(int delay, int remain, boolean isNormal, boolean isError);
    }
}
