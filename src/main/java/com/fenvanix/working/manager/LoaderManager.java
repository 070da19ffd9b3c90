/*
 * Sends multipart form requests through an OkHttpClient taken from the application object, and
 * reports each outcome to one LoaderCallback keyed by the request URL. It also holds the endpoint
 * URLs and form field strings the app builds requests from. Each public loader method builds a
 * Request tagged with its URL, adds text and optional file parts through creatMultipartBuiler, and
 * hands it to loadClient or loadClientWithoutCheckJsonFormat, which enqueue it asynchronously.
 * loadClient checks that the reply is a JSON object, parses a BaseResult and routes to
 * onLoadSuccess, onLoadToken or onLoadError. The unchecked path passes any body straight to
 * onLoadSuccess. The map field is shared state: the two plain-post methods overwrite it, and
 * loadClient captures it at enqueue time for error analytics.
 */
package com.fenvanix.working.manager;

import android.text.TextUtils;
import android.util.Log;

import com.fenvanix.working.IApplication;
import com.fenvanix.working.bean.BaseResult;
import com.fenvanix.working.util.Mlog;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is per manager: one callback receives every result, and every request sent through this
 * instance shares the map field. OkHttp 2 runs Callback methods on its dispatcher's background
 * threads, not the Android main thread. LoaderCallback implementations that touch views must
 * therefore post to the main thread themselves.
 */
public class LoaderManager {
    /**
     * Assigned once in the constructor and used for every newCall and for cancel; no request
     * leaves this class any other way.
     */
    private OkHttpClient client;
    /**
     * Holds the parameters of the latest loaderPost or loaderPostWithoutCheckJsonFormat call. It
     * starts as an empty map, so before any such call loadClient reports an empty map in its
     * malformed-reply analytics event. loaderGet and the file methods leave it unchanged, so their
     * error events carry whatever a plain post stored last.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Dereferenced without a null check whenever a result arrives, so it must be non-null. On the
     * loadClient path each branch calls exactly one callback method and then returns.
     */
    private LoaderCallback callback;

    public LoaderManager(LoaderCallback callback) {
        this.callback = callback;
        // IApplication.appContext must already be set when a LoaderManager is built; if it is
        // null, this line throws NullPointerException at construction rather than at request time.
        client = IApplication.appContext.getClient();
    }


    /**
     * Sends a GET to the URL exactly as given and adds no parameters, so any query string must
     * already be part of url. The reply goes through loadClient, so it gets the same JSON check
     * and BaseResult routing as the posts.
     */
    public void loaderGet(String url) {
        // tag(url) is what lets cancel(url) find this call later; get() is explicit, though GET is
        // also the builder's default method.
        Request.Builder builder = new Request.Builder().
                tag(url).
                url(url).
                get();
        Request request = builder.build();
        loadClient(request, url);
    }

    /**
     * Posts text fields plus files as multipart form data, labelling every file part image/png
     * whatever the file really holds. Both map and fileParams are logged through toString before
     * building, so neither may be null here, even though the builder itself accepts a null file
     * map. The map field is not updated, so an error event from this call reports the parameters
     * of an earlier plain post.
     */
    public void loaderPostFile(String url, Map<String, String> map, Map<String, File> fileParams) {
        Mlog.d("working_json", "输入: -------------------------");
        Mlog.d("working_json", "url: " + url);
        Mlog.d("working_json", "map: " + map.toString());
        Mlog.d("working_json", "file: " + fileParams.toString());

        // Empty text values are dropped before any file part is added. Parts then appear in each
        // map's iteration order, text fields first.
        MultipartBuilder builder = creatMultipartBuiler(url, map, fileParams);
        RequestBody body = builder.build();
        // Using the URL as the tag means two concurrent requests to the same URL share a tag, and
        // one cancel(url) stops both.
        Request.Builder bui = new Request.Builder().tag(url).url(url).post(body);
        Request request = bui.build();
        loadClient(request, url);
    }
    /**
     * Same flow as loaderPostFile, except creatMultipartBuilerVoice labels every file part
     * audio/mp3. The same non-null rule for both maps applies because of the logging below.
     */
    public void loaderPostFileVoice(String url, Map<String, String> map, Map<String, File> fileParams) {
        Mlog.d("working_json", "输入: -------------------------");
        Mlog.d("working_json", "url: " + url);
        Mlog.d("working_json", "map: " + map.toString());
        Mlog.d("working_json", "file: " + fileParams.toString());

        // Text parts are filtered exactly as in the image variant; only the file content type
        // differs.
        MultipartBuilder builder = creatMultipartBuilerVoice(url, map, fileParams);
        RequestBody body = builder.build();
        Request.Builder bui = new Request.Builder().tag(url).url(url).post(body);
        Request request = bui.build();
        loadClient(request, url);
    }

    /**
     * Posts text fields only, as multipart form data. The map is stored first so that loadClient
     * can attach it to the analytics event sent when the reply is not a JSON object.
     */
    public void loaderPost(String url, Map<String, String> map) {
        this.map = map;

        Mlog.e("working_json", "输入: -------------------------");
        Mlog.e("working_json", "url: " + url);
        Mlog.e("working_json", "map: " + map.toString());
        // Empty or null values are skipped. If every value is empty the builder has no parts, and
        // OkHttp's MultipartBuilder.build on the next line throws IllegalStateException before
        // anything is sent.
        MultipartBuilder multipartBuilder = creatMultipartBuiler(url, map);
        RequestBody body = multipartBuilder.build();

        Request.Builder bui = new Request.Builder().tag(url).url(url).post(body);
        Request request = bui.build();

        loadClient(request, url);
    }

    /**
     * Sends the same request as loaderPost, but the reply skips JSON validation and BaseResult
     * routing. Any body, whether HTML, plain text or a server error page, reaches onLoadSuccess
     * unchanged. The caller must inspect the text itself; only transport failures produce
     * onLoadError.
     */
    public void loaderPostWithoutCheckJsonFormat(String url, Map<String, String> map) {
        this.map = map;

        Mlog.e("working_json", "输入: -------------------------");
        Mlog.e("working_json", "url: " + url);
        Mlog.e("working_json", "map: " + map.toString());
        MultipartBuilder multipartBuilder = creatMultipartBuiler(url, map);
        RequestBody body = multipartBuilder.build();

        Request.Builder bui = new Request.Builder().tag(url).url(url).post(body);
        Request request = bui.build();

        // Goes to the unchecked path, which never reads the map field, so the map stored above
        // plays no part in this call's reporting.
        loadClientWithoutCheckJsonFormat(request, url);
    }

    /**
     * Cancels by OkHttpClient's tag lookup. Each request's tag is its URL string, so this stops
     * every pending or running call on this client whose tag equals url, including calls started
     * by other managers if they share the client.
     */
    public void cancel(String url) {
        client.cancel(url);
    }

    /**
     * Builds a multipart/form-data body from text fields only. Values are tested with
     * TextUtils.isEmpty, which is true for both null and "". For example, {name="a", phone=""}
     * produces one part, name, plus one analytics event naming the phone key and the URL.
     */
    private MultipartBuilder creatMultipartBuiler(String url, Map<String, String> map) {
        MultipartBuilder builder = new MultipartBuilder();
        // FORM sets the multipart/form-data content type; without it the builder would default to
        // multipart/mixed.
        builder.type(MultipartBuilder.FORM);
        for (String key : map.keySet()) {
            // A value of a single space is not empty by this test, so it is kept and sent.
            if (!TextUtils.isEmpty(map.get(key))) {
                builder.addFormDataPart(key, map.get(key));
            } else {
                // empty values are skipped and reported to analytics
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("null_url", url);
                map1.put("null_parameter_key", key);
                // Sends one event per skipped key, so three empty values yield three events for
                // one request. The request still goes out without those fields.
                MobclickAgent.onEvent(IApplication.appContext, "5", map1);
            }
        }
        return builder;
    }

    /**
     * Adds file parts on top of the filtered text parts. Each file goes under its map key, with
     * File.getName() as the filename and a fixed image/png type. The file's bytes are read when
     * OkHttp writes the body, not here, so an unreadable file only shows up once the call runs.
     */
    private MultipartBuilder creatMultipartBuiler(String url, Map<String, String> map, Map<String, File> fileparms) {
        MultipartBuilder builder = creatMultipartBuiler(url,map);
        // A null file map yields a text-only body; an empty map gives the same result by skipping
        // the loop.
        if(fileparms==null){return builder;}
        for (String key : fileparms.keySet()) {
            File file = fileparms.get(key);
            // A null File value in the map throws NullPointerException at getName.
            builder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
        }
        return builder;
    }

    /**
     * Matches the image variant above except for the audio/mp3 type on every file part, so one
     * request cannot label its files with different types.
     */
    private MultipartBuilder creatMultipartBuilerVoice(String url, Map<String, String> map, Map<String, File> fileparms) {
        MultipartBuilder builder = creatMultipartBuiler(url,map);
        if(fileparms==null){return builder;}
        for (String key : fileparms.keySet()) {
            File file = fileparms.get(key);
            builder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("audio/mp3"), file));
        }
        return builder;
    }

    /**
     * Enqueues the request and turns the reply into one callback. The checks run in this order:
     * transport failure, JSON-object validity, containHead, isRight, needLogin, and finally a
     * localized error. The HTTP status is never read. A 500 reply carrying an HTML page therefore
     * reaches onResponse, fails the JSON check and becomes onLoadError with code 0.
     */
    private void loadClient(Request request, final String url) {
        // Captured at enqueue time, so a later loaderPost that replaces the map field does not
        // change which parameters this call reports.
        final Map<String, String> params = map;
        client.newCall(request).enqueue(new Callback() {
            // Handles connection, timeout and other I/O failures. The exception is only logged,
            // and the callback gets code 0 with an empty message, the same pair used below for
            // replies that are not JSON objects.
            @Override
            public void onFailure(Request request, IOException e) {
                Mlog.d("working_json", "输出: -------------------------");
                Mlog.d("working_json", "url: " + url);
                Mlog.d("working_json", "resul : 200 err");
                Mlog.d("working_json", "err:" + e.toString());
                callback.onLoadError(url, 0,"");
            }

            // Runs for every HTTP reply, whatever its status code.
            @Override
            public void onResponse(Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so the body can be read
                // only once. Every later step works on this String.
                String json = response.body().string();
                Mlog.e("working_json", "输出: -------------------------");
                Mlog.e("working_json", "url: " + url);
                Mlog.e("working_json", "json : \n" + json);
                // strip leading byte order marks
                while (json.startsWith("\uFEFF")) {
                    json = json.substring(1);
                }

                try {
                    // The object is built only as a test and then discarded. It throws for
                    // anything that is not a single JSON object, so an empty body, a top-level
                    // array such as [1,2] or a leading HTML tag all take the error branch.
                    JSONObject jsonObject=new JSONObject(json);
                }catch (JSONException je){
                    HashMap<String,String> hashMap=new HashMap<>();
                    // The event map is keyed by the URL itself, with the captured parameters
                    // rendered through their toString.
                    hashMap.put(url,""+String.valueOf(params));
                    MobclickAgent.onEvent(IApplication.appContext,"7",hashMap);
                    Log.e("working_json", "输出: -------------------------");
                    Log.e("working_json", "url: " + url);
                    Log.e("working_json", "json : \n" + json);
                    // Returns before Gson runs, so text already known to be invalid is never
                    // parsed into BaseResult.
                    callback.onLoadError(url, 0,"");
                    return;
                }

                // Gson fills only the fields BaseResult declares and ignores the rest. That is why
                // callers receive the full json string on success rather than this object.
                BaseResult baseResult = new Gson().fromJson(json, BaseResult.class);
                // When containHead is false the reply goes straight to success, with no code or
                // flag checked. The branches after this one only run when the head is present.
                if (!baseResult.containHead()) {
                    callback.onLoadSuccess(url, json);
                    return;
                }
                // On success the raw text is handed over, and each caller parses its own payload
                // type from it.
                if (baseResult.isRight()) {
                    callback.onLoadSuccess(url, json);
                    return;
                }
                // Checked only after isRight fails, so a reply that is both right and flagged for
                // login still counts as success. onLoadToken receives just the URL, with no code
                // or message.
                if (baseResult.needLogin()) {
                    callback.onLoadToken(url);
                    return;
                }

                // Reads the country from the current configuration's locale; getCountry returns an
                // upper-case region code, or "" when the locale has none.
                String country=IApplication.appContext.getResources().getConfiguration().locale.getCountry();
                // Only the exact code CN selects getErrMsg. A device set to zh_CN gets it, while
                // zh_TW, en_US or a locale without a country gets getErrMsgEN. Both branches pass
                // baseResult.getCode() through unchanged.
                if(country.equals("CN")){
                    callback.onLoadError(url, baseResult.getCode(),baseResult.getErrMsg());
                }else{
                    callback.onLoadError(url, baseResult.getCode(),baseResult.getErrMsgEN());
                }


            }
        });
    }

    /**
     * Uses the same transport and failure handling as loadClient, with no map capture, no
     * byte-order-mark stripping, no JSON check and no BaseResult routing.
     */
    private void loadClientWithoutCheckJsonFormat(Request request, final String url) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Mlog.d("working_json", "输出: -------------------------");
                Mlog.d("working_json", "url: " + url);
                Mlog.d("working_json", "resul : 200 err");
                Mlog.d("working_json", "err:" + e.toString());
                callback.onLoadError(url, 0,"");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Unlike loadClient, the text is passed on exactly as read.
                String json = response.body().string();
                // Every HTTP reply, including error statuses and empty bodies, is reported as
                // success with its raw text.
                callback.onLoadSuccess(url, json);
            }
        });
    }

    /**
     * The url argument of each method is the exact string given to the loader method. An
     * implementation serving several concurrent requests can tell them apart by comparing it with
     * equals against the URL constants below.
     */
    public interface LoaderCallback {

        /**
         * Called only from loadClient, when the reply has a head, isRight is false and needLogin
         * is true.
         */
        void onLoadToken(String url);

        /**
         * json is the raw reply text: leading byte order marks are removed on the loadClient path
         * and nothing is changed on the unchecked path.
         */
        void onLoadSuccess(String url, String json);

        /**
         * code is 0 with an empty errMsg for transport failures and for replies that are not JSON
         * objects. Otherwise it is BaseResult's code, with the message chosen by the device's
         * country.
         */
        void onLoadError(String url,int code,String errMsg);
    }

    //=======url
    public static final String USER_WEIXIN_FOUND_COMPANY = "https://api.workapp.example/index.php?r=user/weixinfoundcompany";
    /**
     * The endpoint URLs share one host and script, and the r query parameter selects the server
     * action. When passed to a loader method, the same string also becomes the request's tag and
     * the url reported to the callback.
     */
    public static final String USER_WEIXIN_REGISTER_PERSON = "https://api.workapp.example/index.php?r=user/weixinregperson";

    public static final String USER_UPLOAD_TEMP_AVATAR = "https://api.workapp.example/index.php?r=user/uploadtempavatar";
    public static final String USER_BINDING_MOBILE_VERIFY = "https://api.workapp.example/index.php?r=user/bindingmobileverify";
    public static final String USER_VERIFY_MOBILE = "https://api.workapp.example/index.php?r=user/verifymobile";

    /**
     * The two steps are separate endpoints and this class keeps no state between them, so any data
     * carried from step one into step two is the caller's job.
     */
    public static final String USER_FORGET_PASSWORD_STEP1 = "https://api.workapp.example/index.php?r=user/forgetpasswordstep1";
    public static final String USER_FORGET_PASSWORD_STEP2 = "https://api.workapp.example/index.php?r=user/forgetpasswordstep2";

    public static final String USER_COMPANY_REG = "https://api.workapp.example/index.php?r=user/companyreg";
    public static final String USER_PERSON_REG = "https://api.workapp.example/index.php?r=user/personreg";
    public static final String USER_CHANGE_MODE = "https://api.workapp.example/index.php?r=user/changemode";
    public static final String USER_UP_LOAD_TEMP_IMG = "https://api.workapp.example/index.php?r=user/uploadtempimg";
    public static final String USER_LOGIN_APP_BY_TOKEN = "https://api.workapp.example/index.php?r=user/loginappbytoken";

    public static final String USER_LOGIN_APP = "https://api.workapp.example/index.php?r=user/loginapp";
    public static final String USER_LOGIN_APP_BY_WX = "https://api.workapp.example/index.php?r=user/loginappbyweixin";

    public static final String USER_UPDATE_PASSWORD = "https://api.workapp.example/index.php?r=user/updatepassword";
    /**
     * As with the password steps, the three mobile-update steps are independent requests; their
     * order and any shared values are handled by the caller.
     */
    public static final String USER_UPDATE_MOBILES_STEP1 = "https://api.workapp.example/index.php?r=user/updatemobilestep1";
    public static final String USER_UPDATE_MOBILES_STEP2 = "https://api.workapp.example/index.php?r=user/updatemobilestep2";
    public static final String USER_UPDATE_MOBILES_STEP3 = "https://api.workapp.example/index.php?r=user/updatemobilestep3";
    public static final String USER_CHANGECD = "https://api.workapp.example/index.php?r=user/changecd";
    public static final String USER_OFF_LINE_PUSH = "https://api.workapp.example/index.php?r=user/offlinepush";
    public static final String USER_KEY_INFO_BY_HX_USER_NAME = "https://api.workapp.example/index.php?r=user/keyinfobyhxusernames";
    
    public static final String COMPANY_PROFILE = "https://api.workapp.example/index.php?r=company/profile";
    public static final String COMPANY_FOLLOW_ME = "https://api.workapp.example/index.php?r=company/followme";
    /**
     * Several route names end in a digit, such as list1 here. The digit is part of the action name
     * in the string and must be kept exactly.
     */
    public static final String COMPANY_LIST = "https://api.workapp.example/index.php?r=company/list1";
    public static final String COMPANY_LIST_TO_SEARCH = "https://api.workapp.example/index.php?r=company/listofsearch";
    
    public static final String COMPANY_MESSAGE = "https://api.workapp.example/index.php?r=company/message2";
    public static final String PERSON_PROFILE = "https://api.workapp.example/index.php?r=person/profile";
    public static final String PERSON_FOLLOW_ME = "https://api.workapp.example/index.php?r=person/followme";
    public static final String PERSON_LIST_TO_SEARCH = "https://api.workapp.example/index.php?r=person/listofsearch1";
    public static final String PERSON_MESSAGE = "https://api.workapp.example/index.php?r=person/message2";
    public static final String JOBTYPE_LIST = "https://api.workapp.example/index.php?r=common/jobtype";
    public static final String TRADE_LIST = "https://api.workapp.example/index.php?r=common/trade";
    public static final String REGION = "https://api.workapp.example/index.php?r=common/region";
    
    public static final String COMMON_AMOUNT_VERSION = "https://api.workapp.example/index.php?r=common/amountofjob";
    public static final String COMMON_BANNER = "https://api.workapp.example/index.php?r=common/banner";
    public static final String COMMON_HOT_SEARCH = "https://api.workapp.example/index.php?r=common/hotsearch";
    public static final String COMMON_PERSON_SCORE_MISSION = "https://api.workapp.example/index.php?r=common/personscoremission";
    public static final String COMMON_COMPANY_SCORE_MISSION = "https://api.workapp.example/index.php?r=common/companyscoremission";
    //检测版本更新
    public static final String COMMON_CHECK_VERSION = "https://api.workapp.example/index.php?r=common/checkversion";
    
    public static final String JOB_LIST = "https://api.workapp.example/index.php?r=job/list1";
    public static final String JOB_LIST_TO_SEARCH = "https://api.workapp.example/index.php?r=job/listofsearch1";
    public static final String JOB_LISTTOFCOMPANY = "https://api.workapp.example/index.php?r=job/listofcompany1";
    public static final String JOB_ADMINLIST = "https://api.workapp.example/index.php?r=job/adminlist1";
    public static final String JOB_ITEM = "https://api.workapp.example/index.php?r=job/item";
    public static final String JOB_ITEM_DEFAULT = "https://api.workapp.example/index.php?r=job/itemdefault";
    public static final String JOB_DEAL_INVITATION = "https://api.workapp.example/index.php?r=job/dealinvitation";
    public static final String JOB_HANDLE = "https://api.workapp.example/index.php?r=job/handle";
    public static final String JOB_ADD_QUESTION = "https://api.workapp.example/index.php?r=job/addmorequestion";
    public static final String JOB_DEL_QUESTION = "https://api.workapp.example/index.php?r=job/delquestion";
    public static final String JOB_EDIT_QUESTION = "https://api.workapp.example/index.php?r=job/editquestion";
    public static final String JOB_INVITE_PERSON = "https://api.workapp.example/index.php?r=job/inviteperson";
    public static final String JOB_ANSWER_LIST_OF_QUESTION = "https://api.workapp.example/index.php?r=job/answerlistofquestion";
    public static final String JOB_ADD_ANSWER = "https://api.workapp.example/index.php?r=job/addanswer";
    public static final String JOB_PUBLISH = "https://api.workapp.example/index.php?r=job/publish";

    public static final String RESUME_ADDNEW = "https://api.workapp.example/index.php?r=resume/addnew";
    public static final String RESUME_ADMINLIST = "https://api.workapp.example/index.php?r=resume/adminlist1";
    public static final String RESUME_ASKJOBLIST = "https://api.workapp.example/index.php?r=resume/askjoblist1";
    public static final String RESUME_BEINVITESLIST = "https://api.workapp.example/index.php?r=resume/beinvitedlist1";
    public static final String RESUME_DEAL = "https://api.workapp.example/index.php?r=resume/deal";
    public static final String RESUME_PERSON_JOB_INVITE_LIST = "https://api.workapp.example/index.php?r=resume/personjobinvitelist";
    public static final String RESUM_INVITE_PERSON = "https://api.workapp.example/index.php?r=resume/inviteperson";
    
    public static final String TASK_ADDNEW = "https://api.workapp.example/index.php?r=task/addnew";
    public static final String TASK_BATCH_ADD_NEW_BY_PARTY_A = "https://api.workapp.example/index.php?r=task/batchaddnewbypartya";
    public static final String TASK_LISTOFCOMPANY = "https://api.workapp.example/index.php?r=task/listofcompany1";
    public static final String TASK_LISTOFPERSON = "https://api.workapp.example/index.php?r=task/listofperson1";
    public static final String TASK_PROGRESSDETAIL = "https://api.workapp.example/index.php?r=task/progressdetail";
    public static final String TASK_TASK_ITEM = "https://api.workapp.example/index.php?r=task/item";
    public static final String TASK_DYNAMIC = "https://api.workapp.example/index.php?r=task/showallprogress";
    public static final String TASK_ADD_VOICE = "https://api.workapp.example/index.php?r=task/addvoice";
    public static final String TASK_ADD_PROGRESS = "https://api.workapp.example/index.php?r=task/addtaskprogress";
    public static final String TASK_SHOW_DIFFERENT_TASK_NUM = "https://api.workapp.example/index.php?r=task/showdifferenttasknum";
    public static final String TASK_GETID = "https://api.workapp.example/index.php?r=task/getid";
    public static final String TASK_CHANGE_STATUS_BY_PERSON = "https://api.workapp.example/index.php?r=task/changestatusbyperson";
    public static final String TASK_CHANGE_STATUS_BY_COMPANY = "https://api.workapp.example/index.php?r=task/changestatusbycompany";
    public static final String TASK_PARTY_A_UPPIC="https://api.workapp.example/index.php?r=task/partyauploadimgofevaluation";
    public static final String TASK_PARTY_A_DELPIC="https://api.workapp.example/index.php?r=task/partyadeleteimgofevaluation";
    public static final String TASK_PARTY_A_EVALUATE="https://api.workapp.example/index.php?r=task/partyaevaluate";
    public static final String TASK_PARTY_B_UPPIC="https://api.workapp.example/index.php?r=task/partybuploadimgofevaluation";
    public static final String TASK_PARTY_B_DELPIC="https://api.workapp.example/index.php?r=task/partybdeleteimgofevaluation";
    public static final String TASK_PARTY_B_EVALUATE="https://api.workapp.example/index.php?r=task/partybevaluate";
    public static final String TASK_PROGRESS_DETAIL_V1 = "https://api.workapp.example/index.php?r=task/showonetaskprogress";

    public static final String TASK_DEL_FINISHED_TASK = "https://api.workapp.example/index.php?r=task/delfinishedtask";

    /**
     * The PARAM_ constants from here on are form field names or field values, not URLs. Used as
     * map keys for loaderPost or the file posts, a key whose value is empty is dropped from the
     * request and reported to analytics instead.
     */
    public static final String PARAM_JOB_INVITE_ID = "jobinviteid";
    // 申请interview的ID
    public static final String PARAM_P_INTERVIEW_APPLY_ID = "p_interviewapplyid";
    public static final String PARAM_PERSON_IDS = "personids";
    public static final String PARAM_MATCH_ID = "matchid";
    public static final String PARAM_TIMES = "times";
    public static final String PARAM_C_APPLY_ID = "c_applyid";
    
    public static final String PERSON_MY_FOLLOW = "https://api.workapp.example/index.php?r=person/myfollows";
    public static final String PERSON_EDIT_BASE = "https://api.workapp.example/index.php?r=person/editbase";
    public static final String PERSON_EDIT_INFO = "https://api.workapp.example/index.php?r=person/editinfov1";
    public static final String PERSON_EDIT_FIELD = "https://api.workapp.example/index.php?r=person/editfield";
    public static final String PERSON_EDIT_INTRO = "https://api.workapp.example/index.php?r=person/editintro";
    public static final String PERSON_ADDWORK = "https://api.workapp.example/index.php?r=person/addwork";
    public static final String PERSON_EDIT_WORK = "https://api.workapp.example/index.php?r=person/editwork";
    public static final String PERSON_MY_WORKS = "https://api.workapp.example/index.php?r=person/myworks";
    public static final String PERSON_DEL_WORK = "https://api.workapp.example/index.php?r=person/delwork";
    public static final String PERSON_SAVE_HOPE_JOB_TYPE = "https://api.workapp.example/index.php?r=person/savehopejobtype";
    public static final String PERSON_SAVE_WORK = "https://api.workapp.example/index.php?r=person/savework";
    public static final String PERSON_UPLOAD_AVATAR = "https://api.workapp.example/index.php?r=person/uploadavatar";
    public static final String PERSON_DELIMG = "https://api.workapp.example/index.php?r=person/delimg";
    public static final String PERSON_UPLOAD_IMG = "https://api.workapp.example/index.php?r=person/uploadimg";
    public static final String PERSON_UPLOAD_CI = "https://api.workapp.example/index.php?r=person/uploadci";
    public static final String PERSON_UPLOAD_PHOTO = "https://api.workapp.example/index.php?r=person/uploadphoto";
    public static final String PERSON_SAVE_PHOTO = "https://api.workapp.example/index.php?r=person/savephoto";
    public static final String PERSON_UPLOAD_WORK_PHOTO = "https://api.workapp.example/index.php?r=person/uploadworkphoto";

    public static final String PERSON_LIST_OF_VALUATION = "https://api.workapp.example/index.php?r=person/listofevaluation";
    public static final String COMPANY_LIST_OF_VALUATION = "https://api.workapp.example/index.php?r=company/listofevaluation";

    public static final String PERSON_TO_RESIGN = "https://api.workapp.example/index.php?r=person/toresign";
    public static final String PERSON_GET_MY_FILED = "https://api.workapp.example/index.php?r=person/getmyfiled";
    public static final String PERSON_GET_INFO_SET = "https://api.workapp.example/index.php?r=person/getinfoset";

    public static final String USER_WX_BINDING_MOBILE = "https://api.workapp.example/index.php?r=user/weixinbindingmobile";

    public static final String COMPANY_EDIT_INTRO = "https://api.workapp.example/index.php?r=company/editintro";
    public static final String COMPANY_MY_FOLLOW = "https://api.workapp.example/index.php?r=company/myfollows";
    public static final String COMPANY_EDIT_BASE = "https://api.workapp.example/index.php?r=company/editbase";
    public static final String COMPANY_EDIT_INFO = "https://api.workapp.example/index.php?r=company/editinfo";
    public static final String COMPANY_EDIT_FIELD = "https://api.workapp.example/index.php?r=company/editfield";
    public static final String COMPANY_UPLOAD_IMG = "https://api.workapp.example/index.php?r=company/uploadimg";
    public static final String COMPANY_UPLOAD_CI = "https://api.workapp.example/index.php?r=company/uploadaptitude";
    public static final String COMPANY_UPLOAD_PHOTO = "https://api.workapp.example/index.php?r=company/uploadphoto";
    public static final String COMPANY_SAVE_PHOTO = "https://api.workapp.example/index.php?r=company/savephoto";

    public static final String PERSON_FOLLOW_PERSON = "https://api.workapp.example/index.php?r=person/followperson";
    public static final String PERSON_CANCEL_FOLLOW_PERSON = "https://api.workapp.example/index.php?r=person/cancelfollowperson";
    public static final String COMPANY_FOLLOW_COMPANY = "https://api.workapp.example/index.php?r=company/followcompany";
    public static final String COMPANY_FOLLOW_CANCEL_COMPANY = "https://api.workapp.example/index.php?r=company/cancelfollowcompany";

    // 联系方式
    public static final String COMPANY_CONTACT = "https://api.workapp.example/index.php?r=company/contacts";
    public static final String COMPANY_CONTACT_INFO = "https://api.workapp.example/index.php?r=company/contactinfo";
    public static final String PERSON_CONTACT = "https://api.workapp.example/index.php?r=person/contacts";
    public static final String PERSON_CONTACT_INFO = "https://api.workapp.example/index.php?r=person/contactinfo";

    public static final String COMPANY_SHOW_INVITATION = "https://api.workapp.example/index.php?r=company/showinvitation";
    public static final String NOTICE_SHOW_NOTICE = "https://api.workapp.example/index.php?r=notice/shownotice";

    public static final String OTHER_ADDFEEDBACK = "https://api.workapp.example/index.php?r=other/addfeedback";
    public static final String OTHER_ADD_REPORT = "https://api.workapp.example/index.php?r=other/addreport";

    public static final String COMPANY_SHOW_COVER = "https://api.workapp.example/index.php?r=company/showcover";
    public static final String COMPANY_UPLOAD_COVER = "https://api.workapp.example/index.php?r=company/uploadcover";
    public static final String COMPANY_SAVE_COVER = "https://api.workapp.example/index.php?r=company/savecover";

    public static final String PERSON_RANK_RIVILEGE = "https://api.workapp.example/index.php?r=person/rankprivilege";
    public static final String COMPANY_RANK_RIVILEGE = "https://api.workapp.example/index.php?r=company/rankprivilege";

    public static final String COMPANY_TO_FIRE = "https://api.workapp.example/index.php?r=company/tofire";
    public static final String COMPANY_STRUCTURE = "https://api.workapp.example/index.php?r=company/structure";
    public static final String COMPANY_AGREE_INVITER = "https://api.workapp.example/index.php?r=company/agreeinviter";
    public static final String NOTICE_COMMON_ACTIVITY_SWITCH = "https://api.workapp.example/index.php?r=common/activityswitch";

    public static final String COMPANY_GET_MEMBER_LEVEL = "https://api.workapp.example/index.php?r=company/getmemberlevel";
    public static final String PERSON_GET_MEMBER_LEVEL = "https://api.workapp.example/index.php?r=person/getmemberlevel";
    public static final String COMPANY_GET_INFO_SET = "https://api.workapp.example/index.php?r=company/getinfoset";
    /**
     * The constant name is spelled differently from its route; only the string value decides which
     * action runs.
     */
    public static final String CREATECOMAPNY = "https://api.workapp.example/index.php?r=company/found";
    
    // 注册流程 标识
    public static final String PARAM_REGSTATUS = "regstatus";

    /**
     * The group routes take the hxGroupid field defined below, whose capital letter must be kept
     * as written.
     */
    public static final String GROUP_MY_JOINED_GROUP = "https://api.workapp.example/index.php?r=group/myjoinedgroup";
    public static final String GROUP_ITEM_BY_HX_GROUP_ID = "https://api.workapp.example/index.php?r=group/itembyhxgroupid";
    public static final String GROUP_MEMBER_RETREAT = "https://api.workapp.example/index.php?r=group/memberretreat";
    public static final String GROUP_OWNER_RETREAT = "https://api.workapp.example/index.php?r=group/ownerretreat";
    public static final String GROUP_ADD_GROUP_USER = "https://api.workapp.example/index.php?r=group/addgroupuser";
    public static final String GROUP_DEL_GROUP_USER = "https://api.workapp.example/index.php?r=group/delgroupuser";
    public static final String GROUP_EDIT_BASE = "https://api.workapp.example/index.php?r=group/editbase";

    public static final String GROUP_ADD_NEW_GROUP_FOR_COMPANY = "https://api.workapp.example/index.php?r=group/addnewgroup4company";

    //didi
    public static final String DIDI_SHOW_DIDI_LABEL = "https://api.workapp.example/index.php?r=didi/showdidilabel";
    /**
     * Like every URL constant, these only take effect when a caller passes them to one of the
     * loader methods above.
     */
    public static final String DIDI_GENERATE_TASK_BASE = "https://api.workapp.example/index.php?r=didi/generatetaskbase";
    public static final String DIDI_COMPANY_INFO = "https://api.workapp.example/index.php?r=didi/companypayinfo";
    public static final String DIDI_CREATE_JOB_ORDER = "https://api.workapp.example/index.php?r=didi/createjoborder";
    public static final String DIDI_SHOW_BY_JOB_ORDER_ID = "https://api.workapp.example/index.php?r=didi/showbyjoborderid";
    public static final String DIDI_JOB_ORDER_FIND_MORE_PERSON = "https://api.workapp.example/index.php?r=didi/joborderfindmoreperson";
    public static final String DIDI_CANCELORDER = "https://api.workapp.example/index.php?r=didi/cancelorder";
    public static final String DIDI_COMPANY_APPLY = "https://api.workapp.example/index.php?r=didi/companyapply";
    public static final String DIDI_PERSON_CANCLE_ORDER = "https://api.workapp.example/index.php?r=didi/personcancelorder";
    public static final String DIDI_MATCH_PERSON_AGREE = "https://api.workapp.example/index.php?r=didi/matchpersonagree";
    public static final String DIDI_PERSON_INTERVIEW_PAY_INFO = "https://api.workapp.example/index.php?r=didi/personinterviewpayinfo";
    public static final String DIDI_PEROSN_APPLY_INTERVIEW = "https://api.workapp.example/index.php?r=didi/personapplyinterview";
    public static final String DIDI_INTERVIEW_RESULT_OF_PERSON = "https://api.workapp.example/index.php?r=didi/interviewresultofperson";
    public static final String DIDI_JOB_ORDER_MATCHED_PERSON1 = "https://api.workapp.example/index.php?r=didi/jobordermatchedperson";
    public static final String DIDI_COMPANY_MEMBER_STATUS = "https://api.workapp.example/index.php?r=didi/companymemberstatus";
    public static final String DIDI_SWITCH_DIDI_MODE = "https://api.workapp.example/index.php?r=didi/switchdidimode";
    public static final String DIDI_JOB_ORDER_HISTORY = "https://api.workapp.example/index.php?r=didi/joborderhistory";
    public static final String DIDI_JOB_ORDER_HISTORY_OF_PERSON = "https://api.workapp.example/index.php?r=didi/joborderhistoryofperson";
    public static final String DIDI_MATCHED_PERSON_ITEM = "https://api.workapp.example/index.php?r=didi/matchedpersonitem";
    public static final String DIDI_JOB_ORDER_DETAIL = "https://api.workapp.example/index.php?r=didi/joborderdetail";
    public static final String DIDI_SHOW_DIDI_NUM = "https://api.workapp.example/index.php?r=didi/showdidinum";

    public static final String DIDI_JOBOREDR_AGREED_PERSON = "https://api.workapp.example/index.php?r=didi/joborderagreedperson";

    public static final String COOP_DSB_REGUSER_AND_GET_URL = "https://api.workapp.example/index.php?r=coop/dsbreguserandgeturl";

    /**
     * The constant names follow the route spelling used in the strings, so renaming a constant
     * changes no request as long as its value stays the same.
     */
    public static final String CAPITIAL_COMPANY = "https://api.workapp.example/index.php?r=capitial/company";
    public static final String CAPITIAL_PERSON = "https://api.workapp.example/index.php?r=capitial/person";
    public static final String CAPITIAL_WHITDRAW = "https://api.workapp.example/index.php?r=capitial/withdraw1";
    public static final String CAPITIAL_RECORDLISTOFPERSON = "https://api.workapp.example/index.php?r=capitial/recordlistofperson1";
    public static final String CAPITIAL_RECORDLISTOFCOMPANY = "https://api.workapp.example/index.php?r=capitial/recordlistofcompany1";
    public static final String CAPITIAL_ITEMOFRECORD = "https://api.workapp.example/index.php?r=capitial/itemofrecord";
    public static final String CAPITIAL_DELETE_WITH_DRAW_WAY = "https://api.workapp.example/index.php?r=capitial/deletewithdrawway";
    public static final String CAPITIAL_SETWITHDRAWWAY = "https://api.workapp.example/index.php?r=capitial/setwithdrawway";
    public static final String CAPITIAL_SET_WITH_DRAW_WAY_OF_WX_OPEN = "https://api.workapp.example/index.php?r=capitial/setwithdrawwayofweixinopen";
    //提现验证
    public static final String CAPITIAL_WHITDRAWCHECK = "https://api.workapp.example/index.php?r=capitial/withdrawcheck";

    //通过余额支付订单
    public static final String PAY_USE_BALANCE_TO_PAY = "https://api.workapp.example/index.php?r=pay/usebalancetopay";

    /**
     * Opaque field names sent as written; the digits are part of each name.
     */
    public static final String PARAM_ANDROID_155 = "android_155";
    public static final String PARAM_ANDROID_153 = "android_153";
    public static final String PARAM_ANDROID_147 = "android_147";

    /**
     * These codes are strings, not ints, so they go into the map as text and must be compared with
     * equals; "101" and "1" are different values.
     */
    public static final String PARAM_ALI_PAY = "1";
    public static final String PARAM_PAYPAL = "101";
    public static final String PARAM_OVER_SEAS_CARE = "102";

    public static final String PARAM_PAY_PRODUCT_ID = "payproductid";
    public static final String PARAM_ANDROID_154 = "android_154";
    public static final String PARAM_ANDROID_156 = "android_156";
    public static final String PARAM_ANDROID_161 = "android_161";
    public static final String PARAM_ANDROID_170 = "android_170";
    public static final String PARAM_ANDROID_180 = "android_180";
    public static final String PARAM_ANDROID_194 ="android_194";
    public static final String PARAM_ANDROID_198 = "android_198";
    public static final String PARAM_MEMBERS = "members";
    public static final String PARAM_LEVEL = "level";
    public static final String PARAM_MONEY = "money";
    public static final String PARAM_BLACNE = "balance";
    public static final String PARAM_CZTYPE = "cztype";
    public static final String PARAM_BANK_CODE = "bankcode";
    //户名
    public static final String PARAM_ACCOUNT_NAME = "accountname";
    public static final String PARAM_BANK_NAME = "bankname";
    public static final String PARAM_WAY_ID = "wayid";
    //地区
    public static final String PARAM_REGION_ID = "regionid";
    //分页
    public static final String PARAM_PAGE = "page";
    //分页大小
    public static final String PARAM_PREPAGE = "perpage";
    //任务内容
    public static final String PARAM_TASK_CONTENT = "taskcontent";
    //工作名称
    public static final String PARAM_JOB_NAME = "jobname";
    public static final String PARAM_BUDGET = "budget";
    public static final String PARAM_INVALID = "invalid";
    public static final String PARAM_ATTRACT = "attract";
    //首测请求时间
    public static final String PARAM_FIRST_REQ_TIME = "firstreqtime";
    //任务类型
    public static final String PARAM_TASK_TYPE = "tasktype";
    public static final String PARAM_IMG_TYPE = "imgtype";
    //照片宽度
    public static final String PARAM_IMG_WIDTH = "imgwidth";
    //照片高度
    public static final String  PARAM_IMG_HEIGHT = "imgheight";
    public static final String PARAM_PIC_WIDTH = "picwidth";
    public static final String PARAM_PIC_HEIGHT = "picheight";
    //返回的AvatarTemp的Id值
    public static final String PARAM_AVATAR_TEMP_IMA_ID = "avatar_tempimgid";
    //身份证号码
    public static final String PARAM_CI_NUMBER = "cinumber";
    public static final String PARAM_DEALRESULT = "dealresult";
    public static final String PARAM_INVITE_CODE = "invitecode";
    //文件
    public static final String PARAM_WEN_JIAN = "wenjian";
    //图片
    public static final String PARAM_REPORT_IMGS = "imgs";
    //吐槽内容
    public static final String PARAM_REPORT_CONTENT = "reportcontent";
    public static final String PARAM_USER_ID = "userid";
    public static final String PARAM_CHECK_NUMBER = "checknumber";
    //受邀请人的id
    public static final String PARAM_PERSON_ID_BE_INVITE = "personid_beinvited";
    // 更新的字段key
    public static final String PARAM_FIELD_KEY = "fieldkey";
    //更新的字段value
    public static final String PARAM_FIELD_VALUE = "fieldvalue";
    //添加被关注的id
    public static final String PARAM_TARGET_COMPANY_ID = "targetcompanyid";
    public static final String PARAM_TARGET_PERSON_ID = "targetpersonid";
    //coverid
    public static final String PARAM_COVER_ID_OLD = "coverid_old";
    public static final String PARAM_COVER_ID_NEW = "coverid_new";
    public static final String PARAM_PHOTO_ID_OLD = "photoid_old";
    public static final String PARAM_PHOTO_ID_NEW = "photoid_new";
    public static final String PARAM_POSITION_ID_NEW = "position_new";
    public static final String PARAM_POSITION = "position";
    //关键字
    public static final String PARAM_KEYWORD = "keyword";
    public static final String PARAM_ORDERBY = "orderby";
    public static final String PARAM_ADD_BY = "addby";
    public static final String PARAM_IS_VIRTUAL = "isvirtual";
    public static final String PARAM_JOB_TYPE_ID = "jobtypeid";
    //地区
    public static final String PARAM_ZONE = "zone";
    //开始活动类型
    public static final String PARAM_START_ACTIVITY_TYPE = "activity_type";
    public static final String PARAM_MAX_BUDGET = "maxbudget";
    public static final String PARAM_MIN_BUDGET = "minbudget";
    //描述
    public static final String PARAM_DESC = "desc";
    public static final String PARAM_TITLE = "title";
    //token
    public static final String PARAM_TOKEN = "sessionToken";
    //结果
    public static final String PARAM_RESULT = "result";
    /**
     * The result values are strings, including "-1", so they must be sent and compared as text,
     * never parsed as numbers first.
     */
    public static final String PARAM_RESULT_UNTREATED = "0";
    public static final String PARAM_RESULT_APPRORPRIATE = "1";
    public static final String PARAM_RESULT_INAPPRORPRIATE = "-1";
    public static final String PARAM_RESULT_DELETE = "delete";
    public static final String PARAM_RESULT_SHELFOFF = "shelfoff";
    public static final String PARAM_RESULT_SHELFON = "shelfon";
    public static final String PARAM_RESULT_REFRESH = "refresh";

    public static final String   PARAM_REPORT_TYPE = "reporttype";
    public static final String PARAM_BEREPORTED_COMPANY_ID="bereported_companyid";
    public static final String PARAM_BEREPORTED_PERSON_ID="bereported_personid";

    public static final String PARAM_PER_SALARY = "persalary";
    public static final String PARAM_PERWEEK = "perweek";
    //行业
    public static final String PARAM_TRADE_ID  = "tradeid";
    //任务id
    public static final String PARAM_TASK_ID = "taskid";
    public static final String PARAM_TIMESTAMP = "timestamp";
    //上次更新时间
    public static final String PARAM_LAST_UPDATE = "lastupdatedAt";
    //工作类型id
    public static final String PARAM_HOPE_JOB_TYPE_IDS = "hopejobtypeids";
    public static final String PARAM_PHOTO_ID = "photoid";
    //所在公司id
    public static final String PARAM_BELONE_COMPANY_ID = "belong_companyid";

    /**
     * The three constants below hold the lower-case words guest, person and company, sent exactly
     * as written.
     */
    public static final String PARAM_ID_TYPE = "idtype";
    // guest
    public static final String PARAM_ID_TYPE_GUEST = "guest";
    //person
    public static final String PARAM_ID_TYPE_PERSON = "person";
    //company
    public static final String PARAM_ID_TYPE_COMPANY = "company";
    public static final String PARAM_PLAT_ID = "platid";
    public static final String PARAM_ID = "id";

    public static final String PARAM_JOB_ID = "jobid";
    public static final String PARAM_RESUMEID = "resumeid";

    /**
     * partya here and partyb further down are separate field names, just as the task evaluation
     * routes above come in separate party A and party B sets.
     */
    public final static String PARAM_PARTY_A = "partya";

    public final static String PARAM_NEW_MOBILE = "newmobile";
    public final static String PARAM_OLD_PW = "oldpw";
    public final static String PARAM_NEW_PW = "newpw";
    public final static String PARAM_PW = "pw";
    public final static String PARAM_LOGIN_NAME = "loginname";
    
    public final static String PARAM_VERIFY_CODE = "verifycode";

    public final static String PARAM_LIST_TYPE = "listtype";
    public final static String PARAM_CID = "cid";

    public final static String PARAM_SHOW_TYPE = "showtype";

    public final static String PARAM_CODE = "code";

    public final static String PARAM_COMPANY_NAME = "companyname";
    public final static String PARAM_SHORT_NAME = "shortname";
    public final static String PARAM_COMPANY_INTRO = "companyintro";
    public final static String PARAM_CONTACT_PHONE = "contactphone";
    public final static String PARAM_E_TIME = "etime";

    //对于个人detail保存信息
    public final static String PARAM_LANGGUAGE = "language";
    public final static String PARAM_CARRER = "carrer";
    public final static String PARAM_EXP_YEAR = "expyear";
    public final static String PARAM_SKILL = "skill";
    public final static String PARAM_EDUBACK = "eduback";
    public final static String PARAM_DIPLOMA = "diploma";
    public final static String PARAM_HOPE_JOB_TYPE = "hope_jobtype";
    public final static String PARAM_BIRTHDAY = "birthday";
    public final static String PARAM_SEX = "sex";
    public final static String PARAM_REAL_NAME = "realname";

    public final static String PARAM_STAFF_MARK_NAME = "staffmarkname";
    public final static String PARAM_CI_MY_NAME = "cimyname";
    public final static String PARAM_COMPANY_ID = "companyid";

    public final static String PARAM_PERSON_ID = "personid";

    //个人介绍信息
    public final static String PARAM_PERSON_INTRO = "personintro";

    public final static String PARAM_WORK_ID = "workid";

    //手机和邮箱
    public final static String PARAM_MOBILE = "mobile";
    public final static String PARAM_QQ = "qq";
    /**
     * Despite the constant's name, this value is payee_email; the general contact address uses the
     * separate contactemail field.
     */
    public final static String PARAM_EMAIL = "payee_email";
    public final static String PARAM_CONTACT_EMAIL = "contactemail";
    public final static String PARAM_CONTACT_WEIXIN = "contact_weixin";
    public final static String PARAM_CONTACT_QQ = "contact_qq";

    //问题 job
    public final static String PARAM_QUESTION = "question";

    //答案 回答
    public final static String PARAM_ANSWER = "answer";
    public final static String PARAM_JOB_QUESTION_ID = "jobquestionid";
    public final static String PARAM_JOB_DETAIL = "jobdetail";

    //是否有效
    public final static String PARAM_VALID = "valid";

    public final static String PARAM_NUMBER = "number";

    public static final String PARAM_PAY_EE = "payee";
    public static final String PARAM_WAITTING_FOR_SIGN = "waittingforsign";
    public static final String PARAM_S_TIME = "stime";
    public static final String PARAM_HX_USER_NAMES = "hxusernames";

    public static final String PARAM_TO_WAY = "toway";


    /**
     * Unlike most field names here this one has a capital letter, and field names go into the form
     * exactly as written.
     */
    public static final String PARAM_GROUP_ID = "hxGroupid";

    public static final String PARAM_GROUP_DESC = "description";
    public static final String PARAM_GROUP_NAME = "groupname";
    public static final String PARAM_WORK_ATTR = "workattr";
    public static final String PARAM_WORKPHOTO_WATERMARK_FONTSIZE = "workphoto_watermark_fontsize";
    public static final String PARAM_FIELD = "field";
    public static final String PARAM_TOTAL_AMOUNT = "total_amount";
    /**
     * DeviceToken and devicetoken_android are different field names, and each is sent exactly as
     * written.
     */
    public static final String PARAM_DEVICE_TOKEN = "DeviceToken";
    public static final String PARAM_DEVELOPE_ANDROID = "devicetoken_android";
    public static final String PARAM_PAYEE_ADDRESS = "payee_address";
    public static final String PARAM_PHONE  = "payee_phone";
    public static final String PARAM_VERSION = "version";
    public static final String PARAM_TUPIAN = "tupian";
    public static final String PARAM_TUPIAN1 = "tupian1";
    public static final String PARAM_TUPIAN2 = "tupian2";
    public static final String PARAM_EVALUATION_CONTENT = "evaluationcontent";
    public static final String PARAM_WEIXIN = "weixin";
    public static final String PARAM_SALARY = "salary";
    public static final String PARAM_SALARY_TYPE = "salarytype";
    public static final String PARAM_LINK = "link";
    
    /**
     * The ok, notok, task-state and all, out and in words below are plain lower-case strings,
     * matched only by exact text.
     */
    public static final String PARAM_RESULT_TYPE = "resulttype";
    //`ok` COMMENT '同意',
    public static final String PARAM_RESULT_TYPE_OK = "ok";
    //`notok` COMMENT '不同意',
    public static final String PARAM_RESULT_TYPE_NOT_OK = "notok";
    //`appliedforpay` COMMENT '申请付款',
    public static final String PARAM_TASK_TYPE_APPLIEDFORPAY = "appliedforpay";
    //`ongoing` COMMENT '进行中',
    public static final String PARAM_TASK_TYPE_ORGOING = "ongoing";
    //`finished` COMMENT '已完成',
    public static final String PARAM_TASK_TYPE_FINISHED = "finished";
    //全部
    public static final String PARAM_RESULT_TYPE_ALL = "all";
    //支出
    public static final String PARAM_RESULT_TYPE_OUT = "out";
    //收入
    public static final String PARAM_RESULT_TYPE_IN = "in";
    public static final String PARAM_COMPANY_ID_BEVISITED = "companyid_bevisited";
    public static final String PARAM_PERSON_ID_BEVISITED = "personid_bevisited";
    public static final String PARAM_VISIT_PERSON_ID = "visit_personid";
    public static final String PARAM_TARGET_MODE = "targetmode";
    public static final String PARAM_TARGET_STATUS = "targetstatus";
    public static final String PARAM_PARTY_B = "partyb";
    
    public static final String PARAM_INVITATION_ID = "invitationid";
    public static final String PARAM_NOTICE_ID = "notice_id";

    public static final String PARAM_DIDI_MODE = "didimode";
    
    public static final String PARAM_REG_TYPE = "regtype";
    
    //lishi jiluID
    public static final String PARAM_RECORD_ID="recordid";

    /**
     * Adding a constant here changes no request unless a caller puts it into a parameter map.
     */
    public static final String PARAM_JOB_ORDER_ID = "joborderid";

}
