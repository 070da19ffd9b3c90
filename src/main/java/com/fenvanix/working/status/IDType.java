/*
 * Person or company ID type, converted to and from the strings person and company.
 */
package com.fenvanix.working.status;

public enum IDType {
	TYPE_PERSON, TYPE_COMPANY;
	public static IDType toIDtype(String value) {
		IDType t = TYPE_PERSON;
		// Any string other than company, unknown ones included, gives TYPE_PERSON; a null value
		// throws.
		if (value.equals("company")) {
			t = TYPE_COMPANY;
		} else if (value.equals("person")) {
			t = TYPE_PERSON;
		}
		return t;
	}

	public static String getTypeString(IDType type) {
		String typeStr = "person";
		switch (type) {
		case TYPE_PERSON:
			typeStr = "person";
			break;
		case TYPE_COMPANY:
			typeStr = "company";
			break;
		}
		return typeStr;
	}
}
