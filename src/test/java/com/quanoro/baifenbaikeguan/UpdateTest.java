package com.quanoro.baifenbaikeguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanoro.baifenbaikeguan.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The self-update started by MainActivity. */
public class UpdateTest extends AppTest {

    @Test
    public void newerServerVersionIsPromptedDownloadedAndInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage card
        signIn();
        MainActivity main = open(MainActivity.class);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复已知问题，提升拨号稳定性", ((TextView) notice.findViewById(R.id.tv_update_msg)).getText().toString());

        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        ProgressBar bar = download.findViewById(R.id.update_progress);
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("update.apk", apk.getName());
        assertEquals(4096, apk.length());
        assertTrue(bar.getProgress() >= 99);
        assertTrue(waitFor(() -> !download.isShowing()));
    }

    @Test
    public void upToDateIsToldAndNoServerShowsNothing() throws Exception {
        // the installed app already has the server's version 19
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 19;
        signIn();
        open(MainActivity.class);
        assertTrue(toastShown("当前已是最新版本"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowToast.reset();
        server.stop();
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 18;
        open(MainActivity.class);
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(ShadowToast.showedToast("当前已是最新版本"));
    }
}
