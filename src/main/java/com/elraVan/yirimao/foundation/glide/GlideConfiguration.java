/*
 * Configures Glide's defaults so that images decode as RGB_565. The memory cache takes an eighth
 * of the heap limit, and the disk cache lives in the directory named by the cache constant with a
 * 1 GiB cap. No extra components are registered.
 */
package com.elraVan.yirimao.foundation.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.elraVan.yirimao.constant.Constants;

import java.io.File;

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(Context context, final GlideBuilder builder) {
        builder.setDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions().format(DecodeFormat.PREFER_RGB_565));
        int memoryCacheSize;
        // The cast applies before the division; a 256 MiB limit (268435456) gives 33554432 bytes,
        // that is 32 MiB.
        memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                // The directory is created lazily, when Glide builds the disk cache;
                // 1024*1024*1024 is 1073741824 bytes.
                File cacheFileDir = new File(Constants.Const_Cache_Dir);
                if (!cacheFileDir.exists()) {
                    cacheFileDir.mkdirs();
                }
                return DiskLruCacheWrapper.get(cacheFileDir, 1024*1024*1024);
            }
        });
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
