/*
 * Reads image dimensions from the file header and decodes a downscaled bitmap rotated upright from
 * its EXIF orientation; decodeSampled relies on getImageWidthHeight to pick its sample size.
 */
package com.fenvanix.working.util.cropImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片尺寸与读取工具.
 */
public class BitmapUtils {

	/**
	 * 读取图片宽高(只读文件头), 读不到时为 {0, 0}
	 */
	public static int[] getImageWidthHeight(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// outWidth and outHeight are negative when the header cannot be read, so clamping them
		// gives {0, 0}.
		return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
	}

	/**
	 * 按最大边长采样读取图片, 并按 EXIF 方向转正. 读取失败时返回 null
	 */
	static Bitmap decodeSampled(String path, int maxSize) {
		int[] wh = getImageWidthHeight(path);
		int sample = 1;
		// Doubles the sample until both sides fit within maxSize: a 5000x3000 image with maxSize
		// 2048 tries 2 (2500 is too wide) and then settles on 4 (1250x750).
		while (wh[0] / sample > maxSize || wh[1] / sample > maxSize) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int degree = 0;
		// If reading EXIF fails, degree stays 0 and the bitmap is returned unrotated.
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		} catch (IOException ignored) {
		}
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
