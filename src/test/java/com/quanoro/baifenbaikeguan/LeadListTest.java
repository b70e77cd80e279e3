/*
 * Checks the home screen's lead list: its first load after login, pull-to-refresh, the empty and
 * failed states, the back-key exit dialog and the auto-refresh timer set by the isZDSX pref. home
 * builds a MainActivity and rebinds the shared leads field, so count and refreshesAfter look at
 * the newest screen. Refreshes are observed by deleting one lead on the server, moving the main
 * looper's clock and checking that the count drops by one.
 */
package com.quanoro.baifenbaikeguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.quanoro.baifenbaikeguan.activity.AutoRefreshActivity;
import com.quanoro.baifenbaikeguan.activity.MainActivity;
import com.quanoro.baifenbaikeguan.util.HttpUrl;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The lead list of the home screen and its auto-refresh interval. */
public class LeadListTest extends AppTest {

    private ListView leads;

    /**
     * The lead numbers the tests delete on the server to make a reload visible.
     */
    private static final String[] PHONES = {"13800000001", "13800000002", "13800000003", "13800000004"};

    private MainActivity home(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        leads = main.findViewById(R.id.myListViewId);
        return main;
    }

    private int count() {
        // Gives -1 while no adapter is set, so waiting for 0 means an empty list was loaded, not
        // that nothing has arrived yet.
        return leads.getAdapter() == null ? -1 : leads.getAdapter().getCount();
    }

    /** Lets replies to requests already sent arrive (the stand-in answers within a few ms). */
    private static void settle() throws InterruptedException {
        // About half a second of real time with an idle after each sleep: due tasks and arrived
        // replies run, but the looper clock does not move, so no timer fires early.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private static void advance(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** The list shrinks by one lead exactly when the interval has passed, not a minute before. */
    private void refreshesAfter(Duration interval, String deleted) throws Exception {
        // Example for a one-hour interval: after 59 minutes the count is unchanged, after one more
        // minute it falls from n to n - 1. The deleted lead must still be on the screen.
        int before = count();
        server.deleteLead(deleted);
        advance(interval.minusMinutes(1));
        settle();
        assertEquals(before, count());
        advance(Duration.ofMinutes(1));
        assertTrue(waitFor(() -> count() == before - 1));
    }

    @Test
    public void listShowsTheLeadsAndPullToRefreshReloadsThem() throws Exception {
        signIn();
        home(new Intent(app(), MainActivity.class));
        assertTrue(waitFor(() -> count() == 4));
        assertEquals("test", server.lastForm(HttpUrl.CUSTOMERLABLE).get("subusername"));

        server.deleteLead(PHONES[3]);
        // A 300 px drag on the refresh layout is expected to trigger a reload.
        pull(leads.getRootView().findViewById(R.id.refresh_view), 300);
        // The reload is expected to land after 3 s of looper time and by 4 s, so the list still
        // has 4 rows after the first 3 s.
        advance(Duration.ofSeconds(3));
        settle();
        assertEquals(4, count());
        advance(Duration.ofSeconds(1));
        assertTrue(waitFor(() -> count() == 3));
    }

    @Test
    public void emptyListShowsTheEmptyStateWhoseButtonsReloadAndALostLoginIsTold() throws Exception {
        for (String phone : PHONES) {
            server.deleteLead(phone);
        }
        signIn();
        MainActivity main = home(new Intent(app(), MainActivity.class));
        // All four leads were deleted before login, so the first load yields an empty adapter.
        assertTrue(waitFor(() -> count() == 0));
        View empty = main.findViewById(R.id.wsj_RlId);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, leads.getVisibility());

        // A stale UID makes the reload button cxjz report a lost login.
        SharePrefUtil.saveString(app(), "UID", "stale");
        main.findViewById(R.id.cxjz).performClick();
        assertTrue(toastShown("登录信息失效，请重新登录"));

        signIn();
        String uid = SharePrefUtil.getString(app(), "UID", "");
        // The empty area itself also reloads, now with the fresh UID.
        empty.performClick();
        assertTrue(waitFor(() -> uid.equals(server.lastForm(HttpUrl.CUSTOMURL).get("loginuid"))));
    }

    @Test
    public void aFailedFetchIsToldAndTheProgressHidden() throws Exception {
        signIn();
        // With the server down before the screen opens, the first fetch fails.
        server.stop();
        MainActivity main = home(new Intent(app(), MainActivity.class));
        assertTrue(toastShown("网络异常，请检查您的网络"));
        assertEquals(View.GONE, main.findViewById(R.id.pd_normal).getVisibility());
    }

    @Test
    public void onlyTheBackKeyAsksToLeaveAndTheRefreshTimerEndsWithTheScreen() throws Exception {
        signIn();
        SharePrefUtil.saveString(app(), "isZDSX", "60分钟");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class)).setup();
        leads = screen.get().findViewById(R.id.myListViewId);
        assertTrue(waitFor(() -> count() == 4));
        View page = screen.get().getSupportFragmentManager().getFragments().get(0).getView();
        // A key other than back, sent as an up event, must not open the exit dialog.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(exitAsked());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(exitAsked());

        // After destroy, two hours of looper time must leave nothing scheduled: ZERO from
        // getNextScheduledTaskTime means an empty queue, so the hourly refresh was cancelled.
        screen.pause().stop().destroy();
        settle();
        advance(Duration.ofHours(2));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    private static boolean exitAsked() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && "您确定退出吗？".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())));
    }

    @Test
    public void chosenIntervalIsSavedAndTheListRefreshesAtIt() throws Exception {
        signIn();
        AutoRefreshActivity screen = open(AutoRefreshActivity.class);
        screen.findViewById(R.id.five_auto_refresh).performClick();
        // five_auto_refresh stores 60分钟, finishes, and returns to MainActivity with extra id 1.
        assertEquals("60分钟", SharePrefUtil.getString(app(), "isZDSX", ""));
        assertTrue(screen.isFinishing());
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("id", 0));

        home(back);
        assertTrue(waitFor(() -> count() == 4));
        // Two refreshes in a row show the timer repeats at the interval rather than firing once.
        refreshesAfter(Duration.ofHours(1), PHONES[0]);
        refreshesAfter(Duration.ofHours(1), PHONES[1]);
    }

    @Test
    public void twoAndFourHoursWaitTheirHoursAndNoSettingNeverRefreshes() throws Exception {
        signIn();
        SharePrefUtil.saveString(app(), "isZDSX", "120分钟");
        home(new Intent(app(), MainActivity.class));
        assertTrue(waitFor(() -> count() == 4));
        refreshesAfter(Duration.ofHours(2), PHONES[0]);

        SharePrefUtil.saveString(app(), "isZDSX", "240分钟");
        home(new Intent(app(), MainActivity.class));
        // Each new home screen reloads from the server, whose deletions persist within the test,
        // so the counts go 4, 3, 2.
        assertTrue(waitFor(() -> count() == 3));
        refreshesAfter(Duration.ofHours(4), PHONES[1]);

        // An empty setting: five hours pass without a reload.
        SharePrefUtil.saveString(app(), "isZDSX", "");
        home(new Intent(app(), MainActivity.class));
        assertTrue(waitFor(() -> count() == 2));
        server.deleteLead(PHONES[2]);
        advance(Duration.ofHours(5));
        settle();
        assertEquals(2, count());
    }
}
