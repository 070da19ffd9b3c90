/*
 * Blurs a bitmap by running a sliding-window average along every row and then every column, twice,
 * on an int pixel array written back at the end; two scratch arrays sized to the longer side serve
 * every row and column.
 */
package com.fenvanix.working.util;

import android.graphics.Bitmap;

/**
 * 快速模糊: 在水平和竖直方向各做两次滑动窗口均值, 两次均值叠加即为三角(stack)权重的模糊.
 */
public class FastBlur {

	/**
	 * @param sentBitmap        源图
	 * @param radius            模糊半径, 小于 1 时返回 null
	 * @param canReuseInBitmap  为 true 时直接在源图上模糊(源图需可修改), 否则先复制
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (radius < 1) {
			return null;
		}
		// A mutable copy is made unless reuse is allowed and the source is mutable; an unknown
		// config becomes ARGB_8888.
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == 0 || h == 0) {
			return bitmap;
		}
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// Radius 10 gives a window radius of 5 (11 pixels); radius 1 still gives 1.
		int r = Math.max(1, radius / 2);
		int[] tmp = new int[Math.max(w, h)];
		int[] out = new int[Math.max(w, h)];
		for (int pass = 0; pass < 2; pass++) {
			for (int y = 0; y < h; y++) {
				boxLine(pix, y * w, 1, w, r, tmp, out);
			}
			for (int x = 0; x < w; x++) {
				boxLine(pix, x, w, h, r, tmp, out);
			}
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 对一行(或一列)像素做半径 r 的滑动均值, 边界外取边缘像素.
	 */
	private static void boxLine(int[] pix, int start, int step, int len, int r, int[] line, int[] out) {
		for (int i = 0; i < len; i++) {
			line[i] = pix[start + i * step];
		}
		int div = 2 * r + 1;
		long sa = 0, sr = 0, sg = 0, sb = 0;
		// Primes the sums around index 0; clamping repeats the edge pixel, so r 1 sums line[0],
		// line[0], line[1].
		for (int i = -r; i <= r; i++) {
			int p = line[Math.min(len - 1, Math.max(0, i))];
			sa += p >>> 24;
			sr += (p >> 16) & 0xff;
			sg += (p >> 8) & 0xff;
			sb += p & 0xff;
		}
		for (int i = 0; i < len; i++) {
			// Each channel is the integer mean, then the window slides by adding the clamped pixel
			// at i+r+1 and dropping the one at i-r.
			out[i] = (int) (sa / div) << 24 | (int) (sr / div) << 16 | (int) (sg / div) << 8 | (int) (sb / div);
			int pIn = line[Math.min(len - 1, i + r + 1)];
			int pOut = line[Math.max(0, i - r)];
			sa += (pIn >>> 24) - (pOut >>> 24);
			sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
			sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
			sb += (pIn & 0xff) - (pOut & 0xff);
		}
		for (int i = 0; i < len; i++) {
			pix[start + i * step] = out[i];
		}
	}
}
