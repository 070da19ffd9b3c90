/*
 * Shared base of the response beans, answering status questions from the head.
 */
package com.fenvanix.working.bean;

public class BaseResult {

	private Head head;

	public boolean isRight() {
		if (head != null) {
			return head.isRight();
		} else {
			return false;
		}

	}

	public boolean containHead() {
		return head != null;
	}

	/**
	 * Only isRight and containHead tolerate a null head; this and the getters below throw
	 * NullPointerException, so check containHead first.
	 */
	public boolean needLogin() {
		return head.needLogin();
	}

	public boolean needUpdate() {
		return head.isNeedUpdate();
	}

	public String getErrMsg() {
		return head.getMsg();
	}

	public String getErrMsgEN() {
		return head.getMsg_en();
	}

	public int getCode() {
		return head.getCode();
	}

	@Override
	public String toString() {
		return "BaseResult{" +
				"head=" + head +
				'}';
	}

}
