package com.fenvanix.working.bean;

import com.fenvanix.working.contact.bean.ContactBean;

import java.util.List;

/**
 * Response of person/myfollows and company/myfollows: the followed contacts in body.list.
 */
public class ContactListBean2 extends BaseResult {
	private Body body;

	public Body getBody() {
		return body;
	}

	public static class Body {
		private List<ContactBean> list;

		public List<ContactBean> getList() {
			return list;
		}
	}
}
