/*
 * Builds the Intent that opens CropImageActivity. activity(uri) stores the source Uri, the
 * builder's setters add options as extras, and start launches the activity for a result with
 * request code 203, from either an Activity or a support Fragment. The key constants are shared
 * with CropImageActivity, which reads them back; any option left unset falls back to that
 * activity's defaults.
 */
package com.fenvanix.working.util.cropImage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * 图片裁剪入口: CropImage.activity(uri).set...().start(activity) 打开 CropImageActivity,
 * 结果以请求码 CROP_IMAGE_ACTIVITY_REQUEST_CODE 返回: RESULT_OK 时裁剪图已写入 outputUri
 * (extras 中 CROP_IMAGE_EXTRA_RESULT 为该 Uri), 失败时结果码为 CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
 */
public class CropImage {

	public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
	public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

	/**
	 * Package-private keys for the request extras; CROP_IMAGE_EXTRA_RESULT carries the reply,
	 * which is the output Uri on success or an error string on failure.
	 */
	static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
	static final String EXTRA_OUTPUT = "CROP_IMAGE_EXTRA_OUTPUT";
	static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
	static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
	static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
	static final String EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO";
	public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

	/**
	 * @param uri 要裁剪的图片
	 */
	public static ActivityBuilder activity(Uri uri) {
		return new ActivityBuilder(uri);
	}

	/**
	 * 裁剪界面的参数
	 */
	public static final class ActivityBuilder {
		/**
		 * Holds only extras; getIntent copies it and sets the target class, so one builder can
		 * start the screen more than once.
		 */
		private final Intent extras = new Intent();

		private ActivityBuilder(Uri source) {
			extras.putExtra(EXTRA_SOURCE, source);
		}

		public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
			// Stored by enum name and turned back with valueOf by the activity, so renaming a
			// constant breaks that lookup.
			extras.putExtra(EXTRA_GUIDELINES, guidelines.name());
			return this;
		}

		/**
		 * 裁剪结果写入的位置
		 */
		public ActivityBuilder setOutputUri(Uri outputUri) {
			extras.putExtra(EXTRA_OUTPUT, outputUri);
			return this;
		}

		public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
			extras.putExtra(EXTRA_ASPECT_X, aspectRatioX);
			extras.putExtra(EXTRA_ASPECT_Y, aspectRatioY);
			return this;
		}

		public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
			extras.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
			return this;
		}

		private Intent getIntent(Context context) {
			return new Intent(extras).setClass(context, CropImageActivity.class);
		}

		public void start(Activity activity) {
			activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
		}

		/**
		 * 结果返回给 fragment 的 onActivityResult
		 */
		public void start(Context context, Fragment fragment) {
			// The context is used only to resolve the target class; the result is delivered to the
			// fragment.
			fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}
}
