package com.solsabex.framework.service.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.solsabex.framework.audio.AudioStatus;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.service.callback.MessengerHolder;
import com.solsabex.framework.service.remote.CallbackRegistry;
import com.solsabex.framework.service.remote.RemotePlayer;

/**
 * "player_bus" 服务: 在本进程中用 MediaPlayer 播放, 状态(AudioStatus 的值)和进度经 CallbackRegistry 通知.
 */
public class PlayerBusService implements RemotePlayer {
    private static final String TAG = "PlayerBusService";

    private final Context context;
    private final CallbackRegistry callbacks = new CallbackRegistry();
    private MediaPlayer player;
    private Song current;
    private boolean prepared = false;

    public PlayerBusService(Context context) {
        this.context = context;
    }

    private MediaPlayer getPlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    mp.start();
                    callbacks.notifyState(current, AudioStatus.PLAYING);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    callbacks.notifyState(current, AudioStatus.COMPLETED);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    prepared = false;
                    Logger2.e(TAG, "play error " + what + "/" + extra);
                    callbacks.notifyState(current, AudioStatus.ERROR);
                    return true;
                }
            });
        }
        return player;
    }

    @Override
    public CallbackRegistry getCallbacks() {
        return callbacks;
    }

    /**
     * 停下当前的歌, 开始加载并播放新的
     */
    @Override
    public void playSong(Song song) {
        if (song == null || song.getUrl() == null) {
            return;
        }
        MediaPlayer mp = getPlayer();
        current = song;
        prepared = false;
        try {
            mp.reset();
            mp.setDataSource(song.getUrl());
            callbacks.notifyState(song, AudioStatus.LOADING);
            mp.prepareAsync();
        } catch (Exception e) {
            Logger2.e(TAG, "play failed: " + e);
            callbacks.notifyState(song, AudioStatus.ERROR);
        }
    }

    @Override
    public void play() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            callbacks.notifyState(current, AudioStatus.PLAYING);
        }
    }

    @Override
    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            callbacks.notifyState(current, AudioStatus.PAUSED);
        }
    }

    @Override
    public void seekTo(long position) {
        if (player != null && prepared) {
            player.seekTo((int) position);
            callbacks.notifyPosition(position);
        }
    }

    @Override
    public void requestProgress(boolean immediately) {
        if (player != null && prepared) {
            callbacks.notifyProgress(player.getCurrentPosition(), player.getDuration());
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            if (prepared) {
                player.stop();
            }
            player.reset();
            prepared = false;
            callbacks.notifyState(current, AudioStatus.STOPPED);
        }
    }

    /*---- 本进程中播放, 没有远程进程的回复 ----*/

    @Override
    public void onReply(int what, Song song, Bundle bundle) {
    }

    @Override
    public void bind(MessengerHolder holder) {
    }

    @Override
    public void unbind() {
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
            callbacks.notifyState(current, AudioStatus.RELEASED);
        }
    }
}
