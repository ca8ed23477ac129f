/*
 * Configures Glide once, when it initializes: the memory cache and the bitmap pool each get one
 * eighth of the heap limit, and a disk cache of 83886080 bytes (80 MiB) goes in a ShineconntCache
 * folder on external storage. Because of the @GlideModule annotation, Glide's annotation processor
 * generates the GlideApp entry point that ImageUtil calls.
 */
package com.lorvovel.community.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;

@GlideModule
public class ShineconntGlideModule extends AppGlideModule {
    /**
     * For example, a 256 MB heap limit gives 32 MB to the memory cache and another 32 MB to the
     * bitmap pool.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //获取到最大运行内存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        //最大运行内存的1/8作为缓存
        int memoryCacheSize = maxMemory / 8;

        //内存缓存(设置为程序可以内存的1/8)
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));

        //外存缓存(修改磁盘缓存的位置为自定义位置)
        File externalFilesDir = Environment.getExternalStorageDirectory();//获取外存中存放图片的目录
        // Cached files end up under <external storage>/ShineconntCache/imageCache.
        String downloadDicPath = externalFilesDir + "/" + "ShineconntCache";

        //Android6.0需要动态申请权限。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission is checked only when Glide initializes; if it is not granted at that
            // moment, no disk cache is set here and Glide keeps its default internal cache for the
            // rest of the process.
            int permission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                builder.setDiskCache(new DiskLruCacheFactory(downloadDicPath, "imageCache", 83886080));//缓存在外存中！！！！
            }
        } else {
            builder.setDiskCache(new DiskLruCacheFactory(downloadDicPath, "imageCache", 83886080));//缓存在外存中！！！！
        }

        //设置 BitmapPool缓存内存大小
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
    }

    /**
     * No extra components are registered, so Glide's default loaders and decoders are used.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
