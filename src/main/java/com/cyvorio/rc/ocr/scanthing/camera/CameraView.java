/*
 * Runs one back camera behind a full-size SurfaceView. start posts open to the main looper; open
 * reads the camera's options, applies the stored sound and flash settings, starts the preview once
 * the surface exists and notifies listeners. The camera and the surface arrive in either order:
 * whichever comes second starts the preview, since open checks surfaceReady and surfaceCreated
 * checks camera. capturePicture lets one picture run at a time and hands the JPEG to listeners;
 * stop cancels a pending open and releases the camera.
 */
package com.cyvorio.rc.ocr.scanthing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.solsabex.framework.log.Logger2;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Camera preview over android.hardware.Camera (the back camera). start opens the camera and
 * shows its preview, stop releases it, capturePicture takes one JPEG.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "CameraView";

    private final SurfaceView surfaceView;
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Map<Gesture, GestureAction> gestureMap = new EnumMap<>(Gesture.class);
    /**
     * Null while closed; setters and callbacks check it, and applySounds, applyFlash and
     * startPreview are reached only while it is set.
     */
    private Camera camera;
    private CameraOptions options;
    private Flash flash = Flash.OFF;
    private boolean playSounds = true;
    private boolean surfaceReady;
    /**
     * True while takePicture is pending; cleared by the picture callback, a failed takePicture or
     * stop.
     */
    private boolean capturing;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared task, so removeCallbacks can cancel an open that is still queued.
     */
    private final Runnable openTask = new Runnable() {
        @Override
        public void run() {
            open();
        }
    };

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void mapGesture(Gesture gesture, GestureAction action) {
        gestureMap.put(gesture, action);
    }

    public void setPlaySounds(boolean playSounds) {
        this.playSounds = playSounds;
        // Applied now when the camera is open; otherwise open applies the stored value.
        if (camera != null) {
            applySounds();
        }
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
        if (camera != null) {
            applyFlash();
        }
    }

    /**
     * Opens the camera if it is not open yet. Like a real camera the opening completes later:
     * it runs from the main thread's queue, so onCameraOpened comes after the caller's setup.
     */
    public void start() {
        // Removing first keeps at most one open queued when start is called twice.
        handler.removeCallbacks(openTask);
        handler.post(openTask);
    }

    /**
     * A camera that cannot be opened (in use, no permission) is logged and left closed.
     */
    private void open() {
        if (camera != null) {
            return;
        }
        try {
            // Camera.open gives the first back camera, or null when there is none, and throws when
            // it cannot be opened.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Logger2.e(TAG, "open camera failed: " + e.getMessage());
            camera = null;
        }
        if (camera == null) {
            return;
        }
        // Options are read before applyFlash, which checks them.
        options = new CameraOptions(camera.getParameters());
        applySounds();
        applyFlash();
        if (surfaceReady) {
            startPreview();
        }
        for (CameraListener listener : listeners) {
            listener.onCameraOpened(options);
        }
    }

    public void stop() {
        // Cancels a queued open, so start followed at once by stop leaves the camera closed.
        handler.removeCallbacks(openTask);
        capturing = false;
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (RuntimeException e) {
            Logger2.e(TAG, "stop preview failed: " + e.getMessage());
        }
        camera.release();
        // Cleared so a later start opens the camera again.
        camera = null;
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    /**
     * Asks for one picture; false when the camera is closed or a picture is already on its way.
     */
    public boolean capturePicture() {
        if (camera == null || capturing) {
            return false;
        }
        capturing = true;
        try {
            // Only the JPEG callback is given; the shutter and raw ones are null.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    capturing = false;
                    // The preview stops after a picture; it is restarted for the next shot.
                    if (camera != null && surfaceReady) {
                        startPreview();
                    }
                    for (CameraListener listener : listeners) {
                        listener.onPictureTaken(data);
                    }
                }
            });
        } catch (RuntimeException e) {
            Logger2.e(TAG, "take picture failed: " + e.getMessage());
            capturing = false;
            return false;
        }
        return true;
    }

    private void applyFlash() {
        // A flash mode the camera does not list is skipped, leaving the mode it had.
        if (options != null && options.supports(flash)) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(flash.mode);
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                Logger2.e(TAG, "set flash failed: " + e.getMessage());
            }
        }
    }

    private void applySounds() {
        try {
            camera.enableShutterSound(playSounds);
        } catch (RuntimeException e) {
            Logger2.e(TAG, "shutter sound: " + e.getMessage());
        }
    }

    private void startPreview() {
        try {
            // setPreviewDisplay can throw IOException, hence the wider catch.
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            Logger2.e(TAG, "start preview failed: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview stops with the surface but the camera stays open; the next surfaceCreated
        // restarts it.
        surfaceReady = false;
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                Logger2.e(TAG, "stop preview failed: " + e.getMessage());
            }
        }
    }
}
