/*
 * Decodes image files scaled down by a power of two to roughly a requested size, and writes
 * bitmaps out as PNG files.
 */
package com.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：按尺寸解码、保存到文件
 */
public final class BitmapUtils {

	/**
	 * 解码图片文件，按 2 的幂缩小到不小于 width x height；文件不存在或无法解码时返回 null
	 */
	public static Bitmap decodeFile(String path, int width, int height) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only reads the image's bounds into outWidth and outHeight, without
		// decoding any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// The sample size doubles while the next halving still meets both targets. For example,
		// 4000x3000 with a 1000x700 target goes 1, 2, 4, and stops because 8 would leave a width
		// of 500. A zero or negative target keeps the full size.
		while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 以 PNG 保存图片，必要时创建目录
	 */
	public static void saveToFile(Bitmap bitmap, File file) throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality value has no effect. The finally block closes the
			// stream even when compress throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
