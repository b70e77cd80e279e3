/*
 * Bean that fastjson fills through its setters from the server's version reply, giving the latest
 * version code, download address and release notes.
 */
package com.quanoro.baifenbaikeguan.update;

/**
 * 服务器版本信息（fastjson 解析 {"versionCode":..,"downLoadUrl":"..","versionRemark":".."}），versionCode 为 -1 表示未取得
 */
public class E_ServerVersionInfo {
    /**
     * Starting at -1 means a reply without versionCode keeps this marker instead of 0.
     */
    private int versionCode = -1;
    private String downLoadUrl;
    private String versionRemark;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getVersionRemark() {
        return versionRemark;
    }

    public void setVersionRemark(String versionRemark) {
        this.versionRemark = versionRemark;
    }
}
