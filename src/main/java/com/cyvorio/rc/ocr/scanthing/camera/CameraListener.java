package com.cyvorio.rc.ocr.scanthing.camera;

/**
 * Camera callbacks on the main thread; override the ones needed.
 */
public abstract class CameraListener {

    /**
     * Empty by default. It is called after the camera opens, with that camera's options.
     */
    public void onCameraOpened(CameraOptions options) {
    }

    /**
     * JPEG bytes of a picture asked for with CameraView.capturePicture.
     */
    public void onPictureTaken(byte[] jpeg) {
    }
}
