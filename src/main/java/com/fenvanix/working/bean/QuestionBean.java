package com.fenvanix.working.bean;

import java.io.Serializable;

/**
 * One screening question of a job (JobBean.qalist, AnswerBodyBean body.requestinfo). answer is the
 * first answer shown under it; answered is "no" while the viewer has not answered it yet.
 */
public class QuestionBean implements Serializable {
	private String jobquestionid;
	private String question;
	private String createdAt;
	private int answer_amount;
	private String answered;
	private AnswerBean answer;

	public String getJobquestionid() {
		return jobquestionid;
	}

	public String getQuestion() {
		return question;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public int getAnswer_amount() {
		return answer_amount;
	}

	public String getAnswered() {
		return answered;
	}

	public AnswerBean getAnswer() {
		return answer;
	}
}
