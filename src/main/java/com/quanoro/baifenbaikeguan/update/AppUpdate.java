/*
 * Supplies the concrete version lookup and download file name for the update flow in
 * AppUpdateBase. The version info is fetched by HTTP GET from a URL built out of the configured
 * URL pattern and name, and the response body is parsed as JSON into E_ServerVersionInfo. The base
 * class runs this lookup on its worker thread and treats a null result as "server version not
 * obtained".
 */
package com.quanoro.baifenbaikeguan.update;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.net.HttpURLConnection;

public class AppUpdate extends AppUpdateBase {
    Context context;
    String updataUrl = "";

    String updataName = "";

    /**
     * 获取服务器上的版本信息
     */
    @Override
    protected E_ServerVersionInfo GetServerVersionInfo() {

        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();

        // updataUrl is used as a String.format pattern: a %s in it is replaced by updataName, and
        // a pattern with no placeholder is used unchanged.
        String strURL = String.format(updataUrl, updataName);

        // The last argument is passed through to HttpRequestUtil as a plain number.
        E_HttpResult httpResult = httpRequestUtil.SendRequestByGet(strURL, "", 6);
        // A non-200 status returns null before the body is looked at.
        if (httpResult.getStatuCode() != HttpURLConnection.HTTP_OK) {
            LogUtil.LogDebug(String.format("", httpResult.getStatuCode()));
            return null;
        }

        if (StringUtil.IsNullOrEmpty(httpResult.getResultContent())) {
            LogUtil.LogDebug("");
            return null;
        }

        if (httpResult.getResultContent().indexOf("") == -1) {
            LogUtil.LogDebug("");
            return null;
        }

        E_ServerVersionInfo ServerVersionInfo = new E_ServerVersionInfo();
        try {

            // If parsing throws, the default-constructed object from above is returned rather than
            // null.
            ServerVersionInfo = JSON.parseObject(httpResult.getResultContent(), E_ServerVersionInfo.class);
        } catch (Exception ex) {
            LogUtil.LogError("", ex);
        }

        LogUtil.LogDebug(String.format("", ServerVersionInfo.getVersionCode(), ServerVersionInfo.getDownLoadUrl()));
        LogUtil.i(String.format("", ServerVersionInfo.getVersionRemark()));
        LogUtil.i(String.format("", ServerVersionInfo.getVersionCode()));

        return ServerVersionInfo;
    }

    public AppUpdate(Context context, String updataUrl, String updataName, String strAPPPackageName, E_UpdateProcessTips mUpdateProcessTips) {
        super(context, strAPPPackageName, mUpdateProcessTips);
        this.context = context;
        this.updataName = updataName;
        this.updataUrl = updataUrl;
        // 父类构造时本类字段尚未赋值，文件名在此重新登记
        mHashMap.put("saveasname", GetDownloadSaveAsFileName());
    }

    /**
     * The base constructor calls this before updataName is assigned, so the value registered then
     * is replaced by the subclass constructor.
     */
    @Override
    protected String GetDownloadSaveAsFileName() {
        return updataName + "";
    }


}
