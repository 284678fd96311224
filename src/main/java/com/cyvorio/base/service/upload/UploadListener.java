package com.cyvorio.base.service.upload;

/**
 * 上传过程的回调，都在主线程调用。子类只覆盖关心的方法。
 * <p>
 * 开始：onUploadStart（默认转给 onUploadStarted）；进度：onUploadProgress（0~1）；
 * 成功：onUploadSuccess（默认转给 onUploadComplete）；
 * 失败：先 onUploadError，再 onUploadFailure（默认依次转给 onUploadFailed、onUploadFail）；
 * 网络出错重试前：onUploadRetry；取消：onUploadAborted。
 */
public abstract class UploadListener {

    /**
     * Overriding this without calling super means onUploadStarted is never called.
     */
    public void onUploadStart(UploadTask task) {
        onUploadStarted(task);
    }

    public void onUploadStarted(UploadTask task) {
    }

    /**
     * @param progress 已发送的比例，0~1
     */
    public void onUploadProgress(UploadTask task, double progress) {
    }

    /**
     * @param url 上传后文件的地址
     */
    public void onUploadSuccess(UploadTask task, String url) {
        // Overriding this without calling super means onUploadComplete is never called.
        onUploadComplete(task, url);
    }

    public void onUploadComplete(UploadTask task, String url) {
    }

    /**
     * @param code     HTTP 状态码，或 UploadService 的 ERROR_* 码
     * @param msg      错误说明
     * @param response 服务端返回的内容（可能为空）
     */
    public void onUploadError(UploadTask task, int code, String msg, String response) {
    }

    /**
     * Runs right after onUploadError for the same failure. Overriding it without calling super
     * stops the chain to onUploadFailed and onUploadFail.
     */
    public void onUploadFailure(UploadTask task, int code, String msg, String response) {
        onUploadFailed(task, code, msg, response);
    }

    public void onUploadFailed(UploadTask task, int code, String msg, String response) {
        onUploadFail(task, code, msg, response);
    }

    public void onUploadFail(UploadTask task, int code, String msg, String response) {
    }

    public void onUploadRetry(UploadTask task, int code, String msg, String response) {
    }

    public void onUploadAborted(UploadTask task, int code, String msg, String response) {
    }
}
