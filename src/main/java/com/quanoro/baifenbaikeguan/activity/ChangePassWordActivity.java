/*
 * Screen with three password fields: current, new and confirmation. Tapping the confirm text reads
 * all three trimmed values into public fields and checks them in that order, showing a long toast
 * that names the first empty one.
 */
package com.quanoro.baifenbaikeguan.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.util.StatusbarUtils;

public class ChangePassWordActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView mGoBack;
    private EditText mPasswordEt;//原密码
    private EditText mNewPasswordEt;//新密码
    private EditText mSurePasswordEt;//确认密码
    /**
     * Trimmed copies of the inputs, refreshed on every confirm tap and kept after it.
     */
    public String mPassword;
    public String mNewPassword;
    public String mSurePassword;
    private TextView mTiJiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusbarUtils.enableTranslucentStatusbar(this);//设置沉浸式状态栏和导航栏
        setContentView(R.layout.activity_change_pass_word);

        initView();
    }

    /**
     * Looks up the three fields and makes this activity the click listener of the back arrow and
     * the confirm text; the fields themselves get no listeners.
     */
    private void initView() {
        mPasswordEt = (EditText) findViewById(R.id.user_passwroid_EdId);//原密码
        mNewPasswordEt = (EditText) findViewById(R.id.new_password);//新密码
        mSurePasswordEt = (EditText) findViewById(R.id.sure_password);//确认密码
        mGoBack = (ImageView) findViewById(R.id.go_back);
        mGoBack.setOnClickListener(this);
        mTiJiao = (TextView) findViewById(R.id.change_password_TvId);
        mTiJiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen without reading or checking the fields.
        switch (v.getId()){
            case R.id.go_back:
                finish();
                break;
            case R.id.change_password_TvId:
                //确认按钮，先判断密码
                mPassword = mPasswordEt.getText().toString().trim();//获取第一次输入的密码
                mNewPassword = mNewPasswordEt.getText().toString().trim();//新密码
                mSurePassword = mSurePasswordEt.getText().toString().trim();//确认密码

                // The nested checks stop at the first empty field, so one tap reports at most one
                // problem.
                if(mPassword.equals("")){
                    Toast.makeText(getApplicationContext(),"原密码不能为空",Toast.LENGTH_LONG).show();
                }else {
                    if(mNewPassword.equals("")){
                        Toast.makeText(getApplicationContext(),"新密码不能为空",Toast.LENGTH_LONG).show();
                    }else {
                        if(mSurePassword.equals("")){
                            Toast.makeText(getApplicationContext(),"确认密码不能为空",Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }
}
