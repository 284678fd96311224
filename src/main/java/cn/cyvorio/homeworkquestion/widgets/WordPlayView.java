/*
 * An ImageView that plays one audio URL through a RemotePlayer taken from the context as a system
 * service, and animates while that URL is playing. setAudioUrl installs a click handler that
 * registers the shared callback and asks the player to play. The callback turns the player's state
 * changes into updatePlayState calls on the UI thread, and those calls switch between the
 * animation and the static icon and turn clicks on or off. Detaching from the window returns the
 * view to idle and unregisters the callback.
 */
package cn.cyvorio.homeworkquestion.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.cyvorio.homeworkquestion.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.service.remote.listener.PlayerEventListener;
import com.solsabex.framework.utils.ThreadUtils;

public class WordPlayView extends ImageView {

	private AnimationDrawable playingAnimation;
	private RemotePlayer playerService;
	private String audioUrl;
	/**
	 * An event for any other song also returns this view to idle, so this view stops animating
	 * when the player starts a different URL.
	 */
	private PlayerEventListener playerCallback = new PlayerEventListener() {
		@Override
		public void onPlayStateChanged(Song song, int state) {
			// Compares against the audioUrl field as it is when the event arrives, so a later
			// setAudioUrl call changes which events count as a match.
			if (song.getUrl() != null && song.getUrl().equals(audioUrl)) {
				// State 4 starts the animation; -1 and 5 to 8 end it.
				switch (state) {
					case 4: {
						// Player events are not assumed to arrive on the main thread, so every
						// view update is posted to the UI thread.
						ThreadUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updatePlayState(true);
							}
						});
						break;
					}
					case 5:
					case 6:
					case 7:
					case 8:
					case -1:
						ThreadUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updatePlayState(false);
							}
						});
						break;
				}
			} else {
				// This branch also posts updatePlayState to the UI thread.
				ThreadUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updatePlayState(false);
					}
				});
			}
		}
	};

	public WordPlayView(Context context) {
		super(context);
		initPlayer();
	}

	public WordPlayView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initPlayer();
	}

	public WordPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPlayer();
	}

	public void setAudioUrl(final String audioUrl) {
		this.audioUrl = audioUrl;
		// Each call replaces the click listener, and the Song is built from the URL passed to this
		// call.
		setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				Song song = new Song(true, audioUrl, "");
				if (playerService != null) {
					// Removing before adding leaves repeated clicks with the same number of
					// registrations. It also restores the callback after stopAudio has removed it,
					// for example once the view has been detached and attached again.
					playerService.getCallbacks().removeListener(playerCallback);
					playerService.getCallbacks().addListener(playerCallback);
				}
				try {
					playerService.play(song);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initPlayer() {
		// The context must supply a service under this name; if it returns null, the next line
		// throws NullPointerException.
		playerService = (RemotePlayer) getContext().getSystemService("player_bus");
		playerService.getCallbacks().addListener(playerCallback);
		// The cast needs anim_word_audioview to be an animation drawable.
		playingAnimation = (AnimationDrawable)ContextCompat.getDrawable(getContext(),R.drawable.anim_word_audioview);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAudio();
	}

	public void stopAudio() {
		updatePlayState(false);
		if (playerService != null) {
			playerService.getCallbacks().removeListener(playerCallback);
		}
	}

	private void updatePlayState(boolean isPlaying) {
		if (isPlaying) {
			// setClickable(false) stops taps from reaching the click handler while the animation
			// runs; the idle branch turns clicks back on.
			setClickable(false);
			if (playingAnimation != null) {
				setImageDrawable(playingAnimation);
				if (!playingAnimation.isRunning()) {
					playingAnimation.start();
				}
			}
		} else {
			setClickable(true);
			if (playingAnimation != null) {
				if (playingAnimation.isRunning()) {
					playingAnimation.stop();
				}
				setImageResource(R.drawable.icon_newword_audio_2);
			}
		}
	}
}
