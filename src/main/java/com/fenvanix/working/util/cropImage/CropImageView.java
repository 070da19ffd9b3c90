/*
 * Custom view that fits a bitmap into its padded area and keeps a crop rectangle over it in view
 * coordinates. layoutImage recomputes both rectangles whenever the bitmap, size, ratio or fixed
 * flag changes. onDraw dims everything outside the crop, and onTouchEvent moves the crop or drags
 * a corner within the image bounds. getCroppedImage maps the crop back into bitmap pixels.
 */
package com.fenvanix.working.util.cropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪视图: 居中完整显示图片, 上面是可拖动的裁剪框, 拖动四角可改变大小(固定比例时保持宽高比).
 */
public class CropImageView extends View {

	/**
	 * 裁剪框内三等分辅助线: 不显示 / 触摸时显示 / 一直显示
	 */
	public enum Guidelines {
		OFF, ON_TOUCH, ON
	}

	/**
	 * NONE and MOVE lie outside the corner indices 0..3, so mode can hold either kind of drag.
	 */
	private static final int NONE = -1, MOVE = 4;

	private Bitmap bitmap;
	private final RectF imageRect = new RectF();
	private final RectF cropRect = new RectF();
	private Guidelines guidelines = Guidelines.ON_TOUCH;
	private int aspectX = 1, aspectY = 1;
	private boolean fixAspectRatio;

	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint dimPaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * Half the side of the square hit area around each corner, 24 dp.
	 */
	private final float touchRadius;
	/**
	 * Smallest crop side allowed while resizing, 40 dp.
	 */
	private final float minSize;

	/** 拖动方式: 角的序号 0..3(左上、右上、右下、左下), MOVE 或 NONE */
	private int mode = NONE;
	private float lastX, lastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		touchRadius = 24 * density;
		minSize = 40 * density;
		dimPaint.setColor(0x99000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		linePaint.setColor(0x88ffffff);
		linePaint.setStrokeWidth(density);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		layoutImage();
	}

	public void setGuidelines(Guidelines guidelines) {
		this.guidelines = guidelines;
		invalidate();
	}

	public void setAspectRatio(int aspectX, int aspectY) {
		if (aspectX > 0 && aspectY > 0) {
			this.aspectX = aspectX;
			this.aspectY = aspectY;
			// Recomputing the layout discards any crop the user has already made.
			layoutImage();
		}
	}

	public void setFixedAspectRatio(boolean fixAspectRatio) {
		this.fixAspectRatio = fixAspectRatio;
		layoutImage();
	}

	/**
	 * 裁剪框内的图片(原图像素), 没有图片时为 null
	 */
	public Bitmap getCroppedImage() {
		if (bitmap == null || imageRect.isEmpty()) {
			return null;
		}
		// One factor serves both axes because layoutImage scales uniformly: a 2000 px wide bitmap
		// shown 500 px wide gives 4, so a crop starting 100 px inside the image starts at bitmap x
		// 400.
		float scale = bitmap.getWidth() / imageRect.width();
		int left = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
		int top = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
		// Clamping keeps rounding from reaching past the bitmap edge or dropping below one pixel.
		int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(cropRect.width() * scale)));
		int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(cropRect.height() * scale)));
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	/**
	 * 计算图片的显示区域, 裁剪框为其中居中的最大区域(固定比例时按比例)的 80%
	 */
	private void layoutImage() {
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || vw <= 0 || vh <= 0) {
			imageRect.setEmpty();
			cropRect.setEmpty();
			invalidate();
			return;
		}
		// Uniform fit: a 2000x1000 bitmap in a 1000x1000 area scales by 0.5 to 1000x500 and is
		// centred with 250 px above and below.
		float scale = Math.min((float) vw / bitmap.getWidth(), (float) vh / bitmap.getHeight());
		float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
		float left = getPaddingLeft() + (vw - w) / 2, top = getPaddingTop() + (vh - h) / 2;
		imageRect.set(left, top, left + w, top + h);
		float cw = w, ch = h;
		if (fixAspectRatio) {
			// Cross-multiplying compares the two ratios without dividing: 1000x500 at 1:1 is
			// wider, so the crop width becomes 500, then shrinks by 80% to 400x400.
			if (w * aspectY > h * aspectX) {
				cw = h * aspectX / aspectY;
			} else {
				ch = w * aspectY / aspectX;
			}
		}
		cw *= 0.8f;
		ch *= 0.8f;
		cropRect.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2, imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || imageRect.isEmpty()) {
			return;
		}
		canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
		// Four non-overlapping strips, above, below, left and right of the crop, dim the image
		// outside it.
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, dimPaint);
		canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, dimPaint);
		canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
		canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, dimPaint);
		if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && mode != NONE)) {
			for (int i = 1; i < 3; i++) {
				float x = cropRect.left + cropRect.width() * i / 3;
				float y = cropRect.top + cropRect.height() * i / 3;
				canvas.drawLine(x, cropRect.top, x, cropRect.bottom, linePaint);
				canvas.drawLine(cropRect.left, y, cropRect.right, y, linePaint);
			}
		}
		canvas.drawRect(cropRect, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (cropRect.isEmpty()) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mode = findCorner(x, y);
				// Corners are tested before moving, since their hit areas reach inside the
				// rectangle.
				if (mode == NONE && cropRect.contains(x, y)) {
					mode = MOVE;
				}
				// Stops parent views from intercepting the gesture while a drag is active.
				getParent().requestDisallowInterceptTouchEvent(mode != NONE);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == MOVE) {
					// The offset is clamped on each axis so the rectangle never leaves imageRect.
					float dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, x - lastX));
					float dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, y - lastY));
					cropRect.offset(dx, dy);
				} else if (mode != NONE) {
					resize(mode, x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = NONE;
				break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		// A down outside the crop returns false so the gesture goes elsewhere; every other event
		// is consumed.
		return mode != NONE || event.getActionMasked() != MotionEvent.ACTION_DOWN;
	}

	private int findCorner(float x, float y) {
		float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
				{cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
		for (int i = 0; i < corners.length; i++) {
			if (Math.abs(x - corners[i][0]) <= touchRadius && Math.abs(y - corners[i][1]) <= touchRadius) {
				return i;
			}
		}
		return NONE;
	}

	/**
	 * 拖动 corner 角到 (x, y), 对角不动
	 */
	private void resize(int corner, float x, float y) {
		// Corners 1 and 2 move the right edge and corners 2 and 3 the bottom edge, so the opposite
		// corner (ox, oy) stays fixed.
		boolean right = corner == 1 || corner == 2, bottom = corner == 2 || corner == 3;
		float ox = right ? cropRect.left : cropRect.right;
		float oy = bottom ? cropRect.top : cropRect.bottom;
		float maxW = right ? imageRect.right - ox : ox - imageRect.left;
		float maxH = bottom ? imageRect.bottom - oy : oy - imageRect.top;
		float w = Math.min(maxW, Math.max(minSize, right ? x - ox : ox - x));
		float h = Math.min(maxH, Math.max(minSize, bottom ? y - oy : oy - y));
		if (fixAspectRatio) {
			// With a fixed ratio the larger demanded size wins, then each bound is applied in
			// turn: at 3:2, w 90 and h 100 give 150x100, and a maxW of 120 cuts that to 120x80.
			w = Math.max(w, h * aspectX / aspectY);
			h = w * aspectY / aspectX;
			if (h > maxH) {
				h = maxH;
				w = h * aspectX / aspectY;
			}
			if (w > maxW) {
				w = maxW;
				h = w * aspectY / aspectX;
			}
		}
		cropRect.set(right ? ox : ox - w, bottom ? oy : oy - h, right ? ox + w : ox, bottom ? oy + h : oy);
	}
}
