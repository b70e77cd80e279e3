/*
 * Screen for entering the phone number tied to the account. On start it shows the number saved
 * under the preference key bjtle, if there is one. Confirming checks that the input is non-empty
 * and passes StringUtil's format check. When no number is saved yet, the input is stored locally
 * and the user is sent to LoginActivity; otherwise BindCallphone posts the change to the server
 * and updates the saved number and label only when the reply reports Code 0. onResume and onPause
 * report screen time to analytics.
 */
package com.quanoro.baifenbaikeguan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.quanoro.baifenbaikeguan.util.FileUtils;
import com.quanoro.baifenbaikeguan.util.HttpUrl;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;
import com.quanoro.baifenbaikeguan.util.StatusbarUtils;
import com.quanoro.baifenbaikeguan.update.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class BindingTelphoneActivity extends Activity implements View.OnClickListener{
    private ImageView mGoback;
    private EditText mTelEt;
    private TextView mQDTv;
    /**
     * Holds the trimmed input from the last confirm tap; BindCallphone gets the number as its
     * argument rather than reading this field.
     */
    public String mTel;
    public RequestQueue mRequestQueue;
    public ProgressBar mPg;
    private TextView mDQtelTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusbarUtils.enableTranslucentStatusbar(BindingTelphoneActivity.this);//设置沉浸式状态栏和导航栏
        setContentView(R.layout.activity_binding_telphone);
        InitView();
    }

    private void InitView() {
        mPg = (ProgressBar) findViewById(R.id.pd_normal);
        mDQtelTv = (TextView) findViewById(R.id.dxtel);
        // An empty saved value means no number has been bound yet, so the label is left blank.
        if(SharePrefUtil.getString(getApplicationContext(),"bjtle","").equals("")){
            mDQtelTv.setText("");
        }else {
            mDQtelTv.setText("您当前绑定的手机号码为："+SharePrefUtil.getString(getApplicationContext(),"bjtle",""));
        }
        mGoback = (ImageView) findViewById(R.id.go_back);
        mGoback.setOnClickListener(this);

        mTelEt = (EditText) findViewById(R.id.tel_EdId);
        mQDTv = (TextView) findViewById(R.id.bindtel_TvId);
        mQDTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.go_back:
                finish();
                break;
            case R.id.bindtel_TvId:
                //绑定该手机
                mTel = mTelEt.getText().toString().trim();
                // Checks run in order, empty first and then format, so an empty field reports only
                // the first message.
                if(mTel.equals("")){
                    ToastUtils.show("本机手机号码不能为空");
                }else {
                    if (!StringUtil.isPhoneNumberValid(mTel)) {
                        ToastUtils.show("手机号码格式不正确");
                    }else {
                        // The first binding is kept only on the device, with no server call,
                        // before moving on to login; later changes need the server to accept them.
                        if(SharePrefUtil.getString(getApplicationContext(),"bjtle","").equals("")){
                            SharePrefUtil.saveString(getApplicationContext(),"bjtle",mTel);
                            Intent intent = new Intent(this,LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            BindCallphone(mTel);//更改绑定的手机号
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sends the account's saved username and UID with the new number as POST parameters. The reply
     * arrives later through the listeners, so the UI updates below happen after this method has
     * returned.
     */
    public void BindCallphone(final String tel){
        // Shown while the request runs. Every Code branch and a failed request hide it again.
        mPg.setVisibility(View.VISIBLE);
        String url = HttpUrl.BINDCALLPHONE;
        // The screen's one request queue is made at the first change and reused after.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        HashMap<String,String> map = new HashMap<>();
        map.put("subusername",SharePrefUtil.getString(BindingTelphoneActivity.this,"username",""));
        map.put("loginuid",SharePrefUtil.getString(BindingTelphoneActivity.this,"UID",""));
        map.put("callerphone",tel);

        mRequestQueue.add(new CustomRequest(Request.Method.POST, url, map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TagJson参数===",response.toString());
                FileUtils.LogDebugToFile("更换绑定的手机号的返回值"+response.toString());
                // optInt gives 0 when Code is missing or not a number, so such a reply takes the
                // same branch as Code 0.
                int code = response.optInt("Code");
                switch (code){
                    case 0:
                        mPg.setVisibility(View.GONE);
                        //等于0说明请求成功
                        mDQtelTv.setText("您当前绑定的手机号码为："+tel);
                        // The local copy changes only after the server accepts the number, so a
                        // rejected or failed request leaves the old number both on screen and in
                        // preferences.
                        SharePrefUtil.saveString(getApplicationContext(),"bjtle",tel);
                        mTelEt.setText("");
                        ToastUtils.show("修改绑定的手机号码成功");
                        break;
                    // Code 262 only hides the bar and shows no message to the user.
                    case 262:
                        mPg.setVisibility(View.GONE);
                        break;
                    default:
                        mPg.setVisibility(View.GONE);
                        // Any other code shows the server's Msg text to the user as it is.
                        String msg = response.optString("Msg");
                        ToastUtils.show(msg);
                        break;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures hide the progress bar, are told to the user and reported to
                // analytics.
                mPg.setVisibility(View.GONE);
                ToastUtils.show("网络异常，请检查您的网络");
                MobclickAgent.reportError(BindingTelphoneActivity.this,error);
            }
        }));
    }

    /**
     * 统计时长
     */

    @Override
    protected void onResume() {
        // The paired onResume and onPause calls let the analytics SDK measure how long this screen
        // is visible.
        super.onResume();
        //统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计时长
        MobclickAgent.onPause(this);
    }
}
