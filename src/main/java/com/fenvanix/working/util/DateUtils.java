/*
 * Static helpers that read the current year, month, day, hour, minute and weekday from the default
 * Calendar, turn timestamps or Calendar fields into formatted strings, compute ages from birth
 * data, and label "yyyy-MM-dd HH:mm" strings as today, yesterday or their date part. Every method
 * builds its own Calendar and SimpleDateFormat, so no state is shared between calls.
 * formatDateTime and isToday both parse with FORMAT_STANDARD and compare against midnight of the
 * current day, so their input must use that pattern. getTimeStringEllipsisToday relies on isToday
 * by first re-formatting the timestamp in that pattern.
 */
package com.fenvanix.working.util;

import android.content.Context;
import android.text.TextUtils;

import com.fenvanix.working.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * These pattern strings are passed as the format argument of the methods below.
     * getTimeStringEllipsisToday compares its argument with FORMAT_3 by value, and formatDateTime
     * and isToday always parse with FORMAT_STANDARD.
     */
    public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_1 = "HH:mm:ss";
    public static final String FORMAT_2 = "yyyy-MMdd";
    public static final String FORMAT_STANDARD = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_3 = "HH:mm";
    public static final String FORMAT_YMD_L = "yyyy-MM-dd";
    public static final String FORMAT_YM_CH = "yyyy年MM月";
    public static final String FORMAT_YMD_CH = "yyyy年MM月dd日";
    public static final String FORMAT_YMD_L2 = "yyyy.MM.dd";
    public static final String FORMAT_M_D_H_M_CH = "MM月dd日 HH:mm";
    public static final String FORMAT_M_D_CH = "MM月dd日";
    public static final String FORMAT_M_D_H_M = "MM-dd HH:mm";

    public static int getCurYear() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        return c.get(Calendar.YEAR);
    }

    /**
     * 根据出生时间获取自己的年龄
     */
    public static int getAge(long time) {
        // getMonth is zero-based and getCurMonth is one-based, so subtracting one from the current
        // month lines them up. The age drops by one only when the current month is earlier than
        // the birth month: born in month index 5 and now in index 2 gives the year difference
        // minus one. The same month counts as a completed year, whatever the day.
        int year = DateUtils.getYear(time);
        int month = DateUtils.getMonth(time);
        return DateUtils.getCurYear() - year - (getCurMonth() - 1 < month ? 1 : 0);
    }

    /**
     * 获取别人的年龄，格式不是yyyy-MM-dd时返回0
     */
    public static int getAge(String format, String dateString) {
        // Any format other than FORMAT_YMD_L keeps this value, and getAge(int) clamps the
        // resulting negative difference to 0.
        int year = 10000;
        switch (format) {
            case FORMAT_YMD_L:
                // Only the first four characters are read, so the string must start with a
                // four-digit year or valueOf throws NumberFormatException.
                year = Integer.valueOf(dateString.substring(0, 4));
                break;
            default:
                break;
        }

        return getAge(year);
    }

    /**
     * 根据出生年份计算年龄，结果不小于0
     */
    public static int getAge(int year) {
        // A birth year in the future yields 0 rather than a negative age.
        return getCurYear() - year < 0 ? 0 : getCurYear()-year;
    }

    /***
     * 获得当前星期
     * 一周从星期日开始时，星期一返回1，星期日返回7
     */
    public static int getCurWeek() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7.
        int week = cal.get(Calendar.DAY_OF_WEEK);
        // In a Sunday-first locale, shifting down by one gives Monday=1 through Saturday=6 and
        // Sunday=0, and 0 is then mapped to 7. In other locales the raw DAY_OF_WEEK value is
        // returned unchanged.
        if (Calendar.SUNDAY == cal.getFirstDayOfWeek()) {
            week -= 1;
            if (week <= 0) {
                week = 7;
            }
        }
        return week;
    }

    public static int getYear(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        return c.get(Calendar.YEAR);
    }

    public static int getCurMonth() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        // Calendar.MONTH is zero-based, so this returns 1 to 12, unlike getMonth, which returns 0
        // to 11.
        return c.get(Calendar.MONTH) + 1;

    }

    public static int getMonth(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.MONTH);
    }

    public static int getCurDayOfMonth() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        return c.get(Calendar.DAY_OF_MONTH);
    }

    public static int getDayOfMonth(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        return c.get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurHour() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        return c.get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurMinute() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        return c.get(Calendar.MINUTE);
    }

    public static String getTimeString(int year, int month, int day, int hourOfDay, int minute, String format) {
        SimpleDateFormat sFormat = new SimpleDateFormat(format);
        Calendar date = Calendar.getInstance();
        // month is Calendar's zero-based month. Fields not passed to set keep the values of the
        // current moment from getInstance.
        date.set(year, month, day, hourOfDay, minute);
        return sFormat.format(date.getTime());
    }

    public static String getTimeString(int year, int month, int day, String format) {
        SimpleDateFormat sFormat = new SimpleDateFormat(format);
        Calendar date = Calendar.getInstance();
        date.set(year, month, day);
        return sFormat.format(date.getTime());
    }

    public static String getTimeString(long time, String format) {
        // Zero and negative timestamps are treated as absent and give an empty string.
        if (time <= 0)
            return "";
        SimpleDateFormat sFormat = new SimpleDateFormat(format);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        String str = sFormat.format(date.getTime());
        // A single leading zero is dropped, so "09:05" becomes "9:05". Patterns that start with
        // the year are not affected.
        if (str.startsWith("0")) {
            return str.substring(1);
        }
        return str;
    }

    /**
     * 如果是当天就返回HH:mm格式
     */
    public static String getTimeStringEllipsisToday(long time, String format) {
        if (time <= 0)
            return "";
        SimpleDateFormat sFormat = new SimpleDateFormat(format);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        String str = sFormat.format(date.getTime());
        if (str.startsWith("0")) {
            str = str.substring(1);
        }
        // For the plain HH:mm pattern the result is already time-only, so the today check is
        // skipped.
        if (TextUtils.equals(format, FORMAT_3))
            return str;
        else {
            // isToday only parses FORMAT_STANDARD, so the timestamp is re-formatted in that
            // pattern first. A timestamp at or after midnight today is then shown as HH:mm, again
            // without a leading zero.
            String dateTime = getTimeString(time, FORMAT_STANDARD) + "";
            if (isToday(dateTime)) {
                return getTimeString(time, FORMAT_3);
            }
        }
        return str;
    }

    public static long getTimeValue(int year, int month, int day, int hourOfDay, int minute) {
        Calendar date = Calendar.getInstance();
        // month follows the same zero-based rule as in getTimeString. The result is epoch
        // milliseconds in the default time zone.
        date.set(year, month, day, hourOfDay, minute);
        return date.getTimeInMillis();
    }

    public static long getTimeValue(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.set(year, month, day);
        return date.getTimeInMillis();
    }

    /**
     * 时间显示逻辑
     * 今日-显示“今天”
     * 昨日-显示“昨天”
     * 其他 显示日期部分
     *
     * @param context    上下文
     * @param sourceDate 源日期
     */
    public static String formatDateTime(Context context, String sourceDate) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_STANDARD);
        // Null or empty input returns an empty string before any parsing.
        if (sourceDate == null || "".equals(sourceDate)) {
            return "";
        } else {
            Date date = null;
            try {
                date = format.parse(sourceDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Calendar todayCal = Calendar.getInstance();
            //今日零点
            Calendar todayStartCal = Calendar.getInstance();
            // Copies today's date into a second Calendar and zeroes hour, minute and second to get
            // the start of today.
            todayStartCal.set(Calendar.YEAR, todayCal.get(Calendar.YEAR));
            todayStartCal.set(Calendar.MONTH, todayCal.get(Calendar.MONTH));
            todayStartCal.set(Calendar.DAY_OF_MONTH, todayCal.get(Calendar.DAY_OF_MONTH));
            todayStartCal.set(Calendar.HOUR_OF_DAY, 0);
            todayStartCal.set(Calendar.MINUTE, 0);
            todayStartCal.set(Calendar.SECOND, 0);
            //昨日零点
            Calendar yesterdayCal = Calendar.getInstance();
            yesterdayCal.set(Calendar.YEAR, todayCal.get(Calendar.YEAR));
            yesterdayCal.set(Calendar.MONTH, todayCal.get(Calendar.MONTH));
            // Subtracting one from the day relies on Calendar's lenient normalisation. On the
            // first of a month, day 0 rolls back to the last day of the previous month.
            yesterdayCal.set(Calendar.DAY_OF_MONTH, todayCal.get(Calendar.DAY_OF_MONTH) - 1);
            yesterdayCal.set(Calendar.HOUR_OF_DAY, 0);
            yesterdayCal.set(Calendar.MINUTE, 0);
            yesterdayCal.set(Calendar.SECOND, 0);
            //源日期
            Calendar sourceCal = Calendar.getInstance();
            sourceCal.setTime(date);
            // Anything later than midnight today is labelled today. Anything between midnight
            // yesterday and midnight today is labelled yesterday, using the localized strings from
            // resources.
            if (sourceCal.after(todayStartCal)) {//date is today, that's yes-today.
                return context.getString(R.string.today);
            } else if (sourceCal.before(todayStartCal) && sourceCal.after(yesterdayCal)) {//date is yesterday, that's pre_today.
                return context.getString(R.string.yesterday);
            } else {//date is day_before_yesterday_or_earlier, that's what is its day.
                // Older dates return the text before the first space, that is, the yyyy-MM-dd part
                // of the input exactly as given rather than re-formatted.
                String[] split = sourceDate.split(" ");
                return split[0];
            }
        }
    }

    /**
     * 判断源日期是否在今日零点之后
     *
     * @param sourceDate 源日期
     */
    public static boolean isToday(String sourceDate) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_STANDARD);
        // Null or empty input counts as not today.
        if (sourceDate == null || "".equals(sourceDate)) {
            return false;
        } else {
            Date date = null;
            try {
                date = format.parse(sourceDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Calendar todayCal = Calendar.getInstance();
            //今日零点
            Calendar todayStartCal = Calendar.getInstance();
            todayStartCal.set(Calendar.YEAR, todayCal.get(Calendar.YEAR));
            todayStartCal.set(Calendar.MONTH, todayCal.get(Calendar.MONTH));
            todayStartCal.set(Calendar.DAY_OF_MONTH, todayCal.get(Calendar.DAY_OF_MONTH));
            todayStartCal.set(Calendar.HOUR_OF_DAY, 0);
            todayStartCal.set(Calendar.MINUTE, 0);
            todayStartCal.set(Calendar.SECOND, 0);
            //昨日零点
            Calendar yesterdayCal = Calendar.getInstance();
            yesterdayCal.set(Calendar.YEAR, todayCal.get(Calendar.YEAR));
            yesterdayCal.set(Calendar.MONTH, todayCal.get(Calendar.MONTH));
            yesterdayCal.set(Calendar.DAY_OF_MONTH, todayCal.get(Calendar.DAY_OF_MONTH) - 1);
            yesterdayCal.set(Calendar.HOUR_OF_DAY, 0);
            yesterdayCal.set(Calendar.MINUTE, 0);
            yesterdayCal.set(Calendar.SECOND, 0);
            //源日期
            Calendar sourceCal = Calendar.getInstance();
            sourceCal.setTime(date);
            // Only checks that the parsed moment is after midnight today, so future dates also
            // return true.
            return sourceCal.after(todayStartCal);
        }
    }

    public static String getAllTime(long time) {
        long ltime = time;
        // Splits a millisecond duration into hours, minutes and seconds with integer division. For
        // example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, printed as "01:02:05".
        int hour = (int) (ltime / 3600 / 1000);
        int minute = (int) ((ltime - hour * 60 * 60 * 1000) / 60 / 1000);
        int second = (int) ((ltime - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000);
        // Hours are not capped and can print with more than two digits, while minutes and seconds
        // are clamped to 59.
        if (minute > 59) {
            minute = 59;
        }
        if (second > 59) {
            second = 59;
        }
        // Values under 10 get a leading zero, so each field is at least two characters.
        String sh = hour < 10 ? "0" + hour : "" + hour;
        String sm = minute < 10 ? "0" + minute : "" + minute;
        String ss = second < 10 ? "0" + second : "" + second;
        return sh + ":" + sm + ":" + ss;
    }

    /**
     * 获取当前系统时间
     * @return
     * yyyy-MM-dd HH:mm
     * HH:mm:ss 等
     */
    public static String getCurrentTime(String format){
        // Formats the current moment with the given pattern; FORMAT_1, for example, gives the time
        // as HH:mm:ss.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        String currentTime = simpleDateFormat.format(date);
        return currentTime;
    }
}
