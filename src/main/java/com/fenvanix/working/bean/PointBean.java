package com.fenvanix.working.bean;

/**
 * A score mission shown on the points page: its points, how often it must be done and how often
 * it was done.
 */
public class PointBean {
	private Integer id;
	private String name;
	private String describe;
	private String point;
	private Integer taskNumber;
	private Integer doneTaskNumber;
	private boolean done;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public Integer getTaskNumber() {
		return taskNumber;
	}

	public void setTaskNumber(Integer taskNumber) {
		this.taskNumber = taskNumber;
	}

	public Integer getDoneTaskNumber() {
		return doneTaskNumber;
	}

	public void setDoneTaskNumber(Integer doneTaskNumber) {
		this.doneTaskNumber = doneTaskNumber;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}
}
