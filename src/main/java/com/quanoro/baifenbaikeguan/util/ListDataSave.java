/*
 * Opens a private SharedPreferences file under the caller's chosen name and keeps it for the life
 * of the instance.
 */
package com.quanoro.baifenbaikeguan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以 SharedPreferences 保存列表数据（一个文件一个名字）
 */
public class ListDataSave {
    private SharedPreferences preferences;

    public ListDataSave(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }
}
