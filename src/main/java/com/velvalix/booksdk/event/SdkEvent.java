/*
 * Immutable event value: the type code, source page and book id are fixed in the constructor, and
 * TYPE_BUY is the only type constant defined here.
 */
package com.velvalix.booksdk.event;

import android.app.Activity;

/**
 * SDK 通过 EventBus 发出的事件
 */
public class SdkEvent {
    /**
     * 购买书籍
     */
    public static final int TYPE_BUY = 2;

    public final int eventType;
    /**
     * 发出事件的 SDK 页面
     */
    public final Activity activity;
    public final String bookId;

    public SdkEvent(int eventType, Activity activity, String bookId) {
        this.eventType = eventType;
        this.activity = activity;
        this.bookId = bookId;
    }
}
