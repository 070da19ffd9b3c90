/*
 * Formats a message time relative to the current day, using the device's default time zone and
 * locale.
 */
package com.fenvanix.working.chat.utils;

import com.fenvanix.working.IApplication;
import com.fenvanix.working.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天列表、通知列表的时间显示.
 */
public class DateUtils {

	/**
	 * 今天: HH:mm; 昨天: 昨天 HH:mm; 今年: MM-dd HH:mm; 更早: yyyy-MM-dd HH:mm
	 */
	public static String getTimestampString(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Calendar todayStart = Calendar.getInstance();
		todayStart.set(Calendar.HOUR_OF_DAY, 0);
		todayStart.set(Calendar.MINUTE, 0);
		todayStart.set(Calendar.SECOND, 0);
		todayStart.set(Calendar.MILLISECOND, 0);
		// Cloning keeps the midnight fields, so subtracting one day gives yesterday's midnight; if
		// it is now 09:00, a time of 23:30 on the previous day falls at or after that point and
		// shows as yesterday 23:30.
		Calendar yesterdayStart = (Calendar) todayStart.clone();
		yesterdayStart.add(Calendar.DAY_OF_MONTH, -1);
		String time = format("HH:mm", date);
		// Times later than now also land in this first branch and print only HH:mm.
		if (!cal.before(todayStart)) {
			return time;
		} else if (!cal.before(yesterdayStart)) {
			return IApplication.appContext.getString(R.string.yesterday) + " " + time;
		} else if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return format("MM-dd HH:mm", date);
		}
		return format("yyyy-MM-dd HH:mm", date);
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
