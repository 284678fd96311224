/*
 * Static file and stream helpers: creating directories and fixed-length files, copying a stream in
 * 1 KB chunks, and reading a stream or file fully into a byte array.
 */
package com.solsabex.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileUtils {
    public static File getOrCreateDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists() || !dir.isDirectory()) {
            // The result of mkdirs is not checked, so the returned File may still not be a
            // directory.
            dir.mkdirs();
        }

        return dir;
    }

    public static boolean createFileWithLength(String fileName, long length) throws IOException {
        File file = new File(fileName);
        File parent = file.getParentFile();
        if (parent != null) {
            // Missing parent directories are created first so the RandomAccessFile can open the
            // path.
            parent.mkdirs();
        }
        RandomAccessFile rf = new RandomAccessFile(file, "rw");
        // Grows the file to the given length, or cuts an existing longer file down to it; returns
        // true whenever no exception is thrown.
        rf.setLength(length);
        rf.close();

        return true;
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        // Copies until read returns -1; neither stream is flushed or closed here.
        while ((bytesRead = input.read(buffer, 0, 1024)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    //读取Stream成Byte数组,记得关闭io
    public static byte[] readStreamToBytes(InputStream stream) throws IOException {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            FileUtils.copyStream(stream, baos);
        } finally {
            if (baos != null) {
                // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray
                // after the finally still returns all bytes copied. The input stream is left open
                // for the caller.
                baos.close();
            }
        }
        return baos.toByteArray();
    }

    public static byte[] readFileToBytes(File file) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copyStream(in, out);
            return out.toByteArray();
        } finally {
            if (in != null) {
                try {
                    // A failed close is only printed, so bytes already read are still returned.
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as readFileToBytes.
     */
    public static byte[] readBytes(File file) throws IOException {
        return readFileToBytes(file);
    }
}
