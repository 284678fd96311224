/*
 * Keeps the flash modes the opened camera reports; with no parameters, or a camera reporting none,
 * supports answers false for every flash.
 */
package com.cyvorio.rc.ocr.scanthing.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * What the opened camera supports, read from its parameters.
 */
public class CameraOptions {

    private final List<String> flashModes;

    CameraOptions(Camera.Parameters parameters) {
        flashModes = parameters == null ? null : parameters.getSupportedFlashModes();
    }

    boolean supports(Flash flash) {
        return flashModes != null && flashModes.contains(flash.mode);
    }
}
