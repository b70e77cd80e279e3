/*
 * Reads this app's own versionCode and versionName from PackageManager, using the package name
 * MyApplication supplies. If the package is not found, the lookup logs the error and returns -1 or
 * an empty string.
 */
package com.quanoro.baifenbaikeguan.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class UpdateUtils {
	private static final String TAG = "UpdateUtils";

	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(MyApplication.getPackageName(context), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verCode;
	}

	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(MyApplication.getPackageName(context), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verName;
	}
}
