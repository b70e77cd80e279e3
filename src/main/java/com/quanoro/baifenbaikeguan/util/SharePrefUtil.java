/*
 * Reads and writes strings in the private preferences file "config"; each call fetches the
 * SharedPreferences anew by name.
 */
package com.quanoro.baifenbaikeguan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置读写（一个 SharedPreferences 文件）
 */
public class SharePrefUtil {
    /** 配置文件名 */
    public static final String FILE_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes to disk before returning, so a value saved just before another screen
        // starts is already stored when that screen reads it.
        getSp(context).edit().putString(key, value).commit();
    }
}
