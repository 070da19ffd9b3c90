/*
 * Loads a video message's thumbnail from a local file into a list ImageView. When there is no
 * usable thumbnail, it may ask the chat SDK to fetch the message and then refresh the adapter.
 * Everything arrives through execute as six Objects in a fixed order and is stored in fields, so
 * onPostExecute and the click listener can use them later.
 */
package com.fenvanix.working.chat.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvanix.working.chat.utils.CommonUtils;
import com.fenvanix.working.chat.utils.ImageCache;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;
import com.easemob.util.ImageUtils;

import java.io.File;

public class LoadVideoImageTask extends AsyncTask<Object, Void, Bitmap>{

	private ImageView iv = null;
	String thumbnailPath = null;
	String thumbnailUrl = null;
	Activity activity = null;
	EMMessage message = null;
	BaseAdapter adapter = null;

	@Override
	protected Bitmap doInBackground(Object... objects) {
		// Expected order is thumbnail path, thumbnail URL, ImageView, Activity, EMMessage,
		// BaseAdapter. Fewer than six arguments or a wrong type throws here, on the background
		// thread.
		thumbnailPath = (String) objects[0];
		thumbnailUrl = (String) objects[1];
		iv = (ImageView) objects[2];
		activity = (Activity) objects[3];
		message = (EMMessage) objects[4];
		adapter = (BaseAdapter) objects[5];

		// An existing file is decoded toward 120 by 120. A missing file returns null, which
		// onPostExecute treats as needing a fetch.
		if (new File(thumbnailPath).exists()) {
			return ImageUtils.decodeScaleImage(thumbnailPath, 120, 120);
		} else {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (result != null) {
			iv.setImageBitmap(result);
			// The cache key and the view tag are both the thumbnail path.
			ImageCache.getInstance().put(thumbnailPath, result);
			iv.setClickable(true);
			iv.setTag(thumbnailPath);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (thumbnailPath != null) {
						VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
					}

				}
			});

		} else {
			// A fetch is tried only for failed or received messages, and only while the network is
			// connected. Otherwise the view is left unchanged.
			if (message.status == EMMessage.Status.FAIL || message.direct == EMMessage.Direct.RECEIVE) {
				if (CommonUtils.isNetWorkConnected(activity)) {
					// The fetch runs in its own background task. notifyDataSetChanged then runs on
					// the UI thread afterward so the list rebinds its rows.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							EMChatManager.getInstance().asyncFetchMessage(message);
							return null;
						}

						@Override
						protected void onPostExecute(Void aVoid) {
							adapter.notifyDataSetChanged();
						}

					}.execute();
				}
			}
		}
	}
}
