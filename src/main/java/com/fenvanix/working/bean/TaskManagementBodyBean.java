package com.fenvanix.working.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of task/listofperson1 and task/listofcompany1: one page of tasks.
 */
public class TaskManagementBodyBean extends BaseResult {
	private Body body;

	public Body getBody() {
		return body;
	}

	public static class Body {
		private List<TaskManagementBean> list;

		public List<TaskManagementBean> getList() {
			return list;
		}
	}

	/**
	 * A task between a company (partya) and a person (partyb). stime/etime are unix seconds and
	 * taskstatus is the numeric state as a string (11, 30, 100 ...).
	 */
	public static class TaskManagementBean implements Serializable {
		private String taskid;
		private String taskstatus;
		private String stime;
		private String etime;
		private String salary;
		private String taskcontent;
		private String evaluate;
		private String b_evaluate_a;
		private PersonInfoBean person;
		private CompanyBean company;

		public String getTaskid() {
			return taskid;
		}

		public String getTaskstatus() {
			return taskstatus;
		}

		public void setTaskstatus(String taskstatus) {
			this.taskstatus = taskstatus;
		}

		public String getStime() {
			return stime;
		}

		public String getEtime() {
			return etime;
		}

		public String getSalary() {
			return salary;
		}

		public String getTaskcontent() {
			return taskcontent;
		}

		public String getEvaluate() {
			return evaluate;
		}

		public String getB_evaluate_a() {
			return b_evaluate_a;
		}

		public PersonInfoBean getPerson() {
			return person;
		}

		public CompanyBean getCompany() {
			return company;
		}
	}
}
