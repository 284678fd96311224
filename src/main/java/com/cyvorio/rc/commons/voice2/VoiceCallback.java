/*
 * Declares no methods. It is passed to each VoiceEngine.evaluate overload.
 */
package com.cyvorio.rc.commons.voice2;

public interface VoiceCallback {
}
