/*
 * Displays an image through three matrices: baseMatrix fits the drawable centred inside the padded
 * view, suppMatrix holds the user's zoom and pan, and drawMatrix is their product set on the view.
 * Every gesture edits suppMatrix and then calls apply, which clamps the pan before setting the
 * image matrix. update and size changes rebuild baseMatrix. The scale read from suppMatrix is
 * relative to the fitted size, so 1 means fitted.
 */
package com.fenvanix.working.chat.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放和拖动: 图片先居中完整显示, 双指缩放或双击放大/还原, 放大后可拖动;
 * 单击时回调 OnViewTapListener. 拖到图片边缘时把触摸交还给父 View(如 ViewPager 翻页).
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch buffer reused by getScale to read the matrix entries.
	 */
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private OnViewTapListener onViewTapListener;

	/**
	 * 单击图片所在 View 时回调, x、y 为点击位置
	 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Zooming in is allowed below MAX_SCALE and zooming out above 1, and the factor is
				// then clamped so the result stays between 1 and 3; at scale 2.5 a factor of 1.5
				// becomes 3 / 2.5 = 1.2.
				if ((scale < MAX_SCALE || factor < 1f) && (scale > 1f || factor > 1f)) {
					factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, factor));
					suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					apply();
				}
				return true;
			}
		});
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onViewTapListener != null) {
					onViewTapListener.onViewTap(imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1.01 threshold absorbs float error, so a view that is back at its fitted
				// size zooms to 2x around the tap point instead of resetting.
				if (getScale() > 1.01f) {
					suppMatrix.reset();
				} else {
					suppMatrix.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				apply();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scaleDetector.isInProgress()) {
					return true;
				}
				RectF rect = getDisplayRect();
				// atEdge is true when there is no drawable, or when the side the finger is pulling
				// into view is already showing.
				boolean atEdge = rect == null || (dx < 0 && rect.left >= 0) || (dx > 0 && rect.right <= imageView.getWidth());
				suppMatrix.postTranslate(-dx, -dy);
				apply();
				ViewParent parent = imageView.getParent();
				if (parent != null && atEdge && Math.abs(dx) > Math.abs(dy)) {
					// A mostly horizontal drag at that edge lets the parent intercept again, so an
					// enclosing pager can take over.
					parent.requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		onViewTapListener = listener;
	}

	/**
	 * 图片改变后调用: 还原缩放并重新居中
	 */
	public void update() {
		suppMatrix.reset();
		updateBaseMatrix();
		apply();
	}

	private float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		drawMatrix.mapRect(rect);
		return rect;
	}

	private void updateBaseMatrix() {
		Drawable d = imageView.getDrawable();
		baseMatrix.reset();
		int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		// With no drawable, an empty intrinsic size or a view not yet laid out, baseMatrix stays
		// the identity.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || vw <= 0 || vh <= 0) {
			return;
		}
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
	}

	/**
	 * 限制平移范围后把矩阵设置给 ImageView: 图片比 View 小的方向居中, 大的方向不留空白
	 */
	private void apply() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			int vw = imageView.getWidth(), vh = imageView.getHeight();
			float dx = 0, dy = 0;
			// Per axis, an image no wider than the view is centred and a wider one is shifted just
			// enough to close any gap; a view 1080 wide with an image 800 wide at left 100 gives
			// dx = 140 - 100 = 40.
			if (rect.width() <= vw) {
				dx = (vw - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < vw) {
				dx = vw - rect.right;
			}
			if (rect.height() <= vh) {
				dy = (vh - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < vh) {
				dy = vh - rect.bottom;
			}
			suppMatrix.postTranslate(dx, dy);
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			// 放大时先由本 View 处理拖动
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true keeps the rest of the gesture coming here, and both detectors see every
		// event.
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Only a change in width or height rebuilds the fit; suppMatrix is kept, so the current
		// zoom survives.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			updateBaseMatrix();
			apply();
		}
	}
}
