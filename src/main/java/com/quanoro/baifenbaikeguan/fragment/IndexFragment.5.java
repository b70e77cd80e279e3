package com.quanoro.baifenbaikeguan.fragment;

import android.Manifest;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.hjq.toast.ToastUtils;
import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.bean.CustomerLable;
import com.quanoro.baifenbaikeguan.bean.Person;
import com.quanoro.baifenbaikeguan.util.Base64;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;
import com.quanoro.baifenbaikeguan.util.TimeUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndexFragment extends Fragment implements View.OnClickListener{

    public TextView mKS;
    public TextView mCallTelSum;
    public TextView mCallTime;
    public ProgressBar mPg;
    public EditText mBzEt;

    /**所有线索*/
    private List<Person> mPersonlist;
    private List<Person> listChecked;
    private List<CustomerLable> mCustomerLableList;//客户标签

    /**
     * 1-based position of the current lead; index callsum-1 in mPersonlist.
     */
    public int callsum;

    public String starttime;

    /**
     * Label choice flags; at most the first one set is used by sendMessage.
     */
    public Boolean isFirst = false;
    public Boolean isSecond = false;
    public Boolean isThread = false;
    public Boolean isFour = false;

    public Boolean isSendMess = false;

    /**
     * 发送短信
     */
    private void SendTelMess() {
        // Sends only when enabled, to the current lead's phone.
        if(isSendMess){
            String sendTelNumber = mPersonlist.get(callsum-1).getPhone();
            Log.d("tagjson手机号码发送短信",sendTelNumber.toString());

            SmsManager smsManager = SmsManager.getDefault();
            List<String> divideContents = smsManager.divideMessage("测试勿回");
            for (String text : divideContents) {
                String sendContent = divideContents.get(0);
                smsManager.sendTextMessage(sendTelNumber, null, "测试勿回", null, null);
            }
        }
    }

    /**
     * Builds the result for the current lead, mPersonlist[callsum-1], and posts it to mHandler
     * with what 34936. callsum must be between 1 and the list size.
     */
    private void sendMessage() {
        final Person mBaseBean =new Person();

        mBaseBean.setName(SharePrefUtil.getString(getActivity(),"username",""));//名字
        mBaseBean.setId(mPersonlist.get(callsum-1).getId());//id
        mBaseBean.setPhone(mPersonlist.get(callsum-1).getPhone());//电话号码
        mBaseBean.setFilepath(mPersonlist.get(callsum-1).getFilepath());//路径
        mBaseBean.setType(mPersonlist.get(callsum-1).getType());//类型
        mBaseBean.setCreateTime(mPersonlist.get(callsum-1).getCreateTime());//创建时间
        mBaseBean.setPhoneType(mPersonlist.get(callsum-1).getPhoneType());//电话类型

        mBaseBean.setTaskID(mPersonlist.get(callsum-1).getTaskID());

        mBaseBean.setIscheck(mPersonlist.get(callsum-1).getIscheck());

        String callPhoneTime = "";

        // A lead without its own DialTime takes the stored one, which may be "". A lead with one
        // keeps it only while a stored DialTime exists. Otherwise the current time is stored and
        // used, so the duration below has a start point.
        if(mPersonlist.get(callsum-1).getDialTime() == null||
                mPersonlist.get(callsum-1).getDialTime().equals("")){
            callPhoneTime = SharePrefUtil.getString(getActivity(),"DialTime","");
            mBaseBean.setDialTime(callPhoneTime);
        }else{
            String isCallPhoneTime= SharePrefUtil.getString(getActivity(),"DialTime","");
            if(!isCallPhoneTime.equals("")){
                mBaseBean.setDialTime(mPersonlist.get(callsum-1).getDialTime());
            }else {
                String nowTime = TimeUtil.getNowTime();
                SharePrefUtil.saveString(getActivity(),"DialTime",nowTime);
                mBaseBean.setDialTime(nowTime);
            }
        }

        String endTime = TimeUtil.getNowTime();
        int totalDuration = TimeUtil.getDistanceTimemin(SharePrefUtil.getString(getActivity(),"DialTime",""),endTime);
        // Reads only the first entry of the list, which must exist and hold integer strings under
        // "duration" and "number".
        if(getDataList()!=null){
            List<Map<String, String>> list = getDataList();
            String totalTime = list.get(0).get("duration").toString();
            String dialNumber = list.get(0).get("number").toString(); //拨打的号码

            // When the call log reports more than the time elapsed since the stored DialTime, the
            // elapsed value is used instead. For example, 30 elapsed against a logged 45 gives 30.
            // Otherwise the logged value counts only if the dialled number equals the stored
            // "telephone"; any other number records 0.
            if(Integer.valueOf(totalTime)>Integer.valueOf(totalDuration)){
                mBaseBean.setTalkSeconds(totalDuration);//通话时间
            }else {
                if(dialNumber.equals((SharePrefUtil.getString(getActivity(),"telephone","")))){
                    mBaseBean.setTalkSeconds(Integer.valueOf(totalTime));//通话时间
                }else {
                    mBaseBean.setTalkSeconds(0);//通话时间
                }
            }
        }

        mBaseBean.setVitualPhone(SharePrefUtil.getString(getActivity(),"telephone",""));

        // Checked leads keep their existing label text and an empty remark, and no label id is
        // set.
        if(mPersonlist.get(callsum-1).getIscheck()){
            mBaseBean.setAlltime(mPersonlist.get(callsum-1).getAlltime());
            mBaseBean.setRemark("");
        }else {
            // A saved remark takes precedence over the input box and forces the talk time to 0.
            if(mPersonlist.get(callsum-1).getRemark()!=null&&!mPersonlist.get(callsum-1).getRemark().equals("")){
                mBaseBean.setRemark(Base64.encode(mPersonlist.get(callsum-1).getRemark().toString().getBytes()));
                mBaseBean.setTalkSeconds(0);
            }else {
                if(mBzEt!=null){
                    mBaseBean.setRemark(Base64.encode(mBzEt.getText().toString().trim().getBytes()));
                }
            }

            // The flags are checked in order, and the first one set picks the label. With 3 labels
            // only the first three flags count, and with 4 all four do. With any other count only
            // the first two count, so the list must hold at least two entries if isSecond is set.
            // With no flag set, the label id is 0 and the label text is "暂无".
            if(mCustomerLableList.size()==3){//客户标签
                if(isFirst){
                    mBaseBean.setCustomerLableID(mCustomerLableList.get(0).getCustomLableID());
                    mBaseBean.setAlltime(mCustomerLableList.get(0).getCustomerLable());
                }
                else if(isSecond){
                    mBaseBean.setCustomerLableID(mCustomerLableList.get(1).getCustomLableID());
                    mBaseBean.setAlltime(mCustomerLableList.get(1).getCustomerLable());
                }
                else if(isThread){
                    mBaseBean.setCustomerLableID(mCustomerLableList.get(2).getCustomLableID());
                    mBaseBean.setAlltime(mCustomerLableList.get(2).getCustomerLable());
                }
                else {
                    mBaseBean.setCustomerLableID(0);
                    mBaseBean.setAlltime("暂无");
                }
            }else if(mCustomerLableList.size()==4){
                if(isFirst){
                    mBaseBean.setCustomerLableID(mCustomerLableList.get(0).getCustomLableID());
                    mBaseBean.setAlltime(mCustomerLableList.get(0).getCustomerLable());
                }
                else if(isSecond){
                    mBaseBean.setCustomerLableID(mCustomerLableList.get(1).getCustomLableID());
                    mBaseBean.setAlltime(mCustomerLableList.get(1).getCustomerLable());
                }
                else if(isThread){
                    mBaseBean.setCustomerLableID(mCustomerLableList.get(2).getCustomLableID());
                    mBaseBean.setAlltime(mCustomerLableList.get(2).getCustomerLable());
                }
                else if(isFour){
                    mBaseBean.setCustomerLableID(mCustomerLableList.get(3).getCustomLableID());
                    mBaseBean.setAlltime(mCustomerLableList.get(3).getCustomerLable());
                }
                else{
                    mBaseBean.setCustomerLableID(0);
                    mBaseBean.setAlltime("暂无");
                }
            }else {
                if(isFirst){
                    mBaseBean.setCustomerLableID(mCustomerLableList.get(0).getCustomLableID());
                    mBaseBean.setAlltime(mCustomerLableList.get(0).getCustomerLable());
                }
                else if(isSecond){
                    mBaseBean.setCustomerLableID(mCustomerLableList.get(1).getCustomLableID());
                    mBaseBean.setAlltime(mCustomerLableList.get(1).getCustomerLable());
                }
                else {
                    mBaseBean.setCustomerLableID(0);
                    mBaseBean.setAlltime("暂无");
                }
            }
        }

        // The receiving case must match this what value.
        Message sendmsg = mHandler.obtainMessage();
        sendmsg.what = 34936;
        sendmsg.obj = mBaseBean;
        mHandler.sendMessage(sendmsg);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cxjz:
                getcustomlist();
                break;
            case R.id.ks_TvId:
                // Starts a run from the first lead and records its start time; an empty lead list
                // stops here and hides the progress bar.
                listChecked = new ArrayList<>();
                listChecked.clear();
                mPg.setVisibility(View.VISIBLE);
                if(mPersonlist.size()>0){
                    mKS.setText("进行中");

                    callsum = 1;
                    starttime = TimeUtil.getNowTime();
                    // Text updates may fail without stopping the dial that follows.
                    try{
                        mCallTelSum.setText(""+callsum);
                        mCallTime.setText("0");
                    }catch (Exception ex){
                    }
                    newCallPhone(v);
                }else {
                    ToastUtils.show("线索为空，无法开启任务");
                    mPg.setVisibility(View.GONE);
                }
                break;
            case R.id.wsj_RlId:
                getcustomlist();
                break;
        }
    }

    /**
     * Returns without prompting when every listed permission is already granted. Otherwise it
     * asks, and the answer arrives with request code 10000.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String[] strJxz = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_CONTACTS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_CALL_LOG,Manifest.permission.SYSTEM_ALERT_WINDOW,Manifest.permission.REQUEST_INSTALL_PACKAGES,Manifest.permission.SEND_SMS};
            boolean isAllAgree = checkPermissionAllGranted(strJxz);
            //是否获取了完成
            if (isAllAgree) {
                return;
            }
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_CONTACTS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_CALL_LOG,Manifest.permission.SYSTEM_ALERT_WINDOW,Manifest.permission.SEND_SMS}, 10000);
        } else {
            String[] strJxz = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_CONTACTS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_CALL_LOG,Manifest.permission.SEND_SMS};
            boolean isAllAgree = checkPermissionAllGranted(strJxz);
            //是否获取了完成
            if (isAllAgree) {
                return;
            }
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_CONTACTS,Manifest.permission.READ_CALL_LOG,Manifest.permission.SEND_SMS}, 10000);
        }
    }
}
