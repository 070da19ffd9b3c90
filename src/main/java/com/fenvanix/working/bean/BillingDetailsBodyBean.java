/*
 * Carries one billing record as its body, not a list, with the head inherited from BaseResult.
 * BillingDetailsBean has a setter and a getter for every field. It is a non-static inner class, so
 * a new record needs an enclosing instance, as in outer.new BillingDetailsBean(). Its fields are
 * those of BalanceOfPaymentsBean plus preMoney, remark and taskid.
 */
package com.fenvanix.working.bean;

public class BillingDetailsBodyBean extends BaseResult {

	public class BillingDetailsBean {
		private String accountid;
		private String afterMoney;
		private String changeMoney;
		private String changetype;
		private String companyid;
		private String createdAt;
		private String othercompanyid;
		/**
		 * otherinfo is the only nested object in the record. It is stored and returned by
		 * reference, so changes made through the getter show up in this bean.
		 */
		private OtherInfo otherinfo;
		private String otherpersonid;
		private String personid;
		/**
		 * preMoney, changeMoney and afterMoney are all plain strings with no parsing and no check
		 * of any relation among them. Callers that compute with them must parse them and handle
		 * null or non-numeric values themselves.
		 */
		private String preMoney;
		private String recordid;
		private String recordtype;
		private String remark;
		private String taskid;

		public void setChangeMoney(String changeMoney) {
			this.changeMoney = changeMoney;
		}

		public void setOthercompanyid(String othercompanyid) {
			this.othercompanyid = othercompanyid;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public void setOtherinfo(OtherInfo otherinfo) {
			this.otherinfo = otherinfo;
		}

		public void setOtherpersonid(String otherpersonid) {
			this.otherpersonid = otherpersonid;
		}

		public void setRecordid(String recordid) {
			this.recordid = recordid;
		}

		public void setPersonid(String personid) {
			this.personid = personid;
		}

		public void setPreMoney(String preMoney) {
			this.preMoney = preMoney;
		}

		public void setRecordtype(String recordtype) {
			this.recordtype = recordtype;
		}

		public void setTaskid(String taskid) {
			this.taskid = taskid;
		}

		public void setCreatedAt(String createdAt) {
			this.createdAt = createdAt;
		}

		public void setCompanyid(String companyid) {
			this.companyid = companyid;
		}

		public void setChangetype(String changetype) {
			this.changetype = changetype;
		}

		public void setAfterMoney(String afterMoney) {
			this.afterMoney = afterMoney;
		}

		public void setAccountid(String accountid) {
			this.accountid = accountid;
		}

		public OtherInfo getOtherinfo() {
			return otherinfo;
		}

		public String getAccountid() {
			return accountid;
		}

		public String getChangeMoney() {
			return changeMoney;
		}

		public String getChangetype() {
			return changetype;
		}

		public String getCompanyid() {
			return companyid;
		}

		public String getCreatedAt() {
			return createdAt;
		}

		public String getOthercompanyid() {
			return othercompanyid;
		}

		public String getPersonid() {
			return personid;
		}

		public String getRecordid() {
			return recordid;
		}

		public String getRecordtype() {
			return recordtype;
		}

		public String getTaskid() {
			return taskid;
		}

		public String getRemark() {
			return remark;
		}

		public String getOtherpersonid() {
			return otherpersonid;
		}

		public String getPreMoney() {
			return preMoney;
		}

		public String getAfterMoney() {
			return afterMoney;
		}

	}

	/**
	 * Starts null, so getBody returns null until setBody is called.
	 */
	private BillingDetailsBean body;

	public void setBody(BillingDetailsBean body) {
		this.body = body;
	}

	public BillingDetailsBean getBody() {
		return body;
	}

}
