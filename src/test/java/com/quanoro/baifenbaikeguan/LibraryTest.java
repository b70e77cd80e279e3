/*
 * Calls library helpers and adapters directly on a bare Activity and the Robolectric application,
 * checking what each produces: toasts and dialogs from UIHelper, formatted clock times, contact
 * inserts and queries through ContactUtils, version data, a debug log line, and the rows that
 * DailyRecordAdapter and PersonAdapter bind. The contacts test registers its own provider that
 * records every cursor it hands out. person and text build the fixture beans and read row text.
 */
package com.quanoro.baifenbaikeguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quanoro.baifenbaikeguan.adapter.DailyRecordAdapter;
import com.quanoro.baifenbaikeguan.adapter.PersonAdapter;
import com.quanoro.baifenbaikeguan.bean.Person;
import com.quanoro.baifenbaikeguan.update.LogUtil;
import com.quanoro.baifenbaikeguan.update.UIHelper;
import com.quanoro.baifenbaikeguan.update.UpdateUtils;
import com.quanoro.baifenbaikeguan.update.VersionManager;
import com.quanoro.baifenbaikeguan.util.ContactUtils;
import com.quanoro.baifenbaikeguan.util.DateTimeUtil;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The library calls: UIHelper, DateTimeUtil, ContactUtils, VersionManager/UpdateUtils, LogUtil, adapters. */
public class LibraryTest extends AppTest {

    @Test
    public void helpersRunWithTheirResources() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the latest toast is visible to the check, so the second call, with its extra
        // duration argument, is the one asserted.
        UIHelper.ShowToast(screen, "一");
        UIHelper.ShowToast(screen, "二", 1);
        assertEquals("二", toast());

        boolean[] ok = {false};
        // The tip dialog runs with the application context; its OK button must call the listener
        // and dismiss the dialog.
        UIHelper.showTipdialog(app(), "悬浮提示", v -> ok[0] = true);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("悬浮提示", ((TextView) tip.findViewById(R.id.tv_fv_msg)).getText().toString());
        tip.findViewById(R.id.btn_fv_ok).performClick();
        assertTrue(ok[0]);
        assertFalse(tip.isShowing());

        Intent next = new Intent(screen, Activity.class);
        UIHelper.showTipsDialog(screen, "前往", next);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work the click posted run before the started intent is read.
        idle();
        assertEquals(next, shadowOf(screen).getNextStartedActivity());
        Dialog loading = UIHelper.showLoadingDialog(screen);
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(R.id.update_progress));

        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // With a null pattern and an empty zone the helper is expected to give yyyy-MM-dd HH:mm:ss
        // in UTC+8; with GMT+00 it gives UTC. Each is compared to the clock with five seconds of
        // slack.
        LocalDateTime china = LocalDateTime.parse(DateTimeUtil.GetNowDateTimeOfSystem(null, ""), f);
        LocalDateTime utc = LocalDateTime.parse(DateTimeUtil.GetNowDateTimeOfSystem("yyyy-MM-dd HH:mm:ss", "GMT+00"), f);
        assertTrue(Duration.between(china, LocalDateTime.now(ZoneOffset.ofHours(8))).abs().getSeconds() < 5);
        assertTrue(Duration.between(utc, LocalDateTime.now(ZoneOffset.UTC)).abs().getSeconds() < 5);

        ContactUtils.AddContact(app(), "张三", "13800000009");
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(app().getContentResolver()).getInsertStatements();
        // AddContact is expected to make three inserts; the second carries the name in data2 and
        // the third the phone row, both tied to the same raw_contact_id.
        assertEquals(3, rows.size());
        ContentValues phone = rows.get(2).getContentValues();
        assertEquals(Phone.CONTENT_ITEM_TYPE, phone.getAsString("mimetype"));
        assertEquals("13800000009", phone.getAsString(Phone.NUMBER));
        assertEquals(rows.get(1).getContentValues().get("raw_contact_id"), phone.get("raw_contact_id"));
        assertEquals("张三", rows.get(1).getContentValues().getAsString("data2"));

        // The app's own package reports code 18 and name 4.5; an unknown package is expected to
        // give -1 instead of throwing.
        assertEquals(18, VersionManager.getVerCode(app(), app().getPackageName()));
        assertEquals(-1, VersionManager.getVerCode(app(), "no.such.app"));
        assertEquals(18, UpdateUtils.getVerCode(app()));
        assertEquals("4.5", UpdateUtils.getVerName(app()));
        LogUtil.LogDebug("调试");
        // LogDebug is expected to log under the tag Android_PCW_Debug.
        assertTrue(ShadowLog.getLogsForTag("Android_PCW_Debug").stream().anyMatch(l -> l.msg.equals("调试")));
    }

    @Test
    public void adaptersBindTheirRows() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // called has a dial time, the check flag and a duration; open has only the flag; fresh has
        // neither.
        Person called = person("有意向", "2024-05-20 09:30:00");
        called.setDialTime("2024-05-21 10:00:00");
        called.setIscheck(true);
        called.setAlltime("35");
        Person open = person("再联系", "2024-05-20 09:35:00");
        open.setIscheck(true);
        Person fresh = person("无意向", "2024-05-20 09:40:00");
        ListView list = new ListView(screen);

        DailyRecordAdapter daily = new DailyRecordAdapter(screen, Arrays.asList(called, open, fresh));
        View row = daily.getView(0, null, list);
        // The phone view shows the Person's type, not its phone.
        assertEquals("有意向", text(row, R.id.phone));
        assertEquals("2024-05-21 10:00:00", text(row, R.id.calltime));
        assertEquals("35", text(row, R.id.txzt));
        assertEquals(screen.getResources().getColor(R.color.red), ((TextView) row.findViewById(R.id.txzt)).getCurrentTextColor());
        // Reusing row as convertView checks that each bind overwrites txzt: a checked row with no
        // duration shows 参数为空, an unchecked one shows nothing.
        assertEquals("参数为空", text(daily.getView(1, row, list), R.id.txzt));
        assertEquals("", text(daily.getView(2, row, list), R.id.txzt));

        PersonAdapter leads = new PersonAdapter(screen, Arrays.asList(called, open), true);
        row = leads.getView(0, null, list);
        assertEquals("有意向", text(row, R.id.person_phonenumber_TvId));
        // The create time loses its year: 2024-05-20 09:30:00 becomes 05-20 09:30:00.
        assertEquals("05-20 09:30:00", text(row, R.id.time));
        CheckBox box = row.findViewById(R.id.cb_choose);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.setChecked(true);
        // Checking row 0, then binding row 1 into the same view, must show it unchecked, and
        // rebinding row 0 must show it checked again, so the state follows the position, not the
        // view.
        assertFalse(((CheckBox) leads.getView(1, row, list).findViewById(R.id.cb_choose)).isChecked());
        assertTrue(((CheckBox) leads.getView(0, row, list).findViewById(R.id.cb_choose)).isChecked());
    }

    /** The phone's contacts: raw contact 1 with a phone and an email, 2 with neither; data rows keyed by mimetype. */
    @Test
    public void contactsAreReadByMimetypeAndEveryCursorIsClosed() {
        List<Cursor> opened = new ArrayList<>();
        provider(ContactsContract.AUTHORITY, (uri, args) -> {
            MatrixCursor c;
            // The raw_contacts path lists two contacts; any other query is treated as a data query
            // whose args are the raw contact id and the mimetype, both compared as strings.
            if (uri.getPath().equals("/raw_contacts")) {
                c = new MatrixCursor(new String[] {"_id", RawContacts.DISPLAY_NAME_PRIMARY});
                c.addRow(new Object[] {1, "张三"});
                c.addRow(new Object[] {2, "李四"});
            } else {
                c = new MatrixCursor(new String[] {"raw_contact_id", "mimetype", "data1"});
                for (Object[] row : new Object[][] {{"1", Phone.CONTENT_ITEM_TYPE, "13800000009"},
                        {"1", Email.CONTENT_ITEM_TYPE, "zs@example.com"}}) {
                    if (row[0].equals(args[0]) && row[1].equals(args[1])) {
                        c.addRow(row);
                    }
                }
            }
            // Every cursor handed out is kept so the test can check they were all closed.
            opened.add(c);
            return c;
        });
        List<Map<String, String>> all = ContactUtils.query(app());
        assertEquals("13800000009", all.get(0).get("phone"));
        assertEquals("zs@example.com", all.get(0).get("email"));
        // Contact 2 has no data rows, so its phone stays null.
        assertNull(all.get(1).get("phone"));
        assertTrue(opened.stream().allMatch(Cursor::isClosed));
    }

    private static Person person(String type, String createTime) {
        // A bean with a fixed phone; type and createTime vary per test row.
        Person p = new Person();
        p.setType(type);
        p.setPhone("13800000001");
        p.setCreateTime(createTime);
        return p;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
