/*
 * Prepares app-wide services once, when the process starts. It sets a black style for toast
 * messages, opens the writable database through Helper and builds one GreenDao session from it,
 * then starts the analytics SDK. Other code reaches the session through getDaoInstant.
 */
package com.quanoro.baifenbaikeguan.activity;

import android.database.sqlite.SQLiteDatabase;

import com.hjq.toast.ToastUtils;
import com.hjq.toast.style.ToastBlackStyle;
import com.quanoro.baifenbaikeguan.bean.DaoMaster;
import com.quanoro.baifenbaikeguan.bean.DaoSession;
import com.quanoro.baifenbaikeguan.update.MyApplication;
import com.quanoro.baifenbaikeguan.util.Helper;
import com.umeng.commonsdk.UMConfigure;

public class BaseApplication extends MyApplication {

    /**
     * Static so that any class can get the session without an Application reference; it stays null
     * until onCreate has run setupDatabase.
     */
    private static DaoSession daoSession;
    public Helper mhelper ;

    @Override
    public void onCreate() {
        super.onCreate();
        //吐丝的初始化，使用黑色样式
        ToastUtils.init(this, new ToastBlackStyle());

        //GreenDao，初始化操作
        setupDatabase();

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,"");//初始化公共SDK

    }


    /**  初始化GreenDao  */
    private void setupDatabase() {
        mhelper = new Helper(this);
        SQLiteDatabase db = mhelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public static DaoSession getDaoInstant() {
        return daoSession;
    }

}
