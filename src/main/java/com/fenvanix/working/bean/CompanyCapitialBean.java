package com.fenvanix.working.bean;

/**
 * Response of capitial/company: the company and its balance.
 */
public class CompanyCapitialBean extends BaseResult {
	private Body body;

	public Body getBody() {
		return body;
	}

	public static class Body {
		private CompanyBean company;
		private Money money;

		public CompanyBean getCompany() {
			return company;
		}

		public Money getMoney() {
			return money;
		}
	}

	/**
	 * availableMoney can be spent; freezeMoney is held for running tasks.
	 */
	public static class Money {
		private String availableMoney;
		private String freezeMoney;

		public String getAvailableMoney() {
			return availableMoney;
		}

		public String getFreezeMoney() {
			return freezeMoney;
		}
	}
}
