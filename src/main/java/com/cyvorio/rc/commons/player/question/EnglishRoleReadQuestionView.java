/*
 * A ListView of ReadingTask rows where at most one row is marked enabled at a time. Tapping a row
 * selects it only when no answer view is busy and every earlier row is done. Selecting stops all
 * visible listening rows, moves the enabled flag to the tapped row, refreshes the adapter and
 * scrolls to it. After 600 ms it plays the first visible listening row. Each child-view helper
 * scans only the rows currently attached to the list. The listener setters just store references.
 */
package com.cyvorio.rc.commons.player.question;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solsabex.coretext.CYSinglePageView;
import com.cyvorio.rc.commons.player.adapter.EnglishRoleReadAdapter;
import com.cyvorio.rc.commons.question.ReadingTask;
import com.cyvorio.rc.commons.widgets.EnglishRoleReadAnswerView;
import com.cyvorio.rc.commons.widgets.EnglishRoleReadListeningView;

import java.util.List;

public class EnglishRoleReadQuestionView extends ListView implements
        AdapterView.OnItemClickListener, Question<ReadingTask> {
    private static final String TAG = EnglishRoleReadQuestionView.class
            .getSimpleName();

    /**
     * onItemClick and scrollToItem read its items and count, so it has to be set before the first
     * click.
     */
    private EnglishRoleReadAdapter adapter;

    private Question.IndexChangeListener indexChangeListener;
    private RoleReadSubIndexListener subIndexChangeListener;
    private FirstReadListener firstReadListener;
    private ReserveRoleListener reserveRoleListener;

    public interface RoleReadIndexListener {
        void onReadStart(ReadingTask task);

        void onReadEnd(ReadingTask task);
    }

    public interface ReserveRoleListener {
    }

    public interface FirstReadListener {
    }

    public interface RoleReadSubIndexListener {
    }

    protected EnglishRoleReadQuestionView() {
        super(null);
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
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final List<ReadingTask> songs = adapter.getItems();
        // A tap is ignored if the row is already enabled or if the first visible answer row
        // reports busy.
        if (songs.get(position).enabled || isAnswering()) {
            return;
        }
        // every earlier item has to be finished before this one can be selected
        for (int i = 0; i < position; i++) {
            ReadingTask item = songs.get(i);
            // A reading row counts as unfinished while its label is empty, and a non-reading row
            // while its flag is false. For example, tapping row 2 returns early when row 0 is
            // reading with an empty label.
            if (item.isReading && TextUtils.isEmpty(item.label)
                    || !item.isReading && !item.flag) {
                return;
            }
        }
        stopAllListening();
        for (int i = 0; i < songs.size(); i++) {
            ReadingTask item = songs.get(i);
            // The tapped row is known to be disabled here, so this flips it on and flips every
            // previously enabled row off. With row 1 enabled, tapping row 3 leaves only row 3
            // enabled.
            if (item.enabled || position == i) {
                item.enabled = !item.enabled;
            }
        }
        adapter.notifyDataSetChanged();
        scrollToItem(position);
        // The 600 ms delay is longer than the 500 ms smooth scroll that scrollToItem posts, so
        // playback searches the rows after the list has moved.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                playListening();
            }
        }, 600);
    }

    @Override
    public void setIndexChangeListener(Question.IndexChangeListener listener) {
        this.indexChangeListener = listener;
    }

    @Override
    public void setNextClickListener(Question.NextClickListener listener) {

    }

    public void setSubIndexChangeListener(
            RoleReadSubIndexListener subIndexChangeListener) {
        this.subIndexChangeListener = subIndexChangeListener;
    }

    private void scrollToItem(final int position) {
        // A position at or past the adapter count is ignored; the scroll is posted so it runs
        // after this click handling returns.
        if (position < adapter.getCount()) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    // From HONEYCOMB on, the row is placed at the top over 500 ms; older versions
                    // only scroll it into view.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        EnglishRoleReadQuestionView.this.smoothScrollToPositionFromTop(position,
                                0, 500);
                    } else {
                        smoothScrollToPosition(position);
                    }
                }
            });
        }
    }

    public void stopAllListening() {
        // getChildCount covers only the rows currently laid out, so off-screen rows are not
        // stopped.
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = this.getChildAt(i);
            if (view instanceof EnglishRoleReadListeningView) {
                ((EnglishRoleReadListeningView) view).stopAudio();
            }
        }
    }

    public void playListening() {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = this.getChildAt(i);
            if (view instanceof EnglishRoleReadListeningView) {
                ((EnglishRoleReadListeningView) view).playQuestionAudio();
                // Only the first listening row in child order, the top-most attached one, is
                // played.
                break;
            }
        }
    }

    public boolean isAnswering() {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = this.getChildAt(i);
            if (view instanceof EnglishRoleReadAnswerView) {
                // The result comes from the first answer row found; any later answer rows are not
                // checked, and with none attached the answer is false.
                return ((EnglishRoleReadAnswerView) view).busy;
            }
        }
        return false;
    }

    public void setOnReserveRoleListener(
            ReserveRoleListener reserveRoleListener) {
        this.reserveRoleListener = reserveRoleListener;
    }

    public void setOnFirstReadListener(FirstReadListener firstReadListener) {
        this.firstReadListener = firstReadListener;
    }
}
