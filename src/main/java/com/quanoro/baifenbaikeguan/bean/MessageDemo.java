/*
 * Holds one message template's text fields, all strings that start null, plus the sendcheck
 * selection flag, which starts false and is changed only through its setter.
 */
package com.quanoro.baifenbaikeguan.bean;

/**
 * 短信模板
 */
public class MessageDemo {
    /**
     * The id is a string, so compare it with equals rather than ==; userid is a string as well.
     */
    private String id;
    private String name;
    private String flag;
    private String content;
    private String userid;
    private String examine_cmt;//审核意见
    private boolean sendcheck;//列表中是否选中

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getExamine_cmt() {
        return examine_cmt;
    }

    public void setExamine_cmt(String examine_cmt) {
        this.examine_cmt = examine_cmt;
    }

    public boolean isSendcheck() {
        return sendcheck;
    }

    public void setSendcheck(boolean sendcheck) {
        this.sendcheck = sendcheck;
    }
}
