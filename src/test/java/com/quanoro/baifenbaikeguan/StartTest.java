/*
 * Walks the first launch. LoginActivity starts BindingTelphoneActivity; binding stores the number
 * and returns to login; a successful login stores the username and UID and starts MainActivity,
 * whose lead list must reach four rows. Each screen is built from the intent the previous one
 * started, so its extras carry through. The second test binds a number first and checks that empty
 * fields and a wrong password keep the user on the login screen.
 */
package com.quanoro.baifenbaikeguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.quanoro.baifenbaikeguan.activity.BindingTelphoneActivity;
import com.quanoro.baifenbaikeguan.activity.LoginActivity;
import com.quanoro.baifenbaikeguan.activity.MainActivity;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Start and login, the first binding, the lead list. */
public class StartTest extends AppTest {

    @Test
    public void launcherBindsThenLogsInAndListsTheLeads() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BindingTelphoneActivity.class.getName(), next.getComponent().getClassName());

        // The bjtle preference is checked right after the click without waiting.
        BindingTelphoneActivity bind = Robolectric.buildActivity(BindingTelphoneActivity.class, next).setup().get();
        type(bind, R.id.tel_EdId, "13912345678");
        bind.findViewById(R.id.bindtel_TvId).performClick();
        assertEquals("13912345678", SharePrefUtil.getString(app(), "bjtle", ""));

        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(bind).getNextStartedActivity()).setup().get();
        type(login, R.id.user_name_EdId, "test");
        type(login, R.id.user_passwroid_EdId, "123456");
        login.findViewById(R.id.login_TvId).performClick();
        LoginActivity screen = login;
        // peekNextStartedActivity waits for the next screen without consuming its intent, so the
        // MainActivity below is built from that same intent.
        assertTrue(waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals("test", SharePrefUtil.getString(app(), "username", ""));
        assertTrue(SharePrefUtil.getString(app(), "UID", "").length() > 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
        ListView leads = main.findViewById(R.id.myListViewId);
        assertTrue(waitFor(() -> leads.getAdapter() != null && leads.getAdapter().getCount() == 4));
    }

    @Test
    public void loginRejectsEmptyFieldsAndAWrongPassword() throws Exception {
        // Setting bjtle first keeps login on its own screen. A wrong password starts nothing and
        // stores no UID.
        SharePrefUtil.saveString(app(), "bjtle", "13912345678");
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.login_TvId).performClick();
        assertEquals("用户名不能为空", toast());
        type(login, R.id.user_name_EdId, "test");
        login.findViewById(R.id.login_TvId).performClick();
        assertEquals("密码不能为空", toast());
        type(login, R.id.user_passwroid_EdId, "654321");
        login.findViewById(R.id.login_TvId).performClick();
        assertTrue(toastShown("用户名或密码错误"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals("", SharePrefUtil.getString(app(), "UID", ""));
    }
}
