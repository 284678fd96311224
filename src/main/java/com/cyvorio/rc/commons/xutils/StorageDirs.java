/*
 * Builds the app's paths under external storage. There is a root folder named by appRootName, with
 * images, audio and dotread/audio folders below it. Audio file names are derived from a hash of
 * their source URL. Every path is built anew on each call, so a setRootName call changes every
 * path returned after it.
 */
package com.cyvorio.rc.commons.xutils;

import android.os.Environment;

import com.solsabex.framework.security.HashUtils;
import com.solsabex.framework.utils.FileUtils;

import java.io.File;

/**
 * 存储卡目录的统一管理类 为应用程序提供所需要的各种路径
 */
public class StorageDirs {

    public static String appRootName = "cyvorio_rc";

    public static void setRootName(String name) {
        appRootName = name;
    }

    /**
     * 获取应用的根目录
     */
    public static File getRootDir() {
        File root = new File(Environment.getExternalStorageDirectory(), appRootName);
        return root;
    }

    /**
     * 取图片缓存目录
     */
    public static File getImageDir() {
        return FileUtils.getOrCreateDir(getRootDir(), "images");
    }

    /**
     * 多媒体资源目录
     */
    public static File getAudioDir() {
        return FileUtils.getOrCreateDir(getRootDir(), "audio");
    }

    /**
     * mp3文件
     */
    public static File getMp3File(String url) {
        // The same URL always maps to the same file name.
        return new File(getDotreadAudioDir(), HashUtils.hash(url) + ".mp3");
    }

    /**
     * mp3文件, 添加时间戳
     */
    public static File getTimedMp3File(String url) {
        // The millisecond timestamp after the hash gives each call its own name while keeping the
        // hash as a prefix.
        return new File(getDotreadAudioDir(), HashUtils.hash(url) + System.currentTimeMillis() + ".mp3");
    }

    public static File getDotreadAudioDir() {
        return FileUtils.getOrCreateDir(getRootDir(), "dotread/audio");
    }

    /**
     * 删除对应的tmp文件
     */
    public static void deleteTmpFiles(String url) {
        // Deletes only files in dotread/audio whose names start with the URL's hash and end in
        // .tmp, so .mp3 files stay. A null listing, as listFiles returns on an I/O error, is
        // skipped.
        String prefix = HashUtils.hash(url);
        File audioDir = StorageDirs.getDotreadAudioDir();
        if (audioDir.exists()) {
            File[] files = audioDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String fileName = file.getName();
                    if (fileName.startsWith(prefix) && fileName.endsWith(".tmp")) {
                        file.delete();
                    }
                }
            }
        }
    }
}
