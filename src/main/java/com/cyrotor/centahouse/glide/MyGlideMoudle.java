/*
 * Points Glide's disk cache at a "GlideCache" folder capped at 50,000,000 bytes, and registers no
 * extra components.
 */
package com.cyrotor.centahouse.glide;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide图片加载缓存策略
 * 
 */

public class MyGlideMoudle implements GlideModule {

	@Override
	public void applyOptions(Context context, GlideBuilder glidebuilder) {
		String cacheDir;
		// The internal cache dir is used only when external storage is both not mounted and
		// removable. In every other case, including unmounted non-removable storage, the external
		// cache dir is used.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.isExternalStorageRemovable()) {
			cacheDir = context.getCacheDir() + "/GlideCache";
			glidebuilder.setDiskCache(new DiskLruCacheFactory(cacheDir, 50 * 1000 * 1000));//50-M
		} else {
			cacheDir = context.getExternalCacheDir() + "/GlideCache";
			glidebuilder.setDiskCache(new DiskLruCacheFactory(cacheDir, 50 * 1000 * 1000));
		}
	}

	@Override
	public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

	}

}
