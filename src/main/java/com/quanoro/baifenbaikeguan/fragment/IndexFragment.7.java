package com.quanoro.baifenbaikeguan.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;
import com.quanoro.baifenbaikeguan.bean.Dao;
import com.quanoro.baifenbaikeguan.bean.Person;
import com.quanoro.baifenbaikeguan.util.CustomRequest;
import com.quanoro.baifenbaikeguan.util.FileUtils;
import com.quanoro.baifenbaikeguan.util.HttpUrl;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;
import com.quanoro.baifenbaikeguan.util.TimeUtil;
import com.quanoro.baifenbaikeguan.view.PullToRefreshLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Dialing screen that reads the newest call-log entry and uploads call records. Records whose
 * upload failed are kept locally so they can be resent later.
 */
public class IndexFragment extends Fragment implements View.OnClickListener {

    private List<Person> mIntentClient = new ArrayList<Person>();

    /**
     * Time of the last exit dialog, in milliseconds, used to show that dialog at most once every
     * 2000 ms.
     */
    private long firstTime = 0;

    public Boolean isCall = false;

    public TextView mMesscontent;

    /**
     * Static, so it is shared by all instances of this fragment. ScThjl only ever appends to it,
     * so records build up from one call to the next.
     */
    private static List<Person> mThjllist;// 通话记录上传

    /**
     * Returns true for an empty array, because no permission can fail the check.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    /**
     * 重写监听动态权限申请结果的方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // This must match the request code used when the permissions were requested. A denial
            // sends the user to this app's settings page and leaves isCall unchanged.
            case 10000:
                boolean isAllGranted = true;

                // 判断是否所有的权限都已经授予了
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
                if (isAllGranted) {
                    // 如果所有的权限都授予了
                    isCall = true;
                } else {
                    // 引导用户去应用权限管理中手动打开权限按钮
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    public void toast(String c) {
        Toast.makeText(getActivity(), c, Toast.LENGTH_SHORT).show();
    }

    public int callsum;
    private List<Person> listChecked;
    private List<Person> mPersonlist;

    /**
     * Copies mIntentClient into mThjllist, marks the last record as failed when needed, stores the
     * records locally, then posts those not yet marked failed.
     */
    private void ScThjl() {

        String url = HttpUrl.SCTHJLURL;
        RequestQueue mqueue = Volley.newRequestQueue(getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("subusername", SharePrefUtil.getString(getActivity(), "username", ""));
        params.put("loginuid", SharePrefUtil.getString(getActivity(), "UID", ""));

        for (int i = 0; i < mIntentClient.size(); i++) {
            Person person = new Person();
            person.setId(mIntentClient.get(i).getId());
            // The name is set to the logged-in username, which is what ChongxinScThjl later
            // filters on.
            person.setName(SharePrefUtil.getString(getActivity(), "username", ""));
            person.setPhone(mIntentClient.get(i).getPhone().toString());
            person.setVitualPhone(mIntentClient.get(i).getVitualPhone().toString());
            person.setFilepath(mIntentClient.get(i).getFilepath());
            person.setTaskID(mIntentClient.get(i).getTaskID());
            person.setCreateTime(mIntentClient.get(i).getCreateTime());
            person.setPhoneType(mIntentClient.get(i).getPhoneType());
            person.setType(mIntentClient.get(i).getType());
            person.setRemark(mIntentClient.get(i).getRemark());
            // With no dial time on the record, the saved "DialTime" is used, or the current time
            // is saved and used. With a dial time, the record's own value is kept only when
            // "DialTime" is already saved; otherwise the current time replaces it.
            if (mIntentClient.get(i).getDialTime() == null || mIntentClient.get(i).getDialTime().equals("")) {
                if (!SharePrefUtil.getString(getActivity(), "DialTime", "").equals("")) {
                    person.setDialTime(SharePrefUtil.getString(getActivity(), "DialTime", ""));
                } else {
                    String nowTime = TimeUtil.getNowTime();
                    SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                    person.setDialTime(nowTime);
                }

            } else {
                Log.d("TagJson参数", "请求的值不为空");
                if (!SharePrefUtil.getString(getActivity(), "DialTime", "").equals("")) {
                    person.setDialTime(mIntentClient.get(i).getDialTime());
                } else {
                    String nowTime = TimeUtil.getNowTime();
                    SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                    person.setDialTime(nowTime);
                }
            }
        person.setAlltime(mIntentClient.get(i).getAlltime());
        person.setTalkSeconds(mIntentClient.get(i).getTalkSeconds());
        person.setCustomerLableID(mIntentClient.get(i).getCustomerLableID());
        person.setIscheck(mIntentClient.get(i).getIscheck());
        mThjllist.add(person);
        }

        // Only the last record is checked. Setting ischeck removes it from the upload below. The
        // alltime text is the marker ChongxinScThjl matches with equals, so both strings must stay
        // identical.
        if (mThjllist.get(mThjllist.size() - 1).getDialTime().equals("")) {
            mThjllist.get(mThjllist.size() - 1).setIscheck(true);
            mThjllist.get(mThjllist.size() - 1).setAlltime("上传通话记录失败");
            mThjllist.get(mThjllist.size() - 1).setDialTime(SharePrefUtil.getString(getActivity(), "DialTime", ""));
            FileUtils.LogDebugToFile("通话助手拨打错误日志：" + mThjllist.get(mThjllist.size() - 1).getType() + "该线索上传通话记录失败");
            try {
                if (mPersonlist.size() > 0) {
                    // callsum is used as a 1-based position, so it must be between 1 and
                    // mPersonlist.size() whenever the list is not empty.
                    listChecked.add(mPersonlist.get(callsum - 1));
                }
                Dao.insertUserList(mThjllist);
            } catch (Exception e) {
            }
        }

        try {
            Dao.insertUserList(mThjllist);
        } catch (Exception e) {

        }

        for (int i = 0; i < mThjllist.size(); i++) {
            // Every record gets the caller phone saved under "bjtle" before it is serialized.
            mThjllist.get(i).setCallerPhone(SharePrefUtil.getString(getActivity(), "bjtle", ""));
        }

        // Records already marked as failed are held back for ChongxinScThjl and are not sent here.
        List<Person> mPerslist = new ArrayList<Person>();
        for (int i = 0; i < mThjllist.size(); i++) {
            if (!mThjllist.get(i).getIscheck()) {
                mPerslist.add(mThjllist.get(i));
            }
        }


        Log.d("TagJson通话记录上传的数据===", JSON.toJSONString(mPerslist).toString());
        // The whole filtered list is sent as a single JSON array string in the "data" form field.
        params.put("data", JSON.toJSONString(mPerslist));
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("TagJson参数===", jsonObject.toString());
                FileUtils.LogDebugToFile("上传通话记录返回的日志：" + jsonObject.toString());
                // optInt returns 0 when "Code" is missing, so a reply without it counts as
                // success.
                int code = jsonObject.optInt("Code");
                if (code != 0) {
                    // The ischeck guard makes sure the last record is marked, added to listChecked
                    // and stored only once, even if it is reached from several failure paths.
                    if (!mThjllist.get(mThjllist.size() - 1).getIscheck()) {
                        mThjllist.get(mThjllist.size() - 1).setIscheck(true);
                        mThjllist.get(mThjllist.size() - 1).setAlltime("上传通话记录失败");
                        mThjllist.get(mThjllist.size() - 1).setDialTime(SharePrefUtil.getString(getActivity(), "DialTime", ""));
                        FileUtils.LogDebugToFile("通话助手拨打错误日志：" + mThjllist.get(mThjllist.size() - 1).getType() + "该线索上传通话记录失败");
                        try {
                            if (mPersonlist.size() > 0) {
                                listChecked.add(mPersonlist.get(callsum - 1));
                            }
                            Dao.insertUserList(mThjllist);
                        } catch (Exception e) {

                        }
                    }

                } else if (code == 30) {
                    if (!mThjllist.get(mThjllist.size() - 1).getIscheck()) {
                        mThjllist.get(mThjllist.size() - 1).setIscheck(true);
                        mThjllist.get(mThjllist.size() - 1).setAlltime("上传通话记录失败");
                        mThjllist.get(mThjllist.size() - 1).setDialTime(SharePrefUtil.getString(getActivity(), "DialTime", ""));
                        FileUtils.LogDebugToFile("通话助手拨打错误日志：" + mThjllist.get(mThjllist.size() - 1).getType() + "该线索上传通话记录失败");
                        try {
                            if (mPersonlist.size() > 0) {
                                listChecked.add(mPersonlist.get(callsum - 1));
                            }
                            Dao.insertUserList(mThjllist);
                        } catch (Exception e) {

                        }
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A network or server error marks the last record for a later retry, the same way
                // a non-zero Code does.
                if (!mThjllist.get(mThjllist.size() - 1).getIscheck()) {
                    mThjllist.get(mThjllist.size() - 1).setIscheck(true);
                    mThjllist.get(mThjllist.size() - 1).setAlltime("上传通话记录失败");
                    mThjllist.get(mThjllist.size() - 1).setDialTime(SharePrefUtil.getString(getActivity(), "DialTime", ""));
                    FileUtils.LogDebugToFile("通话助手拨打错误日志：" + mThjllist.get(mThjllist.size() - 1).getType() + "该线索上传通话记录失败");
                    if (mPersonlist.size() > 0) {
                        listChecked.add(mPersonlist.get(callsum - 1));
                    }
                    try {
                        Dao.insertUserList(mThjllist);
                    } catch (Exception e) {

                    }
                }

            }
        });
        mqueue.add(customRequest);

    }

    /**
     * 用于没有上传通话记录的线索进行上传
     */
    private void ChongxinScThjl() {

        String url = HttpUrl.SCTHJLURL;
        RequestQueue mqueue = Volley.newRequestQueue(getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("subusername", SharePrefUtil.getString(getActivity(), "username", ""));
        params.put("loginuid", SharePrefUtil.getString(getActivity(), "UID", ""));
        List<Person> mperlist = new ArrayList<>();
        // Dao.queryAll() is called again for each test, so the filter reads the store several
        // times per record.
        for (int i = 0; i < Dao.queryAll().size(); i++) {
            if (Dao.queryAll().get(i).getAlltime().equals("上传通话记录失败")) {
                if (Dao.queryAll().get(i).getName().equals(SharePrefUtil.getString(getActivity(), "username", ""))) {
                    mperlist.add(Dao.queryAll().get(i));
                }

            }
        }
        for (int i = 0; i < mperlist.size(); i++) {
            mperlist.get(i).setCallerPhone(SharePrefUtil.getString(getActivity(), "bjtle", ""));
        }
        // An empty match still sends "[]".
        params.put("data", JSON.toJSONString(mperlist));
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("TagJson上传通话记录的结果===", jsonObject.toString());
                int code = jsonObject.optInt("Code");
                // The customer list is reloaded only when the server confirms with Code 0.
                if (code == 0) {
                    getcustomlist();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // 10000 ms timeout with 3 retries. A backoff multiplier of 1.0 keeps every retry at 10 s,
        // so one request can take about 40 s before the error listener runs.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
        mqueue.add(customRequest);

    }

    /**
     * 获取真实通话记录
     */

    @SuppressLint("SimpleDateFormat")
    private List<Map<String, String>> getDataList() {
        // 获取通话记录列表
        ContentResolver resolver = getActivity().getContentResolver();
        // The result of this check is not used, so the query runs whether or not access was
        // granted.
        ActivityCompat.checkSelfPermission(getActivity(), "android.permission.READ_CALL_LOG");

        String[] QUERY_COLUMNS = {
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.NUMBER,
                CallLog.Calls.DATE,
                CallLog.Calls.DURATION,
                CallLog.Calls.TYPE,
        };
        // Sorting by date DESC puts the latest call first, which the single-row loop below relies
        // on.
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, QUERY_COLUMNS, null, null, "date DESC");

        List<Map<String, String>> items = new ArrayList<Map<String, String>>();

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
            // Hyphens also separate the time part, so 14:05:09 is written as "14-05-09".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            String datetime = format.format(new Date(date));

            int duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
            // Call types other than incoming, outgoing and missed leave the type as an empty
            // string.
            String typeName = "";
            switch (type) {
                case CallLog.Calls.INCOMING_TYPE:
                    typeName = "打入";
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    typeName = "打出";
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    typeName = "未接";
                    break;
            }
            Map<String, String> item = new HashMap<String, String>();
            // Numbers with no cached contact name get a placeholder label, so the map never holds
            // a null name.
            if (name == null) {
                name = "未备注联系人";
            }
            item.put("name", name);
            item.put("number", number);
            item.put("date", datetime);
            item.put("duration", duration + "");
            item.put("type", typeName);

            items.add(item);

            // 只取最新的一条
            if (items.size() == 1) {
                break;
            }
        }

        return items;
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Installed again on every resume. The view must be focusable in touch mode and focused to
        // receive key events.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Any key release, or any back-key event, sends the message first. Its exceptions
                // are swallowed so the exit dialog still appears.
                if (event.getAction() == KeyEvent.ACTION_UP || keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        sendMessage();
                    } catch (Exception e) {

                    }
                    long secondTime = System.currentTimeMillis();
                    // Presses within 2000 ms of the last dialog are consumed without showing
                    // another one.
                    if (secondTime - firstTime > 2000) {
                        showDialog();
                        firstTime = secondTime;// 更新firstTime
                        return true;
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void showDialog() {
        // 创建退出对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("退出登录");
        builder.setMessage("您确定退出吗？");
        // 设置确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ends the whole process, not just this screen.
                System.exit(0);
            }
        });
        // 设置取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 显示对话框
        builder.create().show();
    }

    public RequestQueue mRequestQueue;

    /**
     * Creates the queue on first use. Every call starts it and queues a clear of the "volley" disk
     * cache, so each caller gets an emptied cache.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        // 创建缓存对象
        File cacheDir = new File(getActivity().getCacheDir(), "volley");
        DiskBasedCache diskBasedCache = new DiskBasedCache(cacheDir);
        mRequestQueue.start();
        // 清缓存队列
        mRequestQueue.add(new ClearCacheRequest(diskBasedCache, null));
        return mRequestQueue;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code for the template picker, and 200 is its success result. In that
        // case data must carry "pass_data".
        if (requestCode == 101 && resultCode == 200) {
            String tagname = data.getStringExtra("pass_data");
            mMesscontent.setText("您选择的短信模板:" + tagname);
        }
    }

    /**
     * Both callbacks wait 4000 ms before acting. Refresh reloads the list; load-more only reports
     * that there is no more data.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    getcustomlisttwo();
                    // 千万别忘了告诉控件刷新完毕了哦！
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 4000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Toast.makeText(getActivity(), "已经没有更多的数据了", Toast.LENGTH_LONG).show();
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 4000);
        }
    }

}
