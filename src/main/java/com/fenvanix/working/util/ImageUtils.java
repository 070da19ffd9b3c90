/*
 * Builds image addresses from stored object keys, converts drawables to bitmaps, reads a file as
 * base64 and writes bitmaps as PNG files.
 */
package com.fenvanix.working.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import com.fenvanix.working.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片地址及图片文件工具.
 * 服务器的图片以 ossobj 保存, 地址为 Config.IMAGE_PREFIX + ossobj; 按宽度取缩略图时追加 "@<宽>w".
 */
public class ImageUtils {

	/** 原图 */
	public static final int IMG_FULL = 0;
	/** 小图(列表、头像缩略图) */
	public static final int IMG_SMALL = 200;
	/** 头像、作品大图的宽度 */
	public static final int HEAD_IMG_WIDTH = 640;

	/**
	 * @param url  ossobj(已是完整地址时不再加前缀)
	 * @param size 宽度, IMG_FULL 表示原图
	 * @return 空的 url 返回 ""
	 */
	public static String getImageUrl(String url, int size) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String full = url.startsWith("http://") || url.startsWith("https://") ? url : Config.IMAGE_PREFIX + url;
		// E.g. "a/b.jpg" with size 200 gives IMAGE_PREFIX + "a/b.jpg@200w"; a size of 0 or less
		// returns the plain address.
		return size > 0 ? full + "@" + size + "w" : full;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// A bitmap drawable's own bitmap is returned as is instead of being redrawn.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so each side is raised to at least 1
		// pixel.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 文件内容的 base64 字符串, 读取失败时返回 ""
	 */
	public static String getImageStr(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		try {
			// NO_WRAP keeps the whole base64 text on one line.
			return Base64.encodeToString(FileUtils.readFile(new File(path)), Base64.NO_WRAP);
		} catch (IOException e) {
			Mlog.e("ImageUtils", "getImageStr " + e);
			return "";
		}
	}

	/**
	 * 以 PNG 保存 bitmap. bitmap 为 null(图片读取失败)时抛出 IOException.
	 */
	public static void saveBitmapToSDCard(File file, Bitmap bitmap) throws IOException {
		// A null bitmap surfaces as IOException, the same type a failed write throws.
		if (bitmap == null) {
			throw new IOException("no bitmap for " + file);
		}
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			// The stream is closed even when compress throws.
			out.close();
		}
	}
}
