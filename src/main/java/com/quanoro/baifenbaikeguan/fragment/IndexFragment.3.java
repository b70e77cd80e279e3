package com.quanoro.baifenbaikeguan.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.hjq.toast.ToastUtils;
import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.adapter.PersonAdapter;
import com.quanoro.baifenbaikeguan.bean.Person;
import com.quanoro.baifenbaikeguan.util.CustomRequest;
import com.quanoro.baifenbaikeguan.util.FileUtils;
import com.quanoro.baifenbaikeguan.util.HttpUrl;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;
import com.quanoro.baifenbaikeguan.util.TimeUtil;
import com.quanoro.baifenbaikeguan.view.PullableListView;
import com.umeng.analytics.MobclickAgent;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

/**
 * Drives sequential dialing over mPersonlist. callsum is 1-based, so the current entry is always
 * mPersonlist.get(callsum - 1). mMWRsum counts failed check requests until it reaches 3.
 */
public class IndexFragment extends Fragment implements View.OnClickListener{
    private PullableListView myListView;
    private List<Person> mPersonlist;
    public List<Person> objPsersonlist;
    private PersonAdapter mAdapter;
    private PopupWindow popupWindow;
    private List<Person> listChecked;
    public int callsum;
    public String tjtime;
    public String starttime;
    public String mYSh;
    public int mMWRsum=0;
    public TextView mCallTelSum;
    public TextView mCallTime;
    public TextView mKS;
    public TextView mTelephoneSum;
    public ProgressBar mPg;
    public ProgressBar mPopupPb;
    public RelativeLayout mWSJRl;

    /**
     * 检测单个号码是否被删除
     * @param mwtel 要检测并拨打的号码
     */
    public void CheckTel(final String mwtel){
        // Asks the server whether mwtel can still be dialed. Code 0 dials, 30 stops, 242 and 243
        // skip to the next entry, and 28 ends on a login failure.
        final String url = HttpUrl.CHECKPHONE;
        RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
        HashMap<String, String> params = new HashMap<>();
        // Missing preferences are sent as empty strings rather than omitted.
        params.put("subusername", SharePrefUtil.getString(getActivity(), "username", ""));
        params.put("loginuid",SharePrefUtil.getString(getActivity(), "UID", ""));
        params.put("phone",mwtel);

        CustomRequest jsonRequest = new CustomRequest(com.android.volley.Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d("Tag" + "Json参数===", jsonObject.toString());
                        FileUtils.LogDebugToFile("明文检测号码是否被删除，返回的参数：" + jsonObject.toString());
                        int code = jsonObject.optInt("Code");

                        if(code==0){//下一步操作
                            if(mPg!=null){
                                mPg.setVisibility(View.GONE);
                            }
                            if(mPopupPb!=null){
                                mPopupPb.setVisibility(View.GONE);
                            }

                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + mwtel));
                            startActivity(intent);
                            SharePrefUtil.saveString(getActivity(), "telephone", mwtel);
                            // The entry is marked unchecked only on a successful dial; every other
                            // outcome below sets it to true.
                            mPersonlist.get(callsum - 1).setIscheck(false);
                            String dailTime = TimeUtil.getNowTime();
                            SharePrefUtil.saveString(getActivity(), "DialTime", dailTime);
                            mPersonlist.get(callsum - 1).setDialTime(dailTime);

                            // Waits 3 s before posting message 8554616 with obj 0 to mHandler.
                            SystemClock.sleep(3000);
                            //设置为已完结
                            Message msg = mHandler.obtainMessage();
                            msg.what = 8554616;
                            msg.obj = 0;
                            mHandler.sendMessage(msg);

                        }else if(code==30){

                            if(mPg!=null){
                                mPg.setVisibility(View.GONE);
                            }
                            if(mPopupPb!=null){
                                mPopupPb.setVisibility(View.GONE);
                            }
                            String dailTime = TimeUtil.getNowTime();
                            // Code 30 records the entry as handled but does not advance callsum or
                            // dial the next entry. It only resets the start button.
                            mPersonlist.get(callsum - 1).setIscheck(true);
                            mPersonlist.get(callsum - 1).setAlltime("");

                            SharePrefUtil.saveString(getActivity(), "DialTime", dailTime);
                            mPersonlist.get(callsum - 1).setDialTime(dailTime);
                            // Entries gathered in listChecked are removed from mPersonlist when
                            // the error listener gives up.
                            listChecked.add(mPersonlist.get(callsum - 1));//这是已经拨打完的
                            mKS.setText("开始");
                            mKS.setTextColor(getResources().getColor(R.color.white));
                            return;

                        }else if(code==242){//这个号码已经被删除 啦

                            if(mPg!=null){
                                mPg.setVisibility(View.GONE);
                            }
                            if(mPopupPb!=null){
                                mPopupPb.setVisibility(View.GONE);
                            }
                            mPersonlist.get(callsum - 1).setIscheck(true);
                            // This label is what the list shows instead of a call duration for a
                            // deleted entry.
                            mPersonlist.get(callsum - 1).setAlltime("已删除");
                            FileUtils.LogDebugToFile("通话助手拨打错误日志："+mPersonlist.get(callsum-1).getType()+"该线索已删除");
                            String dailTime = TimeUtil.getNowTime();
                            SharePrefUtil.saveString(getActivity(), "DialTime", dailTime);
                            mPersonlist.get(callsum-1).setDialTime(dailTime);

                            ToastUtils.show("线索已被删除,将拨打下一个");
                            listChecked.add(mPersonlist.get(callsum - 1));

                            // callsum is 1-based, so this holds on the last entry. For example,
                            // size 5 and callsum 5 gives 0, so dialing stops here instead of
                            // reading past the end.
                            if(mPersonlist.size()-callsum<=0){
                                mWSJRl.setVisibility(View.VISIBLE);
                                myListView.setVisibility(View.GONE);
                                ToastUtils.show("所有线索已经拨打完毕");
                                if(mTelephoneSum!=null){
                                    mTelephoneSum.setText("0");
                                }
                                // Any exception from the final sendMessage is discarded so the
                                // empty-list view stays shown.
                                try {
                                    sendMessage();
                                }catch (Exception e){

                                }
                                return;
                            }
                            sendMessage();


                            Log.d("Tag" + "Json参数===", "第一个==" + callsum);
                            // Waits 3 s before moving on to the next entry.
                            SystemClock.sleep(3000);
                            // Advances to the next entry. The thread below reads callsum when it
                            // runs, not the value at this point.
                            callsum++;
                            String now = TimeUtil.getNowTime();
                            tjtime = TimeUtil.getTimeDifference(starttime, now);
                            try {
                                mCallTime.setText("" + tjtime);
                                // The counter shows callsum after the increment, so it counts the
                                // entry about to be dialed.
                                mCallTelSum.setText("" + callsum);
                                mTelephoneSum.setText("" + mPersonlist.size());

                            }catch (Exception e){

                            }
                            /** 开启一个线程 */
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String DailTime = TimeUtil.getNowTime();
                                    SharePrefUtil.saveString(getActivity(), "DialTime", DailTime);
                                    mPersonlist.get(callsum - 1).setDialTime(DailTime);
                                    try {
                                        // Nothing is dialed when objPsersonlist is empty. Any
                                        // exception in this block is discarded.
                                        if(objPsersonlist.size()>0){
                                            // phoneType 2 and above go through getTel with the
                                            // stored value. Type 1 goes through CheckTel. Any
                                            // other type dials nothing.
                                            if (mPersonlist.get(callsum - 1).getPhoneType() >= 2) {
                                                mYSh = mPersonlist.get(callsum - 1).getPhone().toString();
                                                getTel(mYSh, mPersonlist.get(callsum - 1).getPhoneType());

                                            } else {
                                                if (mPersonlist.get(callsum - 1).getPhoneType() == 1) {
                                                    //给服务器发送一个检测数据的请求
                                                    String mwtel = mPersonlist.get(callsum - 1).getPhone().toString();
                                                    CheckTel(mwtel);
                                                } else if(mPersonlist.get(callsum - 1).getPhoneType() ==3 ){//明文号码请求
                                                    // 给服务器发送一个 明文号码检测是否删除
                                                    String mwtel = mPersonlist.get(callsum - 1).getPhone().toString();
                                                    CheckMYTel(mwtel);
                                                }
                                            }
                                        }
                                    }catch (Exception e){
                                    }
                                }
                            }).start();


                            // callsum has already been advanced, so this adds the entry just
                            // handed to the thread.
                            listChecked.add(mPersonlist.get(callsum - 1));

                        }else if(code==243){//这个号码已分配给别的人了
                            if(mPg!=null){
                                mPg.setVisibility(View.GONE);
                            }
                            if(mPopupPb!=null){
                                mPopupPb.setVisibility(View.GONE);
                            }
                            mPersonlist.get(callsum - 1).setIscheck(true);
                            // This label is what the list shows for an entry assigned to another
                            // user.
                            mPersonlist.get(callsum - 1).setAlltime("分配其他人");
                            FileUtils.LogDebugToFile("通话助手拨打错误日志："+mPersonlist.get(callsum-1).getType()+"该线索已经分配给其他用户");
                            String dailTime = TimeUtil.getNowTime();
                            SharePrefUtil.saveString(getActivity(), "DialTime", dailTime);
                            mPersonlist.get(callsum-1).setDialTime(dailTime);

                            ToastUtils.show("线索已分配给其他用户,将拨打下一个");
                            listChecked.add(mPersonlist.get(callsum - 1));

                            // Same end-of-list test as for code 242: no entry follows callsum.
                            if(mPersonlist.size()-callsum<=0){
                                mWSJRl.setVisibility(View.VISIBLE);
                                myListView.setVisibility(View.GONE);
                                ToastUtils.show("所有线索已经拨打完毕");
                                if(mTelephoneSum!=null){
                                    mTelephoneSum.setText("0");
                                }
                                try {
                                    sendMessage();
                                }catch (Exception e){

                                }
                                return;
                            }
                            sendMessage();

                            Log.d("Tag" + "Json参数===", "第一个==" + callsum);
                            SystemClock.sleep(3000);
                            // Advances to the next entry, the same way as in the code 242 branch.
                            callsum++;
                            String now = TimeUtil.getNowTime();
                            tjtime = TimeUtil.getTimeDifference(starttime, now);
                            try {
                                mCallTime.setText("" + tjtime);
                                mCallTelSum.setText("" + callsum);
                                mTelephoneSum.setText("" + mPersonlist.size());
                            }catch (Exception e){

                            }
                            /** 开启一个线程 */
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    String DailTime = TimeUtil.getNowTime();
                                    SharePrefUtil.saveString(getActivity(), "DialTime", DailTime);
                                    mPersonlist.get(callsum - 1).setDialTime(DailTime);
                                    try {
                                        if(objPsersonlist.size()>0){
                                            Log.d("Tag" + "Json参数===", "第二个==" + (callsum));
                                            if (mPersonlist.get(callsum - 1).getPhoneType() >= 2) {
                                                mYSh = mPersonlist.get(callsum - 1).getPhone().toString();
                                                getTel(mYSh, mPersonlist.get(callsum - 1).getPhoneType());

                                            } else {
                                                if (mPersonlist.get(callsum - 1).getPhoneType() == 1) {
                                                    //给服务器发送一个检测数据的请求
                                                    String mwtel = mPersonlist.get(callsum - 1).getPhone().toString();
                                                    CheckTel(mwtel);
                                                } else if(mPersonlist.get(callsum - 1).getPhoneType() ==3 ){//明文号码请求
                                                    // 给服务器发送一个 明文号码检测是否删除
                                                    String mwtel = mPersonlist.get(callsum - 1).getPhone().toString();
                                                    CheckMYTel(mwtel);
                                                }
                                            }
                                        }
                                    }catch (Exception e){
                                    }
                                }
                            }).start();


                            // As in the code 242 branch, this adds the entry at the advanced
                            // callsum.
                            listChecked.add(mPersonlist.get(callsum - 1));

                        }else if(code==28){//未登录或者用户名密码错误

                            if(mPg!=null){
                                mPg.setVisibility(View.GONE);
                            }
                            if(mPopupPb!=null){
                                mPopupPb.setVisibility(View.GONE);
                            }
                            // Code 28 leaves callsum and listChecked unchanged. The user must log
                            // in again and press start.
                            ToastUtils.show("登录信息失效，请重现登录");
                            if(popupWindow!=null) {
                                popupWindow.dismiss();
                            }
                            mKS.setText("开始");
                            mKS.setTextColor(getResources().getColor(R.color.white));

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The counter is shared by every request, so it goes up even when the number check
                // below fails.
                mMWRsum++;
                    // A failure for a number that is no longer the current entry is counted but
                    // otherwise ignored.
                    if(mwtel.equals(mPersonlist.get(callsum-1).getPhone().toString())){//验证是否为同一个号码
                        // On the third failure the counter is reset and dialing stops. Handled
                        // entries are dropped and the list is rebuilt.
                        if(mMWRsum>=3){
                            mMWRsum=0;

                            String dailTime = TimeUtil.getNowTime();
                            SharePrefUtil.saveString(getActivity(), "DialTime", dailTime);
                            mPersonlist.get(callsum - 1).setDialTime(dailTime);

                            if(mPg!=null){
                                mPg.setVisibility(View.GONE);
                            }
                            if(mPopupPb!=null){
                                mPopupPb.setVisibility(View.GONE);
                            }
                            MobclickAgent.reportError(getActivity(),volleyError);
                            if(popupWindow!=null) {
                                popupWindow.dismiss();
                            }
                            try {
                                // remove(Object) takes out the first matching entry for each
                                // element of listChecked.
                                for (int i = 0; i < listChecked.size(); i++) {
                                    mPersonlist.remove(listChecked.get(i));
                                    //操作了去掉集合里对应的bean静态内容
                                }
                                // The empty-list view and the list are shown one at a time, never
                                // both.
                                if(mPersonlist.size()<=0){
                                    mWSJRl.setVisibility(View.VISIBLE);
                                    myListView.setVisibility(View.GONE);
                                }else{
                                    mWSJRl.setVisibility(View.GONE);
                                    myListView.setVisibility(View.VISIBLE);
                                }
                                mAdapter = new PersonAdapter(getActivity(), mPersonlist, false);
                                myListView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }catch (Exception e){

                            }
                            mKS.setText("开始");
                            mKS.setTextColor(getResources().getColor(R.color.white));
                            return;

                        }else{
                            // Below three failures, waits 2 s and sends the same number again
                            // through CheckMYTel.
                            SystemClock.sleep(2000);
                            CheckMYTel(mwtel);
                        }
                    }


            }
        });
        //设置请求超时，重新请求次数
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                3,
                1.0f));
        // With Volley's DefaultRetryPolicy(10000, 3, 1.0f), each retry adds timeout × 1.0 to the
        // timeout. Attempts wait 10, 20, 40 and 80 s, up to 150 s in total, before onErrorResponse
        // runs.
        mRequestQueue.add(jsonRequest);

    }

    /**
     * Dismisses any open popup before creating a new one, so at most one stays open.
     */
    private void getPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        initPopuptWindow();
    }

}
