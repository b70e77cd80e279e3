/*
 * Sends a text message through the server's ChuangLan endpoint. The send button trims the phone
 * and content fields and stops with a toast if either is empty. Otherwise it posts both as form
 * fields with CustomRequest. Volley handles the reply on the main thread: a code of "0" clears the
 * content box, and any other code shows the server's error text. Network or parse failures show a
 * generic toast and are reported to MobclickAgent.
 */
package com.quanoro.baifenbaikeguan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.hjq.toast.ToastUtils;
import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.util.CustomRequest;
import com.quanoro.baifenbaikeguan.util.HttpUrl;
import com.quanoro.baifenbaikeguan.util.StatusbarUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 通过创蓝短信平台发送短信：手机号和内容都不能为空，平台的应答以吐丝告知。
 */
public class ChuangLanSendMessageActivity extends Activity implements View.OnClickListener {
    private ImageView mGoBack;
    private EditText mPhoneEt;
    private EditText mContentEt;
    private TextView mSendTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusbarUtils.enableTranslucentStatusbar(this);
        setContentView(R.layout.activity_chuang_lan_send_message);
        mGoBack = (ImageView) findViewById(R.id.go_back);
        mGoBack.setOnClickListener(this);
        mPhoneEt = (EditText) findViewById(R.id.phone);
        mContentEt = (EditText) findViewById(R.id.send_message_EtId);
        mSendTv = (TextView) findViewById(R.id.send_TvId);
        mSendTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.send_TvId:
                // Trimming first means input made only of spaces counts as empty and is rejected
                // below.
                String phone = mPhoneEt.getText().toString().trim();
                String content = mContentEt.getText().toString().trim();
                if (phone.equals("")) {
                    ToastUtils.show("手机号码不能为空");
                } else if (content.equals("")) {
                    ToastUtils.show("短信内容不能为空");
                } else {
                    SendMessage(phone, content);
                }
                break;
        }
    }

    private void SendMessage(String phone, String content) {
        HashMap<String, String> map = new HashMap<>();
        // The server reads the number from the form field "phone" and the text from "msg";
        // renaming these keys breaks the request.
        map.put("phone", phone);
        map.put("msg", content);
        Volley.newRequestQueue(getApplicationContext()).add(new CustomRequest(Request.Method.POST, HttpUrl.CHUANGLAN, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TagJson参数===", response.toString());
                        // optString turns a numeric 0 into "0" as well, so either form counts as
                        // success; a missing code gives "" and falls to the failure branch.
                        if ("0".equals(response.optString("code"))) {
                            // Only a successful send clears the text, so a failed message stays in
                            // the box for another try.
                            mContentEt.setText("");
                            ToastUtils.show("短信发送成功");
                        } else {
                            ToastUtils.show("短信发送失败：" + response.optString("errorMsg"));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Also reached when the reply body is not JSON, since CustomRequest turns that
                // into a ParseError.
                ToastUtils.show("网络连接失败");
                MobclickAgent.reportError(ChuangLanSendMessageActivity.this, error);
            }
        }));
    }
}
