/*
 * Starts the system package installer view for the APK at the path stored by setUrl. The static
 * path must be set before install is called.
 */
package com.fenvanix.working.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class AutoInstall {
	private static Context mContext;
	private static String mUrl;

	public static void setUrl(String url) {
		mUrl = url;
	}

	public static void install(Context context) {
		mContext = context;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// mUrl is used as a local file path, not a web address.
		intent.setDataAndType(Uri.fromFile(new File(mUrl)),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
