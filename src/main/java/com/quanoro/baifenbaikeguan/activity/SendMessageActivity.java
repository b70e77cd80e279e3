/*
 * Lets the user type an SMS and send it from the device once the SEND_SMS permission is held. A
 * send click trims the text and rejects an empty message with a toast; otherwise it sends at once
 * if the permission is granted, or asks for it. onRequestPermissionsResult then either sends or
 * opens the app's settings page. The text travels through the mMessageContent field, so a send
 * after a grant uses the text read at the click. Two more buttons open
 * ChuangLanSendMessageActivity and a web page.
 */
package com.quanoro.baifenbaikeguan.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.util.StatusbarUtils;

import java.util.List;

public class SendMessageActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mGoBackImg;
    public String mMessageContent;
    private EditText mMessageContentEt;
    private TextView mSendMessage;
    private TextView mChuanglanTv;
    private TextView mChuanglanUrlTv;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; both
     * places must use this same constant.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusbarUtils.enableTranslucentStatusbar(this);
        setContentView(R.layout.activity_send_message);
        InitView();
    }
    private void InitView() {
        mGoBackImg = (ImageView) findViewById(R.id.go_back);
        mGoBackImg.setOnClickListener(this);
        mMessageContentEt = (EditText) findViewById(R.id.send_message_EtId);
        mSendMessage = (TextView) findViewById(R.id.send_TvId);
        mSendMessage.setOnClickListener(this);
        mChuanglanTv= (TextView) findViewById(R.id.chuanglan_send_TvId);
        mChuanglanTv.setOnClickListener(this);
        mChuanglanUrlTv= (TextView) findViewById(R.id.chuanglan_TvId);
        mChuanglanUrlTv.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.send_TvId:
                mMessageContent = mMessageContentEt.getText().toString().trim();
                // The comparison runs after trim, so text made only of whitespace counts as empty.
                if (mMessageContent.equals("")) {
                    Toast.makeText(getApplicationContext(), "短信内容不能为空", Toast.LENGTH_LONG).show();
                } else {
                    CheckSendMessagePermission();
                }
                break;
            case R.id.chuanglan_send_TvId:
                Intent intent2 = new Intent(SendMessageActivity.this,ChuangLanSendMessageActivity.class);
                SendMessageActivity.this.startActivity(intent2);
                break;
            case R.id.chuanglan_TvId:
                Intent intent3 = new Intent();
                // A plain VIEW intent lets the system pick the handling app; startActivity throws
                // ActivityNotFoundException if no app can open it.
                intent3.setAction("android.intent.action.VIEW");
                Uri content_url3 = Uri.parse("https://www.253.com/");
                intent3.setData(content_url3);
                startActivity(intent3);
                break;
        }
    }
    /**检查权限是否开启*/
    private void CheckSendMessagePermission() {
        // Sends at once when SEND_SMS is already granted; otherwise the system dialog appears, and
        // sending continues in onRequestPermissionsResult.
        if (checkPermissionAllGranted
                (new String[]{
                        android.Manifest.permission.SEND_SMS
                })) {
            SendMessage();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.SEND_SMS
            },MY_PERMISSION_REQUEST_CODE);
        }
    }
    /**
     * divideMessage splits the text into parts that each fit one SMS, so a long message goes out
     * as several separate messages to the fixed number.
     */
    private void SendMessage() {
        String content = mMessageContent;
        // 拆分超长短信,计算条数
        SmsManager smsManager = SmsManager.getDefault();
        List<String> divideContents = smsManager.divideMessage(content);
        for (String text : divideContents) {
            // The sent and delivery intents are null, so this screen gets no report of success or
            // failure for any part.
            smsManager.sendTextMessage("13800000000", null, text, null, null);
        }
    }
    /**检查权限是否开启*/
    private boolean checkPermissionAllGranted(String[] permissions) {
        // Returns false at the first permission not granted, after a toast. It returns true only
        // when every listed permission is granted, which includes an empty array.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager
                    .PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                toast("检查权限");
                return false;
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored, and so is an interrupted request, whose
        // result array is empty.
        if (requestCode == MY_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean isAllGranted = true;
            // 判断是否所有的权限都已经授予了
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                // 所有的权限都授予了
                SendMessage();
            } else {
                // 引导用户去应用详情页中手动打开权限
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI opens this app's own details page so the user can grant the
                // permission by hand; the message is not sent on this path.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                toast("需要授权！");
            }
        }
    }
    public void toast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
