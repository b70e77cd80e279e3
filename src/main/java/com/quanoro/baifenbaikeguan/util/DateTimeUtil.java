/*
 * Formats the current time, and with root access changes the device clock. GetNowDateTimeOfSystem
 * builds a fresh formatter for the requested pattern and time zone. setSystemTime sets the zone
 * through AlarmManager and then writes shell commands to an su process.
 */
package com.quanoro.baifenbaikeguan.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.Context;

import com.quanoro.baifenbaikeguan.update.StringUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
/**
 * 时间日期操作
 */
public class DateTimeUtil
{
	/**
	 * 获取GMT的当前系统时间：默认"yyyy-MM-dd HH:mm:ss",GMT+08
	 * 
	 * @param formatStr
	 * @param timeZoneStr
	 * @return
	 */
	public static String GetNowDateTimeOfSystem(String formatStr,
			String timeZoneStr)
	{
		if (StringUtil.IsNullOrEmpty(formatStr))
			formatStr = "yyyy-MM-dd HH:mm:ss";
		if (StringUtil.IsNullOrEmpty(timeZoneStr))
			timeZoneStr = "GMT+08";
		// A new formatter is built on every call, so no SimpleDateFormat instance is shared
		// between threads.
		SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
		// TimeZone.getTimeZone falls back to GMT for an unrecognized id, so a misspelled zone
		// produces GMT time without any error.
		formatter.setTimeZone(TimeZone.getTimeZone(timeZoneStr));
		return formatter.format(new Date());

	}
	/**
	 * 修改系统时间
	 * 
	 * @param datatime
	 * @param context
	 * @return
	 */
	public static boolean setSystemTime(String datatime, Context context)
	{
		try
		{
			final AlarmManager alarm = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// AlarmManager.setTimeZone requires the SET_TIME_ZONE permission.
			alarm.setTimeZone("Asia/Shanghai");
			// If su cannot be started, an IOException is thrown and the method returns false.
			Process process = Runtime.getRuntime().exec("su");
			String date = datatime.toString();
			DataOutputStream os = new DataOutputStream(
					process.getOutputStream());
			// 与上面设置的时区一致（东八区）
			os.writeBytes("setprop persist.sys.timezone Asia/Shanghai\n");
			// 参数加单引号，防止被 shell 当作命令解析
			os.writeBytes("/system/bin/date -s '" + date.replace("'", "'\\''") + "'\n");
			os.writeBytes("clock -w\n");
			// The exit command ends the su shell once the earlier commands have run.
			os.writeBytes("exit\n");
			os.flush();
			// A true result only means the commands were written; the method does not wait for the
			// process or check its exit status.
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
