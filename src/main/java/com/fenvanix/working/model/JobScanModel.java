/*
 * Holds a paged, growing list of job results from three kinds of list request, plus a hot-search
 * word list loaded once on construction. Callers pick a mode and page on while canLoading() is
 * true: keyword search with nextSearchPage, filter search with nextClassifiedSearchPage, or, when
 * no filter is set and the person has stored hope-job ids, the job/list1 route through
 * hopeJobSort. Each list response passes through onLoadSuccess, which records its route in url and
 * posts the parsed list to the handler. The handler appends the list, moves page_serach, sets
 * isEnding and isLoading, and notifies the DataCallback. setContext must be called before any call
 * that reads CommonDB.
 */
package com.fenvanix.working.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fenvanix.working.bean.JobCompanyBean;
import com.fenvanix.working.bean.JobListBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.Mlog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobScanModel implements LoaderManager.LoaderCallback {
	/**
	 * Index of the next page to request. The handler raises it after every list response and
	 * resets it to 0 when a job/list1 page comes back with fewer than 5 items.
	 */
	private int page_serach = 0;
	/**
	 * Seconds part of the clock, taken when page 0 of job/list1 is requested and sent unchanged
	 * with the later pages of that run.
	 */
	private String firstTime;
	/**
	 * Route of the last list response, set in onLoadSuccess just before the handler runs; the
	 * handler compares it with job/list1 to choose its paging rules.
	 */
	private String url;
	private String jobType;
	private String jobExp;
	private String jobSort;
	private boolean isLoading;
	private boolean isEnding;
	private String keywords;
	private Context context;
	/**
	 * Parameter name under which hopeJobSort sends the hope-job ids. It switches to
	 * "except_hopejobtypeids" once the first set is used up, and clear() switches it back.
	 */
	private String hopejobtypeids="in_hopejobtypeids";
	/**
	 * Created with the default constructor, so it is bound to the Looper of the thread that built
	 * the model; list updates and the callback run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			page_serach++;
			// A null body from the parsed response counts as an empty page.
			List<JobCompanyBean> list = msg.obj == null ? new ArrayList<JobCompanyBean>() : (List<JobCompanyBean>) msg.obj;
			// With perpage 5 on job/list1, a page of 5 items simply moves on to the next page. A
			// page of 3 resets page_serach to 0 and switches the key, so the next hopeJobSort call
			// starts over at page 0 with the except key and a new firstTime.
			if (list.size() < 5&&TextUtils.equals(url, "https://api.jobboard.example/index.php?r=job/list1")) {
				page_serach=0;
				if(list.size()!=0){
					hopejobtypeids="except_hopejobtypeids";
				}
			}
			beans.addAll(list);
			// An empty page after earlier results ends the list. The exception is job/list1 in the
			// first key phase, which switches to the except key and keeps loading.
			if(beans.size()!=0&&list.size()==0){
				if (TextUtils.equals(url, "https://api.jobboard.example/index.php?r=job/list1")&&TextUtils.equals(hopejobtypeids, "in_hopejobtypeids")) {
					hopejobtypeids="except_hopejobtypeids";
					isEnding=false;
				} else {
					isEnding = true;
				}
				isLoading=false;
			}
			// When nothing has been loaded at all, this counts as the end, so canLoading() turns
			// false.
			if(beans.size()==0){
					isEnding = true;
					isLoading=false;
			}
			dataCallback.onDataSuccess(url);
			isLoading=false;
		}
	};
	private DataCallback dataCallback;
	private LoaderManager loaderManager = new LoaderManager(this);
	private List<JobCompanyBean> beans = new ArrayList<JobCompanyBean>();
	private List<String> hotStrings = new ArrayList<String>();

	public JobScanModel(DataCallback dataCallback) {
		this.dataCallback = dataCallback;
		loaderManager.loaderGet("https://api.jobboard.example/index.php?r=common/hotsearch");
	}

	public void setClassifiedSearchJobType(String jobType) {
		this.jobType = jobType;
	}

	public void setClassifiedSearchJobExp(String jobExp) {
		this.jobExp = jobExp;
	}

	public void setClassifiedSearchJobSort(String jobSort) {
		this.jobSort = jobSort;
	}

	/**
	 * True only when no request is in flight and the end has not been reached.
	 */
	public boolean canLoading() {
		return !isLoading && !isEnding;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/**
	 * Returns null for positions past the end instead of throwing.
	 */
	public JobCompanyBean getItem(int position) {
		if (position >= beans.size()) {
			return null;
		}
		return beans.get(position);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getSize() {
		return beans == null ? 0 : beans.size();
	}

	public List<String> getHotStrings() {
		return hotStrings;
	}

	/**
	 * Requests the next job/list1 page of 5 and sends the person's stored hope-job ids under the
	 * current key name. It reads CommonDB, so setContext must come first.
	 */
	public void hopeJobSort() {
		isLoading = true;
		Map<String, String> map = new HashMap<String, String>();
		// Page 0 starts a new run. For a 13-digit millisecond value, the first 10 digits are whole
		// seconds, and that value is sent with every page until page_serach drops back to 0.
		if (page_serach == 0) {
			firstTime = Long.valueOf(System.currentTimeMillis()).toString()
					.substring(0, 10);
		}
		map.put("page", page_serach + "");
		map.put("firstreqtime", firstTime);
		map.put("perpage", "5");
		map.put(hopejobtypeids, CommonDB.getInstance(context).getHopeIDByPersonId(
				LoginDB.getInstance().getPersonID()));
		loaderManager.loaderPost("https://api.jobboard.example/index.php?r=job/list1", map);
	}

	/**
	 * With no keyword set, this returns before isLoading is touched.
	 */
	public void nextSearchPage() {
		if (TextUtils.isEmpty(keywords)) {
			return;
		}
		isLoading = true;
		Map<String, String> map = new HashMap<String, String>();
		// An empty user id or "0" is sent as a guest, with "0" ids and an empty token; otherwise
		// the logged-in user's id, token and person id are sent.
		if (TextUtils.isEmpty(LoginDB.getInstance().getUserID())
				|| TextUtils.equals("0", LoginDB.getInstance().getUserID())) {
			map.put("userid", "0");
			map.put("sessionToken", "");
			map.put("id", "0");
			map.put("idtype", "guest");
		} else {
			map.put("userid", LoginDB.getInstance().getUserID());
			map.put("sessionToken", LoginDB.getInstance().getToken());
			map.put("id", LoginDB.getInstance().getPersonID());
			map.put("idtype", "person");
		}
		map.put("page", page_serach + "");
		map.put("version", "android_153");
		map.put("keyword", keywords);
		// the session token is kept out of the log
		Map<String, String> logMap = new HashMap<String, String>(map);
		logMap.remove("sessionToken");
		Log.e("=========333", "1" + "  " + logMap);
		loaderManager.loaderPost("https://api.jobboard.example/index.php?r=job/listofsearch1", map);

	}

	/**
	 * Falls back to hopeJobSort when no filter is set and the logged-in person has stored hope-job
	 * ids; otherwise it posts a filter search page of 5.
	 */
	public void nextClassifiedSearchPage() {
		isLoading = true;
		if (TextUtils.isEmpty(jobType)
				&& TextUtils.isEmpty(jobExp)
				&& TextUtils.isEmpty(jobSort)
				&& !TextUtils.isEmpty(LoginDB.getInstance().getPersonID())
				&& !TextUtils.isEmpty(CommonDB.getInstance(context)
						.getHopeIDByPersonId(
								LoginDB.getInstance().getPersonID()))) {
			hopeJobSort();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		if (TextUtils.isEmpty(LoginDB.getInstance().getUserID())
				|| TextUtils.equals("0", LoginDB.getInstance().getUserID())) {
			map.put("userid", "0");
			map.put("sessionToken", "");
			map.put("id", "0");
			map.put("idtype", "guest");
		} else {
			map.put("userid", LoginDB.getInstance().getUserID());
			map.put("sessionToken", LoginDB.getInstance().getToken());
			map.put("id", LoginDB.getInstance().getPersonID());
			map.put("idtype", "person");
		}
		// Unset filters are joined with "", so a null field is sent as the text "null".
		map.put("jobtypeid", jobType + "");
		map.put("expyear", jobExp + "");
		map.put("orderby", jobSort + "");
		map.put("page", page_serach + "");
		map.put("perpage", "5");
		map.put("version", "android_153");
		loaderManager.loaderPost("https://api.jobboard.example/index.php?r=job/listofsearch1", map);
		// the session token is kept out of the log
		Map<String, String> logMap = new HashMap<String, String>(map);
		logMap.remove("sessionToken");
		Log.e("=========333", "1" + "  " + logMap);
	}

	/**
	 * Resets the list, the end flag and the key name before asking for page 0 again.
	 */
	public void refreshSearch() {
		isLoading = true;
		clear();
		page_serach = 0;
		nextSearchPage();
	}

	public void clear() {
		hopejobtypeids="in_hopejobtypeids";
		beans.clear();
		isEnding = false;
	}

	/**
	 * Dispatches by route. The job count is stored raw in CommonDB, hot-search words are appended
	 * to hotStrings, and any other route is parsed as a JobListBean and passed to the handler.
	 */
	@Override
	public void onLoadSuccess(String url, String result) {
		Log.e("=========333", "  " + result);
		Log.e("=========333", "  " + url);
		if (TextUtils.equals(url, "https://api.jobboard.example/index.php?r=common/amountofjob")) {
			CommonDB.getInstance(context).updateJobNumber(result);
		} else if (TextUtils.equals(url, "https://api.jobboard.example/index.php?r=common/hotsearch")) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject body = jsonObject.getJSONObject("body");
				JSONArray array = body.getJSONArray("job");
				for (int i = 0; i < array.length(); i++) {
					hotStrings.add(array.getString(i));
				}
			} catch (JSONException e) {
				// A malformed hot-search reply keeps the words parsed so far, and the callback
				// below still fires.
				e.printStackTrace();
			}
			dataCallback.onDataSuccess("https://api.jobboard.example/index.php?r=common/hotsearch");
		} else {
			// Set before posting, so handleMessage knows which route produced this list.
			this.url = url;
			JobListBean jobListBean = new Gson().fromJson(result,
					JobListBean.class);
			Mlog.d("working_json", jobListBean.toString());
			List<JobCompanyBean> list = jobListBean.getBody();
			Message message = Message.obtain();
			message.obj = list;
			message.what = 1;
			handler.sendMessage(message);
		}

	}

	/**
	 * Both failure paths pass the route to the callback and clear isLoading so paging can be tried
	 * again; isEnding is left unchanged.
	 */
	@Override
	public void onLoadError(String url, int error, String msg) {
		dataCallback.onDataFail(url, msg);
		isLoading = false;
	}

	@Override
	public void onLoadToken(String url) {
		dataCallback.onDataTokenFail(url);
		isLoading = false;

	}

	/**
	 * Works like refreshSearch, but for the filter search, which may turn into hopeJobSort.
	 */
	public void refreshClassifiedSearch() {
		isLoading = true;
		clear();
		page_serach = 0;
		nextClassifiedSearchPage();
	}

	/**
	 * Overrides the next page index used by all three list requests.
	 */
	public void setPage(int page) {
		this.page_serach = page;
	}

	/**
	 * Fetches the job count. onLoadSuccess writes it through CommonDB, so a context must already
	 * be set.
	 */
	public void refreshNumber() {
		loaderManager.loaderGet("https://api.jobboard.example/index.php?r=common/amountofjob");
	}
}
