package com.quanoro.baifenbaikeguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.quanoro.baifenbaikeguan.activity.AutoRefreshActivity;
import com.quanoro.baifenbaikeguan.activity.BindingTelphoneActivity;
import com.quanoro.baifenbaikeguan.activity.ChangePassWordActivity;
import com.quanoro.baifenbaikeguan.activity.ChuangLanSendMessageActivity;
import com.quanoro.baifenbaikeguan.activity.MainActivity;
import com.quanoro.baifenbaikeguan.activity.MessageDemoActivity;
import com.quanoro.baifenbaikeguan.activity.SendMessageActivity;
import com.quanoro.baifenbaikeguan.activity.SetParametersActivity;
import com.quanoro.baifenbaikeguan.activity.TypeOfIndustryActivity;
import com.quanoro.baifenbaikeguan.util.HttpUrl;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Later re-binding, SMS templates, sending SMS, Chuanglan, the auto-refresh choice, the parameters, the password
 * change and the industry keyword.
 */
public class ScreensTest extends AppTest {

    @Test
    public void rebindingPostsTheNewNumberAndSavesItOnCode0() throws Exception {
        signIn();
        // After signIn the screen shows the number bound at sign-in. Rebinding updates the server
        // record, the bjtle preference and that label, and it clears the field.
        BindingTelphoneActivity bind = open(BindingTelphoneActivity.class);
        TextView current = bind.findViewById(R.id.dxtel);
        assertEquals("您当前绑定的手机号码为：13912345678", current.getText().toString());
        type(bind, R.id.tel_EdId, "13987654321");
        click(bind, R.id.bindtel_TvId);
        assertTrue(toastShown("修改绑定的手机号码成功"));
        assertEquals("13987654321", server.boundPhone("test"));
        assertEquals("13987654321", SharePrefUtil.getString(app(), "bjtle", ""));
        assertEquals("您当前绑定的手机号码为：13987654321", current.getText().toString());
        assertEquals("", text(bind, R.id.tel_EdId));
        // The progress bar is hidden again, and the screen stays open after success.
        assertEquals(View.GONE, bind.mPg.getVisibility());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void pickingATemplateSavesItAndReturnsItsContent() throws Exception {
        // a lost login: the reply has no Data and the list stays empty
        MessageDemoActivity lost = open(MessageDemoActivity.class);
        // waitFor on a clock condition serves as a fixed one-second pause, giving the unsigned
        // request time to finish before the adapter is checked.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        // Without signIn the request carries an empty loginuid, and the screen never sets an
        // adapter.
        assertEquals("", server.lastForm(HttpUrl.GETMESSAGEDEMO).get("loginuid"));
        assertNull(((ListView) lost.findViewById(R.id.myListViewId)).getAdapter());

        signIn();
        MessageDemoActivity demo = open(MessageDemoActivity.class);
        ListView list = demo.findViewById(R.id.myListViewId);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // populateItems lays out the rows, so performItemClick(1) has a child view to click.
        shadowOf(list).populateItems();
        assertTrue(shadowOf(list).performItemClick(1));
        // The second template is id 12 with messuserid 1001. Its content is saved and also
        // returned with result code 200 in the pass_data extra.
        assertEquals("12", SharePrefUtil.getString(app(), "id", ""));
        assertEquals("1001", SharePrefUtil.getString(app(), "messuserid", ""));
        String content = "您好，您咨询的业务已有新的优惠，欢迎回电了解。";
        assertEquals(content, SharePrefUtil.getString(app(), "messcontent", ""));
        assertEquals(200, shadowOf(demo).getResultCode());
        assertEquals(content, shadowOf(demo).getResultIntent().getStringExtra("pass_data"));
        assertTrue(demo.isFinishing());
    }

    @Test
    public void sendMessageAsksPermissionSendsAndOpensTheOtherScreens() {
        SendMessageActivity send = open(SendMessageActivity.class);
        type(send, R.id.send_message_EtId, "明天上午十点开会");
        click(send, R.id.send_TvId);
        // Without SEND_SMS the tap only requests the permission, with request code 10000, and
        // sends nothing.
        assertEquals(10000, shadowOf(send).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(send).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(sms().getLastSentTextMessageParams());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // The test calls the permission callback itself with a granted result, and the pending
        // text is then sent to 13800000000.
        send.onRequestPermissionsResult(10000, new String[]{Manifest.permission.SEND_SMS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("13800000000", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("明天上午十点开会", sms().getLastSentTextMessageParams().getText());

        // The two Chuanglan controls start ChuangLanSendMessageActivity and an ACTION_VIEW web
        // intent.
        click(send, R.id.chuanglan_send_TvId);
        assertEquals(ChuangLanSendMessageActivity.class.getName(),
                shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        click(send, R.id.chuanglan_TvId);
        Intent web = shadowOf(send).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.253.com/", web.getDataString());
    }

    @Test
    public void chuanglanPostsPhoneAndTextAndToastsItsAnswer() throws Exception {
        // The phone and text are posted to the server and recorded as phone and msg. The success
        // toast follows, and the text field is cleared.
        ChuangLanSendMessageActivity cl = open(ChuangLanSendMessageActivity.class);
        type(cl, R.id.phone, "13800000001");
        type(cl, R.id.send_message_EtId, "您好，欢迎回电");
        click(cl, R.id.send_TvId);
        assertTrue(toastShown("短信发送成功"));
        assertEquals(1, server.chuanglan().size());
        assertEquals("13800000001", server.chuanglan().get(0).get("phone"));
        assertEquals("您好，欢迎回电", server.chuanglan().get(0).get("msg"));
        assertEquals("", text(cl, R.id.send_message_EtId));
    }

    @Test
    public void eachAutoRefreshChoiceIsSavedAndReturnsToMain() {
        // rows and saved are paired by index; for example, index 2 taps three_auto_refresh and
        // expects "10分钟" in isZDSX.
        int[] rows = {R.id.one_auto_refresh, R.id.two_auto_refresh, R.id.three_auto_refresh, R.id.four_auto_refresh,
                R.id.five_auto_refresh, R.id.six_auto_refresh, R.id.seven_auto_refresh};
        String[] saved = {"1分钟", "5分钟", "10分钟", "30分钟", "60分钟", "120分钟", "240分钟"};
        for (int i = 0; i < rows.length; i++) {
            // A new activity is opened for each choice because every click finishes the one
            // before.
            AutoRefreshActivity auto = open(AutoRefreshActivity.class);
            click(auto, rows[i]);
            assertEquals(saved[i], SharePrefUtil.getString(app(), "isZDSX", ""));
            Intent main = shadowOf(auto).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            // The choice reopens MainActivity with the int extra id set to 1.
            assertEquals(1, main.getIntExtra("id", 0));
            assertTrue(auto.isFinishing());
        }
    }

    /**
     * Clicking phone_ImgId twice turns isCheck on and back off, and each state swaps its image
     * between bg_on and bg_off. send_message_ImgId turns isSendMessage on.
     */
    @Test
    public void parametersToggleTogetherWithTheirImagesAndKeepTheFields() {
        SetParametersActivity set = open(SetParametersActivity.class);
        ImageView phone = set.findViewById(R.id.phone_ImgId);
        ImageView chuanglan = set.findViewById(R.id.send_message_ImgId);
        click(set, R.id.phone_ImgId);
        assertTrue(set.isCheck);
        assertEquals(R.drawable.bg_on, shadowOf(phone.getDrawable()).getCreatedFromResId());
        click(set, R.id.phone_ImgId);
        click(set, R.id.send_message_ImgId);
        assertFalse(set.isCheck);
        assertEquals(R.drawable.bg_off, shadowOf(phone.getDrawable()).getCreatedFromResId());
        assertTrue(set.isSendMessage);
        assertEquals(R.drawable.bg_on, shadowOf(chuanglan.getDrawable()).getCreatedFromResId());

        // On submit the number is stored trimmed as "50", while the group name is kept with its
        // spaces.
        type(set, R.id.set_number_EtId, " 50 ");
        type(set, R.id.set_name_EtId, " A组 ");
        click(set, R.id.tijiao_TvId);
        assertEquals("50", set.mParametersNumber);
        assertEquals(" A组 ", set.mParametersGroupingName);
    }

    @Test
    public void changePasswordReportsOnlyTheFirstEmptyField() {
        ChangePassWordActivity pw = open(ChangePassWordActivity.class);
        type(pw, R.id.new_password, "654321");
        click(pw, R.id.change_password_TvId);
        assertEquals("原密码不能为空", toast());
        type(pw, R.id.user_passwroid_EdId, "123456");
        type(pw, R.id.new_password, "  ");
        click(pw, R.id.change_password_TvId);
        assertEquals("新密码不能为空", toast());
        type(pw, R.id.new_password, "654321");
        click(pw, R.id.change_password_TvId);
        assertEquals("确认密码不能为空", toast());
        type(pw, R.id.sure_password, "654321");
        click(pw, R.id.change_password_TvId);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("654321", pw.mSurePassword);
    }

    @Test
    public void industryKeywordReturnsResultCode2WithType() {
        TypeOfIndustryActivity industry = open(TypeOfIndustryActivity.class);
        type(industry, R.id.search_EtId, " 金融科技 ");
        click(industry, R.id.industy_number_TvId);
        assertEquals(2, shadowOf(industry).getResultCode());
        assertEquals("金融科技", shadowOf(industry).getResultIntent().getStringExtra("type"));
        assertTrue(industry.isFinishing());
    }

    /**
     * An empty or spaces-only number toasts one message. A ten-digit number, a number starting
     * with 12 and one containing a letter each toast the format message, and the progress bar
     * never shows.
     */
    @Test
    public void emptyOrMalformedInputIsRejected() throws Exception {
        signIn();
        BindingTelphoneActivity bind = open(BindingTelphoneActivity.class);
        click(bind, R.id.bindtel_TvId);
        assertEquals("本机手机号码不能为空", toast());
        type(bind, R.id.tel_EdId, "   ");
        click(bind, R.id.bindtel_TvId);
        assertEquals("本机手机号码不能为空", toast());
        for (String bad : new String[]{"1391234567", "12912345678", "1391234567a"}) {
            type(bind, R.id.tel_EdId, bad);
            click(bind, R.id.bindtel_TvId);
            assertEquals("手机号码格式不正确", toast());
        }
        assertEquals(View.GONE, bind.mPg.getVisibility());

        ChuangLanSendMessageActivity cl = open(ChuangLanSendMessageActivity.class);
        type(cl, R.id.send_message_EtId, "您好");
        click(cl, R.id.send_TvId);
        assertEquals("手机号码不能为空", toast());
        type(cl, R.id.phone, "13800000001");
        type(cl, R.id.send_message_EtId, "  ");
        click(cl, R.id.send_TvId);
        assertEquals("短信内容不能为空", toast());
        // A seven-digit number gives the failure toast, keeps the text and leaves the server with
        // no Chuanglan message. No bind request was made in this test either.
        type(cl, R.id.phone, "1380000");
        type(cl, R.id.send_message_EtId, "您好");
        click(cl, R.id.send_TvId);
        assertTrue(toastShown("短信发送失败：手机号码格式错误"));
        assertEquals("您好", text(cl, R.id.send_message_EtId));
        assertEquals(0, server.chuanglan().size());
        assertEquals(null, server.lastForm(HttpUrl.BINDCALLPHONE));

        // SEND_SMS is granted first, so the spaces-only content, not the permission, is what stops
        // sending here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        SendMessageActivity send = open(SendMessageActivity.class);
        type(send, R.id.send_message_EtId, "  ");
        click(send, R.id.send_TvId);
        assertEquals("短信内容不能为空", toast());
        assertNull(sms().getLastSentTextMessageParams());

        TypeOfIndustryActivity industry = open(TypeOfIndustryActivity.class);
        type(industry, R.id.search_EtId, "  ");
        click(industry, R.id.industy_number_TvId);
        assertEquals("关键字不能为空", toast());
        assertFalse(industry.isFinishing());
    }

    /**
     * Rebinding the number already bound posts it as callerphone. No toast appears, the field
     * keeps its text and the progress bar hides.
     */
    @Test
    public void bindCallphoneCode262OnlyHidesTheProgressAndOtherCodesShowMsg() throws Exception {
        signIn();
        BindingTelphoneActivity bind = open(BindingTelphoneActivity.class);
        type(bind, R.id.tel_EdId, "13912345678");
        click(bind, R.id.bindtel_TvId);
        assertTrue(waitFor(() -> server.lastForm(HttpUrl.BINDCALLPHONE) != null && bind.mPg.getVisibility() == View.GONE));
        assertEquals("13912345678", server.lastForm(HttpUrl.BINDCALLPHONE).get("callerphone"));
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("13912345678", text(bind, R.id.tel_EdId));

        // A stale UID gives the lost-login toast and leaves both the stored number and the
        // server's record unchanged.
        SharePrefUtil.saveString(app(), "UID", "stale");
        type(bind, R.id.tel_EdId, "13987654321");
        click(bind, R.id.bindtel_TvId);
        assertTrue(toastShown("登录信息失效"));
        assertEquals(View.GONE, bind.mPg.getVisibility());
        assertEquals("13912345678", SharePrefUtil.getString(app(), "bjtle", ""));
        assertEquals("13912345678", server.boundPhone("test"));

        // With the server stopped, the same tap toasts the network error and still hides the
        // progress bar.
        server.stop();
        click(bind, R.id.bindtel_TvId);
        assertTrue(toastShown("网络异常，请检查您的网络"));
        assertEquals(View.GONE, bind.mPg.getVisibility());
    }

    @Test
    public void deniedSmsPermissionLeadsToTheAppSettings() {
        SendMessageActivity send = open(SendMessageActivity.class);
        type(send, R.id.send_message_EtId, "您好");
        click(send, R.id.send_TvId);
        assertEquals("检查权限", toast());
        send.onRequestPermissionsResult(10000, new String[]{Manifest.permission.SEND_SMS},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(send).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
        assertEquals("需要授权！", toast());
        assertNull(sms().getLastSentTextMessageParams());
    }

    /** The host is a phone: Robolectric has no SMS service, so one that only names the SIM is registered. */
    private static ShadowSmsManager sms() {
        // The proxy answers asBinder with a new Binder, int methods with 1, boolean methods with
        // false and every other method with null. It is registered as the "isms" service before
        // SmsManager.getDefault is called.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (p, m, a) -> m.getName().equals("asBinder") ? new Binder()
                        : m.getReturnType() == int.class ? (Object) 1 : m.getReturnType() == boolean.class ? false : null));
        return shadowOf(SmsManager.getDefault());
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity screen, int id) {
        // The cast means only EditText ids may be passed here.
        return ((EditText) screen.findViewById(id)).getText().toString();
    }
}
