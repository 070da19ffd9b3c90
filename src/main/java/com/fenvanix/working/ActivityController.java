package com.fenvanix.working;

import com.fenvanix.working.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前存活的 BaseActivity 列表. BaseActivity 在 onCreate 中加入, 在 onDestroy 中移除.
 */
public class ActivityController {

	private static final List<BaseActivity> activities = new ArrayList<>();

	public static synchronized void addActivity(BaseActivity activity) {
		activities.remove(activity);
		activities.add(activity);
	}

	public static synchronized void removeActivity(BaseActivity activity) {
		activities.remove(activity);
	}

	/**
	 * 最后加入(最上层)的 activity, 没有时为 null
	 */
	public static synchronized BaseActivity getCurrentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}
}
