/*
 * Client side of the remote player: each command builds a Message whose what code names the
 * operation (0 play song, 1 pause, 2 play, 3 seek, 4 progress, 5 stop). The message is sent
 * through the Messenger that bind stores. Before bind or after unbind, commands are silently
 * dropped. onReply maps remote reply codes to CallbackRegistry notifications. Progress is the
 * exception: it answers on a replyTo Messenger created for each request.
 */
package com.solsabex.framework.service.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.callback.MessengerHolder;
import com.solsabex.framework.service.callback.PlayerCallback;

/**
 * 远程Player的客户端，通过Messenger发送指令。
 */
public class MessengerPlayer implements RemotePlayer, PlayerCallback {

    private Messenger messenger;

    private CallbackRegistry callbacks = new CallbackRegistry();

    public MessengerPlayer(Context context) {

    }

    @Override
    public void playSong(Song song) throws RemoteException {
        Message msg = new Message();
        msg.what = 0;
        Bundle bundle = new Bundle();
        bundle.putSerializable("song", song);
        msg.setData(bundle);

        if (messenger != null) {
            messenger.send(msg);
        }
    }

    @Override
    public void pause() throws RemoteException {
        Message msg = new Message();
        msg.what = 1;

        if (messenger != null) {
            messenger.send(msg);
        }
    }

    @Override
    public void play() throws RemoteException {
        Message msg = new Message();
        msg.what = 2;

        if (messenger != null) {
            messenger.send(msg);
        }
    }

    @Override
    public void seekTo(long position) throws RemoteException {
        Message msg = new Message();
        msg.what = 3;
        // arg1 is an int, so positions above 2147483647 wrap around: 2147483648 becomes
        // -2147483648.
        msg.arg1 = (int) position;

        if (messenger != null) {
            messenger.send(msg);
        }
    }

    @Override
    public void requestProgress(boolean immediately) throws RemoteException {
        Message msg = new Message();
        msg.what = 4;
        Bundle bundle = new Bundle();
        bundle.putBoolean("immediately", immediately);
        msg.setData(bundle);

        // reply must be set for replying.
        msg.replyTo = new Messenger(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The remote side packs position and duration into the int fields arg1 and arg2,
                // which are widened to long here.
                long position = msg.arg1;
                long duration = msg.arg2;
                getCallbacks().notifyProgress(position, duration);
            }
        });

        if (messenger != null) {
            messenger.send(msg);
        }
    }

    @Override
    public void stop() throws RemoteException {
        Message msg = new Message();
        msg.what = 5;

        if (messenger != null) {
            messenger.send(msg);
        }
    }

    /*---- 播放器的回应，我收到远程进程Player的回应，做相应的分发处理 ----*/

    @Override
    public CallbackRegistry getCallbacks() {
        return callbacks;
    }

    @Override
    public void onReply(int what, Song song, Bundle bundle) {
        // 将远程进程的回应，分发给主进程的监听者。
        switch (what) {
            case 101: {
                // Every case reads from bundle, so codes 101 to 103 need a non-null Bundle; a
                // missing status counts as state 0.
                int state = bundle.getInt("status", 0);
                getCallbacks().notifyState(song, state);
                break;
            }
            case 102: {
                // With a default of 1, a reply without a status is treated as an error and sends
                // the result boolean to notifyFlag. Only status 0 reports a position.
                int errorCode = bundle.getInt("status", 1);
                if (errorCode == 0) {
                    long position = bundle.getLong("position");
                    getCallbacks().notifyPosition(position);
                } else {
                    boolean flag = bundle.getBoolean("result");
                    getCallbacks().notifyFlag(flag);
                }
                break;
            }
            case 103: {
                // A missing status is reported to the int listeners as 200.
                int errorCode = bundle.getInt("status", 200);
                // 主进程的Player通过CallbackRegistry通知所有Listeners。
                getCallbacks().notifyInt(errorCode);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void bind(MessengerHolder holder) {
        messenger = holder.getMessenger();
    }

    @Override
    public void unbind() {
        // Clearing the Messenger turns every later command into a silent no-op instead of a send.
        messenger = null;
    }

    @Override
    public void release() {

    }

}
