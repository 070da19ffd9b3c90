/*
 * Extends the login company record with region, trade, job count, validity, score and status
 * fields, and is Serializable. getTrade turns the stored tradeid into a name through the CommonDB
 * lookup.
 */
package com.fenvanix.working.bean;

import android.content.Context;
import android.text.TextUtils;

import com.fenvanix.working.db.CommonDB;

import java.io.Serializable;

public class CompanyBean extends LoginCompanyBean implements Serializable {

	protected String regionid;
	protected String tradeid;
	protected String amount_jobs;
	protected String lastloginAt;
	protected String isvirtual;
	protected String isvalid;

	private String score;
	private String didistatus;
	private String shortname;

	public String getDidistatus() {
		return didistatus;
	}

	public String getScore() {
		return score;
	}

	public String getShortname() {
		return shortname;
	}

	public String getIsvalid() {
		return isvalid;
	}

	public void setIsvalid(String isvalid) {
		this.isvalid = isvalid;
	}

	public String getTrade(Context context) {
		// Turns a null or empty lookup result into "", so callers can display the value without a
		// null check; CompanyInfoBean.getTrade instead returns the lookup result unchanged.
		String trade = CommonDB.getInstance(context).getTradeName(tradeid);
		return TextUtils.isEmpty(trade) ? "" : trade;
	}

	public String getLastloginAt() {
		return lastloginAt;
	}

	public String getRegionid() {
		return regionid;
	}

	public String getTradeid() {
		return tradeid;
	}

	public String getAmount_jobs() {
		return amount_jobs;
	}

	public String getIsvirtual() {
		return isvirtual;
	}
}
