/*
 * Carries a list of balance-change records together with the head inherited from BaseResult.
 * BalanceOfPaymentsBean is a non-static inner class, so its instances exist only inside an
 * enclosing BalanceOfPaymentsBodyBean.
 */
package com.fenvanix.working.bean;

import java.util.List;

public class BalanceOfPaymentsBodyBean extends BaseResult{

	public class BalanceOfPaymentsBean{
		private String accountid;
		/**
		 * afterMoney and changeMoney are strings, so any sum or comparison needs the caller to
		 * parse them first. Compared with BillingDetailsBean, this record has no preMoney, remark
		 * or taskid fields.
		 */
		private String afterMoney;
		private String changeMoney;
		private String changetype;
		private String companyid;
		private String createdAt;
		private String othercompanyid;
		private OtherInfo otherinfo;
		private String otherpersonid;
		private String personid;
		private String recordid;
		private String recordtype;
		public String getRecordtype() {
			return recordtype;
		}
		public void setRecordtype(String recordtype) {
			this.recordtype = recordtype;
		}
		public String getRecordid() {
			return recordid;
		}
		public String getCreatedAt() {
			return createdAt;
		}
		public String getPersonid() {
			return personid;
		}
		public void setPersonid(String personid) {
			this.personid = personid;
		}
		public OtherInfo getOtherinfo() {
			return otherinfo;
		}
		public String getCompanyid() {
			return companyid;
		}
		public void setCompanyid(String companyid) {
			this.companyid = companyid;
		}
		public String getChangetype() {
			return changetype;
		}
		public String getChangeMoney() {
			return changeMoney;
		}
		public String getAfterMoney() {
			return afterMoney;
		}
	}
	private List<BalanceOfPaymentsBean> body;
	
	public List<BalanceOfPaymentsBean> getBody() {
		return body;
	}

}
