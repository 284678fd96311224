package com.velvalix.booksdk.io;

import java.io.Closeable;
import java.io.Flushable;

/**
 * 页面打开的一个流：暂停时 flush，销毁时 close
 */
public interface StreamHandle extends Closeable, Flushable {
}
