package com.fenvanix.working.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of job/listofcompany1: a company's jobs, each with the company it belongs to.
 */
public class CompanyFullPositionListBean extends BaseResult {
	private List<CompanyFullPositionBean> body;

	public List<CompanyFullPositionBean> getBody() {
		return body;
	}

	public static class CompanyFullPositionBean implements Serializable {
		private JobBean job;
		private CompanyBean company;

		public JobBean getJob() {
			return job;
		}

		public CompanyBean getCompany() {
			return company;
		}
	}
}
