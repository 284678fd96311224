/*
 * Scrolling word card that shows one word from a list: its spelling, an optional audio button, a
 * detail list, and either a gif or the word in plain text. setWordInfo is the entry point for
 * showing a word. It parses the word's JSON into the shared wordInfo, fills the views, chooses gif
 * or text, refreshes the previous and next labels and notifies the listener. Tapping a label moves
 * currentIndex one step through wordList and calls setWordInfo again. setQuestionResult colours
 * the spelling by pronunciation scores. Child views are bound in onFinishInflate, so this view
 * must be inflated from a layout that contains those ids.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.cyvorio.rc.commons.widgets.AccuracListView;
import com.solsabex.framework.audio.AudioCache;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.FileDownloader;
import com.solsabex.framework.utils.NetworkUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.VoiceQuestionView;
import com.cyvorio.rc.commons.question.WordDetail;
import com.cyvorio.rc.commons.voice2.VoxResult;
import com.cyvorio.rc.commons.xutils.BookFileUtils;
import com.cyvorio.rc.commons.xutils.FontUtils;
import com.cyvorio.rc.commons.xutils.PinyinUtils;
import com.cyvorio.rc.commons.xutils.ScoreUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class NewWordView extends ScrollView implements View.OnClickListener {
    private GifImageView gifView;
    private WordPlayView audioView;
    private TextView spellView;
    private AccuracListView detailList;
    private TextView contentView;
    private TextView leftTextView;
    private TextView rightTextView;
    private ImageView gifBackground;

    /**
     * The word on display; its audioPath field holds the JSON that wordInfo parses.
     */
    private VoiceQuestionView.VoiceInfo currentWord;
    private List<VoiceQuestionView.VoiceInfo> wordList;
    /**
     * Position of the current word in wordList. nextWord and previousWord move it by one and rely
     * on updateNavButtons hiding the label at each end to stay in range.
     */
    private int currentIndex;
    private OnWordChangedListener changeListener;

    /**
     * A single WordDetail re-parsed for each word in setWordInfo; the same object is passed to the
     * listener.
     */
    private WordDetail wordInfo = new WordDetail();

    public NewWordView(Context context) {
        super(context);
    }

    public NewWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gifView = (GifImageView) findViewById(R.id.word_gif);
        audioView = (WordPlayView) findViewById(R.id.word_audio);
        spellView = (TextView) findViewById(R.id.word_spell);
        detailList = (AccuracListView) findViewById(R.id.word_detail);
        leftTextView = (TextView) findViewById(R.id.left_text);
        rightTextView = (TextView) findViewById(R.id.right_text);
        contentView = (TextView) findViewById(R.id.word_content);
        gifBackground = (ImageView) findViewById(R.id.word_gif_bg);
        leftTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        audioView.setOnClickListener(this);
        // If the font cannot be applied, the error is printed and the default typeface stays.
        try {
            contentView.setTypeface(FontUtils.getPrimaryFont());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSpellNormalColor() {
        spellView.setTextColor(Color.parseColor("#4f6372"));
    }

    /**
     * Colours the full spelling in two passes. First, the range from 0 to the length of
     * spellInitial gets the overall score colour, so spellInitial must not be longer than spell.
     * Then each detail's name is looked up in the tone-stripped spelling and coloured by its own
     * score. Example: spelling "ni hao" with a detail "hao" scoring 80 colours characters 3 to 6
     * with the colour for 80.
     */
    public void setQuestionResult(VoxResult result) {
        SpannableString spannableString = new SpannableString(wordInfo.spell);
        String spell = wordInfo.spellInitial;
        spannableString.setSpan(new ForegroundColorSpan(ScoreUtils.getScoreColor(result.overall)), 0, spell.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (result.details != null) {
            String originSpell = wordInfo.spell;
            originSpell = PinyinUtils.getInstance().removeTones(originSpell);
            for (int i = 0; i < result.details.size(); i++) {
                RequestParam param = result.details.get(i);
                String spellText = param.getName();
                // Each detail value must be an integer string; otherwise parseInt throws
                // NumberFormatException.
                int score = Integer.parseInt(param.getValue());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ScoreUtils.getScoreColor(score));
                // Only the first occurrence is coloured, and names that are not found are skipped.
                // The index comes from the tone-stripped text but is applied to the original
                // spelling, so both must have the same length.
                if (originSpell.contains(spellText)) {
                    int index = originSpell.indexOf(spellText);
                    index = originSpell.indexOf(spellText);
                    spannableString.setSpan(colorSpan, index, index + spellText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        spellView.setText(spannableString);
    }

    public void setWordInfo(VoiceQuestionView.VoiceInfo info) {
        currentWord = info;
        wordInfo.parseJson(currentWord.audioPath);
        spellView.setText(wordInfo.spell);
        // Clears any score colours left by an earlier setQuestionResult call.
        setSpellNormalColor();
        // Hides the play button when the word has no audio URL.
        if (TextUtils.isEmpty(wordInfo.audioUrl)) {
            audioView.setVisibility(View.GONE);
        } else {
            audioView.setVisibility(View.VISIBLE);
            audioView.setAudioUrl(wordInfo.audioUrl);
        }
        // The adapter is replaced only when details exist; when they are null, the list keeps what
        // it showed before.
        if (wordInfo.details != null) {
            WordDetailAdapter wordDetailAdapter = new WordDetailAdapter(getContext());
            wordDetailAdapter.setItems(wordInfo.details);
            detailList.setAdapter(wordDetailAdapter);
        }
        if (TextUtils.isEmpty(wordInfo.gifUrl)) {
            showText();
        } else {
            // With no network, text is shown even if the gif is already cached, because this check
            // comes before the file check.
            if (!NetworkUtils.isNetworkAvailable(BaseApp.getAppContext())) {
                showText();
            } else {
                final String gifUrl = wordInfo.gifUrl;
                String md5 = MD5Util.md5(gifUrl);
                // The cache path comes from the books directory path and the MD5 of the gif URL,
                // so the same URL always maps to the same file.
                final String gifPath = BookFileUtils.booksDirectory().getAbsolutePath() + md5 + ".gif";
                File gifFile = new File(gifPath);
                if (gifFile.exists()) {
                    showGif(gifPath);
                } else {
                    // Downloads on a new thread. When it finishes, control returns to the main
                    // thread, which shows the gif on success or the text on failure.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            FileDownloader.download(gifUrl, gifPath, new FileDownloader.DownloadListener() {
                                @Override
                                public void onStart(long totalSize) {

                                }

                                @Override
                                public void onProgress(long finishedSize, long totalSize) {

                                }

                                @Override
                                public void onFinish(boolean result) {
                                    if (result) {
                                        ThreadUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showGif(gifPath);
                                            }
                                        });
                                    } else {
                                        ThreadUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showText();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }.start();

                }
            }
        }

        // Runs straight after any download has been started, so labels and the listener update
        // before the gif appears.
        updateNavButtons();
        if (changeListener != null) {
            changeListener.onWordChanged(currentIndex, wordInfo);
        }
    }

    /**
     * Shows the gif with its background and hides the text, with corners rounded to 23dp. A file
     * that cannot be decoded falls back to showText.
     */
    private void showGif(String gifPath) {
        gifView.setVisibility(View.VISIBLE);
        gifBackground.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        try {
            GifDrawable drawable = new GifDrawable(gifPath);
            drawable.setCornerRadius((float) DensityUtils.dp2px(23));
            gifView.setImageDrawable(drawable);
            drawable.start();
        } catch (IOException e) {
            e.printStackTrace();
            showText();
        }
    }

    /**
     * Shows spellInitial in the content view in place of the gif and its background.
     */
    private void showText() {
        gifView.setVisibility(View.GONE);
        gifBackground.setVisibility(GONE);
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(wordInfo.spellInitial);
    }

    /**
     * Moves forward one word; reachable only from the right label, which updateNavButtons hides on
     * the last word.
     */
    private void nextWord() {
        currentIndex++;
        currentWord = wordList.get(currentIndex);
        setWordInfo(currentWord);
    }

    /**
     * Moves back one word; reachable only from the left label, which is hidden on the first word.
     */
    private void previousWord() {
        currentIndex--;
        currentWord = wordList.get(currentIndex);
        setWordInfo(currentWord);
    }

    /**
     * Both labels are hidden when there is no list or fewer than two words. Otherwise the left
     * label shows the previous word's spellInitial and the right label shows the next word's, each
     * hidden at its own end of the list. Neighbour words are parsed into new WordDetail objects so
     * that wordInfo is untouched. Example: with three words, index 1 shows both labels and index 2
     * shows only the left one.
     */
    private void updateNavButtons() {
        if (wordList == null || wordList.size() < 2) {
            leftTextView.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);
        } else {
            if (currentIndex == 0) {
                leftTextView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.VISIBLE);
                VoiceQuestionView.VoiceInfo nextWord = wordList.get(currentIndex + 1);
                WordDetail nextDetail = new WordDetail();
                nextDetail.parseJson(nextWord.audioPath);
                rightTextView.setText(nextDetail.spellInitial);
            } else if (currentIndex == wordList.size() - 1) {
                rightTextView.setVisibility(View.GONE);
                leftTextView.setVisibility(View.VISIBLE);
                VoiceQuestionView.VoiceInfo previousWord = wordList.get(currentIndex - 1);
                WordDetail previousDetail = new WordDetail();
                previousDetail.parseJson(previousWord.audioPath);
                leftTextView.setText(previousDetail.spellInitial);
            } else {
                leftTextView.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.VISIBLE);
                VoiceQuestionView.VoiceInfo nextWord = wordList.get(currentIndex + 1);
                WordDetail nextDetail = new WordDetail();
                nextDetail.parseJson(nextWord.audioPath);
                rightTextView.setText(nextDetail.spellInitial);
                VoiceQuestionView.VoiceInfo previousWord = wordList.get(currentIndex - 1);
                WordDetail previousDetail = new WordDetail();
                previousDetail.parseJson(previousWord.audioPath);
                leftTextView.setText(previousDetail.spellInitial);
            }
        }
    }

    public interface OnWordChangedListener {
        void onWordChanged(int currentIndex, WordDetail wordDetail);
    }

    /**
     * Looks up the shared player on every call. It plays the URL with a cache path made from its
     * MD5 plus .mp3 in the audio cache; any exception is printed.
     */
    private void playAudio(String url) {
        RemotePlayer player = (RemotePlayer) BaseApp.getAppContext().getSystemService("player_bus");
        File file = new File(AudioCache.getDirectory(), MD5Util.md5(url) + ".mp3");
        try {
            player.playSong(new Song(true, url, file.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes each click by view id: the left label goes back, the right label goes forward, and
     * the audio button plays the current word's audio.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.left_text) {
            previousWord();
        } else if (v.getId() == R.id.right_text) {
            nextWord();
        } else if (v.getId() == R.id.word_audio) {
            playAudio(wordInfo.audioUrl);
        }
    }

    public void setOnWordChangedListener(OnWordChangedListener listener) {
        changeListener = listener;
    }

    /**
     * Fills the detail list: each RequestParam becomes one row, with its name followed by a
     * full-width colon as the title and its value as the text.
     */
    class WordDetailAdapter extends ListDataAdapter<RequestParam> {

        public WordDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated once and reused afterwards through the ViewHolder stored in its
            // tag.
            if (convertView == null) {
                convertView = View.inflate(NewWordView.this.getContext(), R.layout.layou_newword_detail_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.detail_title);
                viewHolder.text = (TextView) convertView.findViewById(R.id.detail_text);
                convertView.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            RequestParam detail = getItem(position);
            viewHolder.title.setText(detail.getName() + "：");
            viewHolder.text.setText(detail.getValue());
            return convertView;
        }
    }

    class ViewHolder {
        public TextView title;
        public TextView text;
    }
}
