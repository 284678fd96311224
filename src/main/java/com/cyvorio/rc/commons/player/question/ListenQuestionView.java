/*
 * A RelativeLayout question view that inflates a listen layout and reacts to its ListenView's
 * status callbacks. When playback completes, one of two things happens. If info carries a delay,
 * the next-click listener is called after delaySeconds seconds; otherwise the next button is
 * enabled if one is set. Each status change is forwarded to an optional PlayStatusListener, which
 * is dropped when the view detaches. The answer, builder and score methods return null or 0.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.ListenView;

import java.io.Serializable;

public class ListenQuestionView extends RelativeLayout implements Question<ListenQuestionView.ListenInfo> {

    ListenView listenView;
    TextView stateText;
    private TextView progressSizeText;
    TextView progressText;

    private NextClickListener nextClickListener;
    private TextView nextButton;

    private PlayStatusListener playStatusListener;
    private ListenInfo info;

    public interface PlayStatusListener {
        void onPlayFinished();
    }

    public void setPlayStatusListener(PlayStatusListener listener) {
        this.playStatusListener = listener;
    }


    /**
     * This is the layout-inflation constructor, so the child views and the status listener are
     * ready as soon as the view exists.
     */
    public ListenQuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        //初始化视图
        View view = View.inflate(getContext(), R.layout.layout_listen_question_view, this);
        listenView = (ListenView) view.findViewById(R.id.listen_v);
        stateText = (TextView) view.findViewById(R.id.tv_listen_state);
        progressText = (TextView) view.findViewById(R.id.tv_listen_progress);
        progressSizeText = (TextView) view.findViewById(R.id.tv_listen_progress_size);

        // The listener is registered once, at construction, and reads info, nextClickListener and
        // nextButton only when a callback fires.
        listenView.setStatusListener(new ListenView.StatusListener() {
            @Override
            public void onComplete() {
                if (hasDelay()) {
                    // With delaySeconds 3 the next-click runs after 3000 ms. nextClickListener is
                    // dereferenced without a null check, so it must be set before playback
                    // completes.
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nextClickListener.onNextClick();
                        }
                    }, (long) (info.delaySeconds * 1000));
                } else {
                    // nextButton is only enabled when it has been assigned.
                    if (nextButton != null) {
                        nextButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void onStatusChanged() {
                // Every status change is reported as onPlayFinished, but only while a listener is
                // registered.
                if (playStatusListener != null) {
                    playStatusListener.onPlayFinished();
                }
            }
        });
    }

    /**
     * -1 or a missing info means no delay; 0 still counts as a delay and posts with 0 ms.
     */
    private boolean hasDelay() {
        return info != null && info.delaySeconds != -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener on detach stops status changes from being forwarded to a listener
        // outside this view.
        if (playStatusListener != null) {
            playStatusListener = null;

        }
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public void setAnswer(String answer) {

    }

    @Override
    public String getAnswer() {
        return null;
    }

    @Override
    public void setIndexChangeListener(Question.IndexChangeListener listener) {

    }

    @Override
    public void setNextClickListener(Question.NextClickListener listener) {
        this.nextClickListener = listener;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    /**
     * Serializable so it can be stored in a Bundle or Intent; this view reads only delaySeconds.
     */
    public static class ListenInfo implements Serializable {
        public String title;
        public int playedCount;
        public int totalCount;
        public int delaySeconds;//播放完，是否延迟跳转到下一题
    }
}
