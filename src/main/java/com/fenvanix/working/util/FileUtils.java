/*
 * Manages the app's storage folders and small files. init picks a root, the external
 * Android/data/<package> folder when storage is mounted and the folder can be made, else the
 * internal files directory, and creates temp and string subfolders; methods needing them call
 * checkInit first, which runs init lazily from the application context. It also names camera and
 * crop temp files while remembering the latest of each, resolves content and document Uris to file
 * paths, and stores strings as UTF-8 files keyed by name.
 */
package com.fenvanix.working.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.fenvanix.working.IApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用文件目录及临时文件工具.
 * FILE_ROOT: 外部存储的 Android/data/<包名>(不可用时为应用的 files 目录); FILE_TEMP: FILE_ROOT/temp.
 * 需先调用 init(Context).
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	/**
	 * Both stay null until init runs.
	 */
	public static File FILE_ROOT;
	public static File FILE_TEMP;
	/** 按名字保存的字符串文件目录 */
	private static File FILE_STRING;

	private static File lastPhotoFile;
	private static File lastCropFile;

	public static synchronized void init(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		File root = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory() != null) {
			root = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName());
			// A root that neither exists nor can be created is dropped in favour of the internal
			// files directory.
			if (!root.exists() && !root.mkdirs()) {
				root = null;
			}
		}
		if (root == null) {
			root = app.getFilesDir();
		}
		FILE_ROOT = root;
		FILE_TEMP = new File(root, "temp");
		FILE_STRING = new File(root, "string");
		FILE_TEMP.mkdirs();
		FILE_STRING.mkdirs();
	}

	private static void checkInit() {
		// Does work only when init has not run and the application context is already set.
		if (FILE_ROOT == null && IApplication.appContext != null) {
			init(IApplication.appContext);
		}
	}

	public static boolean checkFileExists(File file) {
		return file != null && file.exists() && file.isFile();
	}

	public static void clearFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	public static void clearFileList(File[] files) {
		if (files == null) {
			return;
		}
		for (File file : files) {
			clearFile(file);
		}
	}

	/**
	 * 删除目录下的全部内容, 目录本身保留
	 */
	public static void deleteAllFiles(File root) {
		if (root == null) {
			return;
		}
		File[] files = root.listFiles();
		if (files == null) {
			return;
		}
		// Children go first because File.delete cannot remove a directory that still has contents.
		for (File file : files) {
			if (file.isDirectory()) {
				deleteAllFiles(file);
			}
			file.delete();
		}
	}

	/**
	 * 拍照用的新文件
	 */
	public static File getNewPhotoFile() {
		checkInit();
		// The name carries the current millisecond time and the file is kept so getLastPhotoFile
		// can return it later.
		lastPhotoFile = new File(FILE_TEMP, "photo_" + System.currentTimeMillis() + ".png");
		return lastPhotoFile;
	}

	/**
	 * 最近一次 getNewPhotoFile() 的文件, 没有时为 null
	 */
	public static File getLastPhotoFile() {
		return lastPhotoFile;
	}

	/**
	 * 裁剪输出用的新文件
	 */
	public static File getNewCropFile() {
		checkInit();
		lastCropFile = new File(FILE_TEMP, "crop_" + System.currentTimeMillis() + ".png");
		return lastCropFile;
	}

	/**
	 * 最近一次 getNewCropFile() 的文件, 没有时为 null
	 */
	public static File getLastCropFile() {
		return lastCropFile;
	}

	/**
	 * 把 Uri 转为文件路径, 取不到时返回 null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// Document ids have the form type:rest; only the external-storage and media providers are
		// mapped here, and other document Uris fall through to the content check below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String[] split = docId.split(":");
			String authority = uri.getAuthority();
			// The part after the colon is a path under the external storage root, e.g.
			// "primary:DCIM/a.jpg" gives <root>/DCIM/a.jpg.
			if ("com.android.externalstorage.documents".equals(authority) && split.length > 1) {
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			} else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
				Uri contentUri;
				// Any media type other than image or video is looked up in the audio table.
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// The part after the colon is the row _id in that table.
				return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
			}
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String path = getDataColumn(context, uri, null, null);
			// When the provider exposes no file path, the content is copied into FILE_TEMP and the
			// copy's path is returned.
			return path != null ? path : copyToTemp(context, uri);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				// A provider without the DATA column yields null instead of an exception.
				return index >= 0 ? cursor.getString(index) : null;
			}
		} catch (Exception e) {
			Mlog.e(TAG, "getDataColumn " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 没有文件路径的 content Uri: 复制到临时目录
	 */
	private static String copyToTemp(Context context, Uri uri) {
		checkInit();
		File file = new File(FILE_TEMP, "file_" + System.currentTimeMillis());
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			Mlog.e(TAG, "copyToTemp " + e);
			return null;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 读取以 name 命名的字符串文件, 不存在时返回 null
	 */
	public static String loadStringFromFile(String name) {
		checkInit();
		// String.valueOf turns a null name into the file name "null".
		File file = new File(FILE_STRING, String.valueOf(name));
		if (!file.isFile()) {
			return null;
		}
		try {
			return new String(readFile(file), "UTF-8");
		} catch (IOException e) {
			Mlog.e(TAG, "loadStringFromFile " + e);
			return null;
		}
	}

	/**
	 * 读出整个文件
	 */
	static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// The buffer is sized from the file length up front; if the stream ends early only the
			// bytes actually read are returned.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int len = in.read(data, read, data.length - read);
				if (len < 0) {
					break;
				}
				read += len;
			}
			return read == data.length ? data : java.util.Arrays.copyOf(data, read);
		} finally {
			close(in);
		}
	}

	/**
	 * 把字符串保存到以 name 命名的文件
	 */
	public static void saveStringToFile(String name, String content) {
		checkInit();
		// A string folder deleted after init is recreated before writing.
		FILE_STRING.mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(FILE_STRING, String.valueOf(name)));
			// Null content writes an empty file, which later loads as "".
			out.write((content == null ? "" : content).getBytes("UTF-8"));
		} catch (IOException e) {
			Mlog.e(TAG, "saveStringToFile " + e);
		} finally {
			close(out);
		}
	}

	/**
	 * Close errors are swallowed so they never replace the caller's result.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
