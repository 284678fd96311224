/*
 * Records with AIRecorder for a moment into a WAV file under the cache directory, adding up the
 * PCM byte counts that the listener's callback receives, and then checks the file on disk. The
 * RIFF header can still be changing after stop returns, so the test polls the file for up to five
 * seconds. It waits until the size field equals the file length minus 8 and the length equals a
 * 44-byte header plus the streamed bytes. Last, it expects the stopped recorder to refuse a new
 * start with -1, and it calls reset.
 */
package com.lanvatia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Recording streams the PCM to the listener and leaves a WAV file whose header sizes match the
 * data written; after stop, a new start is refused until reset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AIRecorderTest {

    @Test
    public void recordingWritesWavAndStreamsPcm() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec/answer.wav");
        // An AtomicInteger keeps the sum correct even if callback runs on a thread other than the
        // test's.
        final AtomicInteger bytes = new AtomicInteger();
        OnRecordListener listener = new OnRecordListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
            }

            @Override
            public void callback(byte[] data, int offset, int length) {
                bytes.addAndGet(length);
            }

            @Override
            public void onRealTimeVolume(double volume) {
            }

            @Override
            public void onRecordFileEnd() {
            }
        };
        AIRecorder recorder = new AIRecorder();

        assertEquals(0, recorder.start(file, listener));
        // Two hundred milliseconds of recording gives the callback time to deliver data, which the
        // check at 55 needs to be above zero.
        Thread.sleep(200);
        assertEquals(0, recorder.stop());

        assertTrue(bytes.get() > 0);
        long end = System.currentTimeMillis() + 5000;
        int riffSize = -1;
        while (System.currentTimeMillis() < end) {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            byte[] head = new byte[8];
            raf.readFully(head);
            // Bytes 4 to 7 of a RIFF header hold the chunk size in little-endian order. The
            // expression builds them big-endian and reverseBytes swaps them, so bytes 24 00 00 00
            // become 0x24000000 and then 36.
            riffSize = Integer.reverseBytes(((head[4] & 0xff) << 24) | ((head[5] & 0xff) << 16) | ((head[6] & 0xff) << 8) | (head[7] & 0xff));
            long len = raf.length();
            raf.close();
            // With a 44-byte header the RIFF size covers everything after its own 8 bytes, so a
            // file holding 1000 PCM bytes is 1044 long and reports 1036.
            if (riffSize == len - 8 && len == 44 + bytes.get()) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals("RIFF", new String(readHead(file), "US-ASCII"));
        assertEquals(file.length() - 8, riffSize);
        assertEquals(44 + bytes.get(), file.length());

        // A recorder that has been stopped must answer -1 to start until reset is called.
        assertEquals(-1, recorder.start(file, listener));
        recorder.reset();
    }

    private static byte[] readHead(File file) throws Exception {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        byte[] tag = new byte[4];
        raf.readFully(tag);
        raf.close();
        return tag;
    }
}
