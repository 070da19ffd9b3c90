/*
 * Holds a read-only list of ApplyResumeBean records and carries no head.
 */
package com.fenvanix.working.bean;

import java.util.List;

public class ApplyResumeListBean {
	private List<ApplyResumeBean> body;

	public List<ApplyResumeBean> getBody() {
		return body;
	}

}
