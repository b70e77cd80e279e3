/*
 * Static wrappers over the PersonDao from BaseApplication's shared greenDAO session: one saves a
 * list in a single transaction, the other reads every stored row back as Person objects.
 */
package com.quanoro.baifenbaikeguan.bean;

import com.quanoro.baifenbaikeguan.activity.BaseApplication;

import java.util.List;

/**
 * 本地通话记录库（greenDAO），上传失败的记录留在这里，下次启动时重新上传
 */
public class Dao {

    /**
     * 保存记录：没有id的新增（插入后实体得到id），已有id的覆盖，所以同一列表重复保存不会重复入库
     */
    public static void insertUserList(List<Person> list) {
        BaseApplication.getDaoInstant().getPersonDao().insertOrReplaceInTx(list);
    }

    /**
     * 查询全部记录
     */
    public static List<Person> queryAll() {
        return BaseApplication.getDaoInstant().getPersonDao().loadAll();
    }
}
