package com.cyvorio.rc.ocr.scanthing.camera;

import android.hardware.Camera;

/**
 * Flash modes of the camera, each with its Camera.Parameters value.
 */
public enum Flash {
    OFF(Camera.Parameters.FLASH_MODE_OFF),
    TORCH(Camera.Parameters.FLASH_MODE_TORCH);

    /**
     * The platform flash-mode string for this constant; package-private, so only this package
     * reads it.
     */
    final String mode;

    Flash(String mode) {
        this.mode = mode;
    }
}
