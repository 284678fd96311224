/*
 * Changes the avatar from the settings screen of a logged-in app by driving the pick and crop
 * activities through Robolectric's shadow activity. Each started activity is taken from the shadow
 * and answered with a result. The cropped image is a small JPEG the test writes itself. The test
 * then polls the stub server until the profile update arrives and checks the photo URL and the
 * success toast.
 */
package cn.cyvorio.rc.parent.modules.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Settings -> avatar from the gallery: cropped, uploaded with a qiniu token, and saved to the profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAvatarJobTest {
    @Test
    public void pickedPhotoBecomesTheAvatar() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainFragment.class), R.id.rl_main_tabs_profile));
        click(view(find(activity, MainProfileFragment.class), R.id.profile_setting));
        SettingsUIFragment settings = find(activity, SettingsUIFragment.class);
        // The phone number shows with its middle four digits masked.
        assertEquals("138****0001", ((TextView) view(settings, R.id.profile_user_phone)).getText().toString());
        click(view(settings, R.id.profile_user_icon));
        // This button must start a gallery pick, which the next lines check.
        click(view(find(activity, SelectPhotoDialog.class), R.id.tv_take_picture));

        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered with a media content URI.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The wait gives the app time to handle the pick and start the crop.
        settle(300);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answer carries no data, so a 150 by 150 JPEG is first written to small.jpg in
        // external storage, where the test expects the app to read the crop output.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "small.jpg"))) {
            Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());

        StubServer.Request saved = null;
        // Polls up to 30 times, 500 ms apart, for the modify-info request that saves the profile.
        for (int wait = 0; wait < 30 && saved == null; wait++) {
            settle(500);
            for (StubServer.Request r : StubServer.start().received()) {
                if (r.path.equals("parent/user/modify-info")) {
                    saved = r;
                }
            }
        }
        // One more wait lets the success toast show, since it may come after the save request.
        settle(500);
        assertNotNull("profile saved", saved);
        // The saved photo must be a URL under the upload host, which shows that the upload
        // finished before the save.
        assertTrue(saved.param("headphoto"), saved.param("headphoto").startsWith("https://cdn.example/"));
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
    }
}
