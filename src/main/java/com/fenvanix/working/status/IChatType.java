/*
 * Chat type enum, converted from its constant name, to the lowercase API string, and from a user's
 * data.
 */
package com.fenvanix.working.status;

import android.text.TextUtils;

import com.fenvanix.working.bean.UserFullBean;

public enum IChatType {
	CHAT_PERSON, CHAT_COMPANY, CHAT_GROUP;
	public static IChatType toChatType(String value) {
		IChatType t;
		try {
			// valueOf throws on a null or unknown name, and both cases return null.
			t = IChatType.valueOf(value);
		} catch (Exception e) {
			t = null;
		}
		return t;
	}

	public static String getTypeString(IChatType type) {
		String typeStr = "person";
		switch (type) {
		case CHAT_PERSON:
			typeStr = "person";
			break;
		case CHAT_COMPANY:
			typeStr = "company";
			break;
		case CHAT_GROUP:
			typeStr = "group";
			break;
		}
		return typeStr;
	}
	/**根据获取到的用户信息判断聊天类型*/
	public static IChatType getChatType(UserFullBean data) {
		// A group id takes priority over a company id. With both set the result is CHAT_GROUP;
		// with neither, CHAT_PERSON.
		IChatType type = IChatType.CHAT_PERSON;
		if (!TextUtils.isEmpty(data.getHxGroupid())) {
			type = IChatType.CHAT_GROUP;
		} else if (!TextUtils.isEmpty(data.getCompanyid())) {
			type = IChatType.CHAT_COMPANY;
		}
		return type;
	}
}
