/*
 * Shows recent entries from the device call log, as many as the server's list of common numbers
 * holds. onCreate asks for READ_CALL_LOG if it is missing and requests the common-number list.
 * Each item of the reply is appended to mPersonlist, and a message carrying that list is posted to
 * mHandler. The handler keeps the list in objPsersonlist and, once the permission is granted,
 * reads the log through getDataList and sets a new SimpleAdapter on the list view. A grant that
 * comes after the reply makes onRequestPermissionsResult post the kept list again.
 */
package com.quanoro.baifenbaikeguan.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.bean.Person;
import com.quanoro.baifenbaikeguan.util.CustomRequest;
import com.quanoro.baifenbaikeguan.util.HttpUrl;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;
import com.quanoro.baifenbaikeguan.util.StatusbarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallLogsActivity extends Activity {

    private ListView mLvShow ;
    private SimpleAdapter adapter;//数据适配器
    private ImageView mGoBack;
    /**
     * Lets onRequestPermissionsResult recognise the answer to the request made in checkPermission.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;//请求码
    private List<Map<String, String>> dataList;//数据集合
    /**
     * Filled from the server reply and shared with the handler by reference; its size sets how
     * many call log rows getDataList returns.
     */
    private List<Person> mPersonlist ;//储存所有联系人频道和受邀号码
    protected static final int GETCUSTOMLIST = 8947832;
    /**
     * The last list the handler received; non-null means a reply has arrived, which
     * onRequestPermissionsResult uses to show the log after a late grant.
     */
    public List<Person> objPsersonlist ;

    /**
     * Created during construction on the main thread, so messages posted from the network listener
     * are handled on that thread, where the list view may be changed.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GETCUSTOMLIST:
                    objPsersonlist = (List<Person>)msg.obj;

                    // Queries the call log, which needs READ_CALL_LOG. This runs once for every
                    // message, and the adapter is rebuilt each time. A reply that comes before
                    // the user grants it waits for onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                        break;
                    }
                    // The reply listener posts all its messages before any of them is handled, so
                    // each run sees the full list and every run builds the same rows.
                    dataList = getDataList();//数据集合
                    adapter = new SimpleAdapter(CallLogsActivity.this,dataList,R.layout.simple_calllog_item
                            ,new String[]{CallLog.Calls.CACHED_NAME,
                            CallLog.Calls.NUMBER,
                            CallLog.Calls.DATE,
                            CallLog.Calls.DURATION,
                            CallLog.Calls.TYPE},
                            new int[]{R.id.tv_name,R.id.tv_number,R.id.tv_date,
                                    R.id.tv_duration,R.id.tv_type});
                    mLvShow.setAdapter(adapter);

                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusbarUtils.enableTranslucentStatusbar(this);//设置沉浸式状态栏和导航栏

        setContentView(R.layout.activity_call_logs);
//        API 23以后的版本需要自己主动去设置权限 ContentProvider
        mPersonlist = new ArrayList<Person>();
        // The permission prompt and the network request start together; whichever finishes last
        // decides when the call log is first shown.
        checkPermission();

        getcustomlist();//获得常用号码

        mLvShow = (ListView) findViewById(R.id.lv_show);
        mGoBack = (ImageView) findViewById(R.id.go_back);

        mGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

     /*
        初始化获取常用的联系人信息
    */
    private void getcustomlist() {
                String url = HttpUrl.CUSTOMURL;
                // A new request queue is made on each call; this method runs once per onCreate.
                RequestQueue requestQueue = Volley.newRequestQueue(CallLogsActivity.this);
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("subusername", SharePrefUtil.getString(CallLogsActivity.this,"username",""));//呼叫方
                map.put("loginuid",SharePrefUtil.getString(CallLogsActivity.this,"UID",""));

                requestQueue.add(new CustomRequest(Request.Method.POST, url, map, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // A reply without Data (a lost login, Code 28) adds nothing.
                        JSONArray data = response.optJSONArray("Data");
                        for (int i = 0; data != null && i < data.length(); i++) {
                            JSONObject jsonObject = data.optJSONObject(i);
                            Person person = new Person();
                            person.setPhone(jsonObject.optString("Phone").toString());
                            person.setPhoneType(jsonObject.optInt("PhoneType"));

                            // Items are appended and never cleared, so mPersonlist only grows
                            // while this activity lives.
                            mPersonlist.add(person);
                            //主动发送消息给UIhandler并通知其更换界面
                            Message message = mHandler.obtainMessage();
                            message.what = GETCUSTOMLIST;
                            message.obj = mPersonlist;
                            mHandler.sendMessage(message);

                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A failed request shows a toast only; no message is posted, so the list
                        // view gets no adapter.
                        Toast.makeText(CallLogsActivity.this,"网络异常，请检查您的网络",Toast.LENGTH_LONG).show();
                    }
                }));


    }
    public void checkPermission(){

        // Prompts only when the permission is missing; when it is already granted, the handler
        // reads the log as soon as the reply comes.
        if(!checkPermissionAllGranted(new String[]{Manifest.permission.READ_CALL_LOG})){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG}, MY_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Stops at the first permission that is not granted and shows a toast, so one check shows at
     * most one toast.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            //ContextCompat.checkSelfPermission 检查用户是否授权了权限，不能准确判断是否拒绝了，只知道当前是否授权
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授权, 就返回false
                toast("检查权限");
                return false;
            }
        }
        //所有权限都授权了返回true
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case MY_PERMISSION_REQUEST_CODE:
                // An empty result array, as when the prompt is dismissed, changes nothing.
                if(grantResults.length!=0){
                    boolean isAllGranted = true;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            isAllGranted = false;
                            break;
                        }
                    }
                    // Any denial opens this app's details page in system settings, so the user can
                    // grant the permission by hand.
                    if(!isAllGranted){
                        Intent intent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri mPackageUri= Uri.parse("package:"+getApplicationContext().getPackageName());
                        intent.setData(mPackageUri);
                        startActivity(intent);
                        toast("需要授权！");
                    }else if(objPsersonlist!=null){
                        // The server's reply came first: the call log is shown now.
                        mHandler.obtainMessage(GETCUSTOMLIST, objPsersonlist).sendToTarget();
                    }
                }
                break;
        }
    }
    public void toast(String msg){
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
    @SuppressLint("SimpleDateFormat")
    private List<Map<String, String>> getDataList() {
        //获取系统Context 对象获取contentResolver对象

        ContentResolver contentResolver = getContentResolver();
        //执行查询通过ContentResolver查询系统
        Cursor cursor = contentResolver.query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.CACHED_NAME,
                        CallLog.Calls.NUMBER,
                        CallLog.Calls.DATE,
                        CallLog.Calls.DURATION,
                        CallLog.Calls.TYPE},//字段，如果null 相当与 * 全部查询
                null,//查询条件,相当于mysql 的where
                null,//条件的值
                CallLog.Calls.DATE+" DESC");//按时间降序排序

        List<Map<String, String>> data = new ArrayList<>();
        while(cursor.moveToNext()){
            //获取我们查询到的字段下标
            String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            Long dateLong = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
            // The time part is separated by hyphens, as in HH-mm-ss, not by colons.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            String dateStr = simpleDateFormat.format(new Date(dateLong));
            int duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));

            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
            // Call types other than incoming, outgoing and missed leave the type text empty.
            String typeStr = "";
            switch (type){
                case CallLog.Calls.INCOMING_TYPE://1
                    typeStr = "打入";
                    break;
                case CallLog.Calls.OUTGOING_TYPE://2
                    typeStr = "打出";
                    break;
                case CallLog.Calls.MISSED_TYPE://3
                    typeStr = "未接";
                    break;
                default:
                    break;
            }
            Map<String,String> map = new HashMap<>();
            // A call with no cached contact name is labelled as a private number.
            map.put(CallLog.Calls.CACHED_NAME,name==null?"隐私号码":name);
            map.put(CallLog.Calls.NUMBER,number);
            map.put(CallLog.Calls.DATE,dateStr);
            // Durations over 60 seconds show whole minutes by integer division, so 150 seconds
            // becomes 2分钟; exactly 60 still shows as 60秒.
            if(duration>60) {
                map.put(CallLog.Calls.DURATION, duration/60+"分钟");
            }else{
                map.put(CallLog.Calls.DURATION,duration+"秒");
            }
            map.put(CallLog.Calls.TYPE, typeStr);
            data.add(map);
            //添加到集合，好显示
            if (data.size()==mPersonlist.size()){//只显示与常用号码数量相同条数的记录
                break;
            }

        }
        cursor.close();
        return data;
    }
}
