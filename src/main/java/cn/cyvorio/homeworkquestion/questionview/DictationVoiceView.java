/*
 * Shows a dictation item: the answer text, a play button and an optional title and tip. The
 * English audio is played through a shared RemotePlayer taken from the "player_bus" system
 * service. bindData parses the question JSON and stores the audio URL, tagged with this view's
 * toString. A tap on the button sends that URL to playAudio. The player reports status through
 * playerListener, which switches the button between a running AnimationDrawable and a static
 * image. The listener is registered at inflation, re-registered on attach and before each new
 * song, and removed on detach or stop.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.QuestionData;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.service.remote.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictationVoiceView extends LinearLayout {
    private ImageView playButton;
    private TextView titleView;
    private TextView enContentView;
    private TextView choiceTipsView;
    /**
     * Empty until bindData finds an english_audio value; the click handler shows a toast instead
     * of playing while it is empty.
     */
    private String audioUrl;
    /**
     * Holds the "content" of the last entry in the rightAnswer array, because each loop pass
     * overwrites the one before.
     */
    private String content;
    private RemotePlayer audioService;
    /**
     * Non-null while a song started by this view is current, and cleared when the listener reports
     * one of the ending events. playAudio reads it to tell a repeat tap from a new song.
     */
    private Song currentAudio;
    /**
     * Must be the button's drawable as declared in the layout, since onFinishInflate casts it
     * straight to AnimationDrawable.
     */
    private AnimationDrawable playingAnimation;

    public DictationVoiceView(Context context) {
        super(context);
    }

    public DictationVoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called only from onFinishInflate, so the button's click listener is set once for each
     * instance.
     */
    private void initViews(){
        titleView = (TextView)findViewById(R.id.tv_title);
        playButton = (ImageView) findViewById(R.id.voice_play_btn);
        enContentView = (TextView) findViewById(R.id.voice_en_content);
        choiceTipsView = (TextView)findViewById(R.id.voice_en_choice_tips);


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(audioUrl)){
                    ToastUtils.showToast(getContext(), "无法作答，音频为空");
                }else {
                    playAudio(audioUrl);
                }
            }
        });
    }

    /**
     * Returns without change when qd or its questionContent is null or empty. A JSONException is
     * printed and leaves the fields already set before the throw. The call hides the choice tips,
     * so setChoiceTips has to come after bindData to keep the tips visible.
     */
    public void bindData(QuestionData qd, String pageId) {
        if (qd == null || TextUtils.isEmpty(qd.questionContent)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(qd.questionContent);

            choiceTipsView.setVisibility(GONE);
            enContentView.setVisibility(VISIBLE);

            JSONArray ar = new JSONArray(qd.rightAnswer);
            for (int i = 0; i < ar.length();i++){
                JSONObject result = ar.optJSONObject(i);
                content = result.optString("content");
            }

            String english_audio = obj.optString("english_audio");
            // The view's own toString is added as a query string. This makes the URL differ
            // between view instances, so the listener's URL match only reacts to this view's
            // playback. A missing audio url stays empty.
            audioUrl = TextUtils.isEmpty(english_audio) ? english_audio : english_audio + "?" + toString();
            enContentView.setText(content);
            // The title is set and shown only for the "error" page; on other pages its text and
            // visibility are left as the layout or a previous bind left them.
            if (TextUtils.equals(pageId, "error")){
                titleView.setText("在线听写");
                titleView.setVisibility(VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setChoiceTips(Spanned tips){
        choiceTipsView.setText(tips);
        choiceTipsView.setVisibility(VISIBLE);
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The player is fetched and the listener registered before initViews, so status events can
        // arrive as soon as inflation ends.
        audioService = (RemotePlayer)getContext().getSystemService("player_bus");
        audioService.getCallbacks().addPlayStatusChangeListener(playerListener);

        initViews();
        playingAnimation = (AnimationDrawable) playButton.getDrawable();
        // Starts the button on the static play image rather than the animation's first frame.
        updateAnimation(false);
    }

    /**
     * When the same URL is still current, the method calls play() with no song and then clears
     * currentAudio, so the next tap with that URL goes down the playSong branch again. When the
     * URL is new, it re-registers the listener and wraps the URL in a fresh Song before calling
     * playSong. Any exception thrown by the player is printed and swallowed.
     */
    public void playAudio(String audioUrl) {
        if (!TextUtils.isEmpty(audioUrl)) {
            try {
                if (currentAudio != null && TextUtils.equals(currentAudio.getUrl(), audioUrl)) {
                    audioService.play();
                    currentAudio = null;
                } else {
                    if (audioService != null) {
                        // Removing before adding keeps repeated calls from stacking copies of the
                        // same listener on the player's callback list.
                        audioService.getCallbacks().removePlayStatusChangeListener(playerListener);
                        audioService.getCallbacks().addPlayStatusChangeListener(playerListener);
                    }
                    currentAudio = new Song(true, audioUrl, "");
                    audioService.playSong(currentAudio);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger2.log("QuestionEnVoiceView", "url = " + audioUrl);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // stopAudio already unregisters the listener, so only the branch with no current song
        // needs its own removal.
        if (currentAudio != null) {
            stopAudio();
        } else if (audioService != null) {
            audioService.getCallbacks().removePlayStatusChangeListener(playerListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers the listener that onDetachedFromWindow removed, so a view that is detached
        // and later re-attached (for example while scrolling a list) gets status events again.
        if (audioService != null) {
            audioService.getCallbacks().removePlayStatusChangeListener(playerListener);
            audioService.getCallbacks().addPlayStatusChangeListener(playerListener);
        }
    }

    /**
     * Resets the button image, unregisters the listener so no later event can restart the
     * animation, and then calls play() on the player.
     */
    public void stopAudio() {
        updateAnimation(false);
        if (audioService != null) {
            audioService.getCallbacks().removePlayStatusChangeListener(playerListener);
            try {
                audioService.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callbacks may arrive off the main thread, so each visual change is posted with
     * ThreadUtils.runOnUiThread. currentAudio, however, is cleared on the calling thread.
     */
    private PlayStatusChangeListener playerListener = new PlayStatusChangeListener() {

        @Override
        public void onStatusChange(Song song, int event) {
            // A status event for any other URL, including another instance's copy of the same
            // audio, means this view's song is not the one playing, so its animation is reset.
            if (song.getUrl() == null || !song.getUrl().equals(audioUrl)) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateAnimation(false);
                    }
                });
                return;
            }

            // Events -1 and 5 to 8 clear the current song and stop the animation. Events 0 to 4
            // start the animation. Any other code changes nothing.
            switch (event) {
                case -1:
                case 5:
                case 6:
                case 7:
                case 8:
                    currentAudio = null;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateAnimation(false);
                        }
                    });
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateAnimation(true);
                        }
                    });
                    break;
                case 4:
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateAnimation(true);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Both branches do nothing when playingAnimation is null. Starting first swaps the animation
     * back onto the button, because stopping replaces the button's image with a static resource.
     */
    private void updateAnimation(boolean start) {
        if (start) {
            if (playingAnimation != null) {
                playButton.setImageDrawable(playingAnimation);
                if (!playingAnimation.isRunning()) {
                    playingAnimation.start();
                }
            }
        } else {
            if (playingAnimation != null) {
                if (playingAnimation.isRunning()) {
                    playingAnimation.stop();
                }
                if (playButton != null) {
                    playButton.setImageResource(R.drawable.song_play_3);
                }
            }
        }
    }
}
