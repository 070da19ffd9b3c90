/*
 * Models a response body with a list of account entries plus one available-money value, nested as
 * body, then list and money. Each level is a non-static inner class, so an AccountNumbersBean or
 * Money can only be created through an AccountNumbersListBean instance, which itself needs an
 * enclosing AccountNumbersBodyBean. Unlike most beans here it does not extend BaseResult, so it
 * carries no head.
 */
package com.fenvanix.working.bean;

import java.util.List;

public class AccountNumbersBodyBean {

	public class AccountNumbersListBean {

		public List<AccountNumbersBean> getList() {
			return list;
		}
		public void setList(List<AccountNumbersBean> list) {
			this.list = list;
		}
		public Money getMoney() {
			return money;
		}
		public void setMoney(Money money) {
			this.money = money;
		}
		private List<AccountNumbersBean> list;
		private Money money;
		
		public class AccountNumbersBean{
			private String accountname;
			private String toway;
			private String wayid;
			public String getAccountname() {
				return accountname;
			}
			public void setAccountname(String accountname) {
				this.accountname = accountname;
			}
			public String getToway() {
				return toway;
			}
			public void setToway(String toway) {
				this.toway = toway;
			}
			public String getWayid() {
				return wayid;
			}
			public void setWayid(String wayid) {
				this.wayid = wayid;
			}
			
			
		}
		public class Money{
			/**
			 * The amount is kept as a string, so callers must parse it before doing arithmetic.
			 */
			private String availableMoney;
			public String getAvailableMoney() {
				return availableMoney;
			}

			public void setAvailableMoney(String availableMoney) {
				this.availableMoney = availableMoney;
			}
			
		}
	}

	private AccountNumbersListBean body;

	public  AccountNumbersListBean getBody() {
		return body;
	}

	public void setBody(AccountNumbersListBean body) {
		this.body = body;
	}
}
