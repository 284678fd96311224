/*
 * Holds one upload's type and path, with an id from a shared atomic counter, so ids start at 1 and
 * are unique within the process.
 */
package com.cyvorio.base.service.upload;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一个上传任务：文件类型和本地路径，任务 id 在进程内唯一
 */
public class UploadTask {
    /**
     * 图片
     */
    public static final int TYPE_IMAGE = 1;
    /**
     * 音频
     */
    public static final int TYPE_AUDIO = 2;

    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final int taskId;
    private final int type;
    private final String filePath;
    /**
     * Volatile, so a cancel set on one thread is seen by the upload worker thread.
     */
    volatile boolean cancelled;

    public UploadTask(int type, String filePath) {
        this.taskId = nextId.getAndIncrement();
        this.type = type;
        this.filePath = filePath;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getType() {
        return type;
    }

    public String getFilePath() {
        return filePath;
    }
}
