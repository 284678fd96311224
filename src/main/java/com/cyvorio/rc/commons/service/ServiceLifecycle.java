package com.cyvorio.rc.commons.service;

/**
 * A registered service that can be paused and resumed, such as the background audio
 * ("srv_bg_audio_graded"), which pauses while other audio plays.
 */
public interface ServiceLifecycle extends com.solsabex.framework.service.ServiceLifecycle {

    /**
     * Resumes the service, for example once other audio has finished.
     */
    void onStart();

    /**
     * Pauses it while other audio plays.
     */
    void onStop();
}
