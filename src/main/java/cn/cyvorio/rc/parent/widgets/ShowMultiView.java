/*
 * Vertical block showing one message's text, a picture grid and an audio button, and coordinating
 * audio playback across all such blocks through a local broadcast. bind fills the three parts from
 * a MessageContent and registers the broadcast receiver and the player state listener, which
 * onDetachedFromWindow removes again. Tapping play broadcasts the clip's URL and every registered
 * view compares it with its own: the match starts playback through a 500 ms delayed message, while
 * a view that was playing another clip calls the player's play() and resets its icon. Player state
 * callbacks then keep the icon in step with the shared player.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homeschool.adapter.ImageDetailAdapter;
import cn.cyvorio.rc.parent.modules.homeschool.model.MessageContent;
import cn.cyvorio.rc.parent.widgets.ImagePicker.ImagePreviewFragment;
import cn.cyvorio.rc.parent.widgets.ImagePicker.bean.ImageItem;
import cn.cyvorio.rc.parent.widgets.dynamicview.DynamicGridView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.service.remote.CallbackRegistry;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.service.remote.listener.StateListener;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowMultiView extends LinearLayout {

    private TextView titleView;

    private DynamicGridView gridView;

    private List<String> picUrls = new ArrayList<>(0);

    private ImageDetailAdapter gridAdapter;

    /**
     * Set as soon as this view accepts a play broadcast, before the delayed message actually
     * starts the song; together with a pending message 1 it separates a requested start from a
     * started one.
     */
    private boolean isPlaying = false;

    // for media player
    private RemotePlayer audioService;
    private CallbackRegistry audioBus;

    private LinearLayout audioButton;

    private AnimationDrawable playingAnim;

    private ImageView playIcon;

    private TextView durationView;

    private MessageContent audioItem;

    private BaseUIFragment parentFragment;

    public ShowMultiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ShowMultiView(Context context) {
        this(context, null);
    }

    public ShowMultiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setOrientation(VERTICAL);

        // The player comes from a custom system-service name on the context; a null result makes
        // the next line throw, so the context must answer this name.
        audioService = (RemotePlayer) getContext().getSystemService("player_bus");
        audioBus = audioService.getCallbacks();

        titleView = new TextView(getContext());
        titleView.setTextSize(16);
        titleView.setTextColor(Color.parseColor("#4F6171"));
        LayoutParams textLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(titleView, textLp);

        gridView = new DynamicGridView(getContext());
        gridView.setHorizionMargin(10);
        gridView.setVerticalMargin(10);
        gridView.setOnItemClickListener(picClickListener);
        LayoutParams gridLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gridLp.topMargin = dp2px(15);
        addView(gridView, gridLp);

        int padding = dp2px(5);
        audioButton = new LinearLayout(getContext());
        audioButton.setBackgroundResource(R.drawable.selector_home_school_audio);
        audioButton.setOnClickListener(audioClickListener);
        audioButton.setPadding(padding, padding, padding, padding);
        LayoutParams buttonLp = new LayoutParams(DensityUtils.dp2px(100), LayoutParams.WRAP_CONTENT);
        buttonLp.topMargin = dp2px(15);
        addView(audioButton, buttonLp);
        playIcon = new ImageView(getContext());
        playIcon.setImageResource(R.drawable.icon_play);
        LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLp.leftMargin = dp2px(10);
        audioButton.addView(playIcon, iconLp);
        durationView = new TextView(getContext());
        durationView.setTextColor(Color.WHITE);
        durationView.setTextSize(13);
        LayoutParams durationLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        durationLp.leftMargin = dp2px(10);
        audioButton.addView(durationView, durationLp);
        // Loaded once and shared across play states; updatePlayIcon starts and stops it.
        playingAnim = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.anim_audio_playing);
    }

    /**
     * Formats seconds as zero-padded minutes and seconds with no hour field: 125 gives 02:05, 6000
     * gives 100:00.
     */
    public static String formatTime(int second) {
        int mm = second / 60;
        int ss = second % 60;
        StringBuilder sb = new StringBuilder();
        sb.append(mm >= 10 ? mm + "" : "0" + mm).append(":").append(ss >= 10 ? ss + "" :
                "0" + ss);
        return sb.toString();
    }

    public void bind(MessageContent content, boolean fixedColumns, BaseUIFragment baseUIFragment) {
        parentFragment = baseUIFragment;
        // 接收播放事件
        MsgCenter.registerLocalReceiver(playReceiver, playFilter);
        // The receiver and listener registered here stay active until onDetachedFromWindow
        // unregisters them.
        audioItem = content;
        audioBus.addStateListener(audioPlayListener);
        titleView.setText(content.text);
        if (TextUtils.isEmpty(content.text)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(content.text);
            titleView.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(content.audioUrl)) {
            audioButton.setVisibility(GONE);
        } else {
            // Reflects this view's current isPlaying, which bind does not reset.
            updatePlayIcon(isPlaying);
            audioButton.setVisibility(VISIBLE);
            durationView.setText(formatTime(content.audioLength));
        }
        List<String> pictures = content.getPictures();
        if (pictures != null && pictures.size() > 0) {
            gridView.setVisibility(VISIBLE);
            gridAdapter = new ImageDetailAdapter(getContext(), pictures);
            // Fixed layouts always use 3 columns; otherwise more than three pictures use 2 columns
            // and up to three use 3, e.g. 4 pictures give a 2-column grid.
            if (fixedColumns) {
                gridView.attachAdapter(gridAdapter, 3);

            } else {
                if (pictures.size() > 3) {
                    gridView.attachAdapter(gridAdapter, 2);
                } else {
                    gridView.attachAdapter(gridAdapter, 3);
                }
            }
        } else {
            gridView.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Playback counts as this view's own only once the delayed start message has run; a
        // still-pending start is simply cancelled by stopPlayback without touching the player.
        boolean ownsPlayback = isPlaying && !playHandler.hasMessages(1);
        stopPlayback();
        MsgCenter.unregisterLocalReceiver(playReceiver);
        if (ownsPlayback) {
            try {
                // Issues the same no-argument play() call that the click handler makes in the
                // branch it logs as pause.
                audioService.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        audioBus.removeStateListener(audioPlayListener);
        parentFragment = null;
    }

    /**
     * Cancels any pending delayed start, clears the flag and shows the idle icon; it does not call
     * the player itself.
     */
    private void stopPlayback() {
        playHandler.removeMessages(1);
        isPlaying = false;
        updatePlayIcon(false);
    }

    private void updatePlayIcon(boolean isPlaying) {
        if (isPlaying) {
            playIcon.setImageDrawable(playingAnim);
            if (!playingAnim.isRunning()) {
                playingAnim.start();
            }
        } else {
            if (playingAnim != null && playingAnim.isRunning()) {
                playingAnim.stop();
            }
            playIcon.setImageResource(R.drawable.icon_white_audio3);
        }
    }

    /**
     * Action shared by every instance's receiver and the click handler; the URL travels in the
     * action_paly_param extra.
     */
    private IntentFilter playFilter = new IntentFilter("action_mult_audio_paly");

    private BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent == null) {
                return;
            }
            String url = intent.getStringExtra("action_paly_param");
            Logger2.e("xhw", "onReceive url " + audioItem.audioUrl);
            if (audioItem == null) return;
            // Only a view whose clip URL equals the broadcast one starts, and the start is posted
            // 500 ms later rather than run here, which leaves a pending message for stopPlayback
            // to cancel.
            if (TextUtils.equals(url, audioItem.audioUrl)) {
                if (!isPlaying) {
                    isPlaying = true;
                    playHandler.sendEmptyMessageDelayed(1, 500);
                }
            } else {
                // A different URL means another view is starting, so a view still playing makes
                // the play() call and resets itself.
                if (isPlaying) {
                    try {
                        audioService.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stopPlayback();
                }
            }
        }
    };

    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updatePlayIcon(true);
            try {
                audioService.playSong(new Song(true, audioItem.audioUrl, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener audioClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // When not playing, the tap only broadcasts the URL, and this view then starts through
            // its own receiver like any other instance.
            if (!isPlaying) {
                Logger2.e("xhw", "STATUS_PLAYING " + audioItem.audioUrl);
                Intent intent = new Intent("action_mult_audio_paly");
                intent.putExtra("action_paly_param", audioItem.audioUrl);
                MsgCenter.sendLocalBroadcast(intent);
            } else {
                Logger2.e("xhw", "STATUS_PAUSE " + audioItem.audioUrl);
                // When playing, calls play() on the player and resets locally without waiting for
                // a state callback.
                try {
                    audioService.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopPlayback();
            }
        }
    };

    private DynamicGridView.GridItemClickListener picClickListener = new DynamicGridView.GridItemClickListener() {
        @Override
        public void onItemClick(View parent, View view, int position, long id) {
            // Opening the preview needs the fragment passed to bind; it is cleared on detach, so
            // taps after that do nothing.
            if (parentFragment != null) {
                List<String> urlList = audioItem.getPictures();
                ArrayList<ImageItem> selectedList = new ArrayList<>(0);

                // Every picture URL becomes an ImageItem carrying its list index, and the tapped
                // position selects the starting image.
                for (int i = 0; i < urlList.size(); i++) {
                    String url = urlList.get(i);
                    selectedList.add(new ImageItem(url, "", i));
                }
                BaseUIFragment fragment = BaseUIFragment.newFragment(getContext(), ImagePreviewFragment.class);
                Bundle args = new Bundle();
                args.putParcelableArrayList("param_pic_list", selectedList);
                args.putInt("param_pic_index", position);
                // The preview is opened with its delete flag false.
                args.putBoolean("param_pic_delete", false);
                fragment.setArguments(args);
                if (parentFragment != null) {
                    parentFragment.showFragment(fragment);
                }
            }
        }
    };

    // 根据播放状态码更新当前音频的图标
    private StateListener audioPlayListener = new StateListener() {
        @Override
        public void onStateChanged(Song s, int status) {
            // Every case acts only when the callback's song URL equals this view's clip, so other
            // clips' state changes are ignored.
            switch (status) {
                case -1:
                // For -1 and 7 the view resets and also tells the player to stop.
                case 7:
                    if (s.getUrl().equals(audioItem.audioUrl)) {
                        stopPlayback();
                    }
                    if (s.getUrl().equals(audioItem.audioUrl)) {
                        try {
                            audioService.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // Status 4 switches the icon to the playing animation without changing isPlaying.
                case 4:
                    if (s.getUrl().equals(audioItem.audioUrl)) {
                        updatePlayIcon(true);
                    }
                    break;

                // Statuses 5, 6 and 8 reset the view's flag, pending start and icon but leave the
                // player alone.
                case 5:
                case 6:
                case 8:
                    if (s.getUrl().equals(audioItem.audioUrl)) {
                        stopPlayback();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Rounds to the nearest pixel: 15 dp at density 2 gives 30.5, truncated to 30; at density 1.5
     * it gives exactly 23.
     */
    public int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
