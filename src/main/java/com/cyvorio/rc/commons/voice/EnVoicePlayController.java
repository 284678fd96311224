/*
 * Voice button variant with its own exam drawables that chooses play or pause from the last
 * reported status instead of the playing flag.
 */
package com.cyvorio.rc.commons.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import com.cyvorio.rc.commons.R;

public class EnVoicePlayController extends VoicePlayController {

    public EnVoicePlayController(Context context) {
        super(context);
        playAnimation = (AnimationDrawable) context.getResources().getDrawable(
                R.drawable.icon_en_exam_play_anim);
        idleDrawable = context.getResources().getDrawable(
                R.drawable.icon_en_exam_play_3);
    }

    /**
     * Only status 4 pauses; any other status, including the preparing codes, starts playback
     * again.
     */
    @Override
    public void togglePlay() {
        if (playStatus == 4) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    public void pauseIfPlaying() {
        if (playStatus == 4) {
            pausePlayback();
        }
    }
}
