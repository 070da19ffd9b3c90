/*
 * Holds one evaluation: its content, level, two parties and their details, photos, costtime, times
 * and createdAt. Apart from the nested objects, all of these are strings. It extends BaseResult,
 * so each evaluation also carries a head, even when it arrives inside a CompanyProfileBean list.
 */
package com.fenvanix.working.bean;

import java.util.List;

public class EvaluationBean extends BaseResult{
	private String targetname;
	private String createdAt;
	private String evaluationcontent;
	private String evaluationid;
	/**
	 * level is a string and is not checked against any set of values here.
	 */
	private String level;
	private String partya;
	private String partyb;
	private String costtime;
	private String taskid;
	/**
	 * partya_info is typed as a company record and partyb_info as a person record, while partya
	 * and partyb are plain strings. Nothing here keeps the string fields and the info objects in
	 * step.
	 */
	private CompanyInfoBean partya_info;

	public PersonInfoBean getPartyb_info() {
		return partyb_info;
	}

	public void setPartyb_info(PersonInfoBean partyb_info) {
		this.partyb_info = partyb_info;
	}

	public CompanyInfoBean getPartya_info() {
		return partya_info;
	}

	public void setPartya_info(CompanyInfoBean partya_info) {
		this.partya_info = partya_info;
	}

	private PersonInfoBean partyb_info;

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	private String times;

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getTargetname() {
		return targetname;
	}

	public void setTargetname(String targetname) {
		this.targetname = targetname;
	}

	public String getEvaluationcontent() {
		return evaluationcontent;
	}

	public void setEvaluationcontent(String evaluationcontent) {
		this.evaluationcontent = evaluationcontent;
	}

	public String getEvaluationid() {
		return evaluationid;
	}

	public void setEvaluationid(String evaluationid) {
		this.evaluationid = evaluationid;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPartya() {
		return partya;
	}

	public void setPartya(String partya) {
		this.partya = partya;
	}

	public String getPartyb() {
		return partyb;
	}

	public void setPartyb(String partyb) {
		this.partyb = partyb;
	}

	public List<PhotoBean> getPhoto() {
		return photo;
	}

	public void setPhoto(List<PhotoBean> photo) {
		this.photo = photo;
	}

	/**
	 * The list is stored and returned by reference, so callers that modify the returned list
	 * change this evaluation.
	 */
	private List<PhotoBean> photo;
	public String getCosttime() {
		return costtime;
	}
	public void setCosttime(String costtime) {
		this.costtime = costtime;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	
}
