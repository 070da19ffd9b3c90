/*
 * Decodes an image Uri at reduced size in two reads: the first reads only its dimensions, then a
 * power-of-two sample size is chosen and the second decodes the pixels. Each read opens a new
 * stream from the content resolver.
 */
package com.fenvanix.working.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩: 按 maxWidth/maxHeight 采样读取 Uri 指向的图片.
 */
public class ImageCompress {

	/**
	 * 压缩参数
	 */
	public static class CompressOptions {
		/** 源图片 */
		public Uri uri;
		/** 最大宽度, 不大于 0 时不限制 */
		public int maxWidth;
		/** 最大高度, 不大于 0 时不限制 */
		public int maxHeight;
	}

	/**
	 * 读取失败时返回 null
	 */
	public Bitmap compressFromUri(Context context, CompressOptions options) {
		if (options == null || options.uri == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(context, options.uri, opts);
		// Zero or negative dimensions mean the first pass could not read the image.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// 采样率取 2 的幂, 直到宽高都不超过最大值
		while ((options.maxWidth > 0 && opts.outWidth / sample > options.maxWidth)
				|| (options.maxHeight > 0 && opts.outHeight / sample > options.maxHeight)) {
			// E.g. 4000x3000 with max 1000x1000: sample 2 leaves 2000 wide, sample 4 gives
			// 1000x750, which fits, so 4 is used.
			sample *= 2;
		}
		// Fresh options so inJustDecodeBounds is false again and the pixels are decoded.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return decode(context, options.uri, opts);
	}

	private Bitmap decode(Context context, Uri uri, BitmapFactory.Options opts) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return in == null ? null : BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
