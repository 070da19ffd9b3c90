package com.fenvanix.working.bean;

import java.util.List;

/**
 * Head plus a list of company records. body stays null until set.
 */
public class CompanyInfoListBean extends BaseResult {
	private List<CompanyInfoBean> body;

	public List<CompanyInfoBean> getBody() {
		return body;
	}

	public void setBody(List<CompanyInfoBean> body) {
		this.body = body;
	}
}
