/*
 * Public-field record for one installed app's icon, name, package and version. prettyPrint writes
 * the text and number fields, separated by tabs, to the info log.
 */
package com.quanoro.baifenbaikeguan.update;

import android.graphics.drawable.Drawable;
import android.util.Log;

public class M_PInfo
{

    public Drawable icon;
    public String appname = "";
    public String packageName = "";
    public String versionName = "";
    public int versionCode = 0;

    public void prettyPrint()
    {
        Log.i("taskmanger", appname + "\t" + packageName + "\t" + versionName + "\t" + versionCode + "\t");
    }


}
