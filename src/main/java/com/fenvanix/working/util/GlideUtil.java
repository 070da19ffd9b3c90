/*
 * Builds Glide requests for image views. String sources pass through load, which keys local
 * absolute paths by modification time; each draw method then sets placeholder and error drawables,
 * optionally a crop or fit step followed by a circle or rounded-corner transformation, and
 * optionally a listener that calls OKCallBack.doSomething once the image is ready. Both nested
 * transformations paint the source through a clamped BitmapShader onto an ARGB_8888 bitmap taken
 * from Glide's pool when one is available.
 */
package com.fenvanix.working.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;

/**
 * Glide 图片加载封装: 圆形、圆角、普通图片. int 参数为占位图/错误图的资源 id.
 * 带 OKCallBack 的方法在图片加载完成后调用 doSomething().
 */
public class GlideUtil {

	/** 默认圆角(dp) */
	private static final int RADIUS_DP = 4;

	/**
	 * The placeholder drawable also serves as the error drawable.
	 */
	public static void drawCircle(Context context, String url, int placeholder, ImageView imageView) {
		load(context, url).placeholder(placeholder).error(placeholder)
				.transform(new CircleTransform(context)).into(imageView);
	}

	public static void drawCircle(Context context, String url, int placeholder, ImageView imageView, OKCallBack callBack) {
		load(context, url).placeholder(placeholder).error(placeholder)
				.transform(new CircleTransform(context)).listener(listener(callBack)).into(imageView);
	}

	public static void drawCircle(Context context, int resId, int placeholder, ImageView imageView) {
		Glide.with(context).load(resId).placeholder(placeholder).error(placeholder)
				.transform(new CircleTransform(context)).into(imageView);
	}

	/**
	 * The file's modification time becomes the cache signature, so a file rewritten at the same
	 * path is loaded again instead of served from cache.
	 */
	public static void drawCircle(Context context, File file, int placeholder, ImageView imageView) {
		Glide.with(context).load(file).signature(new StringSignature(String.valueOf(file.lastModified())))
				.placeholder(placeholder).error(placeholder).transform(new CircleTransform(context)).into(imageView);
	}

	public static void drawImage(Context context, String url, int placeholder, int error, ImageView imageView) {
		load(context, url).placeholder(placeholder).error(error).into(imageView);
	}

	/**
	 * CenterCrop runs first so the corners are rounded on the cropped bitmap that fills the view.
	 */
	public static void drawRRect(Context context, String url, int placeholder, int error, ImageView imageView) {
		load(context, url).placeholder(placeholder).error(error)
				.transform(new CenterCrop(context), new RoundTransform(context, RADIUS_DP)).into(imageView);
	}

	public static void drawRRect(Context context, String url, int placeholder, int error, ImageView imageView, OKCallBack callBack) {
		load(context, url).placeholder(placeholder).error(error)
				.transform(new CenterCrop(context), new RoundTransform(context, RADIUS_DP)).listener(listener(callBack)).into(imageView);
	}

	/**
	 * @param radius 圆角(dp)
	 */
	public static void drawRRect(Context context, String url, int placeholder, ImageView imageView, int radius) {
		// The dp radius is converted to pixels with the screen density inside RoundTransform.
		load(context, url).placeholder(placeholder).error(placeholder)
				.transform(new CenterCrop(context), new RoundTransform(context, radius)).into(imageView);
	}

	/**
	 * 圆角, 不裁剪, 完整显示图片
	 */
	public static void drawRRect2(Context context, String url, int placeholder, int error, ImageView imageView, OKCallBack callBack) {
		// FitCenter keeps the whole image, so the corners are rounded on the scaled image rather
		// than on the view bounds.
		load(context, url).placeholder(placeholder).error(error)
				.transform(new FitCenter(context), new RoundTransform(context, RADIUS_DP)).listener(listener(callBack)).into(imageView);
	}

	/**
	 * 按 width x height 完整显示(fitCenter)并加圆角
	 */
	public static void drawRRectFitCenter(Context context, String url, int width, int height, int placeholder, int error, ImageView imageView) {
		// override fixes the decoded size in pixels instead of taking the view's size.
		load(context, url).override(width, height).placeholder(placeholder).error(error)
				.transform(new FitCenter(context), new RoundTransform(context, RADIUS_DP)).into(imageView);
	}

	/**
	 * 以 gif 动画加载资源, 每帧加圆角
	 */
	public static void drawRRectAsGif(Context context, int resId, int placeholder, int error, ImageView imageView) {
		// transformFrame applies the rounding to every decoded frame of the animation.
		Glide.with(context).load(resId).asGif().placeholder(placeholder).error(error)
				.transformFrame(new RoundTransform(context, RADIUS_DP)).into(imageView);
	}

	/**
	 * 作品大图: 完整显示, 不加渐显动画(供可缩放的 PhotoView 使用)
	 */
	public static void drawWorkImage(Context context, String url, int placeholder, int error, ImageView imageView) {
		// dontAnimate shows the image at once without Glide's default cross-fade.
		load(context, url).placeholder(placeholder).error(error).fitCenter().dontAnimate().into(imageView);
	}

	/**
	 * 本地文件路径按修改时间区分缓存, 同名文件被重写后会重新读取
	 */
	private static DrawableRequestBuilder<String> load(Context context, String url) {
		DrawableTypeRequest<String> request = Glide.with(context).load(url);
		// Only strings starting with "/" count as local paths; web addresses keep Glide's default
		// cache key.
		if (url != null && url.startsWith("/")) {
			return request.signature(new StringSignature(String.valueOf(new File(url).lastModified())));
		}
		return request;
	}

	/**
	 * Both callbacks return false, so Glide still does its default handling: the error drawable on
	 * failure and the loaded image on success.
	 */
	private static <T> RequestListener<T, GlideDrawable> listener(final OKCallBack callBack) {
		return new RequestListener<T, GlideDrawable>() {
			@Override
			public boolean onException(Exception e, T model, Target<GlideDrawable> target, boolean isFirstResource) {
				Mlog.e("GlideUtil", "load failed: " + model + " " + e);
				return false;
			}

			@Override
			public boolean onResourceReady(GlideDrawable resource, T model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
				if (callBack != null) {
					callBack.doSomething();
				}
				return false;
			}
		};
	}

	/**
	 * 圆形裁剪
	 */
	static class CircleTransform extends BitmapTransformation {

		CircleTransform(Context context) {
			super(context);
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
			// Takes the centred square: a 300x200 source gives size 200 and x 50, so the shader
			// shifts 50px left to draw the middle.
			int size = Math.min(source.getWidth(), source.getHeight());
			int x = (source.getWidth() - size) / 2;
			int y = (source.getHeight() - size) / 2;
			// The pool may return null, in which case a fresh bitmap is allocated.
			Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			if (x != 0 || y != 0) {
				android.graphics.Matrix matrix = new android.graphics.Matrix();
				matrix.setTranslate(-x, -y);
				shader.setLocalMatrix(matrix);
			}
			paint.setShader(shader);
			float r = size / 2f;
			// A circle of radius size/2 leaves the corners of the square transparent.
			canvas.drawCircle(r, r, r, paint);
			return result;
		}

		@Override
		public String getId() {
			// Glide uses this id in its cache key, so it must differ between transformations that
			// draw differently.
			return "GlideUtil.CircleTransform";
		}
	}

	/**
	 * 圆角
	 */
	static class RoundTransform extends BitmapTransformation {
		/**
		 * Radius in pixels, e.g. 4dp at density 2 gives 8px.
		 */
		private final float radius;
		private final int radiusDp;

		RoundTransform(Context context, int radiusDp) {
			super(context);
			this.radiusDp = radiusDp;
			this.radius = context.getResources().getDisplayMetrics().density * radiusDp;
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
			// The output keeps the source size; outWidth and outHeight are not used.
			Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
			return result;
		}

		@Override
		public String getId() {
			// The dp radius is part of the id so each radius is cached separately.
			return "GlideUtil.RoundTransform" + radiusDp;
		}
	}
}
