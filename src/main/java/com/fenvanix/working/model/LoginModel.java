/*
 * Builds, once per process, a list of 26 string arrays, one for each letter group from a to z,
 * read from resources. The language code of the chat helper's application context chooses the set:
 * the plain arrays when the code contains "zh", and the _en arrays otherwise. getInstance creates
 * the single instance on its first call, and later calls return that same instance unchanged.
 */
package com.fenvanix.working.model;

import android.content.Context;
import android.content.res.Resources;

import com.fenvanix.working.R;
import com.fenvanix.working.chat.applib.controller.HXSDKHelper;

import java.util.ArrayList;

public class LoginModel {
	/**
	 * Created lazily and kept for the life of the process once set.
	 */
	private static LoginModel model;
	/**
	 * Holds one entry per letter group in a-to-z order, each being that group's whole string
	 * array.
	 */
	private ArrayList<String[]> countryList;

	/**
	 * Only the first call's context matters, and only its application context is kept, so an
	 * Activity passed in is not retained. Contexts passed to later calls are ignored.
	 */
	public static LoginModel getInstance(Context context) {
		if (model == null) {
			model = new LoginModel(context.getApplicationContext());
		}
		return model;
	}

	/**
	 * Private, so getInstance is the only way to build one; the list is filled here, once.
	 */
	private LoginModel(Context context) {
		this.initCountryList(context);
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes are seen by every later
	 * caller.
	 */
	public ArrayList<String[]> getCountryList() {
		return this.countryList;
	}

	/**
	 * Reads the arrays through the given context but checks the language through the chat helper's
	 * context. The language is read only once, so a later locale change does not alter the list
	 * while the instance exists.
	 */
	private void initCountryList(Context context) {
		Resources res = context.getResources();
		// A new list is made on each call, and only the constructor calls this method.
		this.countryList = new ArrayList<String[]>();

		// Matches any language code that contains "zh"; every other language takes the _en branch.
		if (HXSDKHelper.getInstance().getAppContext().getResources().getConfiguration().locale.getLanguage()
				.contains("zh")){
			// Groups are added in letter order, so index 0 is group a and index 25 is group z.
			String[] arr = res.getStringArray(R.array.smssdk_country_group_a);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_b);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_c);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_d);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_e);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_f);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_g);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_h);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_i);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_j);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_k);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_l);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_m);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_n);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_o);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_p);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_q);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_r);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_s);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_t);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_u);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_v);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_w);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_x);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_y);
			this.countryList.add(arr);

			// This is the last of the 26 groups in this branch.
			arr = res.getStringArray(R.array.smssdk_country_group_z);
			this.countryList.add(arr);
		}else{
			// Reads the same 26 groups in the same order from the _en arrays, so positions line up
			// between the two branches.
			String[] arr = res.getStringArray(R.array.smssdk_country_group_a_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_b_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_c_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_d_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_e_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_f_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_g_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_h_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_i_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_j_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_k_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_l_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_m_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_n_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_o_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_p_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_q_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_r_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_s_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_t_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_u_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_v_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_w_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_x_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_y_en);
			this.countryList.add(arr);

			arr = res.getStringArray(R.array.smssdk_country_group_z_en);
			this.countryList.add(arr);
		}
	}
}
