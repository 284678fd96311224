/*
 * Wraps one TextToSpeech engine whose initialization is asynchronous. Text submitted before onInit
 * succeeds is held in pendingText and spoken once the engine is ready, and only the latest such
 * text is kept. startSynthesize strips markup before speaking, each utterance flushes the queue,
 * and the engine's progress events are forwarded to the listener on the main thread. After
 * destroyTts, nothing is spoken.
 */
package com.velvalix.booksdk.XunFei;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.FragmentActivity;

import com.velvalix.booksdk.XunFei.callback.SynthesizeProgressListener;

import java.util.Locale;

/**
 * 朗读听写的词：用系统的语音合成（TextToSpeech）读出文本。文本可带 speak/phoneme/break 标记，
 * 朗读时只读标记里的文字。
 */
public class XFSynthesize {
    /**
     * One fixed utterance id, so every progress event refers to the same utterance.
     */
    private static final String UTTERANCE_ID = "rjbook_words";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextToSpeech tts;
    /**
     * Set only after a successful onInit; until then, text waits in pendingText.
     */
    private boolean ready;
    private String pendingText;
    private SynthesizeProgressListener listener;

    public XFSynthesize(FragmentActivity activity) {
        // The application context keeps the engine from holding a reference to the activity.
        tts = new TextToSpeech(activity.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The tts null check covers the case where destroyTts ran before initialization
                // finished.
                if (status == TextToSpeech.SUCCESS && tts != null) {
                    tts.setLanguage(Locale.CHINESE);
                    tts.setOnUtteranceProgressListener(progressListener);
                    ready = true;
                    if (pendingText != null) {
                        speak(pendingText);
                        pendingText = null;
                    }
                }
            }
        });
    }

    public void setOnSynthesizeListener(SynthesizeProgressListener listener) {
        this.listener = listener;
    }

    public void startSynthesize(String text) {
        // The XML declaration is removed first, then every remaining tag becomes a space. For
        // example, "<speak>ni<break/>hao</speak>" becomes "ni hao"; null becomes "".
        String plain = text == null ? "" : text.replaceAll("<\\?xml[^>]*>", "").replaceAll("<[^>]*>", " ").trim();
        if (ready) {
            speak(plain);
        } else {
            // A later call before init replaces the held text, so only the last request is spoken.
            pendingText = plain;
        }
    }

    public void stopSynthesize() {
        // Drops any text still waiting for init, so it cannot start playing later.
        pendingText = null;
        if (tts != null) {
            tts.stop();
        }
    }

    public void destroyTts() {
        stopSynthesize();
        if (tts != null) {
            tts.shutdown();
            // Setting the engine to null makes speak() and any late init callback do nothing.
            tts = null;
        }
        ready = false;
    }

    private void speak(String text) {
        if (tts != null) {
            // QUEUE_FLUSH cuts off whatever is currently playing; this four-argument speak
            // requires API 21 or later.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, new Bundle(), UTTERANCE_ID);
        }
    }

    private final UtteranceProgressListener progressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // No partial progress is reported: playback start is passed on as 100.
                        listener.setOnProgressListener(100);
                    }
                }
            });
        }

        @Override
        public void onDone(String utteranceId) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.setOnPlayFinishedListener();
                    }
                }
            });
        }

        @Override
        public void onError(String utteranceId) {
            // An error reaches the listener as a finished playback.
            onDone(utteranceId);
        }
    };

    private void post(Runnable runnable) {
        // Moves listener calls onto the main thread, whichever thread the engine calls back on.
        mainHandler.post(runnable);
    }
}
