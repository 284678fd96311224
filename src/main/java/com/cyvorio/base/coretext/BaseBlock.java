package com.cyvorio.base.coretext;

import android.graphics.Bitmap;

import com.solsabex.coretext.PageConfig;

/**
 * Audio block whose subclasses give play and loading frames.
 */
public abstract class BaseBlock extends BaseAudioBlock {

    public BaseBlock(PageConfig config, String content) {
        super(config, content);
    }

    /**
     * These frames show while playing and, without showLoading, also while loading.
     */
    protected abstract Bitmap[] getPlayFrames();

    protected abstract Bitmap[] getLoadingFrames();

    /** Reads the audio of the JSON; with showLoading the loading frames show while it loads. */
    public void load(String json, boolean showLoading) {
        // This is the same as initAudio.
        initAudio(json, showLoading);
    }

    @Override
    protected Bitmap[] getPlayingIcons() {
        return getPlayFrames();
    }

    @Override
    protected Bitmap[] useSongIcons() {
        return getLoadingFrames();
    }
}
