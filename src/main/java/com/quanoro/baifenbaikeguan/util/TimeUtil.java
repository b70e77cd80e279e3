/*
 * Formats and compares times in the yyyy-MM-dd HH:mm:ss form; each call builds a new
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.quanoro.baifenbaikeguan.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：时间字符串格式为 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** 当前时间 */
    public static String getNowTime() {
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * 已运行时间：start 到 now 的整分钟数（如 "0"、"12"），时间无法解析时为 "0"
     */
    public static String getTimeDifference(String start, String now) {
        // Whole minutes, truncated: 10:00:00 and 10:12:45 on the same day are 765 seconds apart,
        // and 765 / 60 gives "12".
        return String.valueOf(getDistanceTimemin(start, now) / 60);
    }

    /**
     * start 到 end 相隔的秒数，用来和通话记录的时长（秒）比较；时间无法解析或 end 早于 start 时为 0
     */
    public static int getDistanceTimemin(String start, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
            long seconds = (format.parse(end).getTime() - format.parse(start).getTime()) / 1000;
            // Zero or negative differences become 0; any parse failure, including null input, is
            // caught below and also gives 0.
            return seconds > 0 ? (int) seconds : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
