/*
 * Checks that the ufile UploadService uploads a small cache file and reports a URL. The service is
 * obtained from the activity by name, and the listener records either the URL or a failure text.
 * The test polls for that result, then finds the upload among the stub server's received requests
 * by its Authorization parameter. The Authorization must carry the login token, and the reported
 * URL must be https and end with the uploaded FileName.
 */
package cn.cyvorio.rc.parent.util;

import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import cn.cyvorio.rc.parent.MainActivity;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The ufile upload service gets its setting (encrypted both ways) from common/ufile/setting and uploads with it. */
@RunWith(RobolectricTestRunner.class)
public class UfileUploadJobTest {
    @Test
    public void fileIsUploadedWithTheServersSetting() throws Exception {
        MainActivity activity = launchLoggedIn();
        File photo = new File(activity.getCacheDir(), "answer.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Four bytes are written so that the uploaded file is not empty.
            out.write(new byte[]{1, 2, 3, 4});
        }
        // A one-element array lets the anonymous listener store its result, since captured locals
        // must be effectively final.
        final String[] result = new String[1];
        UploadService ufile = (UploadService) activity.getSystemService("com.cyvorio.service.upload_ufile");
        ufile.upload(new UploadTask(1, photo.getAbsolutePath()), new UploadListener() {
            @Override
            public void onUploadSuccess(UploadTask task, String url) {
                result[0] = url;
            }

            @Override
            public void onUploadFail(UploadTask task, int code, String msg, String response) {
                result[0] = "failed: " + code + " " + msg;
            }
        });
        // Waits at most 30 rounds of 500 ms, about 15 s, and stops early once either callback has
        // written a result.
        for (int wait = 0; wait < 30 && result[0] == null; wait++) {
            settle(500);
        }

        StubServer.Request upload = null;
        for (StubServer.Request r : StubServer.start().received()) {
            // The last received request that carries an Authorization parameter is taken as the
            // upload.
            if (r.param("Authorization") != null) {
                upload = r;
            }
        }
        // The result is used as the message, so a failure shows its code and text.
        assertNotNull(result[0], upload);
        assertTrue(upload.param("Authorization"), upload.param("Authorization").contains("token-1001"));
        assertTrue(result[0], result[0].startsWith("https://") && result[0].endsWith("/" + upload.param("FileName")));
    }
}
