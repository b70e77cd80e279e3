package com.quanoro.baifenbaikeguan.util;

import java.nio.charset.Charset;

/**
 * Base64 编解码（备注以 Base64 上传）
 */
public class Base64 {

    /** 编码为不换行的 Base64 字符串 */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * 解码为 UTF-8 文本；null 为 ""，不是 Base64 的文本原样返回
     */
    public static String DecodeString(String str) {
        if (str == null) {
            return "";
        }
        try {
            return new String(android.util.Base64.decode(str, android.util.Base64.DEFAULT), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return str;
        }
    }
}
