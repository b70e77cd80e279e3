/*
 * Lets the user pick how often automatic refresh runs. Seven rows each map to one interval label.
 * Tapping a row saves that label in shared preferences under the key isZDSX, then opens
 * MainActivity with the extra id set to 1 and closes this screen. The back arrow takes the same
 * route to MainActivity but saves nothing, so the earlier choice stays in place. initView must run
 * after setContentView, because it looks up every row in that layout and makes this activity their
 * click listener.
 */
package com.quanoro.baifenbaikeguan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;
import com.quanoro.baifenbaikeguan.util.StatusbarUtils;

public class AutoRefreshActivity extends Activity implements View.OnClickListener{

    private ImageView mGoBack;
    /**
     * Each row field is only a click target; the interval it stands for is set by its view id in
     * onClick, not by the field name.
     */
    private RelativeLayout mOneMinuteRl,mFiveMinuteRl,mTenMinuteRl;//三个刷新的时间
    private RelativeLayout mOneHourRl,mTwoHourRl,mFourHourRl;//另外三个刷新时间
    private RelativeLayout mthirtyMinuteRL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusbarUtils.enableTranslucentStatusbar(this);//设置沉浸式状态栏和导航栏
        setContentView(R.layout.activity_auto_refresh);
        initView();
    }

    private void initView() {
        mGoBack = (ImageView) findViewById(R.id.go_back);
        mGoBack.setOnClickListener(this);
        mOneMinuteRl = (RelativeLayout) findViewById(R.id.one_auto_refresh);
        mOneMinuteRl.setOnClickListener(this);
        mFiveMinuteRl = (RelativeLayout) findViewById(R.id.two_auto_refresh);
        mFiveMinuteRl.setOnClickListener(this);
        mTenMinuteRl = (RelativeLayout) findViewById(R.id.three_auto_refresh);
        mTenMinuteRl.setOnClickListener(this);
        // The fourth row id is the thirty minute choice, which sits between the ten minute row and
        // the one hour row in the id order one to seven.
        mthirtyMinuteRL = (RelativeLayout) findViewById(R.id.four_auto_refresh);//半小时
        mthirtyMinuteRL.setOnClickListener(this);
        mOneHourRl = (RelativeLayout) findViewById(R.id.five_auto_refresh);
        mOneHourRl.setOnClickListener(this);
        mTwoHourRl = (RelativeLayout) findViewById(R.id.six_auto_refresh);
        mTwoHourRl.setOnClickListener(this);
        mFourHourRl = (RelativeLayout) findViewById(R.id.seven_auto_refresh);
        mFourHourRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every registered view leads to MainActivity with id 1 and then finish, so this screen
        // does not stay on the back stack after any tap.
        Intent intent = new Intent(this,MainActivity.class);
        switch (v.getId()){
            case R.id.go_back:
                intent.putExtra("id",1);
                startActivity(intent);
                finish();
                break;
            case R.id.one_auto_refresh://一分钟的自动刷新
                // The stored value is a display label such as 1分钟, not a number of minutes, so
                // code reading isZDSX has to match these exact strings; a later choice overwrites
                // the earlier one.
                SharePrefUtil.saveString(this,"isZDSX","1分钟");
                intent.putExtra("id",1);
                startActivity(intent);
                finish();
                //一分钟刷新一次
                break;
            case R.id.two_auto_refresh://五分钟自动刷新
                SharePrefUtil.saveString(this,"isZDSX","5分钟");
                intent.putExtra("id",1);
                startActivity(intent);
                finish();
                break;
            case R.id.three_auto_refresh://十分钟自动刷新
                SharePrefUtil.saveString(this,"isZDSX","10分钟");
                intent.putExtra("id",1);
                startActivity(intent);
                finish();
                break;
            case R.id.four_auto_refresh://三十分钟自动刷新
                SharePrefUtil.saveString(this,"isZDSX","30分钟");
                intent.putExtra("id",1);
                startActivity(intent);
                finish();
                break;
            case R.id.five_auto_refresh://一个小时自动刷新
                SharePrefUtil.saveString(this,"isZDSX","60分钟");
                intent.putExtra("id",1);
                startActivity(intent);
                finish();
                break;
            case R.id.six_auto_refresh://两个小时自动刷新
                SharePrefUtil.saveString(this,"isZDSX","120分钟");
                intent.putExtra("id",1);
                startActivity(intent);
                finish();
                break;
            case R.id.seven_auto_refresh://四个小时自动刷新一次
                SharePrefUtil.saveString(this,"isZDSX","240分钟");
                intent.putExtra("id",1);
                startActivity(intent);
                finish();
                break;
        }
    }
}
