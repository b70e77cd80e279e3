/*
 * Screen for clue-fetch parameters: a maximum count, a group name and two on/off switches. Each
 * switch image flips its Boolean field and swaps between the bg_on and bg_off images in the same
 * step. The submit button copies the two text fields into mParametersNumber and
 * mParametersGroupingName.
 */
package com.quanoro.baifenbaikeguan.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.util.StatusbarUtils;

public class SetParametersActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mGoBcak;
    private EditText mSetNumber;
    private EditText mSetName;
    private ImageView mPhoneImv;
    /**
     * onClick changes each flag together with its image, so any other code that sets a flag must
     * also update the matching ImageView to keep the two in step.
     */
    public  Boolean isCheck=false;
    public  Boolean isSendMessage=false;
    public String mParametersNumber;//线索最大获取数量
    public String mParametersGroupingName;//线索分组名字
    private ImageView mChuanglanSendMessage;//创蓝发送短信
    private TextView mTiJiao;//提交
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusbarUtils.enableTranslucentStatusbar(this);
        setContentView(R.layout.activity_set_parameters);
        initView();
    }
    private void initView() {
        mSetNumber= (EditText) findViewById(R.id.set_number_EtId);
        mSetName= (EditText) findViewById(R.id.set_name_EtId);
        mPhoneImv= (ImageView) findViewById(R.id.phone_ImgId);
        mPhoneImv.setOnClickListener(this);
        mGoBcak= (ImageView) findViewById(R.id.go_back);
        mGoBcak.setOnClickListener(this);

        mChuanglanSendMessage= (ImageView) findViewById(R.id.send_message_ImgId);
        mChuanglanSendMessage.setOnClickListener(this);

        mTiJiao= (TextView) findViewById(R.id.tijiao_TvId);
        mTiJiao.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.go_back:
                finish();
                break;

            case R.id.phone_ImgId://线索是否带回手机号
                if(isCheck){
                    isCheck=false;
                    mPhoneImv.setImageResource(R.drawable.bg_off);
                }else {
                    isCheck=true;
                    mPhoneImv.setImageResource(R.drawable.bg_on);
                }
                break;
            case R.id.send_message_ImgId://将线索手机号发送给创蓝
                if(isSendMessage){
                    isSendMessage=false;
                    mChuanglanSendMessage.setImageResource(R.drawable.bg_off);
                }else {
                    isSendMessage=true;
                    mChuanglanSendMessage.setImageResource(R.drawable.bg_on);
                }
                break;
            case R.id.tijiao_TvId://提交
                // The count is trimmed and kept as a string, so it is not parsed as a number here.
                mParametersNumber=mSetNumber.getText().toString().trim();
                // The group name is taken as typed, including any spaces at either end.
                mParametersGroupingName=mSetName.getText().toString();

                break;


        }
    }


}
