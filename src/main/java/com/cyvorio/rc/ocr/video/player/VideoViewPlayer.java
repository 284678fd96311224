package com.cyvorio.rc.ocr.video.player;

import android.widget.VideoView;

import com.cyvorio.rc.ocr.video.VideoPlayer;

/**
 * The VideoView-backed player used by the homework check guide.
 */
public class VideoViewPlayer extends VideoPlayer {

    /**
     * Adds nothing beyond passing the view to VideoPlayer.
     */
    public VideoViewPlayer(VideoView videoView) {
        super(videoView);
    }
}
