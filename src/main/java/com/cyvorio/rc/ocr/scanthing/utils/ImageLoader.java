package com.cyvorio.rc.ocr.scanthing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.ocr.scanthing.cache.CityCacheLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Local picture files of the homework check: saves shots, shrinks pictures for upload and shows
 * them. Files written here live in one cache folder, which clearCache empties.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private static File getImageDir() {
        // The folder is created on first use so both writers below can open files in it.
        File dir = new File(CityCacheLocator.getCacheDir(), "ocr_images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File newImageFile() {
        // Names are unique only to the millisecond. A second file made in the same millisecond
        // gets the same name.
        return new File(getImageDir(), "ocr_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Writes a camera JPEG to a new cache file; null when it cannot be written.
     */
    public static File saveImage(byte[] jpeg) {
        // No input gives null, and no file is created.
        if (jpeg == null) {
            return null;
        }
        File file = newImageFile();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(jpeg);
            return file;
        } catch (IOException e) {
            Logger2.e(TAG, "save image failed: " + e.getMessage());
            return null;
        } finally {
            // The stream is closed on both paths. A failing close is ignored, so the file is still
            // returned.
            close(out);
        }
    }

    /**
     * Shows a picture decoded at 1/inSampleSize of its size, e.g. 2 for a half-size thumbnail.
     */
    public static void loadImage(String path, int inSampleSize, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 are raised to 1, which decodes at full size.
        options.inSampleSize = Math.max(inSampleSize, 1);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable file leaves the view showing whatever it showed before.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Shows a picture shrunk to about the screen size.
     */
    public static void displayImage(String path, ImageView imageView) {
        DisplayMetrics metrics = BaseApp.getAppContext().getResources().getDisplayMetrics();
        Bitmap bitmap = decodeBounded(path, metrics.widthPixels, metrics.heightPixels);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Same as displayImage.
     */
    public static void display(String path, ImageView imageView) {
        displayImage(path, imageView);
    }

    /**
     * Writes a JPEG copy no larger than maxWidth x maxHeight (sides halved until it fits) and
     * returns its path; the original path when the picture cannot be read or written.
     */
    public static String compressImage(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = decodeBounded(path, maxWidth, maxHeight);
        // An unreadable source gives back the input path, so callers get a usable path either way.
        if (bitmap == null) {
            return path;
        }
        File file = newImageFile();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG quality 80 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger2.e(TAG, "compress image failed: " + e.getMessage());
            return path;
        } finally {
            close(out);
            // The bitmap never leaves this method, so it is freed once written or failed.
            bitmap.recycle();
        }
    }

    /**
     * Deletes every file saved or compressed here.
     */
    public static void clearCache() {
        File[] files = getImageDir().listFiles();
        // listFiles gives null when the folder cannot be listed.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only files directly in the folder are removed, which covers everything saveImage and
            // compressImage write.
            file.delete();
        }
    }

    /**
     * The sample size doubles until both sides fit, e.g. 4000x3000 into 1000x1000 gives 4
     * (1000x750).
     */
    static int sampleSizeFor(int width, int height, int maxWidth, int maxHeight) {
        int sampleSize = 1;
        // A zero or negative bound means no limit, so the picture is read at full size.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return sampleSize;
        }
        // A side equal to the bound counts as fitting; integer division drops remainders, e.g.
        // 3001 / 4 = 750.
        while (width / sampleSize > maxWidth || height / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static Bitmap decodeBounded(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or non-image file leaves the size unset here, so nothing is decoded.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSizeFor(options.outWidth, options.outHeight, maxWidth, maxHeight);
        // The second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static void close(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
