package com.fenvanix.working.bean;

import java.io.Serializable;

/**
 * A person's answer to a job question.
 */
public class AnswerBean implements Serializable {
	private String answer;
	private PersonInfoBean person;

	public String getAnswer() {
		return answer;
	}

	public PersonInfoBean getPerson() {
		return person;
	}
}
