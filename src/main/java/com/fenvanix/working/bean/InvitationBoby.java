package com.fenvanix.working.bean;

import java.util.List;

/**
 * Response of company/showinvitation: the people who answered the company's invitation link.
 */
public class InvitationBoby extends BaseResult {
	private List<InvitationBean> body;

	public List<InvitationBean> getBody() {
		return body;
	}

	/**
	 * regstatus "1" means the invited person has registered; status "1" means the company has
	 * handled the invitation.
	 */
	public static class InvitationBean {
		private String invitationid;
		private String realname;
		private String avatar;
		private String mobile;
		private String personid;
		private String regstatus;
		private String status;

		public String getInvitationid() {
			return invitationid;
		}

		public String getRealname() {
			return realname;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getMobile() {
			return mobile;
		}

		public String getPersonid() {
			return personid;
		}

		public String getRegstatus() {
			return regstatus;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}
}
