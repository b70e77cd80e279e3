// Stand-in for the toast library com.hjq.toast (not served by any registry): hands on to android.widget.Toast.
package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

import com.hjq.toast.style.ToastBlackStyle;

public final class ToastUtils {
    private static Application sApplication;

    private ToastUtils() {
    }

    public static void init(Application application, ToastBlackStyle style) {
        sApplication = application;
    }

    public static void show(CharSequence text) {
        Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
    }
}
