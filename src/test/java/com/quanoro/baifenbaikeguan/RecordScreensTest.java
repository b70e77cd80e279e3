/*
 * Drives the call records screen and the intent clients screen end to end against the stub server.
 * Records are first posted with upload, a screen is opened either from MainActivity's menu or
 * directly, and listed waits until its list adapter holds an exact row count. A call test then
 * seeds a call log entry and taps a row's call control through redial, which grants the call
 * permissions and captures the dial intent. It works the post-call popup, and confirm taps the
 * popup's confirm control and waits for exactly one new upload. The helpers share the server, the
 * UID stored at sign-in and the application's latest popup window, so popup must succeed before
 * confirm reads that window.
 */
package com.quanoro.baifenbaikeguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanoro.baifenbaikeguan.activity.BlackListActivity;
import com.quanoro.baifenbaikeguan.activity.IntentClientActivity;
import com.quanoro.baifenbaikeguan.activity.MainActivity;
import com.quanoro.baifenbaikeguan.activity.MessageDemoActivity;
import com.quanoro.baifenbaikeguan.stub.StubServer;
import com.quanoro.baifenbaikeguan.util.HttpUrl;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The call records screen and the intent clients screen. */
public class RecordScreensTest extends AppTest {

    /** Posts a call record to SCTHJLURL as the app's upload does (fastjson names of Person). */
    private static void upload(String phone, int type, int label, String remark) throws Exception {
        // The record is a one-element JSON array with a fixed dial time and 30 seconds of talk.
        // Its remark is Base64 of the UTF-8 bytes, which the intent clients row later shows
        // decoded, as with the remark asserted in the intent clients test.
        String data = String.format("[{\"phone\":\"%s\",\"phoneType\":%d,\"customerLableID\":%d,"
                + "\"dialTime\":\"2024-05-20 10-00-00\",\"remark\":\"%s\",\"talkSeconds\":30}]", phone, type, label,
                Base64.getEncoder().encodeToString(remark.getBytes(StandardCharsets.UTF_8)));
        // loginuid is read from the UID that signIn stores, so every test calls signIn before
        // upload. The JSON is URL-encoded because its quotes, braces and commas would otherwise
        // break the form body.
        post(HttpUrl.SCTHJLURL, "subusername=test&loginuid=" + SharePrefUtil.getString(app(), "UID", "") + "&data="
                + URLEncoder.encode(data, "UTF-8"));
    }

    /** Opens a screen through MainActivity's menu, as the user does. */
    private static <T extends Activity> T fromMenu(int item, Class<T> screen) {
        // A fresh MainActivity is set up for each call, so the intent checked below comes from
        // this menu click alone.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(item);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        // Every remaining started intent is consumed, so the loop ends with this MainActivity's
        // started-activity queue empty.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the lead list's permission prompt, started before
        }
        // The screen is built from the captured intent, so it sees the same extras the menu put
        // there.
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    /**
     * The wait succeeds only on an exact count; for example, three rows never satisfy rows equal
     * to 2, and assertTrue then fails the test once waitFor gives up.
     */
    private static ListView listed(Activity screen, int rows) throws Exception {
        ListView list = screen.findViewById(R.id.myListViewId);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows));
        return list;
    }

    private static View row(ListView list, int i) {
        // Passing no recycled view makes the adapter inflate a new row for position i, so its
        // texts can be read without the ListView laying out children.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps a row's call control and waits for the dialer; returns the number dialled. */
    private static String redial(Activity screen, View control) throws Exception {
        // Both permissions are granted on the application before the tap. They stay granted for
        // the rest of the test unless a test denies one later.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG);
        control.performClick();
        // peekNextStartedActivity waits without consuming the intent, so the next line can still
        // take it off the queue.
        assertTrue(waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The part after the URI scheme is the bare number that was dialled, compared directly
        // with the seeded number.
        return call.getData().getSchemeSpecificPart();
    }

    /** The post-call popup, once shown. */
    private static View popup() throws Exception {
        assertTrue(waitFor(() -> popupWindow() != null && popupWindow().isShowing()));
        return popupWindow().getContentView();
    }

    private static PopupWindow popupWindow() {
        // popup and confirm both read the application's most recent popup window, so they act on
        // whichever popup appeared last.
        return shadowOf((Application) app()).getLatestPopupWindow();
    }

    /** Confirms the popup and waits for the record the app uploads. */
    private Map<String, String> confirm(View pop) throws Exception {
        // Counting uploads before the tap makes the returned record the first one after them, at
        // index before, whatever came earlier.
        int before = server.uploads().size();
        pop.findViewById(R.id.login_TvId).performClick();
        assertTrue(waitFor(() -> server.uploads().size() == before + 1));
        // Confirming must also dismiss the popup.
        assertFalse(popupWindow().isShowing());
        return server.uploads().get(before);
    }

    /**
     * Two records go up with labels 0 and 1. Row 0 holds the one uploaded second, and the list
     * request is checked for page 1 and a date range starting at a fixed day.
     */
    @Test
    public void callRecordsListRedialAndUploadTheChosenLabel() throws Exception {
        signIn();
        upload("13800000004", 1, 0, "");
        upload("13800000001", 1, 1, "");
        BlackListActivity screen = fromMenu(1, BlackListActivity.class);
        ListView list = listed(screen, 2);
        Map<String, String> asked = server.lastForm(HttpUrl.GETTHJL);
        assertEquals("1", asked.get("pageindex"));
        assertTrue(asked.get("datetime_range").startsWith("2018-01-01 - "));
        View row = row(list, 0);
        // The number is masked to its first three and last four digits.
        assertEquals("138****0001", text(row, R.id.phone));
        assertEquals("标签:有意向", text(row, R.id.bq));

        // The 75 in this entry comes back below as talkSeconds, so the upload takes its talk time
        // from the call log.
        callLog(new Object[] {null, "13800000001", System.currentTimeMillis(), 75, 2});
        assertEquals("13800000001", redial(screen, row.findViewById(R.id.huibo_RlId)));
        View pop = popup();
        assertEquals("再联系", text(pop, R.id.second_TvId));
        // Choosing the second label row uploads customerLableID 2, and the typed remark is
        // uploaded as Base64 of its UTF-8 bytes.
        pop.findViewById(R.id.two_RlId).performClick();
        ((EditText) pop.findViewById(R.id.bz_EtId)).setText("明天再打");
        Map<String, String> rec = confirm(pop);
        assertEquals("13800000001", rec.get("phone"));
        assertEquals("2", rec.get("customerLableID"));
        assertEquals("75", rec.get("talkSeconds"));
        // callerPhone carries the number bound at sign-in, not the dialled one.
        assertEquals("13912345678", rec.get("callerPhone"));
        assertEquals("明天再打", new String(Base64.getDecoder().decode(rec.get("remark")), StandardCharsets.UTF_8));

        // 回到顶部
        list.smoothScrollToPosition(1);
        // After scrolling to row 1, the ding_btn tap must smooth-scroll the list back to position
        // 0.
        screen.findViewById(R.id.ding_btn).performClick();
        assertEquals(0, shadowOf(list).getSmoothScrolledPosition());
    }

    /**
     * A phoneType 2 record is redialled through a different number, which is sent back as
     * vitualPhone. The popup's send-message option picks a template through MessageDemoActivity.
     */
    @Test
    public void sharedNumberRedialsTheVirtualNumberAndSendsTheChosenTemplate() throws Exception {
        signIn();
        upload("13800000002", 2, 0, "");
        BlackListActivity screen = open(BlackListActivity.class);
        View row = row(listed(screen, 1), 0);
        callLog(new Object[] {null, "17000000001", System.currentTimeMillis(), 20, 2});
        assertEquals("17000000001", redial(screen, row.findViewById(R.id.huibo_RlId)));
        View pop = popup();
        assertEquals(View.VISIBLE, pop.findViewById(R.id.isSendMessRlId).getVisibility());
        pop.findViewById(R.id.sendmess_ImgId).performClick();
        pop.findViewById(R.id.messDemo_TvId).performClick();

        // The picker is started for a result with request code 101. The test builds
        // MessageDemoActivity from that intent and feeds its result back with receiveResult,
        // closing the round trip itself.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        MessageDemoActivity demo = Robolectric.buildActivity(MessageDemoActivity.class, pick.intent).setup().get();
        ListView templates = listed(demo, 2);
        // Tapping the second template picks the one uploaded below with templateid 12.
        templates.performItemClick(row(templates, 1), 1, 1);
        shadowOf(screen).receiveResult(pick.intent, shadowOf(demo).getResultCode(), shadowOf(demo).getResultIntent());
        assertEquals("您选择的短信模板:您好，您咨询的业务已有新的优惠，欢迎回电了解。", text(pop, R.id.mess_contentTvId));

        // the call log refused meanwhile: the record goes without its talk time
        shadowOf((Application) app()).denyPermissions(Manifest.permission.READ_CALL_LOG);
        assertEquals("17000000001", confirm(pop).get("vitualPhone"));
        assertTrue(toastShown("该短信已加入发送队列"));
        List<Map<String, String>> sms = server.sms();
        // Exactly one SMS request is queued, addressed to the record's own number and not the
        // dialled one.
        assertEquals(1, sms.size());
        assertEquals("13800000002", sms.get(0).get("phoneid"));
        assertEquals("12", sms.get(0).get("templateid"));
    }

    @Test
    public void intentClientsListRedialAndUploadTheChosenLabel() throws Exception {
        signIn();
        upload("13800000004", 1, 0, "想要报价");
        // The thread count is taken before the screen opens, so the final wait bounds the threads
        // this screen adds.
        long threads = volleyThreads();
        IntentClientActivity screen = fromMenu(0, IntentClientActivity.class);
        View row = row(listed(screen, 1), 0);
        assertEquals("138****0004", text(row, R.id.person_phonenumber_TvId));
        assertEquals("公司名称：百川餐饮管理有限公司", text(row, R.id.custom_company_TvId));
        assertEquals("备注：想要报价", text(row, R.id.custom_remark_TvId));

        // This entry carries a name and 42 seconds. Choosing the fourth label row must upload
        // customerLableID 4.
        callLog(new Object[] {"百川", "13800000004", System.currentTimeMillis(), 42, 2});
        assertEquals("13800000004", redial(screen, row.findViewById(R.id.imgId)));
        View pop = popup();
        pop.findViewById(R.id.four_RlId).performClick();
        Map<String, String> rec = confirm(pop);
        assertEquals("13800000004", rec.get("phone"));
        assertEquals("4", rec.get("customerLableID"));
        assertEquals("42", rec.get("talkSeconds"));
        // labels, list, number check and upload: one queue for the screen (and one for the home screen)
        assertTrue(waitFor(() -> volleyThreads() <= threads + 8));
    }

    /**
     * The server is stopped while the screen opens, so its label request fails. It is then
     * restarted on the same port, and a pull to refresh loads the list.
     */
    @Test
    public void aCallWhoseLabelsNeverCameOrWhoseCallLogIsRefusedIsStillRecorded() throws Exception {
        signIn();
        int port = server.port();
        server.stop();
        IntentClientActivity screen = open(IntentClientActivity.class);
        server = StubServer.start(port);
        signIn();
        upload("13800000004", 1, 0, "");
        pull(screen.findViewById(R.id.refresh_view), 300);
        View row = row(listed(screen, 1), 0);
        callLog(new Object[] {null, "13800000004", System.currentTimeMillis(), 15, 2});
        assertEquals("13800000004", redial(screen, row.findViewById(R.id.imgId)));
        View pop = popup();
        // With no labels received, the first label row stays hidden in the popup.
        assertEquals(View.GONE, pop.findViewById(R.id.first_RlId).getVisibility());
        shadowOf((Application) app()).denyPermissions(Manifest.permission.READ_CALL_LOG);
        Map<String, String> rec = confirm(pop);
        // With no label chosen and the call log refused, the record still uploads, with 0 for both
        // the label and the talk time.
        assertEquals("0", rec.get("customerLableID"));
        assertEquals("0", rec.get("talkSeconds"));
    }

    /**
     * Three records with labels 1, 2 and 0 are listed. A saved template in the preferences lets
     * the popup send without opening the picker.
     */
    @Test
    public void labelChipsShowOnlyThatLabelAndCallFromTheFilteredRows() throws Exception {
        signIn();
        upload("13800000001", 1, 1, "");
        upload("13800000002", 2, 2, "");
        upload("13800000004", 1, 0, "");
        SharePrefUtil.saveString(app(), "id", "11");
        SharePrefUtil.saveString(app(), "messuserid", "1001");
        SharePrefUtil.saveString(app(), "messcontent", "您好，刚才与您通话的是我们的客服，详情请回电咨询。");
        IntentClientActivity screen = open(IntentClientActivity.class);
        listed(screen, 3);
        // The label chips appear only after their request answers, so the test waits for the
        // fourth chip.
        assertTrue(waitFor(() -> screen.findViewById(R.id.four_RlId).getVisibility() == View.VISIBLE));
        assertEquals("再联系", text(screen.findViewById(R.id.two_RlId), R.id.second_TvId));

        // five_RlId keeps only the label-0 record, and two_RlId keeps only the label-2 record.
        screen.findViewById(R.id.five_RlId).performClick();
        assertEquals("138****0004", text(row(listed(screen, 1), 0), R.id.person_phonenumber_TvId));
        screen.findViewById(R.id.two_RlId).performClick();
        View row = row(listed(screen, 1), 0);
        assertEquals("138****0002", text(row, R.id.person_phonenumber_TvId));

        // the shared number of the filtered row: virtual number dialled, the saved template sent
        callLog(new Object[] {null, "17000000001", System.currentTimeMillis(), 10, 2});
        assertEquals("17000000001", redial(screen, row.findViewById(R.id.imgId)));
        View pop = popup();
        pop.findViewById(R.id.sendmess_ImgId).performClick();
        assertEquals("您选择的短信模板:您好，刚才与您通话的是我们的客服，详情请回电咨询。", text(pop, R.id.mess_contentTvId));
        assertEquals("13800000002", confirm(pop).get("phone"));
        assertTrue(toastShown("该短信已加入发送队列"));
        assertEquals("13800000002", server.sms().get(0).get("phoneid"));
        // The template id comes from the saved preference value 11.
        assertEquals("11", server.sms().get(0).get("templateid"));
    }

    /**
     * Before signIn, each screen toasts its own lost-login message. After signIn with no records,
     * each shows its empty view and hides the list.
     */
    @Test
    public void bothScreensTellALostLoginAndShowTheEmptyView() throws Exception {
        open(BlackListActivity.class);
        assertTrue(toastShown("登录信息失效，请重新登录"));
        open(IntentClientActivity.class);
        assertTrue(toastShown("请重新登录"));

        signIn();
        BlackListActivity records = open(BlackListActivity.class);
        assertTrue(waitFor(() -> records.findViewById(R.id.ln_b).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, records.findViewById(R.id.myListViewId).getVisibility());
        IntentClientActivity clients = open(IntentClientActivity.class);
        assertTrue(waitFor(() -> clients.findViewById(R.id.no_list).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, clients.findViewById(R.id.myListViewId).getVisibility());
        assertTrue(toastShown("已经没有更多的数据了"));
    }
}
