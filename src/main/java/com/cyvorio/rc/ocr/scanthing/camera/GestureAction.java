package com.cyvorio.rc.ocr.scanthing.camera;

/**
 * What the camera view does for a gesture; NONE leaves the touch to the views around it.
 */
public enum GestureAction {
    /**
     * The only action this enum defines, so the view itself does nothing.
     */
    NONE
}
