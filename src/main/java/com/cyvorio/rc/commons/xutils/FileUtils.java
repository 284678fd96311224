/*
 * Derives absolute paths for book archives, their unpacked folders and cached audio from the last
 * '/' segment of a URL or name, and adds a coarse size formatter and a single-file delete. Book
 * paths sit under BookFileUtils.booksDirectory() and cache paths under
 * BookFileUtils.getAudioDir().
 */
package com.cyvorio.rc.commons.xutils;

import android.text.TextUtils;

import java.io.File;

public class FileUtils extends com.solsabex.framework.utils.FileUtils {

    public static final String fileSeparator = System.getProperty("file.separator");

    public static char[] charBuffer = {};

    /**
     * Divides by the largest of GB, MB and KB that fits and returns only the whole quotient, with
     * no unit; for example 1536 gives "1", while 500 gives "500 bytes".
     */
    public static String formatFileSize(long size) {
        String formattedSize = "";
        //1024 * 1024 * 1024
        long standForGB = 1073741824l;
        if ((size / standForGB) > 0) {
            formattedSize += (size / standForGB + "");
            return formattedSize;
        }
        //1024 * 1024
        long standForMB = 1048576l;
        if ((size / standForMB) > 0) {
            formattedSize += (size / standForMB + "");
            return formattedSize;
        }
        //1024
        long standForKB = 1024l;
        if ((size / standForKB) > 0) {
            formattedSize += (size / standForKB + "");
            return formattedSize;
        } else {
            formattedSize = String.valueOf(size) + " bytes";
            return formattedSize;
        }
    }

    /**
     * Returns true for an empty path or a missing file, false for an existing directory, and
     * otherwise the result of File.delete().
     */
    public static boolean deleteFile(String fileFullPath) {
        boolean deleted = true;
        if (!TextUtils.isEmpty(fileFullPath)) {
            File file = new File(fileFullPath);
            if (file.exists()) {
                deleted = false;
                if (file.isFile()) {
                    deleted = file.delete();
                }
            }
        }
        return deleted;
    }

    public static String getFileName(String fileFullPath) {
        String fileName = null;

        if (!TextUtils.isEmpty(fileFullPath)) {
            // With no '/', lastIndexOf gives -1, so the whole string is returned; empty or null
            // input yields null.
            fileName = fileFullPath.substring(fileFullPath.lastIndexOf("/") + 1);
        }
        return fileName;
    }

    public static String getBookFilePath(String zipUrl) {
        return new File(BookFileUtils.booksDirectory(), getFileName(zipUrl)).getAbsolutePath();
    }

    public static String getBookDirPathByName(String bookUrl) {
        String fileName = getFileName(bookUrl);
        // Strips the extension at the last dot, so ".../abc.zip" gives folder "abc"; a name with
        // no dot makes substring throw.
        return new File(BookFileUtils.booksDirectory(), fileName.substring(0, fileName.lastIndexOf("."))).getAbsolutePath();
    }

    public static String getCacheFilePath(String bookName) {
        return new File(BookFileUtils.getAudioDir(), getFileName(bookName)).getAbsolutePath();
    }

    public static String getCacheTempPath(String bookName) {
        String fileName = getFileName(bookName);
        return new File(BookFileUtils.getAudioDir(), fileName.substring(0, fileName.lastIndexOf(".")) + ".tmp").getAbsolutePath();
    }
}
