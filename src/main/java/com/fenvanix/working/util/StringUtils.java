/*
 * Static helpers for joining strings, validating invite codes and numbers, pulling digits out of
 * names, drawing a string onto a colored bitmap, and lowercasing common image suffixes.
 * getStringWidth and getStringHeight size the bitmap that createBitmap draws into.
 */
package com.fenvanix.working.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.fenvanix.working.R;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * 拼接字符串
	 * 
	 * @param args
	 * @return
	 */
	public static String getString(String... args) {
		// Only a null array yields an empty string; StringBuffer appends a null element as the
		// text null.
		if (args == null) {
			return "";
		}
		StringBuffer str = new StringBuffer();
		for (String arg : args) {
			str.append(arg);
		}
		return str.toString();
	}

	/*
	 * 判断返回的占位符
	 */
	public static boolean isContactEmpty(String contact) {
		return TextUtils.isEmpty(contact) || contact.equals("invisible");
	}

	/*
	 * 拼接字符串
	 */
	public static String merge(String arg[]) {
		// A one-element array returns that element itself; an empty array gives an empty string
		// and a null array throws.
		if (arg.length == 1) {
			return arg[0];
		}
		StringBuffer sb = new StringBuffer();
		for (String str : arg) {
			sb.append(str);
		}
		return sb.toString();
	}

	/*
	 * 拼接字符串
	 */
	public static String merge(String arg[], String separator) {
		// Every element, the last included, is followed by the separator, so {a, b} with a comma
		// gives a,b, while a single element gets none.
		if (arg.length == 1) {
			return arg[0];
		}
		StringBuffer sb = new StringBuffer();
		for (String str : arg) {
			sb.append(str).append(separator);
		}
		return sb.toString();
	}

	/**
	 * 功能：检测字符串是否为数字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		if(TextUtils.isEmpty(str)){
			return false;
		}
		// Empty input is rejected above, so this accepts one or more ASCII digits only; signs,
		// spaces and decimal points fail.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * 检验推荐码是否符合规范
	 * 
	 * @param code
	 *            推荐码
	 * @return 如果成功返回0，否则返回失败的错误码
	 */
	public static int checkInvatideCode(String code) {
		// 判断不为空
		if (!TextUtils.isEmpty(code)) {
			// 判断手机号
			if (code.length() == 11) {
				// Any 11-character code is rejected as a phone number before the other checks run.
				return R.string.invated_code_no_phone_num;
			}
			// 判断是否为数字
			if (isNumeric(code) && new BigInteger(code).compareTo(BigInteger.valueOf(10000)) <= 0) {
				// A digit string of any length is compared as a BigInteger.
				return R.string.code_is_not;
			}
			// Reached by digit strings above 10000 and by non-numeric codes; a leading 0 passes
			// here, so 0abc gives 0, while 00100 was already rejected above as no more than 10000.
			if (code.startsWith("0")) {
				return 0;
			}
			if (isNumeric(code)) {
				return 0;
			}
			// Apart from numbers above 10000 and codes starting with 0, only this exact string
			// passes; any other text code gives invate_code_is.
			if(TextUtils.equals(code, "act201703")){
				return 0;
			}
			return R.string.invate_code_is;
		}else{
			// An empty or null code counts as valid and returns 0.
			return 0;
		}
	}

	/**
	 * 根据动态名称计算编号大小.
	 * 
	 * @param name
	 *            动态名称.
	 * @return 所计算的动态值.
	 */
	public static int getNumber(String name) {
		String numbers = "";
		// A two-character name gets a 0 appended before the digits are pulled out, so a1 becomes
		// a10 and yields 10, while ab yields 0.
		if (name.length() == 2) {
			name = name + "0";
		}
		String newNumber = name.trim();
		if (newNumber != null && !"".equals(newNumber)) {
			for (int i = 0; i < newNumber.length(); i++) {
				// 48 to 57 are the char codes of 0 to 9, so only ASCII digits are kept, in their
				// original order.
				if (newNumber.charAt(i) >= 48 && newNumber.charAt(i) <= 57) {
					numbers += newNumber.charAt(i);
				}
			}
		}
		if (TextUtils.isEmpty(numbers)) {
			return 0;
		}
		// More digits than an int can hold make Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(numbers);
	}

	/**
	 * 根据字符串生成一个完整的文字图片
	 * @param others 自定义字符串
	 * @return
	 */
	public static Bitmap createBitmap(Context context, String others) {
		Paint paint = new Paint();
		paint.setTextSize(DisplayUtils.sp2px(context, 42));
		// The bitmap is exactly the measured text size; an empty string measures 0 wide, and
		// Bitmap.createBitmap rejects a zero width.
		Bitmap headBitmap = Bitmap.createBitmap(getStringWidth(paint, others), getStringHeight(paint, others), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(headBitmap);
		canvas.drawColor(context.getResources().getColor(R.color.blue));
		paint.setColor(context.getResources().getColor(R.color.fontColorBlack5));
		paint.setTextSkewX(0);
		paint.setTextAlign(Paint.Align.CENTER);
		// With center alignment, x is half the width; the baseline sits three quarters of the way
		// down the height.
		canvas.drawText(others, getStringWidth(paint, others) / 2, getStringHeight(paint, others) * 3 / 4, paint);
		canvas.save();
		canvas.restore();
		return headBitmap;
	}

	public static int getStringWidth(Paint paint, String str) {
		return (int) paint.measureText(str);
	}

	public static int getStringHeight(Paint paint, String str) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// top is negative, so descent minus top spans the full glyph box, and 2 pixels are added
		// as margin.
		return (int) Math.ceil(fm.descent - fm.top) + 2;
	}
	
	/**
	 * 如果是常见的图片格式后缀.把后缀转换成小写
	 * @param filePath 
	 * @return
	 */
	public static String checkSuffix(String filePath){
		// The segment after the last dot is the suffix; a path with no dot treats the whole path
		// as the suffix.
		String[] values = filePath.split("\\.");
		String suffix=values[values.length-1];
		switch (suffix) {
			case "PNG":
				suffix = "png";
				break;
			case "JPG":
				suffix = "jpg";
				break;
			case "JPEG":
				suffix = "jpeg";
				break;
			case "GIF":
				suffix = "gif";
				break;
			// Any other suffix, mixed case such as Png included, is kept as it is.
			default:
				suffix = values[values.length - 1].substring(0, values[values.length - 1].length());
				break;
		}
		// Replaces the last suffix.length() characters, so a.JPG becomes a.jpg; the uppercase and
		// lowercase forms have the same length.
		String newName = filePath.substring(0, filePath.length()-suffix.length())+suffix;
		return newName;
	}
}
