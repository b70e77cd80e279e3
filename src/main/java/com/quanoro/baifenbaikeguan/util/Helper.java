package com.quanoro.baifenbaikeguan.util;

import android.content.Context;

import com.quanoro.baifenbaikeguan.bean.DaoMaster;

/**
 * greenDAO 数据库帮助类，数据库文件 baifenbai.db
 */
public class Helper extends DaoMaster.OpenHelper {
    /** 数据库名 */
    public static final String DB_NAME = "baifenbai.db";

    public Helper(Context context) {
        super(context, DB_NAME);
    }
}
