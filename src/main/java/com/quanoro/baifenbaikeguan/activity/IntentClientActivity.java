/*
 * Shows the account's call records for intent clients, lets the user filter them by customer label
 * and call a client back, and then records how that call went. onCreate queues two POSTs on one
 * Volley queue: one for the label list and one for the call records. The records response fills
 * mBlacklist and passes it through mHandler, which binds a new adapter. A row's call-back tap goes
 * through BackCall to getTel, CheckTel or CheckMWTel. On success each of these starts a direct
 * call and posts HBYSH with the person, and the handler then opens a popup. Confirming or closing
 * that popup calls hbscThjl, which stores one record locally and uploads it, taking duration and
 * time from the newest device call-log entry. The chips, the popup and hbscThjl all read labels by
 * position in mCustomerLableList, so that order ties a chip to a label ID.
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
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.hjq.toast.ToastUtils;
import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.adapter.IntentClientAdapter;
import com.quanoro.baifenbaikeguan.bean.CustomerLable;
import com.quanoro.baifenbaikeguan.bean.Dao;
import com.quanoro.baifenbaikeguan.bean.Person;
import com.quanoro.baifenbaikeguan.util.Base64;
import com.quanoro.baifenbaikeguan.util.CustomRequest;
import com.quanoro.baifenbaikeguan.util.FileUtils;
import com.quanoro.baifenbaikeguan.util.HttpUrl;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;
import com.quanoro.baifenbaikeguan.util.StatusbarUtils;
import com.quanoro.baifenbaikeguan.view.PullToRefreshLayout;
import com.quanoro.baifenbaikeguan.view.PullableListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that also acts as the click listener for the back button and the five filter chips.
 * Popup controls get their own anonymous listeners in initPopuptWindow.
 */
public class IntentClientActivity extends Activity implements View.OnClickListener {
    /**
     * Unfiltered records from the latest records response with code 0. A new list is assigned on
     * each load. It stays null until the first such response, and every chip filter reads from it.
     */
    private List<Person> mBlacklist;
    /**
     * Labels in the order the server sent them. Index 0 to 3 maps to the first to fourth chip on
     * screen and in the popup. It starts empty, so size checks made before the label reply arrives
     * find 0 and show no chips.
     */
    private List<CustomerLable> mCustomerLableList = new ArrayList<>();
    /**
     * Each selected chip rebuilds its own list here: mWulist for label index 0, mYoulist for index
     * 1, mHeYoulist for index 2, mFourlist for index 3 and mFivelist for records whose label ID is
     * 0. The list is kept in a field so the row listener reads the same list the adapter shows.
     */
    private List<Person> mWulist;
    private List<Person> mYoulist;
    private List<Person> mHeYoulist;
    private List<Person> mFivelist;
    private List<Person> mFourlist;
    /**
     * Shared by every request of this screen. It is created in onCreate before any request is
     * added.
     */
    public RequestQueue mRequestQueue;
    private ImageView mGoBack;
    /**
     * Replaced by a new instance on every load and every chip selection, never updated in place.
     */
    private IntentClientAdapter mAdapter;
    /**
     * Empty-state view, shown in place of the list when the load returns no records or code 24.
     */
    private RelativeLayout noPersonRl;

    //    显示分类标签
    public RelativeLayout mFirstRl;
    /**
     * Tap targets of the chips. initView makes only these outer views clickable, while the f/s/t
     * views below carry the selected or unselected background.
     */
    public RelativeLayout mSecondRl;
    public RelativeLayout mThreadRl;
    public RelativeLayout mFourRl;
    public RelativeLayout mFiveRl;

    /**
     * Inner views whose background switches between bg_xfc_radio when selected and
     * bg_xfc_radio_new when not.
     */
    public RelativeLayout mFirstfRl;
    public RelativeLayout mSecondsRl;
    public RelativeLayout mThreadtRl;
    public RelativeLayout mFourfRl;
    public RelativeLayout mFivefRl;

    /**
     * Chip marks: xfuncheck when selected, gray_quan when not.
     */
    public ImageView mFisrtImg;
    public ImageView mSecondImg;
    public ImageView mThreadImg;
    public ImageView mFourImg;
    public ImageView mFiveImg;


    /**
     * Chip captions. They take label names in getcustomlable and turn white when selected,
     * bg_Black_light when not.
     */
    public TextView mFisrtTv;
    public TextView mSencondTv;
    public TextView mThreadTv;
    public TextView mFourTv;
    public TextView mFiveTv;

    /**
     * Selection flags of the five chips. After any chip tap at most one is true. All false means
     * no chip is selected, and only then does pull-to-refresh reload the records.
     */
    public Boolean isFirst = false;
    public Boolean isSecond = false;
    public Boolean isThread = false;
    public Boolean isFour = false;
    public Boolean isFive = false;

    //    Pop
    private PopupWindow popupWindow;
    /**
     * Remark typed in the popup. hbscThjl trims it and sends it encoded with Base64.
     */
    public EditText mBzEt;
    /**
     * Popup copies of the label chips. They use the same resource IDs as the screen chips but are
     * looked up inside the popup view, so they resolve to the popup's own views.
     */
    public RelativeLayout mPFirstRl;
    public RelativeLayout mPSecondRl;
    public RelativeLayout mPThreadRl;
    public RelativeLayout mPFourRl;

    /**
     * Backgrounds of the popup chips. The second one is looked up by Second_SRlId, not by the ID
     * the screen uses.
     */
    public RelativeLayout mPFFirstRl;
    public RelativeLayout mPSSecondRl;
    public RelativeLayout mPTThreadRl;
    public RelativeLayout mPFFourRl;
    public ImageView mcloseImg;
    public TextView mCloseTv;

    /**
     * Marks of the popup chips, switched between xfuncheck and gray_quan.
     */
    public ImageView mPFisrtImg;
    public ImageView mPSecondImg;
    public ImageView mPThreadImg;
    public ImageView mPFourImg;

    /**
     * Captions of the popup chips, filled from mCustomerLableList when the popup is built.
     */
    public TextView mPFisrtTv;
    public TextView mPSencondTv;
    public TextView mPThreadTv;
    public TextView mPFourTv;

    /**
     * Popup chip flags. initPopuptWindow resets them to false, and hbscThjl reads them to pick the
     * label saved with the call.
     */
    public Boolean isPFirst = false;
    public Boolean isPSecond = false;
    public Boolean isPThread = false;
    public Boolean isPFour = false;

    /**
     * Confirm button of the popup. It does the same work as mCloseTv.
     */
    public TextView mQD;

    //    是否发送短信的选项区域
    public RelativeLayout mSMRl;
    /**
     * Person carried by the latest HBYSH message, which is the client just dialled.
     */
    public Person callperson;

    //    是否显示发送短信选项
    public boolean isSendMEss;


    /**
     * Message what-value meaning the records list is ready. Its only role is to differ from HBYSH
     * in handleMessage.
     */
    protected static final int GETINTENTCLIENT = 137779064;
    /**
     * Message what-value that opens the post-call popup for the Person in msg.obj.
     */
    protected static final int HBYSH = 9011832;
    /**
     * List fed by mAdapter. initView also sets the refresh listener on the surrounding layout.
     */
    private PullableListView myListView;
    private PullToRefreshLayout ptrl;
    /**
     * SMS checkbox in the popup. isSMimg holds its state, starts false for each popup and is
     * cleared again after a type-2 confirm or close.
     */
    public ImageView isSendMessImg;
    public boolean isSMimg;

    /**
     * mMessDemo opens the template picker. mMessContent shows the chosen template text and becomes
     * visible only when a template is known.
     */
    public TextView mMessDemo;
    public TextView mMessContent;
    /**
     * Records list passed to the adapter by the last GETINTENTCLIENT message. It is the same
     * instance as mBlacklist.
     */
    public List<Person> objIntentClientlist;
    public ProgressBar mPg;
    /**
     * Number actually dialled, taken from XTel or TelX in a server reply. The dial paths also save
     * it under the preference key telephone, and hbscThjl reads it from there.
     */
    public String telephone;
    public int number;

    /**
     * Built by field initialisation on the thread that creates the activity, so messages are
     * handled on the main thread, where touching views is allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // GETINTENTCLIENT binds a fresh list and HBYSH opens the post-call popup. Any other
            // what-value is ignored.
            switch (msg.what) {
                case GETINTENTCLIENT:
                    // Unchecked cast. Only getIntentClientlist sends this what-value, always with
                    // a List of Person.
                    objIntentClientlist = (List<Person>) msg.obj;
                    // A new adapter over the new list replaces the old one, so the rows match what
                    // the server just returned.
                    mAdapter = new IntentClientAdapter(getApplicationContext(), objIntentClientlist);
                    myListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // Rows of the unfiltered list call back through mBlacklist, the same list the
                    // adapter was built from, so a tapped index picks the right person.
                    mAdapter.setOnItemHuiBoClickListener(new IntentClientAdapter.OnItemHuiBoListener() {
                        @Override
                        public void onHuiBoClick(View v, int i) {
                            BackCall(v, mBlacklist, i);
                        }
                    });
                    // The empty check reads mBlacklist, which is the instance in msg.obj. For
                    // example, zero records hide the list and show noPersonRl.
                    if (mBlacklist.size() > 0) { //有数据时
                        myListView.setVisibility(View.VISIBLE);
                        noPersonRl.setVisibility(View.GONE);
                    } else { //没数据时
                        myListView.setVisibility(View.GONE);
                        noPersonRl.setVisibility(View.VISIBLE);
                    }
                    break;
                case HBYSH:
                    // getPopupWindow dismisses any popup still open, then builds a new one bound
                    // to this person. The popup is then shown centred with no offset.
                    callperson = (Person) msg.obj;
                    getPopupWindow(callperson);
                    popupWindow.showAtLocation(popupWindow.getContentView(), Gravity.CENTER, 0, 0);
                    break;
                default:
                    break;
            }
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switches the status bar to translucent before the layout is set.
        StatusbarUtils.enableTranslucentStatusbar(IntentClientActivity.this);
        setContentView(R.layout.activity_intent_client);
        // Finds the list, the refresh layout and the chips, and registers their listeners, before
        // any response can try to fill them.
        initView();
        mPg = findViewById(R.id.pd_normal);
        // One queue serves every request of this screen.
        mRequestQueue = Volley.newRequestQueue(this);
        // Both requests go out together and their replies can come back in either order. A chip
        // filters by label index, so it gives a useful list only once both replies have arrived.
        getcustomlable();
        getIntentClientlist();

    }


    /**
     * Loads every call record of the logged-in account in one page and hands the result to
     * mHandler. The reply's Code chooses the branch: 0 builds mBlacklist, 28 asks for a new login
     * and 24 shows the empty state.
     */
    private void getIntentClientlist() {
        try {
            // POST to GETTHJL. The form fields below identify the account through values stored at
            // login.
            String path = HttpUrl.GETTHJL;
            Map<String, String> map = new HashMap<>();
            // SharePrefUtil gives an empty string when a key is missing, so the request is still
            // sent without login values.
            map.put("subusername", SharePrefUtil.getString(this, "username", ""));
            map.put("loginuid", SharePrefUtil.getString(this, "UID", ""));
            // The range ends one day after today, formatted as yyyy-MM-dd, so calls made today
            // fall inside it. The start date is fixed.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, +1);

            map.put("datetime_range", "2018-01-01 - " + simpleDateFormat.format(calendar.getTime()));

            // A single page of up to 1000 records. Nothing asks for page 2, so only the first 1000
            // records appear.
            map.put("pageindex", "1");
            map.put("pagesize", "1000");
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, path, map, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // Each reply is logged whole under the shared debug tag.
                    Log.d("TagJson参数===", jsonObject.toString());

                    // optInt gives 0 when Code is absent, so a reply with no Code goes down the
                    // success branch.
                    int code = jsonObject.optInt("Code");
                    if (code == 0) {
                        JSONArray data = jsonObject.optJSONArray("Data");

                        // A new list replaces the old one on every reload. The handler binds this
                        // same instance to the adapter and to the call-back listener.
                        mBlacklist = new ArrayList<>();

                        // Each element of Data becomes one Person, kept in server order.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonobject = data.optJSONObject(i);

                            Person person = new Person();
                            // Several fields go into setters with other names. UPhone goes into
                            // type, the label name CustomerLable into alltime and CompanyName into
                            // filepath, and the adapter and hbscThjl read them from there.
                            person.setPhone(jsonobject.optString("Phone").toString());
                            person.setPhoneType(jsonobject.optInt("PhoneType"));
                            person.setType(jsonobject.optString("UPhone"));
                            person.setDialTime(jsonobject.optString("DialTime"));
                            // Label ID of the record. optInt gives 0 when it is missing, and 0 is
                            // the ID the fifth chip collects.
                            person.setCustomerLableID(jsonobject.optInt("CustomLableID"));
                            person.setAlltime(jsonobject.optString("CustomerLable"));
                            person.setRemark(jsonobject.optString("Remark"));
                            person.setFilepath(jsonobject.optString("CompanyName"));
                            mBlacklist.add(person);

                        }

                        // The listener already runs on the main thread. Going through the handler
                        // defers binding to the next turn of the message loop.
                        Message msg = mHandler.obtainMessage();
                        msg.what = GETINTENTCLIENT;
                        msg.obj = mBlacklist;
                        mHandler.sendMessage(msg);
                        mPg.setVisibility(View.GONE);
                    } else if (code == 28) {
                        ToastUtils.show("请重新登录");
                        mPg.setVisibility(View.GONE);
                    } else if (code == 24) {
                        mPg.setVisibility(View.GONE);

                        myListView.setVisibility(View.GONE);
                        noPersonRl.setVisibility(View.VISIBLE);
                        ToastUtils.show("已经没有更多的数据了");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            // Volley runs the request on its own thread and calls the listener back on the main
            // thread.
            mRequestQueue.add(customRequest);//加入请求队列中
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Finds the screen's views and registers the click and refresh listeners. mPg is looked up in
     * onCreate after this returns.
     */
    private void initView() {
        mGoBack = (ImageView) findViewById(R.id.go_back);
        mGoBack.setOnClickListener(this);
        myListView = (PullableListView) findViewById(R.id.myListViewId);
        //刷新控件
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        // Any exception from registering the refresh listener is dropped, and the screen then
        // works without pull-to-refresh.
        try {
            ptrl.setOnRefreshListener(new MyListener());
        } catch (Exception e) {
        }
        // Shown in place of myListView when there is nothing to list.
        noPersonRl = (RelativeLayout) findViewById(R.id.no_list);

        // Outer chip views. They take the taps, and getcustomlable decides which of the first four
        // become visible.
        mFirstRl = findViewById(R.id.first_RlId);
        mSecondRl = findViewById(R.id.two_RlId);
        mThreadRl = findViewById(R.id.three_RlId);
        mFourRl = findViewById(R.id.four_RlId);
        mFiveRl = findViewById(R.id.five_RlId);

        // Inner chip views, restyled by onClick. The second and third use IDs with a t suffix.
        mFirstfRl = findViewById(R.id.first_fRlId);
        mSecondsRl = findViewById(R.id.two_tRlId);
        mThreadtRl = findViewById(R.id.three_tRlId);
        mFourfRl = findViewById(R.id.four_fRlId);
        mFivefRl = findViewById(R.id.five_fRlId);

        // Only the outer views get this activity as listener. onClick tells them apart by view ID.
        mFirstRl.setOnClickListener(this);
        mSecondRl.setOnClickListener(this);
        mThreadRl.setOnClickListener(this);
        mFourRl.setOnClickListener(this);
        mFiveRl.setOnClickListener(this);


        // Mark and caption of each chip, restyled together with its background in onClick.
        mFisrtImg = findViewById(R.id.first);
        mSecondImg = findViewById(R.id.two);
        mThreadImg = findViewById(R.id.three);
        mFourImg = findViewById(R.id.four);
        mFiveImg = findViewById(R.id.five);

        mFisrtTv = findViewById(R.id.first_TvId);
        mSencondTv = findViewById(R.id.second_TvId);
        mThreadTv = findViewById(R.id.thread_TvId);
        mFourTv = findViewById(R.id.four_TvId);
        mFiveTv = findViewById(R.id.five_TvId);


    }

    /**
     * Dispatches a tap on a client by phone type. Type 2 goes to getTel, which asks the server
     * for a number to dial. Type 1 goes to CheckTel, which dials the stored phone, and type 3 to
     * CheckMWTel. The index must point into the same list the tapped adapter was built from.
     */
    private void BackCall(View v, List<Person> mBlacklist, int i) {
        // The progress bar shows before the background thread starts. Each branch's response
        // handler hides it again.
        mPg.setVisibility(View.VISIBLE);
        // Reading the person and starting the request happen on a new thread. The network work
        // itself then goes through the shared Volley queue.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any phone type other than 1, 2 or 3 starts no request.
                if (mBlacklist.get(i).getPhoneType() == 2) {
                    // For type 2 the stored phone value is sent as phoneid, and getTel uses the
                    // type to decide whether the popup offers an SMS.
                    getTel(mBlacklist, mBlacklist.get(i).getPhone(), i, mBlacklist.get(i).getPhoneType());
                } else if (mBlacklist.get(i).getPhoneType() == 1) {
                    String phone = mBlacklist.get(i).getPhone().toString();
                    CheckTel(mBlacklist, phone, i);
                } else if (mBlacklist.get(i).getPhoneType() == 3) {
                    String phone = mBlacklist.get(i).getPhone().toString();
                    CheckMWTel(mBlacklist, phone, i);
                }

            }
        }).start();
    }

    /**
     * Keeps at most one popup. The old one is dismissed before initPopuptWindow replaces the field
     * and every popup view field with new ones.
     */
    private void getPopupWindow(Person callperson) {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
        initPopuptWindow(callperson);
    }

    /**
     * Asks CHECKPHONE about a stored number and, on code 0, dials that same number. The number is
     * then saved under telephone and HBYSH is posted with the person at index i of the given list.
     * Codes 30 and 28 show a toast and hide the progress bar.
     */
    public void CheckTel(final List<Person> mBlacklist, String phone, final int i) {
        mPg.setVisibility(View.VISIBLE);
        String path = HttpUrl.CHECKPHONE;
        // The form sends the account fields plus the number to be checked.
        final Map<String, String> map = new HashMap<String, String>();
        map.put("subusername", SharePrefUtil.getString(this, "username", ""));
        map.put("loginuid", SharePrefUtil.getString(this, "UID", ""));

        map.put("phone", phone);
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, path, map, new Response.Listener<JSONObject>() {
            @Override

            public void onResponse(JSONObject jsonObject) {
                Log.d("TagJson参数===", jsonObject.toString());
                FileUtils.LogDebugToFile("请求意向客户明文检测的返回值" + jsonObject.toString());
                int Code = jsonObject.optInt("Code");
                if (Code == 0) {
                    mPg.setVisibility(View.GONE);
                    // ACTION_CALL dials at once with no dialer screen in between, which needs the
                    // CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL); //直接拨打电话
                    Uri num = Uri.parse("tel:" + phone + "");
                    intent.setData(num);
                    //拨号权限
                    if (ActivityCompat.checkSelfPermission(IntentClientActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }else{
                        startActivity(intent);
                        // Saved before the popup opens, because hbscThjl reads this key as the
                        // dialled number when the popup is confirmed or closed.
                        SharePrefUtil.saveString(IntentClientActivity.this, "telephone", phone);
                        // The popup is raised through the handler and not built here, so the HBYSH
                        // case is the one place that opens it.
                        Message msg = mHandler.obtainMessage();
                        msg.what = HBYSH;
                        msg.obj = mBlacklist.get(i);
                        mHandler.sendMessage(msg);
                    }

                } else if (Code == 30) {
                    ToastUtils.show("该线索已被删除");
                    mPg.setVisibility(View.GONE);
                } else if (Code == 28) {
                    mPg.setVisibility(View.GONE);
                    ToastUtils.show("登录信息失效，请重现登录");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors go to the analytics agent, and the user sees nothing.
                MobclickAgent.reportError(IntentClientActivity.this, error);
            }
        });
        mRequestQueue.add(customRequest);//加入请求队列中

    }

    /**
     * Same flow as CheckTel, but the request goes to GETMWYSH and the number dialled is TelX from
     * the reply, not the stored phone. That number is also kept in the telephone field.
     */
    public void CheckMWTel(final List<Person> mBlacklist, String phone, final int i) {
        mPg.setVisibility(View.VISIBLE);
        String path = HttpUrl.GETMWYSH;
        final Map<String, String> map = new HashMap<String, String>();
        map.put("subusername", SharePrefUtil.getString(this, "username", ""));
        map.put("loginuid", SharePrefUtil.getString(this, "UID", ""));
        map.put("phone", phone);
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, path, map, new Response.Listener<JSONObject>() {
            @Override

            public void onResponse(JSONObject jsonObject) {
                Log.d("TagJson参数===", jsonObject.toString());
                FileUtils.LogDebugToFile("请求意向客户明文检测的返回值" + jsonObject.toString());
                int Code = jsonObject.optInt("Code");
                if (Code == 0) {
                    mPg.setVisibility(View.GONE);
                    // The number to dial comes from the reply. The phone passed in is only sent as
                    // the request field.
                    telephone = jsonObject.optString("TelX").toString();
                    Intent intent = new Intent(Intent.ACTION_CALL); //直接拨打电话
                    Uri num = Uri.parse("tel:" + telephone + "");
                    intent.setData(num);
                    //拨号权限
                    if (ActivityCompat.checkSelfPermission(IntentClientActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }else{
                        startActivity(intent);
                        SharePrefUtil.saveString(IntentClientActivity.this, "telephone", telephone);
                        Message msg = mHandler.obtainMessage();
                        msg.what = HBYSH;
                        msg.obj = mBlacklist.get(i);
                        mHandler.sendMessage(msg);
                    }

                } else if (Code == 30) {
                    ToastUtils.show("网络异常");
                    mPg.setVisibility(View.GONE);
                } else if (Code == 28) {
                    ToastUtils.show("登录信息失效，请重现登录");
                    mPg.setVisibility(View.GONE);
                } else if (Code == 242) {
                    ToastUtils.show("线索已被删除");
                    mPg.setVisibility(View.GONE);
                } else if (Code == 243) {
                    ToastUtils.show("该线索非归属本账号");
                    mPg.setVisibility(View.GONE);
                } else if (Code == 264) {
                    ToastUtils.show("储值余额不足，请及时充值");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    mPg.setVisibility(View.GONE);
                } else if (Code == 301) {
                    ToastUtils.show("正在通话中");
                    mPg.setVisibility(View.GONE);
                } else if (Code == 302) {
                    ToastUtils.show("被叫号格式错误");
                    mPg.setVisibility(View.GONE);
                } else if (Code == 303) {
                    ToastUtils.show("已经重复请求");
                    mPg.setVisibility(View.GONE);
                } else if (Code == 304) {
                    ToastUtils.show("号码不存在");
                    mPg.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MobclickAgent.reportError(IntentClientActivity.this, error);
            }
        });
        // Timeout 10000 ms, up to 3 retries, backoff multiplier 1.0. Volley adds timeout ×
        // multiplier after each retry, so the attempts wait 10, 20, 40 and 80 seconds.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
        mRequestQueue.add(customRequest);//加入请求队列中

    }


    /**
     * Back closes the screen. Each chip works as a toggle. Selecting one highlights it, clears the
     * other four, builds its list from mBlacklist and rebinds the list view. Deselecting only
     * restores the chip's look and leaves the current adapter in place.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.first_RlId:
                // The flags are Boolean objects. Comparing with true unboxes them, and they start
                // as false, never null.
                if (isFirst != true) {
                    isFirst = true;
                    mFisrtImg.setImageResource(R.drawable.xfuncheck);
                    mFisrtTv.setTextColor(getResources().getColor(R.color.white));
                    mFirstfRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio));

                    isSecond = false;
                    mSecondImg.setImageResource(R.drawable.gray_quan);
                    mSencondTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mSecondsRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isThread = false;
                    mThreadImg.setImageResource(R.drawable.gray_quan);
                    mThreadTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mThreadtRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isFour = false;
                    mFourImg.setImageResource(R.drawable.gray_quan);
                    mFourTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mFourfRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isFive = false;
                    mFiveImg.setImageResource(R.drawable.gray_quan);
                    mFiveTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mFivefRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    // Filter for label index 0. For example, with label IDs [7, 9, 12] and records
                    // labelled 9, 0 and 7, only the record labelled 7 is kept.
                    mWulist = new ArrayList<>();
                    // If labels have not arrived, get(0) throws, so does a null mBlacklist, and
                    // the catch leaves mWulist empty or partly built. The chip then shows that
                    // list.
                    try {
                        for (int i = 0; i < mBlacklist.size(); i++) {
                            if (mBlacklist.get(i).getCustomerLableID() == mCustomerLableList.get(0).getCustomLableID()) {
                                mWulist.add(mBlacklist.get(i));
                            }

                        }
                    } catch (Exception e) {
                    }

                    // The adapter is rebound only when the chip turns on, so the rows always match
                    // the selected chip.
                    mAdapter = new IntentClientAdapter(getApplicationContext(), mWulist);
                    myListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // The call-back listener gets the filtered list, so the tapped index refers to
                    // the row shown. Every chip below follows the same rule.
                    mAdapter.setOnItemHuiBoClickListener(new IntentClientAdapter.OnItemHuiBoListener() {
                        @Override
                        public void onHuiBoClick(View v, int i) {
                            BackCall(v, mWulist, i);
                        }
                    });
                } else {
                    isFirst = false;
                    mFisrtImg.setImageResource(R.drawable.gray_quan);
                    mFisrtTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mFirstfRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));
                }
                break;
            // Same steps as the first chip, filtering on label index 1 into mYoulist.
            case R.id.two_RlId:
                if (isSecond != true) {
                    isSecond = true;
                    mSecondImg.setImageResource(R.drawable.xfuncheck);
                    mSencondTv.setTextColor(getResources().getColor(R.color.white));
                    mSecondsRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio));

                    isFirst = false;
                    mFisrtImg.setImageResource(R.drawable.gray_quan);
                    mFisrtTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mFirstfRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isThread = false;
                    mThreadImg.setImageResource(R.drawable.gray_quan);
                    mThreadTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mThreadtRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isFour = false;
                    mFourImg.setImageResource(R.drawable.gray_quan);
                    mFourTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mFourfRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isFive = false;
                    mFiveImg.setImageResource(R.drawable.gray_quan);
                    mFiveTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mFivefRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));
                    // A fresh list on each selection, so records from a previous selection never
                    // remain.
                    mYoulist = new ArrayList<>();
                    try {
                        for (int i = 0; i < mBlacklist.size(); i++) {
                            if (mBlacklist.get(i).getCustomerLableID() == mCustomerLableList.get(1).getCustomLableID()) {
                                mYoulist.add(mBlacklist.get(i));
                            }

                        }
                    } catch (Exception e) {
                    }

                    Log.d("TagJson参数===", mYoulist.toString());
                    mAdapter = new IntentClientAdapter(getApplicationContext(), mYoulist);
                    myListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setOnItemHuiBoClickListener(new IntentClientAdapter.OnItemHuiBoListener() {
                        @Override
                        public void onHuiBoClick(View v, int i) {
                            BackCall(v, mYoulist, i);
                        }
                    });
                } else {
                    isSecond = false;
                    mSecondImg.setImageResource(R.drawable.gray_quan);
                    mSencondTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mSecondsRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));
                }
                break;
            // Same steps, filtering on label index 2 into mHeYoulist.
            case R.id.three_RlId:
                if (isThread != true) {
                    isThread = true;
                    mThreadImg.setImageResource(R.drawable.xfuncheck);
                    mThreadTv.setTextColor(getResources().getColor(R.color.white));
                    mThreadtRl.setBackground(getResources().getDrawable((R.drawable.bg_xfc_radio)));

                    isSecond = false;
                    mSecondImg.setImageResource(R.drawable.gray_quan);
                    mSencondTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mSecondsRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isFirst = false;
                    mFisrtImg.setImageResource(R.drawable.gray_quan);
                    mFisrtTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mFirstfRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isFour = false;
                    mFourImg.setImageResource(R.drawable.gray_quan);
                    mFourTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mFourfRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isFive = false;
                    mFiveImg.setImageResource(R.drawable.gray_quan);
                    mFiveTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mFivefRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    // Debug output of the label ID this chip filters on. With fewer than three
                    // labels, get(2) throws here, outside the try below.
                    Log.d("TagJson参数===", mCustomerLableList.get(2).getCustomLableID() + "333333");

                    mHeYoulist = new ArrayList<>();
                    try {
                        for (int i = 0; i < mBlacklist.size(); i++) {
                            if (mBlacklist.get(i).getCustomerLableID() == mCustomerLableList.get(2).getCustomLableID()) {

                                mHeYoulist.add(mBlacklist.get(i));

                            }

                        }
                    } catch (Exception e) {
                    }

                    mAdapter = new IntentClientAdapter(getApplicationContext(), mHeYoulist);
                    myListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setOnItemHuiBoClickListener(new IntentClientAdapter.OnItemHuiBoListener() {
                        @Override
                        public void onHuiBoClick(View v, int i) {
                            BackCall(v, mHeYoulist, i);
                        }
                    });
                } else {
                    isThread = false;
                    mThreadImg.setImageResource(R.drawable.gray_quan);
                    mThreadTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mThreadtRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));
                }
                break;
            // Same steps, filtering on label index 3 into mFourlist.
            case R.id.four_RlId:
                if (isFour != true) {
                    isFour = true;
                    mFourImg.setImageResource(R.drawable.xfuncheck);
                    mFourTv.setTextColor(getResources().getColor(R.color.white));
                    mFourfRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio));

                    isThread = false;
                    mThreadImg.setImageResource(R.drawable.gray_quan);
                    mThreadTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mThreadtRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isSecond = false;
                    mSecondImg.setImageResource(R.drawable.gray_quan);
                    mSencondTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mSecondsRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isFirst = false;
                    mFisrtImg.setImageResource(R.drawable.gray_quan);
                    mFisrtTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mFirstfRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isFive = false;
                    mFiveImg.setImageResource(R.drawable.gray_quan);
                    mFiveTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mFivefRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    mFourlist = new ArrayList<>();
                    try {
                        for (int i = 0; i < mBlacklist.size(); i++) {
                            if (mBlacklist.get(i).getCustomerLableID() == mCustomerLableList.get(3).getCustomLableID()) {
                                mFourlist.add(mBlacklist.get(i));
                            }

                        }
                    } catch (Exception e) {
                    }

                    mAdapter = new IntentClientAdapter(getApplicationContext(), mFourlist);
                    myListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setOnItemHuiBoClickListener(new IntentClientAdapter.OnItemHuiBoListener() {
                        @Override
                        public void onHuiBoClick(View v, int i) {
                            BackCall(v, mFourlist, i);
                        }
                    });
                } else {
                    isFour = false;
                    mFourImg.setImageResource(R.drawable.gray_quan);
                    mFourTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mFourfRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));
                }
                break;
            // The fifth chip needs no label from the server. It collects records whose label ID is
            // 0, the value hbscThjl saves when no popup chip was chosen.
            case R.id.five_RlId:
                if (isFive != true) {
                    isFive = true;
                    mFiveImg.setImageResource(R.drawable.xfuncheck);
                    mFiveTv.setTextColor(getResources().getColor(R.color.white));
                    mFivefRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio));

                    isFour = false;
                    mFourImg.setImageResource(R.drawable.gray_quan);
                    mFourTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mFourfRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isThread = false;
                    mThreadImg.setImageResource(R.drawable.gray_quan);
                    mThreadTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mThreadtRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isSecond = false;
                    mSecondImg.setImageResource(R.drawable.gray_quan);
                    mSencondTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mSecondsRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isFirst = false;
                    mFisrtImg.setImageResource(R.drawable.gray_quan);
                    mFisrtTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mFirstfRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    mFivelist = new ArrayList<>();
                    try {
                        for (int i = 0; i < mBlacklist.size(); i++) {
                            // The test is against the constant 0 and not a list index, so this
                            // filter works even when the label list is empty.
                            if (mBlacklist.get(i).getCustomerLableID() == 0) {
                                mFivelist.add(mBlacklist.get(i));
                            }

                        }
                    } catch (Exception e) {
                    }

                    mAdapter = new IntentClientAdapter(getApplicationContext(), mFivelist);
                    myListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setOnItemHuiBoClickListener(new IntentClientAdapter.OnItemHuiBoListener() {
                        @Override
                        public void onHuiBoClick(View v, int i) {
                            BackCall(v, mFivelist, i);
                        }
                    });
                } else {
                    isFive = false;
                    mFiveImg.setImageResource(R.drawable.gray_quan);
                    mFiveTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mFivefRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));
                }
                break;
        }

    }

    /**
     * Loads the account's customer labels, rebuilds mCustomerLableList and shows one chip for each
     * of the first labels. It shows two, three or four chips for 2, 3 or at least 4 labels. With 0
     * or 1 label no chip is made visible here.
     */
    private void getcustomlable() {
        try {
            mPg.setVisibility(View.VISIBLE);
            String path = HttpUrl.CUSTOMERLABLE;
            final Map<String, String> map = new HashMap<String, String>();
            map.put("subusername", SharePrefUtil.getString(getApplicationContext(), "username", ""));
            map.put("loginuid", SharePrefUtil.getString(getApplicationContext(), "UID", ""));
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, path, map, new Response.Listener<JSONObject>() {
                @Override

                public void onResponse(JSONObject jsonObject) {
                    Log.d("TagJson参数===", jsonObject.toString());
                    // The list is replaced before parsing. If parsing fails partway, the labels
                    // read so far stay in place.
                    mCustomerLableList = new ArrayList<>();
                    // The progress bar is hidden for any reply, successful or not.
                    mPg.setVisibility(View.GONE);
                    try {
                        // optJSONArray gives null when Data is missing. Calling equals on it then
                        // throws, and the catch below leaves the label list empty with no chips
                        // shown.
                        if (!jsonObject.optJSONArray("Data").equals(null)) {
                            JSONArray data = jsonObject.optJSONArray("Data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonobject = data.optJSONObject(i);

                                CustomerLable customerLable = new CustomerLable();
                                // Both the name and the ID are kept. The name becomes the chip
                                // caption, and the ID is the value records are filtered on and
                                // saved with.
                                customerLable.setCustomerLable(jsonobject.optString("CustomerLable").toString());
                                customerLable.setCustomLableID(jsonobject.optInt("CustomLableID"));
                                mCustomerLableList.add(customerLable);

                            }

                            // Example: 5 labels go to the at-least-4 branch, which shows four
                            // chips. The fifth label gets no chip and cannot be filtered on.
                            if (mCustomerLableList.size() == 2) {
                                mFisrtTv.setText(mCustomerLableList.get(0).getCustomerLable().toString());
                                mFirstRl.setVisibility(View.VISIBLE);

                                mSencondTv.setText(mCustomerLableList.get(1).getCustomerLable().toString());
                                mSecondRl.setVisibility(View.VISIBLE);

                            } else if (mCustomerLableList.size() == 3) {
                                mFisrtTv.setText(mCustomerLableList.get(0).getCustomerLable().toString());
                                mFirstRl.setVisibility(View.VISIBLE);

                                mSencondTv.setText(mCustomerLableList.get(1).getCustomerLable().toString());
                                mSecondRl.setVisibility(View.VISIBLE);

                                mThreadTv.setText(mCustomerLableList.get(2).getCustomerLable().toString());
                                mThreadRl.setVisibility(View.VISIBLE);

                            } else if (mCustomerLableList.size() >= 4) {
                                mFisrtTv.setText(mCustomerLableList.get(0).getCustomerLable().toString());
                                mFirstRl.setVisibility(View.VISIBLE);

                                mSencondTv.setText(mCustomerLableList.get(1).getCustomerLable().toString());
                                mSecondRl.setVisibility(View.VISIBLE);

                                mThreadTv.setText(mCustomerLableList.get(2).getCustomerLable().toString());
                                mThreadRl.setVisibility(View.VISIBLE);

                                mFourTv.setText(mCustomerLableList.get(3).getCustomerLable().toString());
                                mFourRl.setVisibility(View.VISIBLE);

                            }

                        }
                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MobclickAgent.reportError(IntentClientActivity.this, error);
                }
            });
            // Same retry settings as the other calls: 10-second first timeout, 3 retries,
            // multiplier 1.0.
            customRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
            mRequestQueue.add(customRequest);//加入请求队列中

        } catch (Exception e) {
            System.out.println(e);
        }
    }


    /**
     * Asks YSHURL for the number to dial for this record and then dials it, in the same way as
     * CheckTel. isSendMEss is set first so the popup built after the call knows whether to offer
     * an SMS.
     */
    public void getTel(final List<Person> mBlacklist, String phoneId, final int position, int phoneType) {
//        是否要发送短信了
        if (phoneType == 2) {
            // BackCall calls this method only with type 2, so through that path the flag is always
            // true.
            isSendMEss = true;
        } else {
            isSendMEss = false;
        }

        mPg.setVisibility(View.VISIBLE);
        final String path = HttpUrl.YSHURL;
        // The form sends the stored phone value as phoneid and the type as text, for example 2
        // becomes "2".
        Map<String, String> map = new HashMap<>();
        map.put("subusername", SharePrefUtil.getString(this, "username", ""));
        map.put("loginuid", SharePrefUtil.getString(this, "UID", ""));
        map.put("phoneid", phoneId);
        map.put("phonetype", phoneType + "");
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, path, map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("TagJson参数===", jsonObject.toString());
                FileUtils.LogDebugToFile("请求意向客户请求隐私号的返回值" + jsonObject.toString());
                int Code = jsonObject.optInt("Code");

                if (Code == 0) {
                    // XTel from the reply is the number actually dialled and saved.
                    telephone = jsonObject.optString("XTel").toString();
                    Intent intent = new Intent(Intent.ACTION_CALL); //直接拨打电话
                    Uri num = Uri.parse("tel:" + telephone);
                    intent.setData(num);
                    //拨号权限
                    if (ActivityCompat.checkSelfPermission(IntentClientActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }else{
                        startActivity(intent);
                        SharePrefUtil.saveString(IntentClientActivity.this, "telephone", telephone);
                        Message msg = mHandler.obtainMessage();
                        msg.what = HBYSH;
                        msg.obj = mBlacklist.get(position);
                        mHandler.sendMessage(msg);
                        // Hidden only after the call has started and the popup message is queued.
                        mPg.setVisibility(View.GONE);
                    }

                } else if (Code == 30) {
                    SystemClock.sleep(2000L);
                    ToastUtils.show(jsonObject.optString("Msg"));
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                    mPg.setVisibility(View.GONE);
                } else if (Code == 28) {
                    ToastUtils.show("登录信息失效，请重现登录");
                    mPg.setVisibility(View.GONE);
                } else if (Code == 242) {
                    ToastUtils.show("线索已被删除");
                    mPg.setVisibility(View.GONE);
                } else if (Code == 243) {
                    ToastUtils.show("该线索非归属本账号");
                    mPg.setVisibility(View.GONE);
                } else if (Code == 264) {
                    ToastUtils.show("储值余额不足，请及时充值");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    mPg.setVisibility(View.GONE);
                } else if (Code == 301) {
                    ToastUtils.show("正在通话中");
                    mPg.setVisibility(View.GONE);
                } else if (Code == 302) {
                    ToastUtils.show("被叫号格式错误");
                    mPg.setVisibility(View.GONE);
                } else if (Code == 303) {
                    ToastUtils.show("已经重复请求");
                    mPg.setVisibility(View.GONE);
                } else if (Code == 304) {
                    ToastUtils.show("号码不存在");
                    mPg.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MobclickAgent.reportError(IntentClientActivity.this, error);
            }
        });
        // Retry settings match CheckMWTel and getcustomlable.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
        mRequestQueue.add(customRequest);

    }


    /**
     * Usage tracking starts when the screen shows and stops in onPause, so each visit is counted
     * once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Pairs with MobclickAgent.onResume above.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Builds a new full-screen, focusable popup for the person just called. It shows the label
     * chips for 2, 3 or 4 labels and resets the chip flags. It shows the SMS area only when
     * isSendMEss is set. Confirm and close both record the call through hbscThjl and then dismiss
     * the popup.
     */
    private void initPopuptWindow(final Person mPerson) {
        // 获取自定义布局文件的视图
        View customView = getLayoutInflater().inflate(R.layout.intent_pop_window,
                null, false);
        // 创建PopupWindow实例,宽度和高度均为MATCH_PARENT
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 点击屏幕其他地方时popupwindow不消失
        popupWindow.setOutsideTouchable(false);
        // These lookups search only the popup's view tree, so IDs that also occur on the screen
        // resolve to the popup's controls.
        mQD = customView.findViewById(R.id.login_TvId);
        mBzEt = customView.findViewById(R.id.bz_EtId);
        mPFirstRl = customView.findViewById(R.id.first_RlId);
        mPSecondRl = customView.findViewById(R.id.two_RlId);
        mPThreadRl = customView.findViewById(R.id.three_RlId);
        mPFourRl = customView.findViewById(R.id.four_RlId);

        mPFFirstRl = customView.findViewById(R.id.first_fRlId);
        mPSSecondRl = customView.findViewById(R.id.Second_SRlId);
        mPTThreadRl = customView.findViewById(R.id.three_tRlId);
        mPFFourRl = customView.findViewById(R.id.four_fRlId);

        mcloseImg = customView.findViewById(R.id.close);
        mCloseTv = customView.findViewById(R.id.close_TvId);

        mPFisrtImg = customView.findViewById(R.id.first);
        mPSecondImg = customView.findViewById(R.id.two);
        mPThreadImg = customView.findViewById(R.id.three);
        mPFourImg = customView.findViewById(R.id.four);

        mPFisrtTv = customView.findViewById(R.id.first_TvId);
        mPSencondTv = customView.findViewById(R.id.second_TvId);
        mPThreadTv = customView.findViewById(R.id.thread_TvId);
        mPFourTv = customView.findViewById(R.id.four_TvId);

        // Sizes 2, 3 and 4 each show that many chips. Other sizes leave every popup chip as the
        // layout defines it.
        if (mCustomerLableList.size() == 2) {
            mPFisrtTv.setText(mCustomerLableList.get(0).getCustomerLable().toString());
            mPFirstRl.setVisibility(View.VISIBLE);

            mPSencondTv.setText(mCustomerLableList.get(1).getCustomerLable().toString());
            mPSecondRl.setVisibility(View.VISIBLE);

        } else if (mCustomerLableList.size() == 3) {
            mPFisrtTv.setText(mCustomerLableList.get(0).getCustomerLable().toString());
            mPFirstRl.setVisibility(View.VISIBLE);

            mPSencondTv.setText(mCustomerLableList.get(1).getCustomerLable().toString());
            mPSecondRl.setVisibility(View.VISIBLE);

            mPThreadTv.setText(mCustomerLableList.get(2).getCustomerLable().toString());
            mPThreadRl.setVisibility(View.VISIBLE);
        } else if (mCustomerLableList.size() == 4) {
            mPFisrtTv.setText(mCustomerLableList.get(0).getCustomerLable().toString());
            mPFirstRl.setVisibility(View.VISIBLE);

            mPSencondTv.setText(mCustomerLableList.get(1).getCustomerLable().toString());
            mPSecondRl.setVisibility(View.VISIBLE);

            mPThreadTv.setText(mCustomerLableList.get(2).getCustomerLable().toString());
            mPThreadRl.setVisibility(View.VISIBLE);

            mPFourTv.setText(mCustomerLableList.get(3).getCustomerLable().toString());
            mPFourRl.setVisibility(View.VISIBLE);
        }
        // A label picked in a previous popup must not carry over to this call, so all four flags
        // start false.
        isPFirst = false;
        isPSecond = false;
        isPThread = false;
        isPFour = false;

        mSMRl = customView.findViewById(R.id.isSendMessRlId);


        // The SMS choice appears only for calls made through getTel.
        if (isSendMEss) {
            mSMRl.setVisibility(View.VISIBLE);
        } else {
            mSMRl.setVisibility(View.GONE);
        }
        isSendMessImg = customView.findViewById(R.id.sendmess_ImgId);
        mMessDemo = customView.findViewById(R.id.messDemo_TvId);
        mMessContent = customView.findViewById(R.id.mess_contentTvId);
        // Opens the template picker with request code 101. onActivityResult fills mMessContent
        // when the picker returns.
        mMessDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                选择短信模板
                Intent intent = new Intent(IntentClientActivity.this, MessageDemoActivity.class);
                startActivityForResult(intent, 101);
            }
        });


        // Each popup starts with the SMS box unticked.
        isSMimg = false;
        isSendMessImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unticking hides the template controls. Ticking shows the picker link, and shows
                // the cached template text only when one is stored.
                if (isSMimg) {
                    isSMimg = false;
                    isSendMessImg.setImageResource(R.drawable.ic_uncheck);
                    mMessDemo.setVisibility(View.GONE);
                    mMessContent.setVisibility(View.GONE);
                } else {
                    isSMimg = true;
                    isSendMessImg.setImageResource(R.drawable.ic_checked);
                    mMessDemo.setVisibility(View.VISIBLE);
//                    先从缓存中取出数据
                    if (!SharePrefUtil.getString(IntentClientActivity.this, "messcontent", "").equals("")) {
                        mMessContent.setVisibility(View.VISIBLE);
                        mMessContent.setText("您选择的短信模板:" + SharePrefUtil.getString(IntentClientActivity.this, "messcontent", ""));
                    }
                }
            }
        });


        // Closing does the same as confirming: an SMS for type 2 if ticked, then a call record
        // upload with the current label and remark, then dismissal.
        mCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPerson.getPhoneType() == 2) {
//                    询问是否要发送短信了，进行发送短信接口调用
                    if (isSMimg) {
                        YSHSendMess(mPerson.getPhone());
                    }
                    isSMimg = false;
                }
                hbscThjl(mPerson);
                popupWindow.dismiss();
            }
        });

        // Popup chips work like radio buttons. Selecting one clears the other three, so hbscThjl,
        // which checks the flags from first to fourth, finds at most one true.
        mPFirstRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPFirst != true) {
                    isPFirst = true;
                    mPFisrtImg.setImageResource(R.drawable.xfuncheck);
                    mPFisrtTv.setTextColor(getResources().getColor(R.color.white));
                    mPFFirstRl.setBackground(getResources().getDrawable((R.drawable.bg_xfc_radio)));

                    isPSecond = false;
                    mPSecondImg.setImageResource(R.drawable.gray_quan);
                    mPSencondTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPSSecondRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isPThread = false;
                    mPThreadImg.setImageResource(R.drawable.gray_quan);
                    mPThreadTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPTThreadRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isPFour = false;
                    mPFourImg.setImageResource(R.drawable.gray_quan);
                    mPFourTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPFFourRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                } else {
                    isPFirst = false;
                    mPFisrtImg.setImageResource(R.drawable.gray_quan);
                    mPFisrtTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPFFirstRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));
                }
            }
        });

        // Same toggle for the second popup chip.
        mPSecondRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPSecond != true) {
                    isPSecond = true;
                    mPSecondImg.setImageResource(R.drawable.xfuncheck);
                    mPSencondTv.setTextColor(getResources().getColor(R.color.white));
                    mPSSecondRl.setBackground(getResources().getDrawable((R.drawable.bg_xfc_radio)));

                    isPFirst = false;
                    mPFisrtImg.setImageResource(R.drawable.gray_quan);
                    mPFisrtTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPFFirstRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isPThread = false;
                    mPThreadImg.setImageResource(R.drawable.gray_quan);
                    mPThreadTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPTThreadRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isPFour = false;
                    mPFourImg.setImageResource(R.drawable.gray_quan);
                    mPFourTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPFFourRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                } else {
                    isPSecond = false;
                    mPSecondImg.setImageResource(R.drawable.gray_quan);
                    mPSencondTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPSSecondRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));
                }
            }
        });

        // Same toggle for the third popup chip.
        mPThreadRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPThread != true) {

                    isPThread = true;
                    mPThreadImg.setImageResource(R.drawable.xfuncheck);
                    mPThreadTv.setTextColor(getResources().getColor(R.color.white));
                    mPTThreadRl.setBackground(getResources().getDrawable((R.drawable.bg_xfc_radio)));

                    isPFirst = false;
                    mPFisrtImg.setImageResource(R.drawable.gray_quan);
                    mPFisrtTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPFFirstRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isPSecond = false;
                    mPSecondImg.setImageResource(R.drawable.gray_quan);
                    mPSencondTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPSSecondRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isPFour = false;
                    mPFourImg.setImageResource(R.drawable.gray_quan);
                    mPFourTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPFFourRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                } else {
                    isPThread = false;
                    mPThreadImg.setImageResource(R.drawable.gray_quan);
                    mPThreadTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPTThreadRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));
                }
            }
        });

        // Same toggle for the fourth popup chip, which initPopuptWindow shows only when there are
        // exactly four labels.
        mPFourRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPFour != true) {
                    isPFour = true;
                    mPFourImg.setImageResource(R.drawable.xfuncheck);
                    mPFourTv.setTextColor(getResources().getColor(R.color.white));
                    mPFFourRl.setBackground(getResources().getDrawable((R.drawable.bg_xfc_radio)));

                    isPThread = false;
                    mPThreadImg.setImageResource(R.drawable.gray_quan);
                    mPThreadTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPTThreadRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isPFirst = false;
                    mPFisrtImg.setImageResource(R.drawable.gray_quan);
                    mPFisrtTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPFFirstRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                    isPSecond = false;
                    mPSecondImg.setImageResource(R.drawable.gray_quan);
                    mPSencondTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPSSecondRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

                } else {
                    isPFour = false;
                    mPFourImg.setImageResource(R.drawable.gray_quan);
                    mPFourTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPFFourRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));
                }
            }
        });

        // Confirm runs the same sequence as mCloseTv. The popup is dismissed only after the record
        // has been handed to hbscThjl.
        mQD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPerson.getPhoneType() == 2) {
//                    询问是否要发送短信了，进行发送短信接口调用
                    if (isSMimg) {
                        YSHSendMess(mPerson.getPhone());
                    }
                    isSMimg = false;
                }
                hbscThjl(mPerson);
                popupWindow.dismiss();


            }
        });

    }

    /**
     * Reads the device call log newest first and returns at most one entry, the latest call, as a
     * map of strings with keys name, number, date, duration and type. It returns null when
     * READ_CALL_LOG is not granted, and an empty list when the log has no rows.
     */
    @SuppressLint("SimpleDateFormat")
    private List<Map<String, String>> getDataList() {

        ContentResolver cr = getContentResolver();
        // Without access to the call log there is nothing to read: null.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // No selection or arguments, so every call type is read. The sort order puts the newest
        // row first.
        Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI,      // 查询通话记录的URI
                new String[]{CallLog.Calls.CACHED_NAME           // 通话记录的联系人
                        , CallLog.Calls.NUMBER                   // 通话记录的电话号码
                        , CallLog.Calls.DATE                     // 通话记录的日期
                        , CallLog.Calls.DURATION                 // 通话时长
                        , CallLog.Calls.TYPE}                  // 通话类型
                , null
                , null
                , CallLog.Calls.DEFAULT_SORT_ORDER);               // 按照时间逆序排列，最近打的最先显示

        List<Map<String, String>> lxWs = new ArrayList<>();
        // Column indexes are looked up by name on every row, so they don't depend on the order of
        // the projection.
        while (cursor.moveToNext()) {
            // 获取通话联系人
            String callName = cursor.getString(
                    cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
            // 获取通话电话号码
            String callNumber = cursor.getString(
                    cursor.getColumnIndex(CallLog.Calls.NUMBER));
            // 获取通话日期
            long callDate = cursor.getLong(
                    cursor.getColumnIndex(CallLog.Calls.DATE));
            // Time parts are joined by hyphens. For example, a call at 14:05:09 on some day
            // formats as that date followed by "14-05-09".
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            String dateFormat = sfd.format(new Date(callDate));
            // 获取通话时长
            int callDuration = cursor.getInt(
                    cursor.getColumnIndex(CallLog.Calls.DURATION));
            // 获取通话类型：1.呼入 2.呼出 3.未接
            int callType = cursor.getInt(
                    cursor.getColumnIndex(CallLog.Calls.TYPE));

            // Left empty for any call type not named below.
            String dateType = "";
            // Any type other than incoming, outgoing and missed leaves the direction text empty.
            switch (callType) {
                case CallLog.Calls.INCOMING_TYPE:
                    dateType = "打入";
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    dateType = "打出";
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    dateType = "未接";
                    break;
            }
            Map<String, String> map = new HashMap<>();
            // A number not matched to a contact gets a fixed placeholder name.
            if (callName == null) {
                callName = "未备注联系人";
            }
            map.put("name", callName);
            map.put("number", callNumber);
            map.put("date", dateFormat);
            // The duration in seconds is stored as text, for example 95 becomes "95", and hbscThjl
            // parses it back to an int.
            map.put("duration", callDuration + "");
            map.put("type", dateType);
            lxWs.add(map);

            // Stops after the first row, so only the most recent call is ever returned.
            if (lxWs.size() == 1) {
                break;
            }

        }
        // The cursor is closed on every return path after the query.
        cursor.close();
        return lxWs;
    }

    /**
     * Builds a single call record for mPerson from the popup state, the latest call-log entry and
     * stored preferences. It saves the record through Dao.insertUserList, then POSTs it to
     * SCTHJLURL as JSON. The reply is only logged.
     */
    private void hbscThjl(final Person mPerson) {
        String path = HttpUrl.SCTHJLURL;
        final Map<String, String> map = new HashMap<String, String>();
        map.put("subusername", SharePrefUtil.getString(this, "username", ""));
        map.put("loginuid", SharePrefUtil.getString(this, "UID", ""));

        List<Person> phoneList = new ArrayList<>();
        Person person = new Person();
        // The record starts from the listed person's ID, phone and creation time. The account name
        // from login goes into name.
        person.setId(mPerson.getId());
        person.setName(SharePrefUtil.getString(this, "username", ""));
        person.setPhone(mPerson.getPhone().toString());
        // This value is overwritten below by the preference telephone. The later assignment is the
        // one that is kept.
        person.setVitualPhone(mPerson.getType().toString());
        person.setCreateTime(mPerson.getCreateTime());
        person.setPhoneType(mPerson.getPhoneType());
        // The remark is trimmed, turned into bytes in the platform's default charset and encoded
        // with Base64 before upload.
        String bz = mBzEt.getText().toString().trim();
        person.setRemark(Base64.encode(bz.getBytes()));
        List<Map<String, String>> DataList = getDataList();
        // Duration and dial time come from the newest row of the device call log, not from the
        // server. They match this call only if the call just placed is still the latest entry when
        // the popup is confirmed or closed. Without access to the call log the record has neither.
        if (DataList != null) {
            // Example: a duration of "95" becomes 95 seconds, and the date string from getDataList
            // becomes the dial time.
            int callDuration = Integer.valueOf(DataList.get(0).get("duration").toString()).intValue();
            person.setTalkSeconds(callDuration);
            person.setDialTime(DataList.get(0).get("date").toString());
        }
        // The number actually dialled, as saved by the dial path just before the popup opened.
        person.setVitualPhone(SharePrefUtil.getString(this, "telephone", ""));
        // The label saved depends on how many labels exist. With 3 or 4 labels the matching flags
        // are checked, and with any other count only the first two. Example: 4 labels and the
        // third chip picked saves index 2. With no chip picked, ID 0 is saved with a fixed
        // placeholder text, and the fifth filter chip groups exactly those records.
        if (mCustomerLableList.size() == 3) {
            if (isPFirst) {
                person.setCustomerLableID(mCustomerLableList.get(0).getCustomLableID());
                person.setAlltime(mCustomerLableList.get(0).getCustomerLable());
            } else if (isPSecond) {
                person.setCustomerLableID(mCustomerLableList.get(1).getCustomLableID());
                person.setAlltime(mCustomerLableList.get(1).getCustomerLable());
            } else if (isPThread) {
                person.setCustomerLableID(mCustomerLableList.get(2).getCustomLableID());
                person.setAlltime(mCustomerLableList.get(2).getCustomerLable());
            } else {
                person.setCustomerLableID(0);
                person.setAlltime("暂无");
            }
        } else if (mCustomerLableList.size() == 4) {
            if (isPFirst) {
                person.setCustomerLableID(mCustomerLableList.get(0).getCustomLableID());
                person.setAlltime(mCustomerLableList.get(0).getCustomerLable());
            } else if (isPSecond) {
                person.setCustomerLableID(mCustomerLableList.get(1).getCustomLableID());
                person.setAlltime(mCustomerLableList.get(1).getCustomerLable());
            } else if (isPThread) {
                person.setCustomerLableID(mCustomerLableList.get(2).getCustomLableID());
                person.setAlltime(mCustomerLableList.get(2).getCustomerLable());
            } else if (isPFour) {
                person.setCustomerLableID(mCustomerLableList.get(3).getCustomLableID());
                person.setAlltime(mCustomerLableList.get(3).getCustomerLable());
            } else {
                person.setCustomerLableID(0);
                person.setAlltime("暂无");
            }
        } else {
            if (isPFirst) {
                person.setCustomerLableID(mCustomerLableList.get(0).getCustomLableID());
                person.setAlltime(mCustomerLableList.get(0).getCustomerLable());
            } else if (isPSecond) {
                person.setCustomerLableID(mCustomerLableList.get(1).getCustomLableID());
                person.setAlltime(mCustomerLableList.get(1).getCustomerLable());
            } else {
                person.setCustomerLableID(0);
                person.setAlltime("暂无");
            }
        }
        // Carries the listed person's check state and the caller number stored under bjtle.
        person.setIscheck(mPerson.getIscheck());
        person.setCallerPhone(SharePrefUtil.getString(this, "bjtle", ""));
        phoneList.add(person);
        // A failed local insert is ignored, and the upload below still goes ahead.
        try {
            Dao.insertUserList(phoneList);
        } catch (Exception e) {
        }

        // fastjson turns the one-element list into a JSON array of one object, sent in the form
        // field data.
        map.put("data", JSON.toJSONString(phoneList));
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, path, map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("TagJson参数===", jsonObject.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {



            }
        });
        // Retry settings as elsewhere. A failed upload is neither reported nor retried beyond
        // Volley's own retries.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
        mRequestQueue.add(customRequest);
    }

    //    短信发送接口
    private void YSHSendMess(String phone) {
        // Asks the server to send an SMS to phone using the template and user IDs stored in
        // preferences. Only code 0 gives feedback, a toast saying the message is queued.
        try {
            String path = HttpUrl.SENDMESSAGE;
            final Map<String, String> map = new HashMap<String, String>();
            map.put("subusername", SharePrefUtil.getString(this, "username", ""));
            map.put("loginuid", SharePrefUtil.getString(this, "UID", ""));
            // Sender and template come from the preference keys messuserid and id. A missing key
            // is sent as an empty string.
            map.put("userid", SharePrefUtil.getString(this, "messuserid", ""));
            map.put("templateid", SharePrefUtil.getString(this, "id", ""));
            // The listed person's phone field is sent as phoneid, as in getTel.
            map.put("phoneid", phone);
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, path, map, new Response.Listener<JSONObject>() {
                @Override

                public void onResponse(JSONObject jsonObject) {
                    Log.d("TagJson参数===", jsonObject.toString());
                    int Code = jsonObject.optInt("Code");
                    if (Code == 0) {
                        ToastUtils.show("该短信已加入发送队列");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            customRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
            mRequestQueue.add(customRequest);//加入请求队列中
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Handles the template picker's result. Only request code 101 with result code 200 updates the
     * shown template text. The preference messcontent is not changed here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the value this screen expects from the picker. It is not the platform's
        // RESULT_OK.
        if (requestCode == 101 && resultCode == 200) {
            // The chosen template text arrives in the pass_data extra and goes into the popup
            // field, which is still the current popup's view.
            String template = data.getStringExtra("pass_data");
            mMessContent.setText("您选择的短信模板:" + template);
        }
    }

    /**
     * Pull-to-refresh callbacks. Each waits 4000 ms through a Handler on the main thread before
     * acting, then tells the layout it has finished with status 0.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        /**
         * Reloads the records only when no chip is selected. With a chip selected it only shows
         * the no-more-data toast.
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // With all flags false the unfiltered list is on screen, so
                    // getIntentClientlist replaces mBlacklist and the handler rebinds it.
                    if (isFirst || isSecond || isThread || isFour || isFive) {
                        ToastUtils.show("已经没有更多的数据了");
                    } else {
                        getIntentClientlist();
                    }

                    // 千万别忘了告诉控件刷新完毕了哦！
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 4000);
        }

        /**
         * Loading more is never done, because getIntentClientlist already asks for one page of up
         * to 1000. After the delay the control is only released with status 0.
         */
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The same toast as in refresh, shown each time whatever the list holds.
                    ToastUtils.show("已经没有更多的数据了");
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 4000);
        }

    }
}
