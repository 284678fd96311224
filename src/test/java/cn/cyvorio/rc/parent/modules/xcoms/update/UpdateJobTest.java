/*
 * Checks the update offer across two app starts. Before launch, the test edits the stub server's
 * "version" entry to offer version 2 with a description and download URL. After login, the
 * MessageDialog showing that description is found and confirmed. The APK must then land in
 * download/2.apk, and the server must have received the download request. A second activity start
 * must offer the dialog again, because the store still holds version 2, and cancel must remove it.
 * Both buttons are reached by reflection.
 */
package cn.cyvorio.rc.parent.modules.xcoms.update;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.modules.xcoms.dialog.MessageDialog;
import com.solsabex.framework.app.fragment.DialogFragment;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.awaitSplash;
import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The server offers a newer version: after login the update dialog shows its description, and "download" (its
 * button text is blank in the app) fetches the APK into the download folder; offered again, "cancel" closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
    private static final String DESCRIPTION = "新版本：作业报告更清晰";

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloaded() throws Exception {
        StubServer server = StubServer.start();
        // The stub server's store is edited under its own monitor, and all three properties are
        // set before the app starts and asks for the version.
        synchronized (server.store()) {
            JsonObject version = server.store().getAsJsonObject("version");
            version.addProperty("version", "2");
            version.addProperty("description", DESCRIPTION);
            version.addProperty("downloadUrl", "https://api.example/download/parent.apk");
        }
        MainActivity activity = launchLoggedIn();
        settle(1500);

        MessageDialog dialog = updateDialog(activity);
        assertNotNull("update dialog", dialog);
        // The buttons have blank text, so withText cannot find them; the confirm view is read from
        // its field instead.
        click(button(dialog, "mConfirmBtn"));
        settle(2000);

        // The file is named after the offered version, so version "2" gives download/2.apk.
        File apk = new File(Environment.getExternalStorageDirectory(), "download/2.apk");
        assertTrue("downloaded " + apk, apk.length() > 0);
        boolean fetched = false;
        for (StubServer.Request r : server.received()) {
            fetched |= r.path.equals("download/parent.apk");
        }
        assertTrue(fetched);

        // offered again at the next start, "cancel" (blank too) closes it
        activity.finish();
        // A fresh activity is set up and shown, and it must pass the splash before the update
        // check can run again.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        awaitSplash(next);
        settle(1500);
        dialog = updateDialog(next);
        assertNotNull("update dialog again", dialog);
        click(button(dialog, "mCancelBtn"));
        // isAdded being false after cancel shows the dialog was dismissed, not just hidden.
        assertFalse(dialog.isAdded());
    }

    /**
     * Scans every fragment and keeps the last MessageDialog whose built view shows DESCRIPTION, or
     * returns null. The view check skips dialogs that have no view yet, since withText needs one.
     */
    private static MessageDialog updateDialog(MainActivity activity) {
        MessageDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageDialog && f.getView() != null && withText(f.getView(), DESCRIPTION) != null) {
                dialog = (MessageDialog) f;
            }
        }
        return dialog;
    }

    private static View button(MessageDialog dialog, String name) throws Exception {
        // getDeclaredField only sees fields declared on the named class, so the lookup uses
        // DialogFragment, where these button fields live, and not MessageDialog.
        Field field = DialogFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return (View) field.get(dialog);
    }
}
