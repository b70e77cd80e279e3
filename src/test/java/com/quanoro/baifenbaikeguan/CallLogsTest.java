/*
 * Checks the call-log screen against the server's leads and the READ_CALL_LOG permission. Each
 * test fills the phone's call log through callLog, signs in or not, opens CallLogsActivity and
 * runs the main looper until its ListView gets an adapter. Rows are read back by building adapter
 * views and reading their TextViews. The screen is expected to show nothing until both a login and
 * the permission exist, and to post to CUSTOMURL even with no login.
 */
package com.quanoro.baifenbaikeguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CallLog;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanoro.baifenbaikeguan.activity.CallLogsActivity;
import com.quanoro.baifenbaikeguan.activity.MainActivity;
import com.quanoro.baifenbaikeguan.util.HttpUrl;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The call log against the frequent numbers. */
public class CallLogsTest extends AppTest {

    /**
     * Reads a TextView of an adapter row as a plain string; the cast fails if the id names another
     * kind of view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void menuOpensTheCallLogCappedAtTheFrequentNumbers() throws Exception {
        signIn();
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        long now = System.currentTimeMillis();
        // Six entries, newest first: i = 0 gives no name, 13800001000, now, 125 s, type 1; i = 1
        // gives 客户1, 13800001001, a minute earlier, 60 s, type 2; i = 2 gives type 3, then the
        // types repeat.
        Object[][] log = new Object[6][];
        for (int i = 0; i < log.length; i++) {
            log[i] = new Object[] {i == 0 ? null : "客户" + i, "1380000100" + i, now - i * 60000L, i == 0 ? 125 : 60, i % 3 + 1};
        }
        callLog(log);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu item 2 is expected to start CallLogsActivity; Robolectric does not launch it, so
        // the captured intent is used to build the screen.
        shadowOf(main).clickMenuItem(2);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CallLogsActivity.class.getName(), open.getComponent().getClassName());
        CallLogsActivity screen = Robolectric.buildActivity(CallLogsActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.lv_show);

        // four live leads at CUSTOMURL: the newest four calls of six
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
        // Row 0 traces the formatting: a null name shows 隐私号码, 125 s shows 2分钟 in whole minutes,
        // 60 s stays 60秒, and types 1, 2, 3 map to 打入, 打出, 未接.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("隐私号码", text(first, R.id.tv_name));
        assertEquals("13800001000", text(first, R.id.tv_number));
        assertEquals("2分钟", text(first, R.id.tv_duration));
        assertEquals("打入", text(first, R.id.tv_type));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("客户1", text(second, R.id.tv_name));
        assertEquals("60秒", text(second, R.id.tv_duration));
        assertEquals("打出", text(second, R.id.tv_type));
        assertEquals("未接", text(list.getAdapter().getView(2, null, list), R.id.tv_type));
    }

    @Test
    public void aReplyBeforeTheGrantWaitsForItAndALostLoginShowsNothing() throws Exception {
        callLog(new Object[] {"客户", "13800001001", System.currentTimeMillis(), 30, 2});
        // Opened with no login and no permission, yet the screen is still expected to post to
        // CUSTOMURL.
        CallLogsActivity lost = open(CallLogsActivity.class);
        assertTrue(waitFor(() -> server.lastForm(HttpUrl.CUSTOMURL) != null));

        signIn();
        CallLogsActivity screen = open(CallLogsActivity.class);
        ListView list = screen.findViewById(R.id.lv_show);
        String uid = SharePrefUtil.getString(app(), "UID", "");
        assertTrue(waitFor(() -> uid.equals(server.lastForm(HttpUrl.CUSTOMURL).get("loginuid"))));
        // About one second of looper time passes here and the wait's result is ignored; any reply
        // already received has been handled, yet the adapter must stay null for lack of the
        // permission.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(null, list.getAdapter());
        assertEquals(null, ((ListView) lost.findViewById(R.id.lv_show)).getAdapter());

        // The grant goes to the app first so the call-log provider's permission check passes; then
        // the screen gets the result with the request code it asked with.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_CALL_LOG}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertEquals("13800001001", text(list.getAdapter().getView(0, null, list), R.id.tv_number));
    }

    @Test
    public void withoutThePermissionItAsksAndADenialOpensTheAppSettings() throws Exception {
        signIn();
        callLog();
        CallLogsActivity screen = open(CallLogsActivity.class);
        assertEquals("检查权限", toast());
        assertEquals(Manifest.permission.READ_CALL_LOG, shadowOf(screen).getLastRequestedPermission()
                .requestedPermissions[0]);

        // A denial is expected to open the app's details page in the system settings, addressed by
        // a package: uri, and toast 需要授权！.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_CALL_LOG}, new int[] {PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
        assertEquals("需要授权！", toast());
    }
}
