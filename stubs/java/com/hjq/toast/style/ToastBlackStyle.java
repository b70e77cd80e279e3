// Stand-in for com.hjq.toast's black toast style (not served by any registry): android's default toast look is used.
package com.hjq.toast.style;

public class ToastBlackStyle {
}
