/*
 * Holds the main process's listeners for the remote player in four lists: state, progress,
 * position/flag and integer status. Each list is created on its first add. Adding a listener that
 * is already present (by equals) does nothing, so the listener is called once per event. Every
 * typed add, remove and notify is synchronized on the registry, so a notify calls each listener in
 * insertion order on the caller's thread while holding the lock. The alias methods only forward to
 * the typed add and remove methods, so registering the same listener under two names still leaves
 * one entry.
 */
package com.solsabex.framework.service.remote;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.remote.listener.IntListener;
import com.solsabex.framework.service.remote.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.remote.listener.PlaybackListener;
import com.solsabex.framework.service.remote.listener.ProgressListener;
import com.solsabex.framework.service.remote.listener.StateListener;

import java.util.Vector;

/**
 * 用来通知远程进程Player的状态。和PlayerCallback是对应的吖。
 * 主进程通过CallbackRegistry来监听Player的状态
 */
public class CallbackRegistry {

    // 远程进程的播放器状态监听。主进程监听远程进程的播放器吖。
    private Vector<StateListener> stateListeners;
    // 主进程订阅远程进程的播放进度。
    private Vector<ProgressListener> progressListeners;
    // 远程进程的播放位置。
    private Vector<PlaybackListener> positionListeners;
    // 播放器的状态码监听。
    private Vector<IntListener> intListeners;

    /**
     * Because lists are created lazily, remove and notify check for a null list before using it.
     */
    public synchronized void addStateListener(StateListener l) {
        if (stateListeners == null) {
            stateListeners = new Vector<StateListener>();
        }
        if (!stateListeners.contains(l)) {
            stateListeners.add(l);
        }
    }

    /**
     * Removing a listener that is not registered, or removing before any add, leaves the registry
     * unchanged.
     */
    public synchronized void removeStateListener(StateListener l) {
        if (stateListeners != null) {
            stateListeners.remove(l);
        }
    }

    /**
     * Listeners run synchronously under the registry lock, so a slow onState holds up other
     * threads that try to add, remove or notify.
     */
    public synchronized void notifyState(Song song, int state) {
        if (stateListeners != null) {
            for (int i = 0; i < stateListeners.size(); i++) {
                stateListeners.get(i).onState(song, state);
            }
        }
    }

    public synchronized void addProgressListener(ProgressListener l) {
        if (progressListeners == null) {
            progressListeners = new Vector<ProgressListener>();
        }
        if (!progressListeners.contains(l)) {
            progressListeners.add(l);
        }
    }

    public synchronized void removeProgressListener(ProgressListener l) {
        if (progressListeners != null) {
            progressListeners.remove(l);
        }
    }

    /**
     * Here position and duration come from the requestProgress reply, which carries them as ints
     * widened to long.
     */
    public synchronized void notifyProgress(long position, long duration) {
        if (progressListeners != null) {
            for (int i = 0; i < progressListeners.size(); i++) {
                progressListeners.get(i).onProgress(position, duration);
            }
        }
    }

    public synchronized void addPositionListener(PlaybackListener l) {
        if (positionListeners == null) {
            positionListeners = new Vector<PlaybackListener>();
        }
        if (!positionListeners.contains(l)) {
            positionListeners.add(l);
        }
    }

    public synchronized void removePositionListener(PlaybackListener l) {
        if (positionListeners != null) {
            positionListeners.remove(l);
        }
    }

    public synchronized void notifyPosition(long position) {
        if (positionListeners != null) {
            for (int i = 0; i < positionListeners.size(); i++) {
                positionListeners.get(i).onPosition(position);
            }
        }
    }

    /**
     * Flag changes go to the same PlaybackListener list that notifyPosition uses, through
     * onFlagChanged.
     */
    public synchronized void notifyFlag(boolean flag) {
        if (positionListeners != null) {
            for (int i = 0; i < positionListeners.size(); i++) {
                positionListeners.get(i).onFlagChanged(flag);
            }
        }
    }

    /**
     * If addIntListener was never called, the list does not exist and this call does nothing.
     */
    public synchronized void notifyInt(int count) {
        if (intListeners != null) {
            for (int i = 0; i < intListeners.size(); i++) {
                intListeners.get(i).onInt(count);
            }
        }
    }


    /*---- 以下为各处使用的注册名, 都归到上面的三类监听 ----*/

    public void addListener(StateListener l) {
        addStateListener(l);
    }

    public void removeListener(StateListener l) {
        removeStateListener(l);
    }

    public void addAudioListener(StateListener l) {
        addStateListener(l);
    }

    public void removeAudioListener(StateListener l) {
        removeStateListener(l);
    }

    /**
     * This compiles only because PlayStatusChangeListener is a StateListener, so these listeners
     * share the state list and receive onState.
     */
    public void addPlayStatusChangeListener(PlayStatusChangeListener l) {
        addStateListener(l);
    }

    public void removePlayStatusChangeListener(PlayStatusChangeListener l) {
        removeStateListener(l);
    }

    public void addStatusListener(StateListener l) {
        addStateListener(l);
    }

    public void register(StateListener l) {
        addStateListener(l);
    }

    public void add(StateListener l) {
        addStateListener(l);
    }

    public void remove(StateListener l) {
        removeStateListener(l);
    }

    public void addCallback(StateListener l) {
        addStateListener(l);
    }

    public void removeCallback(StateListener l) {
        removeStateListener(l);
    }

    /**
     * addListener is overloaded by listener type, and the argument's static type chooses the
     * state, position or progress list.
     */
    public void addListener(PlaybackListener l) {
        addPositionListener(l);
    }

    public void removeListener(PlaybackListener l) {
        removePositionListener(l);
    }

    public void addPlaybackListener(PlaybackListener l) {
        addPositionListener(l);
    }

    public void addListener(ProgressListener l) {
        addProgressListener(l);
    }

    public void removeListener(ProgressListener l) {
        removeProgressListener(l);
    }

    /**
     * Follows the same lazy-create and skip-duplicate rule as the other add methods.
     */
    public synchronized void addIntListener(IntListener l) {
        if (intListeners == null) {
            intListeners = new Vector<IntListener>();
        }
        if (!intListeners.contains(l)) {
            intListeners.add(l);
        }
    }
}
