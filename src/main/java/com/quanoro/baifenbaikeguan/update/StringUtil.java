/*
 * Static string helpers: precompiled regex constants and match checks, null and blank tests,
 * null-to-empty conversion, input checks that show a toast and return false at the first problem,
 * and parsing of date strings into epoch milliseconds. The only state is the Pattern constants,
 * which are immutable and can be shared across threads. The blank tests differ: isEmpty(String)
 * removes only space characters, while IsNullOrEmpty and isValid trim every leading or trailing
 * character up to the space character.
 */
package com.quanoro.baifenbaikeguan.update;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {
	public static final Pattern pattern = Pattern.compile("");

	public static final Pattern pattern_number = Pattern.compile("");

	public static final Pattern pattern_number_reply = Pattern
			.compile("");

	public static final Pattern pattern_account = Pattern.compile("");

	public static final Pattern pattern_phonenum = Pattern.compile("");

	public static final Pattern pattern_password = Pattern.compile("");

	public static final Pattern pattern_noSpecialChar = Pattern
			.compile("");

	public static final Pattern pattern_vail_code = Pattern.compile("");

	/**
	 * 是否不含有特殊字符
	 */
	public static boolean isNoSpecialChar(String input) {
		// Compiles a new local Pattern on each call. The local variable shadows the static field
		// named pattern.
		Pattern pattern = Pattern.compile("");

		// A null input throws NullPointerException here, because this method has no null check.
		Matcher matcherobj = pattern.matcher(input);
		return matcherobj.matches();
	}

	public static boolean isGroup(String txt) {
		Pattern pattern = Pattern.compile("");

		Matcher matcherobj = pattern.matcher(txt);
		return matcherobj.matches();
	}

	/**
	 * 去掉字符串中匹配的字符并去除首尾空白
	 */
	public static String filterUnNumber(String oldstring) {
		String regEx = "";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(oldstring);
		// The result is trimmed only after the replacement, so leading or trailing whitespace left
		// by the removal is stripped too.
		return m.replaceAll("").trim();
	}

	public static boolean isEmpty(String txt) {
		// Removes only the space character. For example, "  " counts as empty, but "\t" does not,
		// because its length stays 1.
		return txt == null || txt.replace(" ", "").length() == 0;
	}

	/**
	 * No whitespace handling, so "  " is non-empty here. A String argument binds to the String
	 * overload above.
	 */
	public static boolean isEmpty(CharSequence str) {
		return (str == null || str.length() == 0);
	}
	
	public static boolean isNumber(String txt) {
		// A null txt throws NullPointerException.
		return txt.matches("");
	}

	public static String getVildCode(String txt) {
		Matcher m = pattern_vail_code.matcher(txt);
		// find returns the first match anywhere in txt, and group returns the whole match. When
		// nothing matches, the result is an empty string.
		if (m.find()) {
			return m.group();
		} else {
			return "";
		}
	}

	public static boolean isValid(Pattern regx, String input) {
		// Null or blank input returns false before the regex is tried.
		if (input == null || input.trim().length() == 0) {
			return false;
		}
		return regx.matcher(input).matches();
	}

	public static Boolean IsNullOrEmpty(String input) {
		// trim also strips tabs and other control characters, so "\t" returns true here, unlike
		// with isEmpty(String).
		return (input == null || input.trim().length() == 0);
	}

	public static String GetString(CharSequence input) {
		if (input == null)
			return "";
		return input.toString();
	}

	public static String GetString(String input) {
		if (input == null)
			return "";
		return input.toString();
	}


	/**
	 * 检测密码
	 */
	public static Boolean isCPwdChecked(Context context, String pwd1,
			String pwd2) {
		// 警告提示
		if (TextUtils.isEmpty(pwd1)) {
			// pwd1 is checked first, so when both are empty only the first toast appears.
			// TextUtils.isEmpty treats null and "" as empty, but not blank text.
			UIHelper.ShowToast(context,"");
			return false;
		} else if (TextUtils.isEmpty(pwd2)) {
			UIHelper.ShowToast(context,"");
			return false;
		}

		return true;
	}

	/**
	 * 检测验证码
	 */
	public static Boolean isCardChecked(Context context, String Card) {
		// 警告提示
		if (TextUtils.isEmpty(Card)) {
			UIHelper.ShowToast(context, "");
			return false;
		}

		return true;
	}

	public static Boolean isMaxAndMinTime(Context context, String start,
			String end,int type) {
		// 警告提示
		if (TextUtils.isEmpty(start)) {
			UIHelper.ShowToast(context, "");
			return false;
		}else if (TextUtils.isEmpty(end)) {
			UIHelper.ShowToast(context, "");
			return false;
		}else if(Integer.parseInt(start)>Integer.parseInt(end)){
			UIHelper.ShowToast(context, "");
			return false;
		}

		return true;
	}


	public static String checkEditText(EditText editText) {
		String message = "";
		// The checks run in this order so that each one is evaluated only after the previous one
		// has ruled out null.
		if (editText != null && editText.getText() != null
				&& !editText.getText().toString().trim().equals("")) {
			message = editText.getText().toString().trim();
		} else {
			message = "";
		}
		return message;
	}

	public static void main(String[] args){
		try {
			System.out.println(""+timeToLong(""));
			System.out.println(""+timeToLong(""));
		}catch (ParseException e){
			e.printStackTrace();
		}
	}

	/**
	 * 时间转化
	 */
	public static long timeToLong(String time)
			throws java.text.ParseException {
		// A new SimpleDateFormat is created per call because its instances are not thread-safe.
		// The parse uses the default time zone, and a ParseException propagates to the caller.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"");
		return simpleDateFormat.parse(time).getTime();
	}

	/**
	 * 是否为大陆手机号码：11位数字，1开头，第二位3-9
	 */
	public static boolean isPhoneNumberValid(String phone) {
		// For example, "13000000000" matches: 11 digits, starting with 1, second digit 3.
		// "12000000000" fails on the second digit.
		return phone != null && phone.matches("1[3-9][0-9]{9}");
	}

	public static boolean isMobileNO(String mobile) {
		// Unlike isPhoneNumberValid, a null mobile throws NullPointerException here.
		Matcher m = pattern_phonenum.matcher(mobile);
		return m.matches();
	}
	public static long timeToLong2(String time)
			throws java.text.ParseException {
		// Same per-call formatter, default time zone and exception behaviour as timeToLong.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"");
		return simpleDateFormat.parse(time).getTime();
	}
}
