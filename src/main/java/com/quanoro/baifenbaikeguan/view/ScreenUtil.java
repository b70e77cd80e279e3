/*
 * Static pixel measurements: a view's bottom edge on screen, as its top screen coordinate plus its
 * height, and the display height from the resources' metrics.
 */
package com.quanoro.baifenbaikeguan.view;

import android.content.Context;
import android.view.View;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {

    /** 控件底边在屏幕上的纵坐标（像素） */
    public static int getScreenViewBottomHeight(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1] + view.getHeight();
    }

    /** 屏幕高度（像素） */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
