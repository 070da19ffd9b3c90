/*
 * Screen built in code, with a CropImageView above Cancel and OK buttons. onCreate resolves the
 * output Uri, applies the guidelines, aspect ratio and fixed-ratio extras to the view, and then
 * loads the source bitmap. onClick either cancels, or writes the cropped image as PNG to the
 * output Uri and returns that Uri with RESULT_OK. Load and write failures go through setError,
 * which logs the message, returns the error code with it and finishes.
 */
package com.fenvanix.working.util.cropImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.Mlog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 裁剪界面(由 CropImage.activity(..).start(..) 打开): 上方为 CropImageView, 下方为取消/确定.
 * 确定后把裁剪图以 PNG 写入 outputUri 并返回 RESULT_OK.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	/** 读取图片的最大边长 */
	private static final int MAX_SIZE = 2048;

	private CropImageView cropImageView;
	private TextView btnCancel;
	private Uri outputUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		outputUri = intent.getParcelableExtra(CropImage.EXTRA_OUTPUT);
		// Without an output extra, the crop is written to a new file from
		// FileUtils.getNewCropFile.
		if (outputUri == null) {
			outputUri = Uri.fromFile(FileUtils.getNewCropFile());
		}
		// 12 dp converted to pixels, used as padding for the crop view and for both buttons.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		cropImageView = new CropImageView(this);
		cropImageView.setPadding(pad, pad, pad, pad);
		// Zero height with weight 1 lets the crop view take all the height the button bar leaves.
		root.addView(cropImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		btnCancel = button(R.string.cancel, pad);
		bar.addView(btnCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(button(R.string.ok, pad), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		String guidelines = intent.getStringExtra(CropImage.EXTRA_GUIDELINES);
		if (guidelines != null) {
			cropImageView.setGuidelines(CropImageView.Guidelines.valueOf(guidelines));
		}
		// Missing ratio extras default to 1:1; setAspectRatio ignores values that are not
		// positive.
		cropImageView.setAspectRatio(intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1), intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
		cropImageView.setFixedAspectRatio(intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false));
		Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
		String path = FileUtils.getPath(this, source);
		// Each side of the decoded bitmap is kept within MAX_SIZE, and the crop is taken from
		// these decoded pixels.
		Bitmap bitmap = path == null ? null : BitmapUtils.decodeSampled(path, MAX_SIZE);
		if (bitmap == null) {
			setError("cannot load " + source);
			return;
		}
		cropImageView.setImageBitmap(bitmap);
	}

	private TextView button(int textId, int pad) {
		TextView button = new TextView(this);
		button.setText(textId);
		button.setTextColor(Color.WHITE);
		button.setTextSize(16);
		button.setGravity(Gravity.CENTER);
		button.setPadding(pad, pad, pad, pad);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View v) {
		// Any click other than Cancel comes from the OK button, the only other view given this
		// listener.
		if (v == btnCancel) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Bitmap cropped = cropImageView.getCroppedImage();
		OutputStream out = null;
		try {
			// "file" Uris are written directly by path; every other scheme goes through the
			// ContentResolver.
			out = "file".equals(outputUri.getScheme()) ? new FileOutputStream(outputUri.getPath())
					: getContentResolver().openOutputStream(outputUri);
			// A null crop, a missing stream or a failed compress all become one IOException, so
			// they share the error path.
			if (cropped == null || out == null || !cropped.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				throw new IOException("cannot write " + outputUri);
			}
			setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, outputUri));
			finish();
		} catch (IOException e) {
			setError(e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private void setError(String error) {
		Mlog.e("CropImageActivity", error);
		setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, error));
		finish();
	}
}
