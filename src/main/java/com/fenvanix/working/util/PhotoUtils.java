/*
 * Starts the system gallery picker or camera capture for an Activity or support Fragment, copies a
 * chosen image Uri into a file on a pool thread, and launches a fixed square crop. Gallery picks
 * come back under request code 200 and camera shots under 7, so the caller's onActivityResult must
 * match those codes. Both save methods bound the image by DisplayUtils.width and
 * DisplayUtils.height through ImageCompress. They report a result File through SaveCallback from
 * the worker thread, and on failure cast the Context to BaseActivity to hide its progress and show
 * a toast. saveFileThread also turns the written file upright using the EXIF orientation read from
 * a separate source path.
 */
package com.fenvanix.working.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.util.cropImage.CropImage;
import com.fenvanix.working.util.cropImage.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * 拍照、相册、图片截取等图片操作工具类.
 */
public class PhotoUtils {

	/**
	 * Receives the finished file; both save methods call it from the thread pool's worker thread,
	 * not the UI thread.
	 */
	public interface SaveCallback {
		void getFile(File file);
	}

	/**
	 * Picks from external image storage; the Activity receives the result under request code 200.
	 */
	public static void openGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		activity.startActivityForResult(intent, 200);
	}

	/**
	 * The camera writes the photo into the given file through EXTRA_OUTPUT, and the Activity sees
	 * request code 7.
	 */
	public static void openCamera(Activity activity, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 7);
	}

	/**
	 * Same picker as the Activity overload, but the result goes to the Fragment's
	 * onActivityResult.
	 */
	public static void openGallery(Fragment fragment) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		fragment.startActivityForResult(intent, 200);
	}

	public static void openCamera(Fragment fragment, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		fragment.startActivityForResult(intent, 7);
	}

	/**
	 * 将Uri转成File
	 * 
	 * @param context
	 * @param file
	 *            将转换的File对象
	 * @param uri
	 *            转换的源Uri
	 * @param callback
	 *            回调
	 */
	public static void saveFileOnNewThread(final Context context, final File file, final Uri uri, final SaveCallback callback) {
		// The decode and write run on the shared pool, so this method returns at once and the
		// callback fires later on a worker thread.
		ThreadPool.getThreadPool().addTask(new Runnable() {

			@Override
			public void run() {
				try {
					ImageCompress compress = new ImageCompress();
					ImageCompress.CompressOptions cs = new ImageCompress.CompressOptions();
					// 设置源uri
					cs.uri = uri;
					// 设置图片的最大值
					cs.maxWidth = DisplayUtils.width;
					// The screen size held in DisplayUtils caps the size of the decoded bitmap.
					cs.maxHeight = DisplayUtils.height;
					// 开始对图片进行压缩
					Bitmap bitmap = compress.compressFromUri(context, cs);
					ImageUtils.saveBitmapToSDCard(file, bitmap);
				} catch (Exception e) {
					((BaseActivity) context).hideProgress();
					((BaseActivity) context).showToast(R.string.err_load_pic);
				}
				// The callback depends only on a file existing at this point, whether or not the
				// catch above ran.
				if (FileUtils.checkFileExists(file)) {
					callback.getFile(file);
				}
			}
		});
	}

	/**
	 * 将Uri转成File.
	 * 
	 * @param context
	 *            上下文
	 * @param outFile
	 *            转换后的目标文件
	 * @param path
	 *            原图路径,用于读取旋转角度
	 * @param uri
	 *            转换的源Uri
	 * @param callback
	 *            回调
	 */
	public static void saveFileThread(final Context context, final File outFile, final String path, final Uri uri, final SaveCallback callback) {
		// The outer try covers only the setup on the calling thread; anything thrown later inside
		// run() is not caught here.
		try {
			final ImageCompress compress = new ImageCompress();
			final ImageCompress.CompressOptions cs = new ImageCompress.CompressOptions();
			// 设置源uri
			cs.uri = uri;
			// 设置图片的最大值
			cs.maxWidth = DisplayUtils.width;
			cs.maxHeight = DisplayUtils.height;
			// Cleared before the task is queued, so the path holds nothing from an earlier save
			// while the new image is produced.
			if (outFile.exists()) {
				outFile.delete();
			}
			ThreadPool.getThreadPool().addTask(new Runnable() {
				@Override
				public void run() {
					// 开始对图片进行压缩
					Bitmap bitmap = compress.compressFromUri(context, cs);
					FileOutputStream out = null;
					// Set only after compress succeeds and the stream flushes; the finally block
					// uses it to choose between the error toast and the callback.
					boolean written = false;
					try {
						out = new FileOutputStream(outFile);
						// A null bitmap, for example from an unreadable Uri, leaves written false
						// and an empty file at outFile.
						if (bitmap != null) {
							// PNG is lossless, so the quality value of 100 has no effect on the
							// output.
							if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
								out.flush();
								written = true;
							}
						}
					} catch (FileNotFoundException e) {
						// Deletes the partial or empty file so that a failed write leaves nothing
						// at outFile.
						outFile.delete();
						e.printStackTrace();
					} catch (IOException e) {
						outFile.delete();
						e.printStackTrace();
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// This runs in finally, but the callback gets outFile only when the bitmap
						// was decoded and written in full; otherwise the caller's progress closes
						// with the same toast as saveFileOnNewThread's failure.
						if (!written) {
							((BaseActivity) context).hideProgress();
							((BaseActivity) context).showToast(R.string.err_load_pic);
						} else if (callback != null) {
							// The rotation angle comes from path, the original image, because a
							// PNG written by Bitmap.compress carries no EXIF data; the rotated
							// image replaces outFile in place.
							callback.getFile(getRotatedBitmap(outFile, readPictureDegree(path)));
						}
					}
				}
			});
		} catch (Exception e) {
		}
	}

	// 获取图片旋转角度
	public static int readPictureDegree(String path) {
		// Orientations other than the three rotations, mirrored ones included, and any IOException
		// while reading fall back to 0, which getRotatedBitmap treats as no rotation; for example,
		// ORIENTATION_ROTATE_270 gives 270.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90 :
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180 :
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270 :
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	// 把File旋转正确
	public static File getRotatedBitmap(File file, int degree) {
		// Zero degrees returns before any pixels are read, and a file that fails to decode is also
		// returned untouched.
		if (degree == 0) {
			return file;
		}
		// The whole image is decoded at full size, so memory use grows with the file's pixel
		// count.
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (bitmap == null) {
			return file;
		}
		Bitmap rotatebitmap = rotaingImageView(degree, bitmap);
		// The file is rewritten at the same path, so the returned File is the argument object
		// itself.
		file.delete();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// For PNG the quality value 90 is ignored.
			rotatebitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	// 图片旋转
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// For 90 or 270 degrees the width and height swap, so a 400x300 bitmap rotated 90 becomes
		// 300x400; filter true smooths the resampling.
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap rotaingBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return rotaingBitmap;
	}

	/**
	 * 图片截取.
	 * 
	 * @param activity
	 *            上下文.
	 * @param targetUri
	 *            需要截取图片的Uri.
	 * @param outputSize
	 *            未使用.
	 */
	public static void openPhotoCrop(Activity activity, Uri targetUri, int outputSize) {
		// 初始化FileUtils文件目录
		FileUtils.init(activity);
		// FileUtils.init runs before getNewCropFile; the crop is locked to a 1:1 square with
		// guidelines shown and is written to a fresh crop file, and outputSize is never passed on.
		CropImage.activity(targetUri).setGuidelines(CropImageView.Guidelines.ON).setOutputUri(Uri.fromFile(FileUtils.getNewCropFile())).setAspectRatio(1, 1).setFixAspectRatio(true).start(activity);
	}

	/**
	 * 图片截取.
	 * 
	 * @param fragment
	 *            上下文.
	 * @param targetUri
	 *            需要截取图片的Uri.
	 * @param outputSize
	 *            未使用.
	 */
	public static void openPhotoCrop(Fragment fragment, Uri targetUri, int outputSize) {
		// 初始化FileUtils文件目录
		FileUtils.init(fragment.getActivity());
		// Passing the Fragment to start routes the crop result to the Fragment rather than only to
		// its host Activity.
		CropImage.activity(targetUri).setGuidelines(CropImageView.Guidelines.ON).setOutputUri(Uri.fromFile(FileUtils.getNewCropFile())).setAspectRatio(1, 1).setFixAspectRatio(true).start(fragment.getActivity(), fragment);
	}

	/**
	 * 图片截取.
	 * 
	 * @param activity
	 *            上下文.
	 * @param targetUri
	 *            需要截取图片的Uri.
	 */
	public static void openPhotoCrop(Activity activity, Uri targetUri) {
		// The three-argument overload ignores 600, so this value has no effect on the crop.
		openPhotoCrop(activity, targetUri, 600);
	}

	/**
	 * 图片截取.
	 * 
	 * @param fragment
	 *            上下文.
	 * @param targetUri
	 *            需要截取图片的Uri.
	 */
	public static void openPhotoCrop(Fragment fragment, Uri targetUri) {
		openPhotoCrop(fragment, targetUri, 600);
	}

}
