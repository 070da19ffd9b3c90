/*
 * Returns the new company id and session token from the body; both getters throw
 * NullPointerException when there is no body.
 */
package com.fenvanix.working.bean;

public class CreateCompanyBean extends BaseResult {

	private XCreateCompanyBean body;

	class XCreateCompanyBean {
		private String companyid;
		private String sessionToken;

		@Override
		public String toString() {
			return "CreatCompanyBean{" +
					"companyid='" + companyid + '\'' +
					", sessionToken='" + sessionToken + '\'' +
					'}';
		}

	}

	public String getCompanyid() {
		return body.companyid;
	}

	public String getSessionToken() {
		return body.sessionToken;
	}

}
