package cn.cyvorio.rc.parent;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Launches the app as Android does: Robolectric creates the manifest's Application (App), then MainActivity is
 * started as the launcher would; the stand-in server answers its calls. Prints the texts of the screen that shows
 * and writes it as a PNG (start-screen.png in -Dscreenshot.dir). Run by Launcher, not by surefire.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {
    /** The permissions MainActivity asks for, granted as a user grants them on the device. */
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void launch() throws Exception {
        StubServer.start();
        // Granted before setup so that the start-up permission checks pass.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // 30 rounds of 100 ms give three seconds of app time for the splash and the first calls.
        settle(3000);
        View screen = activity.getWindow().getDecorView();
        System.out.println("== screen: " + activity.getTopFragment());
        printTexts(screen);
        // A dialog has its own window outside the activity's decor view, so its texts are printed
        // separately.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog on top");
            printTexts(dialog.getWindow().getDecorView());
        }
        // Falls back to target when -Dscreenshot.dir is not set.
        File out = new File(System.getProperty("screenshot.dir", "target"), "start-screen.png");
        writePng(screen, out);
        System.out.println("wrote " + out);
    }

    /** Lets the main looper and the app's worker threads run for the given milliseconds of the app's clock. */
    static void settle(long millis) throws InterruptedException {
        for (long ms = 0; ms < millis; ms += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    static void printTexts(View view) {
        // Hidden subtrees and empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    static void writePng(View view, File out) throws Exception {
        // A view not yet laid out has size 0, and createBitmap rejects 0, so 320x480 is used
        // instead.
        int w = view.getWidth() > 0 ? view.getWidth() : 320;
        int h = view.getHeight() > 0 ? view.getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        view.draw(new Canvas(bitmap));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }
}
