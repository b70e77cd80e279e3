/*
 * Shows a pull-to-refresh list of SMS templates fetched from the server, and lets the user pick
 * one. onCreate binds the views and calls getMessageDemo, which posts the stored username and UID
 * through a Volley queue. The JSON reply is parsed into MessageDemo beans and handed to mHandler,
 * which builds the adapter and the item click listener. Picking a template saves its id, userid
 * and content to shared preferences and returns the content to the caller under "pass_data" with
 * result code 200. A pull-down refresh repeats the fetch after a two-second delay.
 */
package com.quanoro.baifenbaikeguan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;
import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.adapter.MessageDemoAdapter;
import com.quanoro.baifenbaikeguan.bean.MessageDemo;
import com.quanoro.baifenbaikeguan.util.CustomRequest;
import com.quanoro.baifenbaikeguan.util.HttpUrl;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;
import com.quanoro.baifenbaikeguan.util.StatusbarUtils;
import com.quanoro.baifenbaikeguan.view.PullToRefreshLayout;
import com.quanoro.baifenbaikeguan.view.PullableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDemoActivity extends AppCompatActivity {
    /**
     * Created lazily by getRequestQueue and reused by every later fetch, refreshes included.
     */
    public RequestQueue mRequestQueue;
    public MessageDemoAdapter mAdaper;
    private ImageView mGoBack;
    private PullableListView myListView;
    private PullToRefreshLayout ptrl;
    /**
     * The list behind the current adapter; the click listener indexes into it by position, so it
     * is replaced together with the adapter on each delivery.
     */
    private List<MessageDemo> objPsersonlist;
    /**
     * Rebuilt from scratch on each reply with code 0 and passed as the handler message payload.
     */
    private List<MessageDemo> messageDemoList;
    /**
     * Message code set by getMessageDemo and matched in mHandler; the sender and the handler only
     * need to agree on it.
     */
    protected static final int GETMESSURL = 138758264;
    /**
     * The no-argument Handler binds to the thread that builds the activity, so the adapter and
     * list updates run there whichever thread posts the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETMESSURL:
                    objPsersonlist = (List<MessageDemo>) msg.obj;
                    // A fresh adapter per reply replaces the whole list, so items from an earlier
                    // fetch are dropped on refresh.
                    mAdaper = new MessageDemoAdapter(MessageDemoActivity.this, objPsersonlist);
                    myListView.setAdapter(mAdaper);
                    myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ImageView mCheckImg = (ImageView) view.findViewById(R.id.ischeck_imgId);
                            // A selection happens only when the item's sendcheck flag is false;
                            // otherwise the row just switches to the checked image and the screen
                            // stays open.
                            if (!objPsersonlist.get(position).isSendcheck()) {
                                mCheckImg.setImageResource(R.drawable.xfuncheck);
                                // The chosen template's id, userid and content are stored under
                                // the keys id, messuserid and messcontent before finishing, so
                                // they outlive this screen.
                                SharePrefUtil.saveString(MessageDemoActivity.this, "id", objPsersonlist.get(position).getId().toString());//模板id
                                SharePrefUtil.saveString(MessageDemoActivity.this, "messuserid", objPsersonlist.get(position).getUserid().toString());//模板userid
                                SharePrefUtil.saveString(MessageDemoActivity.this, "messcontent", objPsersonlist.get(position).getContent().toString());//模板内容
                                Toast.makeText(getApplicationContext(), "选择短信模板成功",Toast.LENGTH_LONG).show();
                                Intent intent = new Intent();
                                intent.putExtra("pass_data", objPsersonlist.get(position).getContent().toString());
                                // The result code is 200 rather than RESULT_OK, so the caller must
                                // test for 200 to read pass_data.
                                MessageDemoActivity.this.setResult(200, intent);
                                finish();
                            } else {
                                mCheckImg.setImageResource(R.drawable.xfcheck);
                            }
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        StatusbarUtils.enableTranslucentStatusbar(this);
        setContentView(R.layout.activity_message_demo);
        InitView();
        // The fetch starts at once, and the list stays empty until a reply with code 0 arrives.
        getMessageDemo();
    }

    /**
     * Sends subusername and loginuid, which fall back to empty strings when nothing is stored. On
     * code 0, each element of Data.data becomes a MessageDemo whose name, flag, content, id,
     * userid and examine_cmt are read with optString, which gives an empty string for a missing
     * key. Exceptions thrown while building or queuing the request are printed and dropped.
     */
    public void getMessageDemo() {
        try {
            String url = HttpUrl.GETMESSAGEDEMO;
            mRequestQueue = getRequestQueue();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("subusername", SharePrefUtil.getString(MessageDemoActivity.this, "username", ""));
            map.put("loginuid", SharePrefUtil.getString(MessageDemoActivity.this, "UID", ""));
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, url, map,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("TagJson参数===", response.toString());
                            JSONObject object = response.optJSONObject("Data");
                            // optInt gives 0 when "Code" is missing, so a reply without a code is
                            // handled like success. A reply without Data, or any other code, leaves
                            // the screen unchanged.
                            int code = object == null ? -1 : object.optInt("Code");
                            if (code == 0) {
                                // When the code is 0, the reply must carry a data array, because
                                // array is used without a null check.
                                JSONArray array = object.optJSONArray("data");
                                messageDemoList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.optJSONObject(i);
                                    MessageDemo demo = new MessageDemo();
                                    demo.setName(obj.optString("name").toString());
                                    demo.setFlag(obj.optString("flag").toString());
                                    demo.setContent(obj.optString("content").toString());
                                    demo.setId(obj.optString("id").toString());
                                    demo.setUserid(obj.optString("userid").toString());
                                    demo.setExamine_cmt(obj.optString("examine_cmt").toString());
                                    messageDemoList.add(demo);
                                }
                                // obtainMessage takes a pooled Message already targeted at
                                // mHandler.
                                Message message = mHandler.obtainMessage();
                                message.what = GETMESSURL;
                                message.obj = messageDemoList;
                                mHandler.sendMessage(message);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            mRequestQueue.add(customRequest);
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    /**
     * Must run after setContentView, because it looks up the back button, the list and the refresh
     * layout by id.
     */
    private void InitView() {
        mGoBack = (ImageView) findViewById(R.id.go_back);
        mGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myListView = (PullableListView) findViewById(R.id.myListViewId);
        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        try {
            // Any exception from attaching the refresh listener is ignored, and the screen carries
            // on without it.
            ptrl.setOnRefreshListener(new MyListener());
        } catch (Exception e) {
        }
    }
    /**
     * Creates the queue once on the application context. Every call then starts it and enqueues a
     * ClearCacheRequest for a DiskBasedCache in the "volley" folder under the app cache dir, so
     * each fetch queues a cache-clear request just before its own request.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        File sdCache = new File(getCacheDir(), "volley");
        DiskBasedCache cache = new DiskBasedCache(sdCache);
        mRequestQueue.start();
        mRequestQueue.add(new ClearCacheRequest(cache, null));
        return mRequestQueue;
    }
    /**
     * Both callbacks wait 2000 ms through a new Handler on the current thread, then tell the
     * layout to finish by passing 0.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    getMessageDemo();
                    // The refresh is marked finished right after the new request is queued, not
                    // when its reply arrives.
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 上拉加载更多
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Load-more never fetches; after the delay it only reports that there is no
                    // more data.
                    Toast.makeText(MessageDemoActivity.this, "已经没有更多数据了", Toast.LENGTH_LONG).show();
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }
    }
}
