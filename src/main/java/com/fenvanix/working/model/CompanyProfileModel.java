/*
 * Loads and edits the data for one company's profile page. Each request is posted through a
 * LoaderManager, and every response comes back to onLoadSuccess, which picks its branch by the
 * exact request URL. Results go to the local profile database, to Observable fields for data
 * binding, and to lists and maps that callers read through getters. Job and evaluation lists are
 * paged separately, and their pages are appended and counted inside a Handler rather than in the
 * response callback. A DataCallback must be set before the first response arrives, because the
 * error path and most success branches call it without a null check.
 */
package com.fenvanix.working.model;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.CompanyFullPositionListBean;
import com.fenvanix.working.bean.CompanyFullPositionListBean.CompanyFullPositionBean;
import com.fenvanix.working.bean.CompanyProfileBean;
import com.fenvanix.working.bean.EvaluationBean;
import com.fenvanix.working.bean.EvaluationBodyBean;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.util.Mlog;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.collections.KeyValue;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyProfileModel implements LoaderManager.LoaderCallback {


	//展示类型，有评价和全职   默认全职
	private String showType = "my_jobs";
	/**
	 * Built with this model as its callback, so each request sent here answers through
	 * onLoadSuccess, onLoadError or onLoadToken.
	 */
	private LoaderManager loaderManager;

	// 商家公司profile数据库
	private ProfileDB profileDB;
	// 商家公司profile对象
	private CompanyProfileBean profileBean;
	/**
	 * The id of the company being viewed; isSelf and updateBindingData compare it with the
	 * logged-in company id.
	 */
	private String companyId;
	private DataCallback callback;
	private Context context;
	/**
	 * Set true when a page request goes out; cleared once that page has been appended or an empty
	 * page has been seen.
	 */
	private boolean isLoadingE;
	private boolean isLoadingJ;
	// 是否已经到最后一页
	private boolean isEndingE = false;
	/**
	 * Set when the server returns an empty page; only refresh resets the end flags.
	 */
	private boolean isEndingJ = false;

	// 评价页数
	private int pageE = 0;
	// 全职页数
	private int pageJ = 0;

	//评价类型
	public ObservableField<String> evaluationType = new ObservableField<>("all");

	/**
	 * Filled by updateBindingData after a profile response, except goodNum, middleNum and badNum,
	 * which come from evaluation responses.
	 */
	public ObservableField<String> name = new ObservableField<>();
	public ObservableField<String> city = new ObservableField<>();
	public ObservableField<String>level = new ObservableField<>();
	public ObservableField<String>score = new ObservableField<>();
	public ObservableField<String> trade = new ObservableField<>();
	public ObservableField<String>intro = new ObservableField<>();
	public ObservableField<String>amount_jobs = new ObservableField<>();
	public ObservableField<Boolean> didi = new ObservableField<>();
	public ObservableField<String>evaluateNum = new ObservableField<>();
	public ObservableInt picNum = new ObservableInt();
	//好评数
	public ObservableField<String> goodNum = new ObservableField<>();
	//中评数
	public ObservableField<String> middleNum = new ObservableField<>();
	//差评数
	public ObservableField<String> badNum = new ObservableField<>();
	public ObservableField<Boolean> showEva = new ObservableField<>();
	//判断是否是自己
	public ObservableBoolean isMyself = new ObservableBoolean();
	//图片墙当前位置
	private int coverIndex;
	//最新一条评价
	public ObservableField<EvaluationBean> evaluationBeanObservableField = new ObservableField<>();
	/**
	 * Pages of evaluations are appended here in arrival order, and only refresh empties the list.
	 */
	private List<EvaluationBean> evaluationBeen;
	// 全职
	private List<CompanyFullPositionBean> jobbeans;

	// 商家图片墙ids
	private ArrayList<String> ids;
	//商家图片墙ID和地址
	private HashMap<Integer, KeyValue<String, String>> idCovers = new HashMap<>();
	/**
	 * profileBean stays null until init reads the database or a profile response arrives.
	 */
	public CompanyProfileModel(Context context, String companyId) {
		this.context = context;
		loaderManager = new LoaderManager(this);
		profileDB = new ProfileDB(context);
		this.companyId = companyId;
		evaluationBeen = new ArrayList<EvaluationBean>();
		jobbeans = new ArrayList<>();
		ids = new ArrayList<>();
	}


	/**
	 * 获取公司图片墙
	 */
	public List<PhotoBean> getPhotos() {
		// Returns null before any profile has been loaded.
		if (profileBean == null) {
			return null;
		}
		return profileBean.getPhotos();
	}
	/**
	 * 刷新请求第一页数据
	 */
	public void refresh() {
		// Resets the paging state so the request below asks for page 0. The old list is cleared
		// after the request is queued, because the new page is only appended later, when the
		// handler processes its message.
		if (TextUtils.equals(showType, "my_jobs")) {
			isLoadingJ = true;
			isEndingJ = false;
			pageJ = 0;
			nextPageJ();
			//吧旧数据清空
			jobbeans.clear();
		} else {
			isLoadingE = true;
			isEndingE = false;
			pageE = 0;
			nextPageE();
			evaluationBeen.clear();
		}
	}
	/**
	 * 请求评价下一页
	 */
	public void nextPageE() {
		// Sends the viewer's own identity, the page, the evaluation filter and the visited
		// company. pageE moves forward only in the handler, so two calls made before a response
		// both request the same page.
		isLoadingE = true;
		Map<String, String> map = new HashMap<>();
		map.put("userid", LoginDB.getInstance().getUserID());
		map.put("sessionToken", LoginDB.getInstance().getToken());
		// A company login sends the company id; any other status is sent as a person.
		if(Config.getLastLoginStatus().equals(IDType.TYPE_COMPANY)) {
			map.put("id", LoginDB.getInstance().getCompanyID());
			map.put("idtype", IDType.getTypeString(IDType.TYPE_COMPANY));
		}else{
			map.put("id", LoginDB.getInstance().getPersonID());
			map.put("idtype", IDType.getTypeString(IDType.TYPE_PERSON));
		}
		map.put("page", pageE + "");
		//评价类型
		map.put("listtype",evaluationType.get());
		map.put("companyid_bevisited", companyId);
		loaderManager.loaderPost("https://api.example/index.php?r=company/listofevaluation", map);
	}
	/**
	 * 请求下一页全职
	 */
	public void nextPageJ() {
		// Unlike the evaluation request, this one carries no login credentials, only the page, the
		// company and a version tag.
		isLoadingJ = true;
		Map<String, String> map = new HashMap<>();
		map.put("page", pageJ + "");
		map.put("companyid", companyId);
		map.put("version","android_155");
		loaderManager.loaderPost("https://api.example/index.php?r=job/listofcompany1", map);

	}

		/**
		 * 得到商家积分和权限 联网从服务器获取
		 */
	public void getPoint() {
		// Asks for the score of the logged-in company, not the viewed one. onLoadSuccess calls
		// this only after a profile response has set profileBean, which updateScoreAndLevel
		// dereferences.
		Map<String, String> map = new HashMap<>();
		map.put("userid", LoginDB.getInstance().getUserID());
		map.put("sessionToken", LoginDB.getInstance().getToken());
		map.put("companyid", LoginDB.getInstance().getCompanyID());
		// The map is built first, and nothing is sent when the user id is null or empty.
		if (TextUtils.isEmpty(map.get("userid"))) {
			return;
		}
		loaderManager.loaderPost("https://api.example/index.php?r=company/getmemberlevel", map);
	}

	public void setCallback(DataCallback callback) {
		this.callback = callback;
	}

	/**
	 * 从服务器更新商家
	 */
	public void updateProfile() {
		Map<String, String> map = new HashMap<>();
		map.put("userid", LoginDB.getInstance().getUserID());
		map.put("sessionToken", LoginDB.getInstance().getToken());
		map.put("version", "android_180");
		// Only the person and company statuses add id and idtype; for any other status the request
		// goes out without them.
		switch (Config.getLastLoginStatus()) {
			case TYPE_PERSON:
				map.put("id", LoginDB.getInstance().getPersonID());
				map.put("idtype", IDType.getTypeString(IDType.TYPE_PERSON));
				break;
			case TYPE_COMPANY:
				map.put("id", LoginDB.getInstance().getCompanyID());
				map.put("idtype", IDType.getTypeString(IDType.TYPE_COMPANY));
				break;
		}
		map.put("companyid_bevisited", companyId);
		loaderManager.loaderPost("https://api.example/index.php?r=company/profile", map);
	}

	/**
	 * 上传图片墙
	 */
	public void uploadCover(File localFile) {
		// The upload answer is stored at the slot given by setCoverIndex, so that method must be
		// called before this one.
		Map<String, String> map = new HashMap<>();
		Map<String, File> fileMap = new HashMap<>();
		map.put("userid", LoginDB.getInstance().getUserID());
		map.put("sessionToken", LoginDB.getInstance().getToken());
		map.put("companyid",LoginDB.getInstance().getCompanyID());
		fileMap.put("tupian", localFile);
		loaderManager.loaderPostFile("https://api.example/index.php?r=company/uploadcover", map, fileMap);

	}

	/**
	 * 查看图片墙
	 */
	public void showCover() {
		Map<String, String> map = new HashMap<>();
		map.put("userid", LoginDB.getInstance().getUserID());
		map.put("sessionToken", LoginDB.getInstance().getToken());
		if(Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
			map.put("id", LoginDB.getInstance().getPersonID());
			map.put("idtype", "person");
		}else{
			map.put("id", LoginDB.getInstance().getCompanyID());
			map.put("idtype", "company");
		}
		// Here companyid is the viewed company, while the id above identifies the viewer.
		map.put("companyid", companyId);
		loaderManager.loaderPost("https://api.example/index.php?r=company/showcover", map);
	}

	/**
	 * 保存图片
	 * newCoverIds 格式: 将ids用 “,”隔开 
	 */
	public void saveCover(String oldCoverIds,String newCoverIds) {
		Map<String, String> map = new HashMap<>();
		HashMap<String, File> fileMap = new HashMap<>();
		map.put("userid", LoginDB.getInstance().getUserID());
		map.put("sessionToken", LoginDB.getInstance().getToken());
		map.put("companyid",LoginDB.getInstance().getCompanyID());
		map.put("coverid_old",oldCoverIds);
		map.put("coverid_new",newCoverIds);
		// position_new numbers the new ids from 1. For example, "7,9,12" splits into 3 parts and
		// gives "1,2,3". An input made only of commas splits into an empty array, and the
		// substring call then throws StringIndexOutOfBoundsException.
		String[] idPostIons = newCoverIds.split(",");
		int iPositon = idPostIons.length;
		StringBuilder stringPostions = new StringBuilder();
		for(int i = 1;i <= iPositon;i++){
			stringPostions.append(i).append(",");
		}
		String result = stringPostions.toString().substring(0,stringPostions.toString().length() -1);
		map.put("position_new",result);
		// The file map is empty, so the save goes through the file-posting path with text fields
		// only.
		loaderManager.loaderPostFile("https://api.example/index.php?r=company/savecover", map, fileMap);
	}

	/**
	 * 初始化方法
	 * 从数据库获得数据，设置属性
	 */
	public void init() {
		// Reads the cached profile, so getPhotos and getCompanyProfileBean have data before the
		// server answers.
		profileBean = profileDB.getCompanyProfile(companyId);
	}

	public CompanyProfileBean getCompanyProfileBean() {
		return profileBean;
	}

	public boolean isSelf() {
		return companyId.equals(LoginDB.getInstance().getCompanyID());
	}

	@Override
	public void onLoadSuccess(String url, String json) {
		Gson gson = new Gson();
		EvaluationBodyBean evaluationBodyBean;
		// Each case must match the URL string used when posting, character for character; an
		// unmatched URL is ignored.
		switch (url) {
			case "https://api.example/index.php?r=company/profile":
				// The order is parse, cache, bind, notify, then request points. getPoint comes
				// last because its handler needs profileBean.
				profileBean = gson.fromJson(json, CompanyProfileBean.class);
				Mlog.d("working_json",profileBean.toString());
				profileDB.updateCompanyProfile(profileBean);
				updateBindingData(profileBean);
				callback.onDataSuccess(url);
				getPoint();
				break;

			case "https://api.example/index.php?r=company/getmemberlevel":
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONObject body = jsonObject.getJSONObject("body");

					int score = body.getInt("score");
					String isValid = body.getString("isvalid");
					String memberLevel = body.getString("memberlevel");
					String vip = body.getString("privilege");

					// The score is saved under the logged-in company's id whatever company is
					// being viewed, and the bound fields change only when the two are the same. A
					// JSONException skips the callback.
					profileDB.setCompanyScoreRelevant(LoginDB.getInstance().getCompanyID(), score + "", memberLevel, isValid, vip);
					if (isSelf()) {
						updateScoreAndLevel(score + "");
					}
					callback.onDataSuccess(url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			//评价
			case "https://api.example/index.php?r=company/listofevaluation":
				evaluationBodyBean = gson.fromJson(json, EvaluationBodyBean.class);
				//判断是否到最后一页
				List<EvaluationBean> list = evaluationBodyBean.getBody().getList();
				// An empty or missing list marks the end. The message is still sent, so the
				// handler still calls back and increments pageE: if page 2 comes back empty,
				// isEndingE becomes true and pageE becomes 3.
				if (list == null || list.size() <= 0) {
					isEndingE = true;
					isLoadingE = false;
				}
				//设置评价个数
				if (evaluationBodyBean.getBody().getAmount() != null) {
					goodNum.set(evaluationBodyBean.getBody().getAmount().getAmount_haoping());
					middleNum.set(evaluationBodyBean.getBody().getAmount().getAmount_zhongping());
					badNum.set(evaluationBodyBean.getBody().getAmount().getAmount_chaping());
				}
				Message message = Message.obtain();
				message.what = 2;
				message.obj = list;
				Bundle data = new Bundle();
				data.putString("url", url);
				message.setData(data);
				handler.sendMessage(message);
				break;
			case "https://api.example/index.php?r=job/listofcompany1":
				// Only a non-empty page reaches the handler. An empty one just sets the end flags,
				// and no callback is made.
				List<CompanyFullPositionBean> positionBeen = gson.fromJson(json, CompanyFullPositionListBean.class).getBody();
				if (positionBeen != null && positionBeen.size() > 0) {
					Message message1 = Message.obtain();
					message1.what = 1;
					message1.obj = positionBeen;
					Bundle data1 = new Bundle();
					data1.putString("url", url);
					message1.setData(data1);
					handler.sendMessage(message1);
				} else {
					isEndingJ = true;
					isLoadingJ = false;
				}
				break;
			case "https://api.example/index.php?r=company/showcover":
				try{
					JSONObject body = new JSONObject(json).getJSONObject("body");
					JSONArray jsonArray = body.getJSONArray("coverinfo");
					// ids gets each cover id in response order, and idCovers maps position 0, 1, 2
					// and so on to that id and its cover address.
					for(int i = 0;i < jsonArray.length();i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
					   final 	String coverid = jsonObject.getString("coverid");
						final String cover = jsonObject.getString("cover");
						ids.add(coverid);
						// The anonymous KeyValue keeps the final locals of this loop pass, so each
						// entry holds its own pair.
						idCovers.put(i, new KeyValue<String, String>() {
							@Override
							public String getKey() {
								return coverid;
							}

							@Override
							public String getValue() {
								return cover;
							}
						});
					}
					callback.onDataSuccess(url);
				}catch (JSONException e){
					e.printStackTrace();
				}
				break;

			case "https://api.example/index.php?r=company/uploadcover":
				try{
				JSONObject body = new JSONObject(json).getJSONObject("body").getJSONObject("coverinfo");
					final String id = body.getString("coverid");
					final String cover = body.getString("cover");
					// Replaces whatever entry is at coverIndex; ids is not updated here.
					idCovers.put(coverIndex,new KeyValue<String, String>() {
						@Override
						public String getKey() {
							return id;
						}

						@Override
						public String getValue() {
							return cover;
						}
					});
					callback.onDataSuccess(url);
				}catch (JSONException e){
					e.printStackTrace();
				}
				break;
			case "https://api.example/index.php?r=company/savecover":
				// The response body is not read; callers are only told that the save finished.
				callback.onDataSuccess(url);
				break;

			default:
				break;
		}
	}

	public HashMap<Integer, KeyValue<String, String>> getIdCovers() {
		return idCovers;
	}

	public void setCoverIndex(int index) {
		this.coverIndex = index;
	}

	@Override
	public void onLoadError(String url, int code, String errorInfo) {
		// Every failure, whatever its URL, is passed on with the error text; the code is dropped.
		callback.onDataFail(url, errorInfo);
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs this model. what 1 carries a job page and what 2 an evaluation page, and the URL
	 * travels in the Bundle.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String url = msg.getData().getString("url");
			switch (msg.what) {
				case 1:
					// Only non-empty job pages arrive here, so each message moves pageJ on by
					// exactly one.
					pageJ++;
					List<CompanyFullPositionBean> jobbeans1 = (List<CompanyFullPositionBean>) msg.obj;
					jobbeans.addAll(jobbeans1);
					callback.onDataSuccess(url);
					isLoadingJ = false;
					break;
				case 2:
					List<EvaluationBean> beans = (List<EvaluationBean>) msg.obj;
					if (beans != null) {
						evaluationBeen.addAll(beans);
					}
					callback.onDataSuccess(url);
					isLoadingE = false;
					pageE++;
					break;
			}
		}
	};

	@Override
	public void onLoadToken(String url) {

	}

	/**
	 * 设置企业的各个信息
	 */
	private void updateBindingData(CompanyProfileBean bean) {
		//判断是否是自己
		isMyself.set(companyId.equals(LoginDB.getInstance().getCompanyID()));
		//名字
		name.set(bean.getCompanyInfoBean().getCompanyname());
		//城市
		city.set(bean.getCompanyInfoBean().getCity(context));
		//分数和等级
		updateScoreAndLevel(bean.getCompanyInfoBean().getScore());
		//图片个数
		picNum.set(bean.getPhotos().size());
		//行业
		trade.set(bean.getCompanyInfoBean().getTrade(context));
		//评论数
		evaluateNum.set(context.getString(R.string.my_evaluate, bean.getCommentNumber()));

		// Copied straight from the bean's own amount, not from its company-info part like the
		// fields above.
		amount_jobs.set(bean.getAmount_jobs());
		//企业介绍
		intro.set(bean.getCompanyInfoBean().getCompanyintro());
		//最新评价
		updateEvaluation(bean);
	}


	/**
	 * 最新评价，列表第一条
	 */
	private void updateEvaluation(CompanyProfileBean bean) {
		// Only the first evaluation is shown. The bean is changed in place, so its fields hold
		// display text afterwards.
		if(bean.getCompany_evaluations() != null && bean.getCompany_evaluations().size() > 0) {
			//计算时间
			long ceeatetime = Long.valueOf(bean.getCompany_evaluations().get(0).getCreatedAt());
			// createdAt is in seconds and is multiplied by 1000 for millisecond date formatting.
			long time = ceeatetime * 1000;
			EvaluationBean evaluationBean = bean.getCompany_evaluations().get(0);
			evaluationBean.setCreatedAt(DateUtils.getTimeString(time,"yyyy-MM-dd"));

			evaluationBean.setTimes(context.getString(R.string.woek_change_time_1,evaluationBean.getTimes()));
			//用时
			long costtime = Long.valueOf(evaluationBean.getCosttime());
			// costtime is in seconds, and under an hour it is shown as minutes rounded up: 61
			// gives (61+59)/60 = 2.
			if (costtime < 3600) {
				evaluationBean.setCosttime(context.getString(R.string.task_time) +
						((Integer.valueOf(evaluationBean.getCosttime()) + 59) / 60) + context.getString(R.string.min));
			} else if (costtime == 3600) {
				evaluationBean.setCosttime(context.getString(R.string.task_time) + "1" + context.getString(R.string.hour));
			} else if (costtime > 3600 && costtime < 86400) {
				// Whole hours, truncated: 7199 gives 1.
				evaluationBean.setCosttime(context.getString(R.string.task_time) + costtime / 3600
						+ context.getString(R.string.hour));
			} else if (costtime == 86400) {
				evaluationBean.setCosttime(context.getString(R.string.task_time) + "1" + context.getString(R.string.day));
			} else if (Integer.valueOf(evaluationBean.getCosttime()) > 60 * 60 * 24) {
				int day = Integer.valueOf(evaluationBean.getCosttime()) / 86400;
				int hour = Integer.valueOf(evaluationBean.getCosttime()) % 86400 / 3600;
				if (hour != 0) {
					evaluationBean.setCosttime(context.getString(R.string.task_time) +
							day + context.getString(R.string.day) +
							hour + context.getString(R.string.hour));
				} else {
					evaluationBean.setCosttime(context.getString(R.string.task_time) +
							day + context.getString(R.string.day));
				}
			}
			evaluationBeanObservableField.set(evaluationBean);

			showEva.set(true);
		}
		else{
			showEva.set(false);
		}

	}

	/**
	 * 设置企业的 分数 和 等级
	 */
	private void updateScoreAndLevel(String score) {
		// A null or empty score leaves both score and level as they are.
		if (TextUtils.isEmpty(score)) {
			return;
		}
		int s = Integer.valueOf(score);
		this.score.set("" + s);
		// The level is computed only when isvalid is "100" and rises one step every 60 points: 150
		// gives LV.2, and 240 or more gives LV.4. Any other isvalid gives LV.0.
		if (TextUtils.equals(getCompanyProfileBean().getCompanyInfoBean().getIsvalid(), "100")) {
			if (s < 60) {
				this.level.set("LV.0");
			} else if (s < 120) {
				this.level.set("LV.1");
			} else if (s < 180) {
				this.level.set("LV.2");
			} else if (s < 240) {
				this.level.set("LV.3");
			} else {
				this.level.set("LV.4");
			}
		} else {
			this.level.set("LV.0");
		}
	}

	/**
	 * Returns the list this model keeps filling, so later pages show up in the returned object.
	 */
	public List<EvaluationBean> getEvaluationBeen() {
		return evaluationBeen;
	}

	public List<CompanyFullPositionListBean.CompanyFullPositionBean> getJobbeans() {
		return jobbeans;
	}

	public ArrayList<String> getIds() {
		return ids;
	}
}
