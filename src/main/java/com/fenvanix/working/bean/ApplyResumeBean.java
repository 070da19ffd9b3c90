package com.fenvanix.working.bean;

import java.io.Serializable;

/**
 * One application received for a company's job. result is "0" untreated, "1" accepted, "-1"
 * rejected.
 */
public class ApplyResumeBean implements Serializable {
	private String resumeid;
	private String jobname;
	private String createdAt;
	private String result;
	private PersonInfoBean person;

	public String getResumeid() {
		return resumeid;
	}

	public String getJobname() {
		return jobname;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getResult() {
		return result;
	}

	public PersonInfoBean getPerson() {
		return person;
	}
}
