/*
 * A ListView of ReadingTask voice items below header rows, where at most one item is enabled at a
 * time. A tap first converts the list position to an item index. Outside exam mode it then
 * requires the previous item to have a label before the tap can move the enabled flag. Selecting
 * resets visible voice rows, recolours the header background, jumps to the row and after 200 ms
 * plays the first visible sub view. markAnswered records a result for an adapter index, reports it
 * to the progress listener and enables the next button once the last item is answered.
 */
package com.cyvorio.rc.commons.player.question;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.adapter.EnglishVoiceAdapter;
import com.cyvorio.rc.commons.question.ReadingTask;
import com.cyvorio.rc.commons.widgets.EnglishMatchVoiceSubView;
import com.cyvorio.rc.commons.widgets.EnglishVoiceSubView;

import java.util.List;

public class EnglishVoiceQuestionView extends ListView implements
        AdapterView.OnItemClickListener, ScoredQuestion<ReadingTask> {
    private static final String TAG = EnglishVoiceQuestionView.class
            .getSimpleName();

    private EnglishVoiceAdapter adapter;

    /**
     * Returned by getEnVoiceQuestionInfo.
     */
    private ReadingTask currentQuestion;

    private Question.IndexChangeListener indexChangeListener;
    private ScoredQuestion.ProgressListener subIndexChangeListener;
    private Question.NextClickListener nextClickListener;

    private TextView nextButton;

    private View headerBackgroundView;

    private boolean isExam;

    protected EnglishVoiceQuestionView() {
        super(null);
    }

    public void setIsExam(boolean isExam) {
        this.isExam = isExam;
    }

    public ReadingTask getEnVoiceQuestionInfo() {
        return currentQuestion;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public void setAnswer(String answer) {

    }

    @Override
    public void setSubIndexChangeListener(
            ScoredQuestion.ProgressListener listener) {
        this.subIndexChangeListener = listener;
    }

    @Override
    public void setQuestionStatusChangeListener(ScoredQuestion.Marker listener) {
    }

    @Override
    public String getAnswer() {
        return null;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    private int currentPosition;

    public int getCurrentIndex() {
        // currentPosition is treated as one past the index: 3 gives 2, and 0 gives -1.
        return currentPosition - 1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final List<ReadingTask> songs = adapter.getItems();
        // ListView positions include header rows; with one header, tapping position 3 selects item
        // 2.
        int newPosition = position - getHeaderViewsCount();
        // A tap is ignored if the item is already enabled or a voice row is busy. Outside exam
        // mode it is also ignored if the previous item has an empty label; in exam mode items can
        // be chosen in any order.
        if (songs.get(newPosition).enabled || isAnswering() || (newPosition > 0 && !isExam && TextUtils.isEmpty(songs
                .get(newPosition - 1).label))) {
            return;
        }
        this.stopSubViews();
        for (int i = 0; i < songs.size(); i++) {
            ReadingTask item = songs.get(i);
            // Disables every previously enabled item and enables the tapped one, leaving a single
            // selection.
            if (item.enabled || newPosition == i) {
                item.enabled = !item.enabled;
            }
        }
        adapter.notifyDataSetChanged();
        // The header background is white only while the first item is selected; otherwise it takes
        // color_f1f5f8.
        if (newPosition == 0) {
            headerBackgroundView.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            headerBackgroundView.setBackgroundColor(getResources().getColor(R.color.color_f1f5f8));
        }
        // Header rows are added back, so the list jumps without animation to the tapped row.
        this.setSelection(getHeaderViewsCount() + newPosition);
        // The 200 ms delay lets the refreshed rows attach before playCurrentSubView searches them.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                playCurrentSubView();
            }
        }, 200);
    }

    @Override
    public void setIndexChangeListener(Question.IndexChangeListener listener) {
        this.indexChangeListener = listener;
    }

    @Override
    public void setNextClickListener(Question.NextClickListener listener) {
        this.nextClickListener = listener;
    }

    public boolean isAnswering() {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = this.getChildAt(i);
            if (view instanceof EnglishVoiceSubView) {
                return ((EnglishVoiceSubView) view).busy;
            }
        }
        return false;
    }

    /**
     * Only EnglishVoiceSubView rows are reset; EnglishMatchVoiceSubView rows are not touched here.
     */
    public void stopSubViews() {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = this.getChildAt(i);
            if (view instanceof EnglishVoiceSubView) {
                ((EnglishVoiceSubView) view).reset();
            }
        }
    }

    private void playCurrentSubView() {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = this.getChildAt(i);
            // Plays the first attached row of either type in child order, calling autoPlayOrigin
            // or playOrigin according to its class, and then stops.
            if (view instanceof EnglishVoiceSubView) {
                ((EnglishVoiceSubView) view).autoPlayOrigin();
                break;
            } else if (view instanceof EnglishMatchVoiceSubView) {
                ((EnglishMatchVoiceSubView) view).playOrigin();
                break;
            }
        }
    }

    /**
     * position is an adapter index with no header offset. The progress listener receives -1 as its
     * first argument, and lastOne is true when the item's kind is 55 or more. With 5 items,
     * marking position 4 enables the next button.
     */
    public void markAnswered(int position, boolean correct) {
        ReadingTask sub = this.adapter.getItem(position);
        sub.hasMore = true;
        boolean lastOne = sub.kind >= 55;
        if (subIndexChangeListener != null) {
            this.subIndexChangeListener.onProgress(-1, position, correct, lastOne);
        }
        adapter.notifyDataSetChanged();

        if (position == adapter.getCount() - 1) {
            nextButton.setAlpha(1f);
            nextButton.setEnabled(true);
        }
    }
}
