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
import android.widget.Toast;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
import java.util.Map;
import org.json.JSONObject;

/**
 * Fragment that works through mPersonlist one lead at a time. getTel asks the server for a number
 * to dial and starts the call on success. On a per-lead error it records the reason on the lead
 * and, after 3 s, requests the next lead on a new thread.
 */
public class IndexFragment extends Fragment implements View.OnClickListener {
    public ProgressBar mPg, mPopupPb;
    public TextView mKS, mCallTelSum, mTelephoneSum, mCallTime;

    private PullableListView myListView;
    public List<Person> objPsersonlist;
    /**
     * listChecked collects leads already handled in this run. After repeated network failure,
     * these are removed from mPersonlist.
     */
    private List<Person> mPersonlist, listChecked;
    private PersonAdapter mAdapter;
    public String mYSh, tjtime, telephone;
    /**
     * callsum is the 1-based position of the current lead. Every use indexes mPersonlist at
     * callsum - 1, so it must stay between 1 and mPersonlist.size().
     */
    public int callsum;
    private boolean isSendMessage = false;
    public String starttime;
    /**
     * mGtsum counts failed attempts for the current number. Retrying stops once it reaches 3.
     */
    public int mGtsum = 0;
    private PopupWindow popupWindow;
    public RelativeLayout mWSJRl;

    /**
     * Requests a number to dial for tel. type is the lead's phone type and is sent as phonetype.
     * All response handling assumes callsum already points at the lead whose phone equals tel.
     */
    public void getTel(final String tel, final int type) {
        String url = HttpUrl.YSHURL;
        // Only phone type 2 sets isSendMessage, and every other type clears it, so the flag
        // follows the most recent request.
        if (type == 2) {
            isSendMessage = true;
        } else {
            isSendMessage = false;
        }

        // A new RequestQueue is created on every call, including each retry and each advance to
        // the next lead.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        Map<String, String> map = new HashMap<>();
        // A missing "username" or "UID" preference is sent as an empty string, and the request
        // still goes out.
        map.put("subusername", SharePrefUtil.getString(getActivity(), "username", ""));
        map.put("loginuid", SharePrefUtil.getString(getActivity(), "UID", ""));
        map.put("phoneid", tel);
        // type is sent as its decimal text, e.g. 2 becomes "2".
        map.put("phonetype", type + "");
        Log.d("TagJson参数===", map.toString());
        // Volley's DefaultRetryPolicy adds timeout × multiplier to the timeout on each retry. With
        // 10000 ms, 3 retries and 1.0, the four attempts wait 10, 20, 40 and 80 s, about 150 s in
        // all, before onErrorResponse runs. That handler can then reissue the whole request up to
        // two more times.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(10000, 3, 1.0f);
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, url, map, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {

                Log.d("TagJson参数===", response.toString());
                FileUtils.LogDebugToFile("请求隐私号的返回值" + response.toString());
                // optInt returns 0 when "Code" is absent or not a number, so a reply without a
                // code takes the success branch.
                int code = response.optInt("Code");
                if (code == 0) {
                    if (mPg != null) {
                        mPg.setVisibility(View.GONE);
                    }
                    if (mPopupPb != null) {
                        mPopupPb.setVisibility(View.GONE);
                    }
                    // The number dialed is XTel from the reply, not tel. It is also kept under
                    // "telephone" in shared preferences.
                    telephone = response.optString("XTel").toString();
                    SharePrefUtil.saveString(getActivity(), "telephone", telephone);
                    // ACTION_CALL places the call without the dialer's confirmation step and needs
                    // the CALL_PHONE permission. Without that permission, startActivity throws a
                    // SecurityException.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + telephone);
                    intent.setData(data);
                    startActivity(intent);
                    // callsum is 1-based, so callsum - 1 is the index of the lead being handled.
                    // Every branch below reads and marks that same entry.
                    mPersonlist.get(callsum - 1).setIscheck(false);
//                    记录开始拨打的时间
                    String nowTime = TimeUtil.getNowTime();
                    SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                    mPersonlist.get(callsum - 1).setDialTime(nowTime);
                    Log.d("TagJson请求隐私号拨打的时间为", nowTime);

                    // Volley delivers responses on the main thread, so this pause holds that
                    // thread for 1 s before mHandler is notified. Success does not advance callsum
                    // here.
                    SystemClock.sleep(1000);
                    Message msgAll = mHandler.obtainMessage();
                    msgAll.what = 8554616;
                    msgAll.obj = 0;
                    mHandler.sendMessage(msgAll);

                } else if (code == 11) {//系统升级维护
                    mGtsum++;
                    // A retry happens only while the lead at callsum - 1 still has this number. A
                    // reply for a number that is no longer current changes nothing beyond the
                    // mGtsum count bumped above.
                    if (tel.equals(mPersonlist.get(callsum - 1).getPhone().toString())) {
                        // From mGtsum 0, the first two failures sleep 2 s and call getTel again,
                        // and the third gives up on this lead. This branch leaves mGtsum at its
                        // value when giving up, while the 207, 30 and network-error branches reset
                        // it to 0.
                        if (mGtsum < 3) {
                            SystemClock.sleep(2000);
                            getTel(tel, type);
                        } else {
                            if (mPg != null) {
                                mPg.setVisibility(View.GONE);
                            }
                            if (mPopupPb != null) {
                                mPopupPb.setVisibility(View.GONE);
                            }
//                    提示
                            mPersonlist.get(callsum - 1).setIscheck(true);
                            mPersonlist.get(callsum - 1).setAlltime("系统升级维护");
                            String nowTime = TimeUtil.getNowTime();
                            mPersonlist.get(callsum - 1).setDialTime(nowTime);
                            ToastUtils.show("系统维护中，请耐心等待");
                            mKS.setText("开始");
                            mKS.setTextColor(getResources().getColor(R.color.white));
//                            统计日志
                            FileUtils.LogDebugToFile("通话助手拨打错误日志：系统升级维护");
//                    加入集合
                            listChecked.add(mPersonlist.get(callsum - 1));
                        }
                    }
                } else if (code == 207) {//系统升级维护
                    // Code 207 retries like code 11, but it resets mGtsum to 0 when giving up and
                    // also stores the dial time in preferences.
                    mGtsum++;
                    if (tel.equals(mPersonlist.get(callsum - 1).getPhone().toString())) {
                        if (mGtsum < 3) {
                            SystemClock.sleep(2000);
                            getTel(tel, type);
                        } else if (mGtsum >= 3) {
                            mGtsum = 0;
                            if (mPg != null) {
                                mPg.setVisibility(View.GONE);
                            }
                            if (mPopupPb != null) {
                                mPopupPb.setVisibility(View.GONE);
                            }
//                    提示
                            mPersonlist.get(callsum - 1).setIscheck(true);
                            mPersonlist.get(callsum - 1).setAlltime("系统升级维护");
                            String nowTime = TimeUtil.getNowTime();
                            SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                            mPersonlist.get(callsum - 1).setDialTime(nowTime);
                            ToastUtils.show("系统维护中，请耐心等待");
                            mKS.setText("开始");
                            mKS.setTextColor(getResources().getColor(R.color.white));
//                    加入集合
                            listChecked.add(mPersonlist.get(callsum - 1));
//                            统计日志
                            FileUtils.LogDebugToFile("通话助手拨打错误日志：系统升级维护");
                        }
                    }
                } else if (code == 30) {
                    // Code 30 retries the same way. When it gives up, the server's "Msg" becomes
                    // the lead's status text and the log entry.
                    mGtsum++;
                    if (tel.equals(mPersonlist.get(callsum - 1).getPhone().toString())) {
                        if (mGtsum < 3) {
                            SystemClock.sleep(2000);
                            getTel(tel, type);
                        } else if (mGtsum >= 3) {
                            mGtsum = 0;
                            if (mPg != null) {
                                mPg.setVisibility(View.GONE);
                            }
                            if (mPopupPb != null) {
                                mPopupPb.setVisibility(View.GONE);
                            }
//                    提示
                            mPersonlist.get(callsum - 1).setIscheck(true);
                            mPersonlist.get(callsum - 1).setAlltime(response.optString("Msg").toString());
                            String nowTime = TimeUtil.getNowTime();
                            SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                            mPersonlist.get(callsum - 1).setDialTime(nowTime);
                            ToastUtils.show("运营商拒绝服务");
                            mKS.setText("开始");
                            mKS.setTextColor(getResources().getColor(R.color.white));
//                            统计日志
                            FileUtils.LogDebugToFile(response.optString("Msg").toString());
//                    加入集合
                            listChecked.add(mPersonlist.get(callsum - 1));
                        }
                    }
                } else if (code == 301) {//正在通话中
                    if (mPg != null) {
                        mPg.setVisibility(View.GONE);
                    }
                    if (mPopupPb != null) {
                        mPopupPb.setVisibility(View.GONE);
                    }
//                    提示
                    mPersonlist.get(callsum - 1).setIscheck(true);
                    mPersonlist.get(callsum - 1).setAlltime("正在通话中");
//                    统计日志
                    FileUtils.LogDebugToFile("通话助手拨打日志：" + mPersonlist.get(callsum - 1).getType() + "该线索正在通话中");
                    String nowTime = TimeUtil.getNowTime();
                    SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                    mPersonlist.get(callsum - 1).setDialTime(nowTime);
                    Toast.makeText(getActivity(), response.optString("Msg").toString(), Toast.LENGTH_LONG).show();
//                    加入集合
                    listChecked.add(mPersonlist.get(callsum - 1));
//                    所有线索已经拨打完成后:直接提示
                    if (mPersonlist.size() - callsum <= 0) {

                        // Finished: the empty-state layout replaces the list and the remaining
                        // count reads 0. Exceptions from resetting the button and from
                        // sendMessage() are dropped.
                        mWSJRl.setVisibility(View.VISIBLE);
                        myListView.setVisibility(View.GONE);
                        ToastUtils.show("所有线索已经拨打完毕");
                        if (mTelephoneSum != null) {
                            mTelephoneSum.setText("0");
                        }

                        try {
                            mKS.setText("开始");
                            mKS.setTextColor(getResources().getColor(R.color.white));
                            sendMessage();
                        } catch (Exception e) {

                        }
                    } else {
                        // sendMessage() runs before the 3 s pause and the advance, while callsum
                        // still points at the lead just answered.
                        sendMessage();
//                    延迟3S并开启子线程请求电话号码
                        SystemClock.sleep(3000);
//                    拨打的第几个电话
                        callsum++;
                        // The elapsed time is measured from starttime after the advance.
                        // mCallTelSum then shows how many leads have been reached against the list
                        // size in mTelephoneSum, e.g. 3 of 5.
                        String nowTime1 = TimeUtil.getNowTime();
                        tjtime = TimeUtil.getTimeDifference(starttime, nowTime1);
//                    统计
                        try {
                            // Any exception from these view updates is dropped, so the next
                            // request still starts.
                            mCallTime.setText("" + tjtime);
                            mCallTelSum.setText("" + callsum);
                            mTelephoneSum.setText("" + mPersonlist.size());

                        } catch (Exception e) {

                        }
                        // callsum has already been advanced here, so the listChecked.add that
                        // follows this thread records the next lead, not the one just answered.
                        // The thread reads callsum only when it runs.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
//                    记录开始拨打的时间
                                String nowTime = TimeUtil.getNowTime();
                                SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                                mPersonlist.get(callsum - 1).setDialTime(nowTime);
                                try {
                                    if (objPsersonlist.size() > 0) {
//                            不同的拨打形式
                                        if (mPersonlist.get(callsum - 1).getPhoneType() >= 2) {
                                            mYSh = mPersonlist.get(callsum - 1).getPhone().toString();
                                            getTel(mYSh, mPersonlist.get(callsum - 1).getPhoneType());
                                        } else if (mPersonlist.get(callsum - 1).getPhoneType() == 1) {
                                            String mwtel = mPersonlist.get(callsum - 1).getPhone().toString();
                                            CheckTel(mwtel);

                                        } else if (mPersonlist.get(callsum - 1).getPhoneType() == 3) {
                                            String xftel = mPersonlist.get(callsum - 1).getPhone().toString();
                                            CheckMYTel(xftel);
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }).start();
//                    加入集合
                        listChecked.add(mPersonlist.get(callsum - 1));

                    }

                } else if (code == 303) {//重复请求
                    if (mPg != null) {
                        mPg.setVisibility(View.GONE);
                    }
                    if (mPopupPb != null) {
                        mPopupPb.setVisibility(View.GONE);
                    }
//                    提示
                    mPersonlist.get(callsum - 1).setIscheck(true);
                    mPersonlist.get(callsum - 1).setAlltime("重复请求");
//                    统计日志
                    FileUtils.LogDebugToFile("通话助手拨打日志：" + mPersonlist.get(callsum - 1).getType() + "该线索重复请求");
                    String nowTime = TimeUtil.getNowTime();
                    SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                    mPersonlist.get(callsum - 1).setDialTime(nowTime);
                    Toast.makeText(getActivity(), response.optString("Msg").toString(), Toast.LENGTH_LONG).show();
//                    加入集合
                    listChecked.add(mPersonlist.get(callsum - 1));

                    if (mPersonlist.size() - callsum <= 0) {

                        mWSJRl.setVisibility(View.VISIBLE);
                        myListView.setVisibility(View.GONE);
                        ToastUtils.show("所有线索已经拨打完毕");
                        if (mTelephoneSum != null) {
                            mTelephoneSum.setText("0");
                        }
                        try {
                            mKS.setText("开始");
                            mKS.setTextColor(getResources().getColor(R.color.white));
                            sendMessage();
                        } catch (Exception e) {

                        }
                    } else {
                        sendMessage();
//                    延迟3S并开启子线程请求电话号码
                        SystemClock.sleep(3000);
//                    拨打的第几个电话
                        callsum++;
                        String nowTime1 = TimeUtil.getNowTime();
                        tjtime = TimeUtil.getTimeDifference(starttime, nowTime1);
//                    统计
                        try {
                            mCallTime.setText("" + tjtime);
                            mCallTelSum.setText("" + callsum);
                            mTelephoneSum.setText("" + mPersonlist.size());

                        } catch (Exception e) {

                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
//                    记录开始拨打的时间
                                String nowTime = TimeUtil.getNowTime();
                                SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                                mPersonlist.get(callsum - 1).setDialTime(nowTime);
                                try {
                                    if (objPsersonlist.size() > 0) {
//                            不同的拨打形式
                                        if (mPersonlist.get(callsum - 1).getPhoneType() >= 2) {
                                            mYSh = mPersonlist.get(callsum - 1).getPhone().toString();
                                            getTel(mYSh, mPersonlist.get(callsum - 1).getPhoneType());
                                        } else if (mPersonlist.get(callsum - 1).getPhoneType() == 1) {
                                            String mwtel = mPersonlist.get(callsum - 1).getPhone().toString();
                                            CheckTel(mwtel);

                                        } else if (mPersonlist.get(callsum - 1).getPhoneType() == 3) {
                                            String xftel = mPersonlist.get(callsum - 1).getPhone().toString();
                                            CheckMYTel(xftel);
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }).start();
//                    加入集合
                        listChecked.add(mPersonlist.get(callsum - 1));

                    }
                } else if (code == 302) {//被叫号格式错误
                    if (mPg != null) {
                        mPg.setVisibility(View.GONE);
                    }
                    if (mPopupPb != null) {
                        mPopupPb.setVisibility(View.GONE);
                    }
//                    提示
                    mPersonlist.get(callsum - 1).setIscheck(false);
                    mPersonlist.get(callsum - 1).setAlltime("被叫号格式错误");
                    mPersonlist.get(callsum - 1).setRemark("被叫号格式错误");
//                    统计日志
                    FileUtils.LogDebugToFile("通话助手拨打日志：" + mPersonlist.get(callsum - 1).getType() + "被叫号格式错误");
                    String nowTime = TimeUtil.getNowTime();
                    SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                    mPersonlist.get(callsum - 1).setDialTime(nowTime);
                    Toast.makeText(getActivity(), response.optString("Msg").toString(), Toast.LENGTH_LONG).show();
//                    加入集合
                    listChecked.add(mPersonlist.get(callsum - 1));

                    if (mPersonlist.size() - callsum <= 0) {

                        mWSJRl.setVisibility(View.VISIBLE);
                        myListView.setVisibility(View.GONE);
                        ToastUtils.show("所有线索已经拨打完毕");
                        if (mTelephoneSum != null) {
                            mTelephoneSum.setText("0");
                        }
                        try {
                            mKS.setText("开始");
                            mKS.setTextColor(getResources().getColor(R.color.white));
                            sendMessage();
                        } catch (Exception e) {

                        }
                    } else {
                        sendMessage();
//                    延迟3S并开启子线程请求电话号码
                        SystemClock.sleep(3000);
//                    拨打的第几个电话
                        callsum++;
                        String nowTime1 = TimeUtil.getNowTime();
                        tjtime = TimeUtil.getTimeDifference(starttime, nowTime1);
//                    统计
                        try {
                            mCallTime.setText("" + tjtime);
                            mCallTelSum.setText("" + callsum);
                            mTelephoneSum.setText("" + mPersonlist.size());

                        } catch (Exception e) {

                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
//                    记录开始拨打的时间
                                String nowTime = TimeUtil.getNowTime();
                                SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                                mPersonlist.get(callsum - 1).setDialTime(nowTime);
                                try {
                                    if (objPsersonlist.size() > 0) {
//                            不同的拨打形式
                                        if (mPersonlist.get(callsum - 1).getPhoneType() >= 2) {
                                            mYSh = mPersonlist.get(callsum - 1).getPhone().toString();
                                            getTel(mYSh, mPersonlist.get(callsum - 1).getPhoneType());
                                        } else if (mPersonlist.get(callsum - 1).getPhoneType() == 1) {
                                            String mwtel = mPersonlist.get(callsum - 1).getPhone().toString();
                                            CheckTel(mwtel);

                                        } else if (mPersonlist.get(callsum - 1).getPhoneType() == 3) {
                                            String xftel = mPersonlist.get(callsum - 1).getPhone().toString();
                                            CheckMYTel(xftel);
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }).start();
//                    加入集合
                        listChecked.add(mPersonlist.get(callsum - 1));

                    }
                } else if (code == 304) {//号码不存在
                    if (mPg != null) {
                        mPg.setVisibility(View.GONE);
                    }
                    if (mPopupPb != null) {
                        mPopupPb.setVisibility(View.GONE);
                    }
//                    提示
                    mPersonlist.get(callsum - 1).setIscheck(false);
                    mPersonlist.get(callsum - 1).setAlltime("号码不存在");
                    mPersonlist.get(callsum - 1).setRemark("号码不存在");
//                    统计日志
                    FileUtils.LogDebugToFile("通话助手拨打日志：" + mPersonlist.get(callsum - 1).getType() + "号码不存在");
                    String nowTime = TimeUtil.getNowTime();
                    SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                    mPersonlist.get(callsum - 1).setDialTime(nowTime);
                    ToastUtils.show(response.optString("Msg").toString());
//                    加入集合
                    listChecked.add(mPersonlist.get(callsum - 1));

                    if (mPersonlist.size() - callsum <= 0) {

                        mWSJRl.setVisibility(View.VISIBLE);
                        myListView.setVisibility(View.GONE);
                        ToastUtils.show("所有线索已经拨打完毕");
                        if (mTelephoneSum != null) {
                            mTelephoneSum.setText("0");
                        }
                        try {
                            mKS.setText("开始");
                            mKS.setTextColor(getResources().getColor(R.color.white));
                            sendMessage();
                        } catch (Exception e) {

                        }
                    } else {
                        sendMessage();
//                    延迟3S并开启子线程请求电话号码
                        SystemClock.sleep(3000);
//                    拨打的第几个电话
                        callsum++;
                        String nowTime1 = TimeUtil.getNowTime();
                        tjtime = TimeUtil.getTimeDifference(starttime, nowTime1);
//                    统计
                        try {
                            mCallTime.setText("" + tjtime);
                            mCallTelSum.setText("" + callsum);
                            mTelephoneSum.setText("" + mPersonlist.size());

                        } catch (Exception e) {

                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
//                    记录开始拨打的时间
                                String nowTime = TimeUtil.getNowTime();
                                SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                                mPersonlist.get(callsum - 1).setDialTime(nowTime);
                                try {
                                    if (objPsersonlist.size() > 0) {
//                            不同的拨打形式
                                        if (mPersonlist.get(callsum - 1).getPhoneType() >= 2) {
                                            mYSh = mPersonlist.get(callsum - 1).getPhone().toString();
                                            getTel(mYSh, mPersonlist.get(callsum - 1).getPhoneType());
                                        } else if (mPersonlist.get(callsum - 1).getPhoneType() == 1) {
                                            String mwtel = mPersonlist.get(callsum - 1).getPhone().toString();
                                            CheckTel(mwtel);

                                        } else if (mPersonlist.get(callsum - 1).getPhoneType() == 3) {
                                            String xftel = mPersonlist.get(callsum - 1).getPhone().toString();
                                            CheckMYTel(xftel);
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }).start();
//                    加入集合
                        listChecked.add(mPersonlist.get(callsum - 1));

                    }
                } else if (code == 28) {
                    if (mPg != null) {
                        mPg.setVisibility(View.GONE);
                    }
                    if (mPopupPb != null) {
                        mPopupPb.setVisibility(View.GONE);
                    }
                    // An expired login stops the sequence without marking the lead or advancing
                    // callsum. The button returns to "开始" for a manual restart.
                    ToastUtils.show("登录信息失效，请重现登录");
                    FileUtils.LogDebugToFile("登录信息失效，请重现登录");
                    mKS.setText("开始");
                    mKS.setTextColor(getResources().getColor(R.color.white));
                } else if (code == 242) {//已删除
                    if (mPg != null) {
                        mPg.setVisibility(View.GONE);
                    }
                    if (mPopupPb != null) {
                        mPopupPb.setVisibility(View.GONE);
                    }
//                    提示
                    mPersonlist.get(callsum - 1).setIscheck(true);
                    mPersonlist.get(callsum - 1).setAlltime("已删除");
//                    统计日志
                    FileUtils.LogDebugToFile("通话助手拨打错误日志：" + mPersonlist.get(callsum - 1).getType() + "该线索已经被删除");
                    String nowTime = TimeUtil.getNowTime();
                    SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                    mPersonlist.get(callsum - 1).setDialTime(nowTime);
                    ToastUtils.show("线索已被删除,将拨打下一个");
//                    加入集合
                    listChecked.add(mPersonlist.get(callsum - 1));

                    if (mPersonlist.size() - callsum <= 0) {

                        mWSJRl.setVisibility(View.VISIBLE);
                        myListView.setVisibility(View.GONE);
                        ToastUtils.show("所有线索已经拨打完毕");
                        if (mTelephoneSum != null) {
                            mTelephoneSum.setText("0");
                        }
                        try {
                            mKS.setText("开始");
                            mKS.setTextColor(getResources().getColor(R.color.white));
                            sendMessage();
                        } catch (Exception e) {

                        }
                    } else {
                        sendMessage();
//                    延迟3S并开启子线程请求电话号码
                        SystemClock.sleep(3000);
//                    拨打的第几个电话
                        Log.d("TagJson参数===", "第一个==" + callsum);
                        callsum++;
                        String nowTime1 = TimeUtil.getNowTime();
                        tjtime = TimeUtil.getTimeDifference(starttime, nowTime1);
//                    统计
                        try {
                            mCallTime.setText("" + tjtime);
                            mCallTelSum.setText("" + callsum);
                            mTelephoneSum.setText("" + mPersonlist.size());

                        } catch (Exception e) {

                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
//                    记录开始拨打的时间
                                String nowTime = TimeUtil.getNowTime();
                                SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                                mPersonlist.get(callsum - 1).setDialTime(nowTime);
                                try {
                                    if (objPsersonlist.size() > 0) {
//                            不同的拨打形式
                                        Log.d("TagJson参数===", "第二个==" + callsum);
                                        if (mPersonlist.get(callsum - 1).getPhoneType() >= 2) {
                                            mYSh = mPersonlist.get(callsum - 1).getPhone().toString();
                                            getTel(mYSh, mPersonlist.get(callsum - 1).getPhoneType());
                                        } else if (mPersonlist.get(callsum - 1).getPhoneType() == 1) {
                                            String mwtel = mPersonlist.get(callsum - 1).getPhone().toString();
                                            CheckTel(mwtel);

                                        } else if (mPersonlist.get(callsum - 1).getPhoneType() == 3) {
                                            String xftel = mPersonlist.get(callsum - 1).getPhone().toString();
                                            CheckMYTel(xftel);
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }).start();
//                    加入集合
                        listChecked.add(mPersonlist.get(callsum - 1));

                    }
                } else if (code == 243) {//分配其人
                    if (mPg != null) {
                        mPg.setVisibility(View.GONE);
                    }
                    if (mPopupPb != null) {
                        mPopupPb.setVisibility(View.GONE);
                    }
//                    提示
                    mPersonlist.get(callsum - 1).setIscheck(true);
                    mPersonlist.get(callsum - 1).setAlltime("分配其人");
                    FileUtils.LogDebugToFile("通话助手拨打错误日志：" + mPersonlist.get(callsum - 1).getType() + "该线索已经分配给其他用户");
                    String nowTime = TimeUtil.getNowTime();
                    SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                    mPersonlist.get(callsum - 1).setDialTime(nowTime);
                    ToastUtils.show("该线索已分配给其他用户,将拨打下一个");

                    if (mPersonlist.size() - callsum <= 0) {

                        mWSJRl.setVisibility(View.VISIBLE);
                        myListView.setVisibility(View.GONE);
                        ToastUtils.show("所有线索已经拨打完毕");
                        if (mTelephoneSum != null) {
                            mTelephoneSum.setText("" + mPersonlist.size());
                        }
                        try {
                            sendMessage();
                        } catch (Exception e) {
                        }
                    } else {
                        sendMessage();
//                    延迟3S并开启子线程请求电话号码
                        SystemClock.sleep(3000);
//                    拨打的第几个电话
                        callsum++;
                        String nowTime1 = TimeUtil.getNowTime();
                        tjtime = TimeUtil.getTimeDifference(starttime, nowTime1);
//                    统计
                        try {
                            mCallTime.setText("" + tjtime);
                            mCallTelSum.setText("" + callsum);
                            mTelephoneSum.setText("" + mPersonlist.size());
                        } catch (Exception e) {

                        }

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
//                    记录开始拨打的时间
                                String nowTime = TimeUtil.getNowTime();
                                SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                                mPersonlist.get(callsum - 1).setDialTime(nowTime);
                                try {
                                    if (objPsersonlist.size() > 0) {
//                            不同的拨打形式
                                        if (mPersonlist.get(callsum - 1).getPhoneType() >= 2) {
                                            mYSh = mPersonlist.get(callsum - 1).getPhone().toString();
                                            getTel(mYSh, mPersonlist.get(callsum - 1).getPhoneType());
                                        } else if (mPersonlist.get(callsum - 1).getPhoneType() == 1) {
                                            String mwtel = mPersonlist.get(callsum - 1).getPhone().toString();
                                            CheckTel(mwtel);

                                        } else if (mPersonlist.get(callsum - 1).getPhoneType() == 3) {
                                            String xftel = mPersonlist.get(callsum - 1).getPhone().toString();
                                            CheckMYTel(xftel);
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }).start();
//                    加入集合
                        listChecked.add(mPersonlist.get(callsum - 1));

                    }
                } else if (code == 264) {//后台已欠费
                    if (mPg != null) {
                        mPg.setVisibility(View.GONE);
                    }
                    if (mPopupPb != null) {
                        mPopupPb.setVisibility(View.GONE);
                    }
//                    提示
                    mPersonlist.get(callsum - 1).setIscheck(true);
                    mPersonlist.get(callsum - 1).setAlltime("后台已欠费");
                    FileUtils.LogDebugToFile("通话助手拨打错误日志：后台已欠费");
                    String nowTime = TimeUtil.getNowTime();
                    SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                    mPersonlist.get(callsum - 1).setDialTime(nowTime);
                    ToastUtils.show("储值余额不足，请及时充值");
                    if (popupWindow != null) {

                        popupWindow.dismiss();
                    }
                    mKS.setText("开始");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TagJson参数===", "请求隐私号码失败");
                // Network failures share the mGtsum counter with codes 11, 207 and 30, and are
                // guarded by the same current-number check.
                mGtsum++;
                if (tel.equals(mPersonlist.get(callsum - 1).getPhone().toString())) {
                    if (mGtsum < 3) {
                        SystemClock.sleep(2000);
                        getTel(tel, type);
                    } else if (mGtsum >= 3) {
                        mGtsum = 0;
                        if (mPg != null) {
                            mPg.setVisibility(View.GONE);
                        }
                        if (mPopupPb != null) {
                            mPopupPb.setVisibility(View.GONE);
                        }
//                    提示
                        mPersonlist.get(callsum - 1).setIscheck(true);
//                    记录开始拨打的时间
                        String nowTime = TimeUtil.getNowTime();
                        SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                        mPersonlist.get(callsum - 1).setDialTime(nowTime);
                        mPersonlist.get(callsum - 1).setAlltime("网络异常");
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
//                    可能存在网络异常,直接将已经请求过的线索从集合里删除
                        try {
                            // List.remove(Object) removes the first element equal to each checked
                            // lead and returns false for one already gone. For example, 10 leads
                            // with 4 distinct checked entries leave 6.
                            for (int i = 0; i < listChecked.size(); i++) {
                                mPersonlist.remove(listChecked.get(i));

                            }
                            // The empty-state layout is shown when no leads remain after the
                            // removal, and the list otherwise.
                            if (mPersonlist.size() <= 0) {
                                mWSJRl.setVisibility(View.VISIBLE);
                                myListView.setVisibility(View.GONE);
                            } else {
                                mWSJRl.setVisibility(View.GONE);
                                myListView.setVisibility(View.VISIBLE);

                            }
                            // A new adapter is built over the trimmed list, replacing the previous
                            // one on the list view.
                            mAdapter = new PersonAdapter(getActivity(), mPersonlist, false);
                            myListView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {

                        }
                        // The error is reported to Umeng analytics only after the third failure,
                        // not on each retry.
                        MobclickAgent.reportError(getActivity(), error);
                        mKS.setText("开始");
                    }
                }
            }
        });
        customRequest.setRetryPolicy(defaultRetryPolicy);
        queue.add(customRequest);
    }
}
