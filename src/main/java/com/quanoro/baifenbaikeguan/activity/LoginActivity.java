/*
 * Acts as the entry screen and decides first whether to show anything at all. With a bound number,
 * it pre-fills the last user name. A click validates both fields and posts them to the login
 * endpoint. The progress bar is shown for the call and hidden in both listeners. Only a reply with
 * Code 0 moves on, replacing this screen with MainActivity.
 */
package com.quanoro.baifenbaikeguan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.hjq.toast.ToastUtils;
import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.util.CustomRequest;
import com.quanoro.baifenbaikeguan.util.HttpUrl;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;
import com.quanoro.baifenbaikeguan.util.StatusbarUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录页（启动页）。本机号码未绑定（"bjtle" 为空）时先去绑定；登录成功后保存 username 和 UID，进入首页。
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText mNameEt;
    private EditText mPasswordEt;
    private TextView mLoginTv;
    public ProgressBar mPg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView so an unbound device never inflates the login layout; the
        // return skips InitView, leaving every view field null.
        if (SharePrefUtil.getString(getApplicationContext(), "bjtle", "").equals("")) {
            startActivity(new Intent(this, BindingTelphoneActivity.class));
            // Finishing keeps this screen out of the back stack behind the binding screen.
            finish();
            return;
        }
        StatusbarUtils.enableTranslucentStatusbar(this);//设置沉浸式状态栏和导航栏
        setContentView(R.layout.activity_login);
        InitView();
    }

    private void InitView() {
        mPg = (ProgressBar) findViewById(R.id.pd_normal);
        mNameEt = (EditText) findViewById(R.id.user_name_EdId);
        // Pre-fills the name saved by the last successful login; empty on first use.
        mNameEt.setText(SharePrefUtil.getString(getApplicationContext(), "username", ""));
        mPasswordEt = (EditText) findViewById(R.id.user_passwroid_EdId);
        mLoginTv = (TextView) findViewById(R.id.login_TvId);
        mLoginTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the login button registers this listener, so every click here is a login attempt.
        String name = mNameEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString().trim();
        if (name.equals("")) {
            ToastUtils.show("用户名不能为空");
        } else if (password.equals("")) {
            ToastUtils.show("密码不能为空");
        } else {
            Login(name, password);
        }
    }

    private void Login(final String name, String password) {
        mPg.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        HashMap<String, String> map = new HashMap<>();
        map.put("username", name);
        map.put("password", password);
        requestQueue.add(new CustomRequest(Request.Method.POST, HttpUrl.LOGIN, map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TagJson参数===", response.toString());
                mPg.setVisibility(View.GONE);
                // The key is "Code" with a capital C here; optInt also reads a string "0" as 0,
                // while a missing key gives -1 and counts as failure.
                if (response.optInt("Code", -1) == 0) {
                    // 之后的每个请求都以 subusername 和 loginuid 带上它们
                    SharePrefUtil.saveString(getApplicationContext(), "username", name);
                    // A reply without UID stores an empty string.
                    SharePrefUtil.saveString(getApplicationContext(), "UID", response.optString("UID"));
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing removes the login screen so back from the home screen does not
                    // return here.
                    finish();
                } else {
                    ToastUtils.show(response.optString("Msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mPg.setVisibility(View.GONE);
                ToastUtils.show("网络连接失败");
                MobclickAgent.reportError(LoginActivity.this, error);
            }
        }));
    }
}
