/*
 * Service that downloads an avatar image from a URL, uploads it as a person header image, then
 * fetches the person's profile and stores it locally. Control runs from the asynchronous download
 * in onStartCommand to handler message 0 (the upload). After that, onLoadSuccess for the upload
 * URL sends message 1 (the profile request), and onLoadSuccess for the profile URL updates the
 * local data, broadcasts the change and stops the service. The fields carry the request parameters
 * and the downloaded file between these steps.
 */
package com.fenvanix.working.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.fenvanix.working.IApplication;
import com.fenvanix.working.bean.PersonProfileBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.status.UploadImageType;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.util.Mlog;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

//更换头像后下载本地上传再下载本地再更新本地 上传服务器
@SuppressWarnings("deprecation")
public class UpdataAvatarService extends Service implements LoaderManager.LoaderCallback {
	private LoaderManager loaderManager;
	private String avatarURL;
	private String userid;
	private String personid;
	private String token;
	private File file;

	@Override
	public void onCreate() {
		super.onCreate();
		loaderManager = new LoaderManager(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (null != intent) {
			avatarURL = intent.getStringExtra("avatarURL");
			userid = intent.getStringExtra("userid");
			personid = intent.getStringExtra("personid");
			token = intent.getStringExtra("token");
		} else {
			// With a null intent, the four parameters are read instead from GeTuiSPUtils keys
			// ending 0 to 3, in the order URL, userid, personid, token.
			avatarURL = GeTuiSPUtils.getString(this,
					"for_updata_avatar_service0");
			userid = GeTuiSPUtils.getString(this, "for_updata_avatar_service1");
			personid = GeTuiSPUtils.getString(this,
					"for_updata_avatar_service2");
			token = GeTuiSPUtils.getString(this, "for_updata_avatar_service3");
		}
		// The callback runs asynchronously. Only a fully written file posts message 0, which
		// starts the upload; any failure just logs and stops the service.
		Request request = new Request.Builder().url(avatarURL).build();
		IApplication.appContext.getClient().newCall(request)
				.enqueue(new com.squareup.okhttp.Callback() {
					@Override
					public void onFailure(Request arg0, IOException arg1) {
						Log.d("h_bl", "onFailure");
						stopSelf();
					}

					@Override
					public void onResponse(Response response) throws IOException {
						InputStream is = null;
						byte[] buf = new byte[2048];
						int len = 0;
						FileOutputStream fos = null;
						String filePath = getCacheDir()
								.getAbsolutePath();
						// 储存下载文件的目录
						try {
							// A non-success status is turned into an exception so it takes the
							// same log-and-stopSelf path as an I/O error.
							if (!response.isSuccessful()) {
								throw new IOException("HTTP " + response.code());
							}
							is = response.body().byteStream();
							// Each run writes to the same avatar.jpg in the cache directory. The
							// field keeps it for the upload map and for deletion after the upload.
							file = new File(filePath, "avatar.jpg");
							fos = new FileOutputStream(file);
							while ((len = is.read(buf)) != -1) {
								fos.write(buf, 0, len);
							}
							fos.flush();
							Log.e("h_bl", "文件下载成功");
							Message msg = handler.obtainMessage();
							msg.what = 0;
							handler.sendMessage(msg);
						} catch (Exception e) {
							Log.e("h_bl", "文件下载失败");
							stopSelf();
						} finally {
							try {
								if (is != null){
									is.close();
								}
							} catch (IOException e) {
							}
							try {
								if (fos != null){
									fos.close();
								}
							} catch (IOException e) {
							}
						}
					}
				});
		super.onStartCommand(intent, flags, startId);
		// START_REDELIVER_INTENT asks the system to restart the service with the last intent if
		// its process is killed before stopSelf.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLoadSuccess(String URL, String response) {
		Log.e("上传图片成功" , "  ");
		// Responses are told apart by exact URL string, so these case labels must match the URLs
		// posted in handler.
		switch(URL){
		case "https://api.app.example/index.php?r=person/uploadimg": // 上传头像完成后删除本地文件并获取资料
			// Once the upload succeeds the local copy is no longer needed; message 1 then requests
			// the fresh profile.
			if(file.exists()){
				file.delete();
			}
			handler.sendEmptyMessage(1);
			break;
		case "https://api.app.example/index.php?r=person/profile": // 服务器返回的资料 更新本地
			// The profile JSON updates ProfileDB and the avatar stored in LoginDB, then the
			// broadcast lets listeners refresh before the service ends.
			Gson gson = new Gson();
			PersonProfileBean personProfileBean = gson.fromJson(response, PersonProfileBean.class);
			Mlog.d("working_json", personProfileBean.toString());
			ProfileDB profileDB = new ProfileDB(this);
			profileDB.updatePersonProfile(personProfileBean);
			Log.e("头次昂  " , "  " + personProfileBean.getAvatar());
			LoginDB.getInstance().setPersonPic(personProfileBean.getAvatar());
			sendBroadcast(new Intent("com.fenvanix.working.updatalogin.avatar"));
			stopSelf();
			break;
		}
	}

	@Override
	public void onLoadError(String url, int error, String errotMsg) {
		// Errors are only logged and stopSelf is not called, so the service keeps running after a
		// failed upload or profile request.
		Log.e("上传图片err" , "  " +  error);
	}

	@Override
	public void onLoadToken(String tokenMsg) {
		
	}

	/**
	 * Message 0 posts the downloaded file under the key tupian, with the IDs, imgtype
	 * PERSON_HEADER and workid 0. Message 1 requests the profile of the same personid, with idtype
	 * person.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Map<String, String> map = new HashMap<String, String>();
				Map<String, File> mapFile = new HashMap<String, File>();
				map.put("userid", userid);
				map.put("personid", personid);
				map.put("sessionToken", token);
				mapFile.put("tupian", file);
				map.put("imgtype", UploadImageType.PERSON_HEADER);
				map.put("workid", "0");
				loaderManager.loaderPostFile("https://api.app.example/index.php?r=person/uploadimg",
						map, mapFile);
				break;
			case 1:
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("userid", userid);
				map2.put("sessionToken", token);
				map2.put("id", personid);
				map2.put("idtype", IDType.getTypeString(IDType.TYPE_PERSON));
				map2.put("version", "android_180");
				map2.put("personid_bevisited", personid);
				map2.put("workphoto_watermark_fontsize", "24");
				loaderManager.loaderPost("https://api.app.example/index.php?r=person/profile",
						map2);
				break;
			}
		};
	};
}
