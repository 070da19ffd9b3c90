/*
 * An ImageView whose zoom, drag and tap handling live in a PhotoViewAttacher; every new image
 * resets the zoom and refits it to the view.
 */
package com.fenvanix.working.chat.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的 ImageView(由 PhotoViewAttacher 处理缩放、拖动和单击).
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attacher switches the view to matrix scaling and takes over its touch events.
		attacher = new PhotoViewAttacher(this);
		attacher.update();
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The super constructor may call setImageDrawable before attacher is assigned, so the null
		// check skips that early call.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null) {
			attacher.update();
		}
	}
}
