/*
 * Places dotread audio files under external storage. The path is the app key folder, then
 * "dotread/audio", and the directory is created on demand. File names start with the hash of the
 * source URL. getAudioFile gives a stable name per URL, createAudioFile adds a timestamp for a
 * unique name, and deleteTempFiles removes ".tmp" files sharing that hash prefix.
 */
package com.cyvorio.dotread.utils;

import android.os.Environment;

import com.solsabex.framework.security.HashUtils;

import java.io.File;

public class AudioFiles {

    public static File getAudioFile(String url) {
        // The name depends only on the URL hash, so the same URL always resolves to the same
        // ".mp3" file.
        return new File(getAudioDir(), HashUtils.hash(url) + ".mp3");
    }

    public static File createAudioFile(String url){
        // The current millis go between the hash and ".mp3", so two calls in different
        // milliseconds give different files.
        return new File(getAudioDir(),HashUtils.hash(url) +  System.currentTimeMillis()  + ".mp3");
    }

    public static File getAudioDir() {
        return ensureDirectory(getRootDir(), "dotread/audio");
    }

    public static File getRootDir() {
        return new File(Environment.getExternalStorageDirectory(), AppUtils.getAppKey());
    }

    /**
     * The mkdirs result is ignored; the File is returned whether or not the directory now exists.
     */
    private static File ensureDirectory(File parent, String child) {
        File dir = new File(parent, child);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Only files in the audio directory whose names start with the URL hash and end in ".tmp" are
     * deleted. Files ending in ".mp3" with the same hash stay.
     */
    public static void deleteTempFiles(String url){
        String file = HashUtils.hash(url);
        File dir = getAudioDir();
        if (dir.exists()){
            File[] files = dir.listFiles();
            if (files != null && files.length > 0){
                for (File eachFile : files){
                    String name = eachFile.getName();
                    if(name.startsWith(file) && name.endsWith(".tmp")){
                        eachFile.delete();
                    }
                }
            }
        }
    }
}
