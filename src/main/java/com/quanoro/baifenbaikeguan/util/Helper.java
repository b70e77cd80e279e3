/*
 * greenDAO open helper bound to the calls.db file, passing DB_NAME to DaoMaster.OpenHelper.
 */
package com.quanoro.baifenbaikeguan.util;

import android.content.Context;

import com.quanoro.baifenbaikeguan.bean.DaoMaster;

/**
 * greenDAO 数据库帮助类，数据库文件 calls.db
 */
public class Helper extends DaoMaster.OpenHelper {
    /** 数据库名 */
    public static final String DB_NAME = "calls.db";

    public Helper(Context context) {
        super(context, DB_NAME);
    }
}
