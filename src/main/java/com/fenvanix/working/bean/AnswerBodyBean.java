package com.fenvanix.working.bean;

import java.util.List;

/**
 * Response of job/answerlistofquestion: the question asked about (requestinfo) and one page of
 * its answers.
 */
public class AnswerBodyBean extends BaseResult {
	private Body body;

	public Body getBody() {
		return body;
	}

	public static class Body {
		private QuestionBean requestinfo;
		private List<AnswerBean> list;

		public QuestionBean getRequestinfo() {
			return requestinfo;
		}

		public List<AnswerBean> getList() {
			return list;
		}
	}
}
