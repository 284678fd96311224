/*
 * Points Glide's disk cache at an images folder under the framework home directory, creating the
 * folder if absent, and caps it at 100 MiB. No components are registered.
 */
package com.solsabex.framework.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

/**
 * 设置Glide的缓存
 */
public class CachingGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        File homeDir = com.solsabex.framework.config.FrameworkConfig.getInstance().getHomeDir();
        File rootDir = new File(homeDir, "images");
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        // 1024 * 1024 * 100 is 104,857,600 bytes, beyond which the LRU disk cache evicts the least
        // recently used entries.
        builder.setDiskCache(new DiskLruCacheFactory(rootDir.getAbsolutePath(), 1024 * 1024 * 100)); // 100M
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
    }
}
