/*
 * Declares no methods. It is passed to VoiceEngine.init.
 */
package com.cyvorio.rc.commons.voice2;

public interface VoiceStateListener {
}
