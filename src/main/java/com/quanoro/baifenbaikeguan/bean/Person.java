/*
 * greenDAO entity for one call or lead record, stored in the PERSON table of calls.db. Each field
 * becomes a column, and the Long id is the primary key the database assigns on insert. The other
 * values are plain data set through the constructor or setters. Dao saves lists of these and loads
 * them back.
 */
package com.quanoro.baifenbaikeguan.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 线索/通话记录（greenDAO 实体，表 PERSON）
 */
@Entity
public class Person {
    /**
     * A boxed Long, so null can mean "not yet stored"; autoincrement keeps the keys of deleted
     * rows from being reused.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * greenDAO derives each column name from its field name, so renaming a field changes the table
     * schema for databases already on a device.
     */
    private String name;//登录账号
    private String phone;//电话号码
    private String vitualPhone;//本机号码
    private String filepath;
    private String taskID;
    private String createTime;
    private int phoneType;//电话类型
    private String type;
    /**
     * Base64.DecodeString returns text unchanged when it is not valid Base64, so a plain remark
     * still reads back as itself.
     */
    private String remark;//备注（Base64）
    private String dialTime;//拨打时间
    private String alltime;//标签或状态
    /**
     * Like the other int fields, 0 when never set, so an unset value cannot be told from a real 0.
     */
    private int talkSeconds;//通话时长（秒）
    private int customerLableID;//客户标签id
    private boolean ischeck;
    private String callerPhone;//绑定的手机号

    /**
     * Takes one argument per column in field order, id first; pass null as id for a record not yet
     * stored.
     */
    public Person(Long id, String name, String phone, String vitualPhone, String filepath,
            String taskID, String createTime, int phoneType, String type, String remark,
            String dialTime, String alltime, int talkSeconds, int customerLableID,
            boolean ischeck, String callerPhone) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.vitualPhone = vitualPhone;
        this.filepath = filepath;
        this.taskID = taskID;
        this.createTime = createTime;
        this.phoneType = phoneType;
        this.type = type;
        this.remark = remark;
        this.dialTime = dialTime;
        this.alltime = alltime;
        this.talkSeconds = talkSeconds;
        this.customerLableID = customerLableID;
        this.ischeck = ischeck;
        this.callerPhone = callerPhone;
    }

    /**
     * Leaves id null and every other field at its default, for building a record field by field.
     */
    public Person() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVitualPhone() {
        return this.vitualPhone;
    }

    public void setVitualPhone(String vitualPhone) {
        this.vitualPhone = vitualPhone;
    }

    public String getFilepath() {
        return this.filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getTaskID() {
        return this.taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPhoneType() {
        return this.phoneType;
    }

    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDialTime() {
        return this.dialTime;
    }

    public void setDialTime(String dialTime) {
        this.dialTime = dialTime;
    }

    public String getAlltime() {
        return this.alltime;
    }

    public void setAlltime(String alltime) {
        this.alltime = alltime;
    }

    public int getTalkSeconds() {
        return this.talkSeconds;
    }

    public void setTalkSeconds(int talkSeconds) {
        this.talkSeconds = talkSeconds;
    }

    public int getCustomerLableID() {
        return this.customerLableID;
    }

    public void setCustomerLableID(int customerLableID) {
        this.customerLableID = customerLableID;
    }

    public boolean getIscheck() {
        return this.ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public String getCallerPhone() {
        return this.callerPhone;
    }

    public void setCallerPhone(String callerPhone) {
        this.callerPhone = callerPhone;
    }
}
