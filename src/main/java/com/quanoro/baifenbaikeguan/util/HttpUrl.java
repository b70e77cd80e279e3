/*
 * Endpoint constants, all fixed when the class loads, so changing the app.server property
 * afterwards has no effect on them.
 */
package com.quanoro.baifenbaikeguan.util;

/**
 * 服务器接口地址。Every address is built from one setting, the system property
 * "app.server" (default: this machine, port 18080).
 */
public class HttpUrl {
    /**
     * The value must end in "/" because the paths below are appended without a separator; without
     * it the port would run straight into "api/login".
     */
    public static final String SERVER = System.getProperty("app.server", "http://127.0.0.1:18080/");

    public static final String LOGIN = SERVER + "api/login";
    public static final String BINDCALLPHONE = SERVER + "api/bindcallphone";
    public static final String CHECKPHONE = SERVER + "api/checkphone";
    public static final String CUSTOMERLABLE = SERVER + "api/customerlable";
    public static final String CUSTOMURL = SERVER + "api/customlist";
    public static final String GETMESSAGEDEMO = SERVER + "api/getmessagedemo";
    public static final String GETMWYSH = SERVER + "api/getmwysh";
    public static final String GETTHJL = SERVER + "api/getthjl";
    public static final String SCTHJLURL = SERVER + "api/scthjl";
    public static final String SENDMESSAGE = SERVER + "api/sendmessage";
    public static final String YSHURL = SERVER + "api/yshurl";
    /** 版本信息，%s 为安装包名 */
    public static final String UPDATE = SERVER + "api/version/%s";
    /** 创蓝短信 */
    public static final String CHUANGLAN = SERVER + "chuanglan/send";
}
