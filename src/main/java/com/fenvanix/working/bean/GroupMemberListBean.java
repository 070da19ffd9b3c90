package com.fenvanix.working.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of company/structure: the company's staff, each with the job name it is grouped under.
 */
public class GroupMemberListBean extends BaseResult {
	private List<GroupMemberBean> body;

	public List<GroupMemberBean> getBody() {
		return body;
	}

	public static class GroupMemberBean implements Serializable {
		private String staffpersonid;
		private String jobname;
		private PersonInfoBean staff;

		public String getStaffpersonid() {
			return staffpersonid;
		}

		public String getJobname() {
			return jobname;
		}

		public PersonInfoBean getStaff() {
			return staff;
		}
	}
}
