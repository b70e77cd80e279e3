/*
 * Adds the translucent status flag to the activity's window, so layouts draw under the status bar;
 * below KITKAT the window is left unchanged.
 */
package com.quanoro.baifenbaikeguan.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class StatusbarUtils {

    /** 4.4 以上设置透明状态栏 */
    public static void enableTranslucentStatusbar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
