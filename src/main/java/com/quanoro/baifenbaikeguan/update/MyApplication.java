/*
 * Custom Application that keeps process-wide state in static fields: configuration strings,
 * start-mode and login flags, interface version markers, a shared button and clipboard reference,
 * and lazily cached system values. onCreate stores the application context statically. getContext,
 * getAppName and the screen-size getters read that stored context, so they work only after
 * onCreate has run. Screen width, height and status bar height are computed on first request and
 * cached, with 0 meaning not yet computed.
 */
package com.quanoro.baifenbaikeguan.update;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

import com.quanoro.baifenbaikeguan.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MyApplication extends Application {
	public static List<String> noRemoveWindowIdList = new ArrayList<String>();// 不需要移除的
	public static String softId = "30";// 接码软件ID
	public static String softWeb = "";
	public static String softQQ = "";
	public static String softTel = "";
	public static String softTitle = "";
	public static String rwxName = "";// 接码用户名
	public static String rwxPwd = "";// 接码接码密码
	public static boolean  isUniversaLogin = true;//是否是统一登陆
	/**
	 * Both paths are built once, when the class loads, from the external storage directory
	 * reported at that moment.
	 */
	public final static String AUTH_PATH = Environment
			.getExternalStorageDirectory().getPath() + File.separator + ""; // 授权信息存放的目录
	public final static String BASE_PATH = Environment
			.getExternalStorageDirectory().getPath() + File.separator + ""; // 数据存放的目录
	public final static String AUTH_NAME = "authentication";
	static boolean DebugIsOpen;
	public static int SOFT_VALUES = 1000; // 软件启动
	public static int SHORTCUT_VALUES = 1001;// 快捷方式启动
	/**
	 * Defaults to SOFT_VALUES (1000). SHORTCUT_VALUES (1001) is the other value defined for it.
	 */
	public static int StartMode = SOFT_VALUES;//判断是软件启动还是快捷方式启动
	public static final int MM_653_CODE = 980;// 美化接口版本，老
	public static final int MM_626_CODE = 622;// 美化接口版本，新
	/**
	 * -1 matches neither MM_653_CODE (980) nor MM_626_CODE (622), so until it is assigned it
	 * selects neither interface version.
	 */
	public static int MM_CODE = -1;// 美化接口版本,判断是新还是老接口
	public static boolean isYijianOpen;//一键登陆是否打开
	public static boolean isOnline;
	public static boolean isTimingTaskStart = false;
	public static Button startWorkBtn;
	public static ClipboardManager clip;
	/**
	 * Hashtable synchronizes each single call, but this map is a static shared by the whole
	 * process.
	 */
	public static Hashtable<String,String> HsArgs = new Hashtable<String, String>();

	static Vibrator vibrator;

	/**
	 * Looks up the service once and caches it, using the context of whoever calls first.
	 */
	public static Vibrator getVibrator(Context context) {
		if (vibrator == null) {
			vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
		}
		return vibrator;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// getContext hands out this application context, which lives as long as the process.
		context = getApplicationContext();
	}

	/**
	 * 全局获取context
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * 获取app 名称
	 */
	public static String getAppName() {
		// Resolves through getContext, so a call before onCreate has stored the context throws
		// NullPointerException.
		return getContext().getResources().getString(R.string.app_name);

	}

	public static String getPackageName(Context _context) {
		return _context.getPackageName();
	}

	private static Context context;
	static int Screen_W;
	static int Screen_H;
	static int statusBarHeight;

	public static int GetScreen_W() {
		// 0 is the "not computed" marker, so a screen that genuinely measured 0 would be
		// recomputed on every call.
		if (Screen_W == 0) {
			Screen_W = (int) UIHelper.getScreenW(getContext());
		}
		return Screen_W;
	}

	public static int GetScreen_H() {
		if (Screen_H == 0) {
			Screen_H = (int) UIHelper.getScreenH(getContext());
		}
		return Screen_H;
	}

	public static int GetStatusBarHeight(View v) {
		if (statusBarHeight == 0) {
			try {
				// Reads the internal dimen class by reflection. The field holds a resource id,
				// taken through toString and parseInt, which v's resources then turn into pixels.
				// Any failure is printed and leaves the cache at 0, so the next call tries again.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = v.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return statusBarHeight;
	}
}
