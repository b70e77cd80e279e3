/*
 * Appends time-stamped debug lines to log.txt in the app's private files directory, opening and
 * closing the file on every call.
 */
package com.quanoro.baifenbaikeguan.util;

import android.content.Context;

import com.quanoro.baifenbaikeguan.update.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 日志文件：把调试日志追加到应用 files 目录下的 log.txt
 */
public class FileUtils {
    /** 日志文件名 */
    public static final String LOG_FILE = "log.txt";

    /**
     * 追加一行（前面带时间）；还没有 Context 或写入失败时不记录
     */
    public static synchronized void LogDebugToFile(String msg) {
        // Synchronized on the class, so two threads never interleave their text in the file.
        Context context = MyApplication.getContext();
        if (context == null) {
            return;
        }
        Writer writer = null;
        try {
            // true opens the file in append mode, so earlier lines stay.
            writer = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), LOG_FILE), true), "UTF-8");
            // Each line is the yyyy-MM-dd HH:mm:ss stamp, a space, msg and a newline.
            writer.write(TimeUtil.getNowTime() + " " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally flushes the writer's buffer even when write throws.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
