package com.fenvanix.working.bean;

/**
 * Response of capitial/person: the person and the balance (the same money shape as a company's).
 */
public class PersonCapitialBean extends BaseResult {
	private Body body;

	public Body getBody() {
		return body;
	}

	public static class Body {
		private PersonInfoBean person;
		private CompanyCapitialBean.Money money;

		public PersonInfoBean getPerson() {
			return person;
		}

		public CompanyCapitialBean.Money getMoney() {
			return money;
		}
	}
}
