/*
 * Drives the home screen's calling run. A click on the 开始 view dials the first lead, and each call
 * ends in a popup where the user picks a label, types a remark, may choose an SMS template and
 * submits; the submit uploads a record and dials the next lead. openHome must run first: it sets
 * the shared main field and waits for the four leads. Dialed numbers come from ACTION_CALL intents
 * drained from main, and each popup is told apart from the last by identity, so tests pass the
 * previous popup along.
 */
package com.quanoro.baifenbaikeguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanoro.baifenbaikeguan.activity.MainActivity;
import com.quanoro.baifenbaikeguan.activity.MessageDemoActivity;
import com.quanoro.baifenbaikeguan.util.HttpUrl;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The calling run of the home screen ("开始"). */
public class CallingRunTest extends AppTest {

    /** The phone's call log: its newest entry is the number the app last dialed, 20 s long. */
    static void lastCallLasts20s() {
        // The supplier runs at each query, so the entry always carries whatever number sits in the
        // telephone pref at that moment, with a 20 s outgoing duration.
        callLog(() -> new Object[][] {{null, SharePrefUtil.getString(app(), "telephone", ""),
                System.currentTimeMillis(), 20, CallLog.Calls.OUTGOING_TYPE}});
    }

    private MainActivity main;

    /** Opens the home screen signed in, answers its permission request with "allow", waits for the 4 leads. */
    private void openHome() throws Exception {
        signIn();
        lastCallLasts20s();
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Granting on the app is what lets the call-log provider answer; the result call alone
        // only informs the screen.
        shadowOf((Application) app()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]); // all PERMISSION_GRANTED
        ListView leads = main.findViewById(R.id.myListViewId);
        assertTrue(waitFor(() -> leads.getAdapter() != null && leads.getAdapter().getCount() == 4));
    }

    /** Waits for the next ACTION_CALL the app starts and gives its number. */
    private String dialed() throws InterruptedException {
        // A one-slot array, since the lambda cannot assign a local; each poll drains one started
        // intent and skips any that is not ACTION_CALL, so earlier non-call starts do not block
        // the wait.
        Intent[] call = new Intent[1];
        assertTrue(waitFor(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            if (i != null && Intent.ACTION_CALL.equals(i.getAction())) {
                call[0] = i;
            }
            return call[0] != null;
        }));
        // The scheme-specific part of the call uri is the bare number, e.g. 13800000001.
        return call[0].getData().getSchemeSpecificPart();
    }

    /** The post-call popup that shows after the previous one (null: the first). */
    private PopupWindow popupAfter(PopupWindow previous) throws InterruptedException {
        // With previous null, any showing popup qualifies; the && stops before isShowing while
        // latestPopup still gives null.
        assertTrue(waitFor(() -> latestPopup() != previous && latestPopup().isShowing()));
        return latestPopup();
    }

    private static PopupWindow latestPopup() {
        return shadowOf((Application) app()).getLatestPopupWindow();
    }

    private static View view(PopupWindow p, int id) {
        return p.getContentView().findViewById(id);
    }

    private static String text(PopupWindow p, int id) {
        return ((TextView) view(p, id)).getText().toString();
    }

    private boolean idleStart() throws InterruptedException {
        // The run counts as stopped once the 开始 view shows its idle label again.
        return waitFor(() -> "开始".equals(((TextView) main.findViewById(R.id.ks_TvId)).getText().toString()));
    }

    @Test
    public void runDialsALeadTakesLabelAndRemarkUploadsAndDialsTheNext() throws Exception {
        openHome();
        // Baseline of Volley network threads before the run, compared at the end.
        long threads = volleyThreads();
        main.findViewById(R.id.ks_TvId).performClick();
        assertEquals("13800000001", dialed());
        PopupWindow p = popupAfter(null);
        // call_tel_sum shows the position of this call (1) and telephone_sum the lead total (4).
        assertEquals("1", text(p, R.id.call_tel_sumTvId));
        assertEquals("4", text(p, R.id.telephone_sum_TvId));
        assertEquals("再联系", text(p, R.id.second_TvId));
        // Choosing two_RlId is expected to give customerLableID 2 in the upload.
        view(p, R.id.two_RlId).performClick();
        ((EditText) view(p, R.id.bz_EtId)).setText("明天再打");
        view(p, R.id.login_TvId).performClick();

        assertTrue(waitFor(() -> server.uploads().size() == 1));
        Map<String, String> record = server.uploads().get(0);
        assertEquals("13800000001", record.get("phone"));
        assertEquals("2", record.get("customerLableID"));
        // The remark travels as Base64 of its UTF-8 bytes.
        assertEquals(Base64.getEncoder().encodeToString("明天再打".getBytes(StandardCharsets.UTF_8)), record.get("remark"));
        // 下一条线索是类型 2：拨打服务器给的虚拟号
        assertEquals("17000000001", dialed());
        // YSHURL gets the real lead number while the dialer gets the virtual one the server hands
        // back.
        assertEquals("13800000002", server.lastForm(HttpUrl.YSHURL).get("phoneid"));
        assertEquals("2", text(popupAfter(p), R.id.call_tel_sumTvId));
        // the number check, the upload and the number request share the screen's one queue
        assertTrue(waitFor(() -> volleyThreads() <= threads));
    }

    @Test
    public void deletedLeadIsSkippedOrStopsTheRunAndALostLoginStopsIt() throws Exception {
        openHome();
        main.findViewById(R.id.ks_TvId).performClick();
        assertEquals("13800000001", dialed());
        PopupWindow p = popupAfter(null);
        // Deleting leads 2 and 4 on the server before submitting covers both deleted-lead paths in
        // one run.
        server.deleteLead("13800000002");
        server.deleteLead("13800000004");
        view(p, R.id.login_TvId).performClick();
        // 类型 2 的已删线索：跳过，拨下一条（类型 3，经 GETMWYSH 取虚拟号）
        assertTrue(toastShown("线索已被删除,将拨打下一个"));
        assertEquals("17000000001", dialed());
        assertEquals("13800000003", server.lastForm(HttpUrl.GETMWYSH).get("phone"));
        view(popupAfter(p), R.id.login_TvId).performClick();
        // 类型 1 的已删线索：CHECKPHONE 回 Code 30，停止拨打
        assertTrue(waitFor(() -> "13800000004".equals(server.lastForm(HttpUrl.CHECKPHONE).get("phone"))));
        assertTrue(idleStart());
        // No call after the stop: nothing further was started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // 登录失效（UID 已过期）：Code 28 提示并停止
        SharePrefUtil.saveString(app(), "UID", "stale");
        main.findViewById(R.id.ks_TvId).performClick();
        assertTrue(toastShown("登录信息失效，请重现登录"));
        assertTrue(idleStart());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void chosenTemplateIsSentToTheLeadAndTheLastLeadEndsTheRun() throws Exception {
        openHome();
        main.findViewById(R.id.ks_TvId).performClick();
        dialed();
        PopupWindow p = popupAfter(null);
        view(p, R.id.login_TvId).performClick();
        dialed();
        p = popupAfter(p);
        // 类型 2 的线索可发短信：勾选，选模板（经 MainActivity 以请求码 101 打开模板页）
        assertEquals(View.VISIBLE, view(p, R.id.isSendMessRlId).getVisibility());
        // Ticking sendmess_ImgId comes before picking the template through messDemo_TvId.
        view(p, R.id.sendmess_ImgId).performClick();
        view(p, R.id.messDemo_TvId).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        MessageDemoActivity demo = Robolectric.buildActivity(MessageDemoActivity.class, pick.intent).setup().get();
        ListView templates = demo.findViewById(R.id.myListViewId);
        assertTrue(waitFor(() -> templates.getAdapter() != null && templates.getAdapter().getCount() == 2));
        // populateItems makes the ListView lay out its rows, which performItemClick needs.
        shadowOf(templates).populateItems();
        assertTrue(shadowOf(templates).performItemClick(0));
        // Robolectric does not route results between activities, so the template screen's result
        // code and intent are delivered to main directly.
        shadowOf(main).receiveResult(pick.intent, shadowOf(demo).getResultCode(), shadowOf(demo).getResultIntent());
        assertEquals("您选择的短信模板:您好，刚才与您通话的是我们的客服，详情请回电咨询。", text(p, R.id.mess_contentTvId));
        view(p, R.id.login_TvId).performClick();
        assertTrue(waitFor(() -> server.sms().size() == 1));
        // The SMS goes to the real number of lead 2 with template id 11.
        assertEquals("11", server.sms().get(0).get("templateid"));
        assertEquals("13800000002", server.sms().get(0).get("phoneid"));

        dialed();
        // Lead 3 is submitted with no template; the SMS count later stays at one, so the choice
        // does not carry over.
        view(p = popupAfter(p), R.id.login_TvId).performClick();
        assertEquals("13800000004", dialed());
        p = popupAfter(p);
        // The fourth popup shows position 4 of 4, so submitting it ends the run.
        assertEquals("4", text(p, R.id.call_tel_sumTvId));
        view(p, R.id.login_TvId).performClick();
        assertTrue(toastShown("所有线索已经拨打完毕"));
        assertTrue(waitFor(() -> server.uploads().stream().anyMatch(r -> "13800000004".equals(r.get("phone")))));
        assertEquals(1, server.sms().size());
        // one record a call, none sent twice
        assertEquals(4, server.uploads().size());
    }
}
