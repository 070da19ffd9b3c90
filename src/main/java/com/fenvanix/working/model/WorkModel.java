package com.fenvanix.working.model;

import android.text.TextUtils;
import android.util.Log;

import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.bean.UploadPhotoBean;
import com.fenvanix.working.bean.WorksBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.cropImage.BitmapUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkModel implements LoaderManager.LoaderCallback {

    private LoaderManager loaderManager;
    private DataCallback dataCallback;
    private WorksBean worksBean;
    private String workId;  //"0" 添加作品  否则为更新作品
    private StringBuilder photo_old; //更新作品时 传入旧图片信息   图片id 用逗号隔开

    public WorkModel(DataCallback dataCallback) {
        loaderManager = new LoaderManager(this);
        this.dataCallback = dataCallback;
    }

    public void initWorksBean(WorksBean worksBean) {
        this.worksBean = worksBean;
        workId = TextUtils.isEmpty(worksBean.getWorkid()) ? "0" : worksBean.getWorkid();
        photo_old = new StringBuilder();
        if (worksBean.getWork_photos() != null && worksBean.getWork_photos().size() > 0) {
            for (PhotoBean photoBean : worksBean.getWork_photos()) {
                photo_old.append(photoBean.getPhotoid());
                photo_old.append(",");
            }
        } else {
            photo_old.append(" ");
        }
    }

    public void creatWork(File file) {
        Map<String, String> params = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("personid", LoginDB.getInstance().getPersonID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("workid", workId);
        files.put("tupian", file);
        int[] wh = BitmapUtils.getImageWidthHeight(files.get("tupian").getPath());
        params.put("imgwidth", "" + wh[0]);
        params.put("imgheight", "" + wh[1]);
        loaderManager.loaderPostFile("https://api.service.example/index.php?r=person/uploadworkphoto", params, files);
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("sessionToken");
        Log.e("作品", " create " + logParams);
        Log.e("作品", " create https://api.service.example/index.php?r=person/uploadworkphoto");
    }

    public void saveWork(String title, String link, String desc, String jobTypeId) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", LoginDB.getInstance().getUserID());
        params.put("personid", LoginDB.getInstance().getPersonID());
        params.put("sessionToken", LoginDB.getInstance().getToken());
        params.put("title", title);
        params.put("link", link);
        params.put("desc", desc);
        params.put("jobtypeid", jobTypeId);
        StringBuilder stringBuilder = new StringBuilder();
        if (worksBean.getWork_photos() != null && worksBean.getWork_photos().size() > 0) {
            for (PhotoBean photoBean : worksBean.getWork_photos()) {
                stringBuilder.append(photoBean.getPhotoid());
                stringBuilder.append(",");
            }
            params.put("photoid_new", stringBuilder.toString().substring(0, stringBuilder.length() - 1));
        } else {
            params.put("photoid_new", "");
        }

        params.put("photoid_old", photo_old.toString().substring(0, photo_old.toString().length() - 1));
        params.put("workid", workId);
        loaderManager.loaderPost("https://api.service.example/index.php?r=person/savework", params);
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("sessionToken");
        Log.e("作品", " save " + logParams);
        Log.e("作品", " save https://api.service.example/index.php?r=person/savework");
    }


    @Override
    public void onLoadSuccess(String url, String data) {
        switch (url) {
            case "https://api.service.example/index.php?r=person/uploadworkphoto":
                Log.e("作品", "  " + data);
                UploadPhotoBean uploadPhotoBean = new Gson().fromJson(data, UploadPhotoBean.class);
                if (TextUtils.equals(workId, "0")) {
                    workId = uploadPhotoBean.getWorkId();
                }
                PhotoBean photoBean = new PhotoBean();
                photoBean.setPhoto(uploadPhotoBean.getBody().getOssobj());
                photoBean.setPhotoid(uploadPhotoBean.getBody().getPhotoid());
                if (worksBean.getWork_photos() == null) {
                    worksBean.setWork_photos(new ArrayList<PhotoBean>());
                }
                worksBean.getWork_photos().add(photoBean);
                dataCallback.onDataSuccess(url);
                break;
            case "https://api.service.example/index.php?r=person/savework":
                Log.e("作品", " save " + data);
                try {
                    JSONObject body = new JSONObject(data).getJSONObject("body");
                    JSONArray jsonArray = body.getJSONArray("photoinfo");
                    worksBean.setWorkid(body.getString("workid"));
                    List<PhotoBean> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PhotoBean p = new PhotoBean();
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        p.setPhoto(obj.getString("photo"));
                        p.setPhotoid(obj.getString("photoid"));
                        list.add(p);
                    }
                    worksBean.setWork_photos(list);
                    dataCallback.onDataSuccess(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onLoadError(String url, int statusCode, String data) {
        dataCallback.onDataFail(url, data);
    }

    @Override
    public void onLoadToken(String token) {

    }
}
