package com.velvalix.booksdk.callback;

/**
 * SDK 请求的结果回调（主线程）
 */
public abstract class ReqCallBack {

    /**
     * result is the response JSON text for syncOrder and a BookList for getAllBookList.
     */
    public abstract void onReqSuccess(Object result);

    /**
     * @param errorNo   HTTP 状态码，网络不通时为 -1
     * @param failedMsg 错误说明
     */
    public abstract void onReqFailed(int errorNo, String failedMsg);
}
