package com.velvalix.booksdk;

import com.velvalix.booksdk.net.HttpClient;

import java.io.File;

/**
 * 绘本 SDK 的配置：书籍目录、缓存目录、网络客户端和服务地址
 */
public class BookSdkConfig {
    private File bookDir;
    private File cacheDir;
    private HttpClient httpClient;
    private String host;

    public File getBookDir() {
        return bookDir;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public String getHost() {
        return host;
    }

    public static class Builder {
        private final BookSdkConfig config = new BookSdkConfig();

        public Builder setBookDir(File bookDir) {
            config.bookDir = bookDir;
            return this;
        }

        public Builder setCacheDir(File cacheDir) {
            config.cacheDir = cacheDir;
            return this;
        }

        public Builder setOkHttpClient(HttpClient httpClient) {
            config.httpClient = httpClient;
            return this;
        }

        public Builder setHost(String host) {
            config.host = host;
            return this;
        }

        public BookSdkConfig build() {
            return config;
        }
    }
}
