/*
 * Looks up the versionCode or versionName of whatever package name the caller passes. If that
 * package is not installed, the lookup logs through LogUtil and returns -1 or an empty string.
 */
package com.quanoro.baifenbaikeguan.update;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionManager {

	/** 获取软件版本号 */
	public static int getVerCode(Context context, String PackageName) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(PackageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.LogDebug(e.getMessage());
		}
		return verCode;
	}

	/** 获取软件版本名 */
	public static String getVerName(Context context, String PackageName) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(PackageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.LogDebug(e.getMessage());
		}
		return verName;
	}
}
