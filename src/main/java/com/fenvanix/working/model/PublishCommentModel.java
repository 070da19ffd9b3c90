/*
 * Sends a task evaluation and manages the photos attached to it. It picks the party A endpoint
 * when the last login was a company and the party B endpoint otherwise. Uploads go through
 * LoaderManager as multipart posts. The reply to an upload carries a photo ID, which onLoadSuccess
 * keeps in picId until the caller files it under a slot number with setPicId. Each reply is
 * forwarded to the DataCallback with its request URL, and evaluation errors with certain codes get
 * a localized message.
 */
package com.fenvanix.working.model;

import android.content.Context;
import android.text.TextUtils;

import com.fenvanix.working.R;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishCommentModel implements LoaderManager.LoaderCallback {

    private LoaderManager loaderManager;
    private DataCallback dataCallback;
    private Context context;

    /**
     * Photo ID from the latest upload reply. Each upload overwrites it, so setPicId must be called
     * after an upload succeeds and before the next upload is sent.
     */
    private String picId;

    /**
     * Photo IDs keyed by a slot number the caller chooses, read back later to delete a specific
     * photo with delPic.
     */
    private Map<Integer, String> picIds = new HashMap<>();

    public PublishCommentModel(Context context, DataCallback dataCallback) {
        this.context = context;
        loaderManager = new LoaderManager(this);
        this.dataCallback = dataCallback;
    }


    @Override
    public void onLoadSuccess(String type, String str) {

        int index = -1;

        // Maps the request URL to an index. URLs not listed, including the party B evaluation,
        // keep -1.
        switch (type) {
            case "https://api.service.example/index.php?r=task/partyaevaluate":
                index = 0;
                break;
            case "https://api.service.example/index.php?r=task/partyauploadimgofevaluation":
                index = 1;
                break;
            case "https://api.service.example/index.php?r=task/partybuploadimgofevaluation":
                index = 2;
                break;
            case "https://api.service.example/index.php?r=task/partyadeleteimgofevaluation":
                index = 3;
                break;
            case "https://api.service.example/index.php?r=task/partybdeleteimgofevaluation":
                index = 4;
                break;
        }

        // Only upload replies (index 1 or 2) are parsed; all other replies are passed on without
        // reading their body.
        if (index != 0) {
            switch (index) {
                case 1:
                case 2:

                    try {
                        JSONObject json = new JSONObject(str);
                        // The body field holds JSON as a string, so it is parsed a second time to
                        // reach photoid. A parse failure is printed and leaves the previous picId
                        // in place, and success is still reported.
                        String body = json.getString("body");
                        json = new JSONObject(body);
                        picId = json.getString("photoid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }


        dataCallback.onDataSuccess(type);
    }

    @Override
    public void onLoadError(String type, int code, String message) {

        // Both evaluation endpoints share four server codes that are replaced by localized
        // strings. Any other code, and any other endpoint, passes the server message through
        // unchanged.
        if (TextUtils.equals(type, "https://api.service.example/index.php?r=task/partyaevaluate") || TextUtils.equals(type, "https://api.service.example/index.php?r=task/partybevaluate")) {
            switch (code) {
                case 6410:
                    dataCallback.onDataFail(type, context.getString(R.string.task_is_no));
                    break;
                case 6411:
                    dataCallback.onDataFail(type, context.getString(R.string.you_cant_comment));
                    break;
                case 6412:
                    dataCallback.onDataFail(type, context.getString(R.string.alr_evaluate));
                    break;
                case 6413:
                    dataCallback.onDataFail(type, context.getString(R.string.not_complite));
                    break;
                default:
                    dataCallback.onDataFail(type, message);
                    break;
            }
        } else {
            dataCallback.onDataFail(type, message);
        }

    }

    /**
     * Token expiry produces no callback to the caller.
     */
    @Override
    public void onLoadToken(String type) {

    }


    public void publishComment(String taskId, String content, String times, String level) {

        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("taskid", taskId);
        map.put("evaluationcontent", content);
        map.put("times", times);
        map.put("level", level);
        // A company login evaluates as party A with its company ID; any other role evaluates as
        // party B with the person ID.
        if (Config.getLastLoginStatus().equals(IDType.TYPE_COMPANY)) {
            map.put("partya", LoginDB.getInstance().getCompanyID());

            loaderManager.loaderPost("https://api.service.example/index.php?r=task/partyaevaluate", map);
        } else {
            map.put("partyb", LoginDB.getInstance().getPersonID());

            loaderManager.loaderPost("https://api.service.example/index.php?r=task/partybevaluate", map);
        }

    }


    public void delPic(String photoid) {

        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        // partya is added before the role check, so a person's delete request carries the company
        // ID as well as partyb.
        map.put("partya", LoginDB.getInstance().getCompanyID());
        map.put("photoid", photoid);
        if (Config.getLastLoginStatus().equals(IDType.TYPE_COMPANY)) {
            map.put("partya", LoginDB.getInstance().getCompanyID());

            loaderManager.loaderPost("https://api.service.example/index.php?r=task/partyadeleteimgofevaluation", map);
        } else {
            map.put("partyb", LoginDB.getInstance().getPersonID());

            loaderManager.loaderPost("https://api.service.example/index.php?r=task/partybdeleteimgofevaluation", map);
        }
    }


    public void uploadPic(String taskId, String checknumber, File file) {
        Map<String, String> map = new HashMap<>();
        Map<String, File> fileMap = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("taskid", taskId);
        // The image is sent as the file part "tupian", while the other fields go as plain form
        // fields.
        fileMap.put("tupian", file);
        map.put("checknumber", checknumber);
        if (Config.getLastLoginStatus().equals(IDType.TYPE_COMPANY)) {
            map.put("partya", LoginDB.getInstance().getCompanyID());

            loaderManager.loaderPostFile("https://api.service.example/index.php?r=task/partyauploadimgofevaluation", map, fileMap);
        } else {
            map.put("partyb", LoginDB.getInstance().getPersonID());

            loaderManager.loaderPostFile("https://api.service.example/index.php?r=task/partybuploadimgofevaluation", map, fileMap);
        }

    }


    public void setPicId(int id) {
        // Files whatever picId holds at this moment, which is null if no upload has succeeded yet.
        picIds.put(id, picId);
    }

    public String getPicId(int id) {
        String result = null;
        // Unknown slot numbers return null.
        if (picIds.containsKey(id)) {
            result = picIds.get(id);
        }
        return result;
    }

}
