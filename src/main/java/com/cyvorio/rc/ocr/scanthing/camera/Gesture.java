package com.cyvorio.rc.ocr.scanthing.camera;

/**
 * Touch gestures the camera view can map to an action.
 */
public enum Gesture {
    /**
     * The only gesture this enum defines: a sideways scroll over the view.
     */
    SCROLL_HORIZONTAL
}
