package com.fenvanix.working.bean;

/**
 * Response of capitial/person: the person and the balance.
 */
public class PersonCapitialBean extends BaseResult {
	private Body body;

	public Body getBody() {
		return body;
	}

	public static class Body {
		private PersonInfoBean person;
		private Money money;

		public PersonInfoBean getPerson() {
			return person;
		}

		public Money getMoney() {
			return money;
		}
	}

	/**
	 * availableMoney can be withdrawn; freezeMoney is held for running tasks.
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
