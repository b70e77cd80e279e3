/*
 * Shows the signed-in user's phone leads fetched from the server and, once the start button is
 * tapped, dials them one at a time. callsum is the shared 1-based cursor into mPersonlist, and
 * listChecked collects the leads touched in the run. The lead's phone type picks a server step:
 * getTel for type 2, CheckTel for type 1, CheckMYTel for type 3. A success opens the system dialer
 * and, through mHandler, a result popup; an error code marks the lead, records it and starts the
 * next lead from a background thread after 3 s. The popup's confirm and close buttons and the back
 * key call sendMessage, whose record mHandler passes to ScThjl for storing through Dao and
 * uploading; ChongxinScThjl resends stored failures on each onCreateView, and listChecked exists
 * only after start is tapped.
 */
package com.quanoro.baifenbaikeguan.fragment;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;
import com.hjq.toast.ToastUtils;
import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.activity.BaseApplication;
import com.quanoro.baifenbaikeguan.activity.MessageDemoActivity;
import com.quanoro.baifenbaikeguan.adapter.PersonAdapter;
import com.quanoro.baifenbaikeguan.bean.CustomerLable;
import com.quanoro.baifenbaikeguan.bean.Dao;
import com.quanoro.baifenbaikeguan.bean.Person;
import com.quanoro.baifenbaikeguan.util.Base64;
import com.quanoro.baifenbaikeguan.util.CustomRequest;
import com.quanoro.baifenbaikeguan.util.FileUtils;
import com.quanoro.baifenbaikeguan.util.HttpUrl;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;
import com.quanoro.baifenbaikeguan.util.TimeUtil;
import com.quanoro.baifenbaikeguan.view.PullToRefreshLayout;
import com.quanoro.baifenbaikeguan.view.PullableListView;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页碎片
 *
 * Drives sequential dialing over mPersonlist. callsum is 1-based, so the current entry is always
 * mPersonlist.get(callsum - 1). mMWRsum counts failed check requests until it reaches 3.
 *
 * Fragment that works through mPersonlist one lead at a time. getTel asks the server for a number
 * to dial and starts the call on success. On a per-lead error it records the reason on the lead
 * and, after 3 s, requests the next lead on a new thread.
 *
 * Dialing screen that reads the newest call-log entry and uploads call records. Records whose
 * upload failed are kept locally so they can be resent later.
 */
public class IndexFragment extends Fragment implements View.OnClickListener {

    /**
     * The what codes only need to differ from each other; mHandler switches on GETCUSTOMLIST,
     * SCTHJL and YSH.
     */
    protected static final int GETCUSTOMLIST = 8947832;
    /**
     * Message code that tells mHandler to upload the Person record built by sendMessage. The
     * handler puts that record into mIntentClient and then calls ScThjl.
     */
    protected static final int SCTHJL = 34936;
    /**
     * Request code passed with the permission prompt in checkPermission.
     * onRequestPermissionsResult acts only on this value and ignores every other code.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    protected static final int YSH = 8554616;
    float x, y;

    /**
     * Root view of the fragment. It is inflated only while null, so a second onCreateView returns
     * the same view, and every findViewById call finds the same widgets again.
     */
    private View Dynamic;

    /** The start time. */
    public String starttime;// 通话助手运行开始计时时间
    private long startTime;

    /** The tjtime. */
    public String tjtime;// 通话助手运行已统计时间

    /**
     * Pull-to-refresh container. MyListener, attached in onCreateView, reloads the lead list
     * through getcustomlisttwo.
     */
    private PullToRefreshLayout ptrl;

    /**
     * 已处理的线索
     * listChecked collects leads already handled in this run. After repeated network failure,
     * these are removed from mPersonlist.
     */
    private List<Person> listChecked;

    /**
     * 客户电话列表
     */
    private PullableListView myListView;
    /**
     * 线索列表
     * 所有线索
     */
    private List<Person> mPersonlist;
    /**
     * Holds the single record that ScThjl uploads. The SCTHJL case of mHandler clears it and adds
     * exactly one Person each time, so ScThjl's copy loop runs once per call.
     */
    private List<Person> mIntentClient = new ArrayList<Person>();
    /** The obj personlist. */
    public List<Person> objPsersonlist;
    /**
     * Popup row for the SMS option. initPopuptWindow shows it only when isSendMessage is true, and
     * getTel sets that flag for type 2 leads.
     */
    private RelativeLayout SendMessRl;
    public ImageView mSendMess;
    /**
     * Static, so it is shared by all instances of this fragment. ScThjl empties it first, so it
     * holds only the records of the current upload.
     */
    private static List<Person> mThjllist;// 通话记录上传

    private Person mPerson;
    /**
     * Last record received with the SCTHJL message. It is kept here after being handed to ScThjl.
     */
    public Person mHandperson;
    /**
     * Replaced by a new PersonAdapter whenever the shown list changes, rather than updated in
     * place.
     */
    private PersonAdapter mAdapter;

    /**
     * 删除
     */
    private RelativeLayout mDeleteRl;
    private LinearLayout mDeleteLl;
    private RelativeLayout mCancleRl;
    private RelativeLayout mALlRl;
    public TextView mKS;
    /**
     * Spinner shown when a run starts. Whichever response handler answers for the current lead
     * hides it.
     */
    public ProgressBar mPg;

    /**
     * 操作
     */
    private ImageView mCaozuoTv;


    public Boolean isWork = false;

    /**
     * Popup rows for up to four customer labels. The single-letter rows take the taps, and the
     * doubled-letter rows carry the background that marks the selected label.
     */
    public RelativeLayout mFirstRl, mSecondRl, mThreadRl, mFourRl, mFFirstRl, mFFourRl;
    public ImageView mFisrtImg, mSecondImg, mThreadImg, mFourImg;
    public TextView mSencondTv, mThreadTv, mFourTv, mFisrtTv;
    public RelativeLayout mTThreadRl, mSSecondRl;
    public TextView mMessDemo;
    public TextView mMesscontent;

    /**
     * mQD is the popup's confirm button, bound in initPopuptWindow.
     */
    public TextView mKG, mQD;

    /**
     * Time of the last back press that opened the exit dialog. Back-key events within 2000 ms of
     * it are consumed without opening a new dialog.
     */
    private long firstTime = 0;
    public Boolean isOpen = false;
    /**
     * Selection state of the four label rows. The row listeners keep at most one of them true, and
     * initPopuptWindow clears all four. sendMessage maps the flag that is true to an entry of
     * mCustomerLableList.
     */
    public Boolean isFirst = false, isSecond = false, isThread = false, isFour = false;
    public ScrollView mScrollview;

    /**
     * The m callsum.
     * 1-based position of the current lead; index callsum-1 in mPersonlist.
     * callsum is the 1-based position of the current lead. Every use indexes mPersonlist at
     * callsum - 1, so it must stay between 1 and mPersonlist.size().
     */
    //拨打到第几个了
    public int callsum = 0;// 第几条线索
    /**
     * Popup widgets stay null until the first popup is built. This is why the response handlers
     * check them for null or wrap their use in try blocks.
     */
    public TextView mTelephoneSum;
    public ProgressBar mPopupPb;
    public TextView mCallTelSum;


    public TextView mCallTime;
    /**
     * Number handed to the dialer by getTel and CheckMYTel, also saved as the "telephone"
     * preference. sendMessage uploads that preference as the virtual phone and compares it with
     * the newest call-log entry.
     */
    public String telephone;
    public TextView mCloseTv;
    public ImageView mcloseImg;
    /**
     * Only one popup is kept. getPopupWindow dismisses the old one before building the next.
     */
    private PopupWindow popupWindow;
    public TextView mFHzy, mCXJZ;
    public LinearLayout ln_pop;
    public EditText mBzEt;
    public ImageView mXFC;

    public RelativeLayout mWSJRl;
    /**
     * Phone value of the type 2 lead most recently passed to getTel.
     */
    public String mYSh;
    /**
     * Created once by getRequestQueue and reused by every request method. Some methods keep a
     * local variable of the same name that points at this same queue.
     */
    public RequestQueue mRequestQueue;
    private List<CustomerLable> mCustomerLableList = new ArrayList<>();//客户标签，未取得时为空

    public TextView mwork;//没任务 || 任务加载中

    public int mCallNum = 0;
    /**
     * 选择的联系人
     */
    public Boolean isCheck = false;
    /**
     * 拨打电话
     */
    public Boolean isCall = false;
    /**
     * State of the popup's checkbox for sending the template SMS. It is reset to false each time
     * the popup is built. It is read when the popup is closed or confirmed, and a type 2 lead then
     * triggers YSHSendMess.
     */
    public Boolean isSendMess = false;
    /**
     * Set by getTel: true for phone type 2, false otherwise. It only decides whether the SMS row
     * is visible in the next popup.
     */
    private boolean isSendMessage = false;
    public TextView mCheckTv;

    /**
     * Count of failed getTel attempts for the current number. Codes 11, 207 and 30 and network
     * errors add one; a success or the third failure sets it back to 0.
     */
    public int mGtsum = 0;

    /**
     * Only the CheckTel error listener changes this count, and only reaching 3 resets it. A
     * successful check does not clear earlier failures.
     */
    public int mMWRsum = 0;
    public RelativeLayout mss;

    /**
     * Created without an explicit looper, so it binds to the thread that creates the fragment,
     * normally the main thread. Delayed popups, list updates and record uploads all pass through
     * it and run on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SCTHJL:
                    // obj is the Person built by sendMessage. It becomes the only entry of
                    // mIntentClient, so ScThjl uploads exactly this record.
                    mHandperson = (Person) msg.obj;
                    mIntentClient.clear();
                    mIntentClient.add(mHandperson);
                    ScThjl();//单个拨打电话 -0
                    break;

                case GETCUSTOMLIST:
                    // obj is the list instance the fetch just assigned to mPersonlist. The adapter
                    // and the dialing code therefore start from the same Person objects.
                    objPsersonlist = (List<Person>) msg.obj;
                    mAdapter = new PersonAdapter(getActivity(), objPsersonlist, false);
                    myListView.setAdapter(mAdapter);
                    //通讯录还是有客户
                    if (mPersonlist.size() <= 0) {
                        mWSJRl.setVisibility(View.VISIBLE);
                        myListView.setVisibility(View.GONE);
                    } else {
                        mWSJRl.setVisibility(View.GONE);
                        myListView.setVisibility(View.VISIBLE);
                    }
                    break;
                case YSH://点击拨打电话后，弹出 验收弹框
                    // A fresh popup is built for each successful dial, so its counters, label rows
                    // and checkbox reflect the current state of the run.
                    getPopupWindow();
                    //popupWindow是你要使用的PopupWindow
                    popupWindow.showAtLocation(popupWindow.getContentView(), Gravity.CENTER,
                            0, 0);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // 第一步：加载布局文件
        if (Dynamic == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            Dynamic = inflater.inflate(R.layout.fragment_index, container, false);
        }
        // Resends the stored records whose upload failed. On success it also reloads the lead
        // list, so the list can be fetched twice while the view starts.
        ChongxinScThjl();//通话结束，再次上传通话记录 -0

        // Asks for the calling, call-log, contacts, storage and SMS permissions that dialing and
        // sendMessage rely on.
        checkPermission();

        mCaozuoTv = (ImageView) Dynamic.findViewById(R.id.caozuo_TvId);
        mCaozuoTv.setOnClickListener(this);
        mPg = (ProgressBar) Dynamic.findViewById(R.id.pd_normal);
        mCancleRl = (RelativeLayout) Dynamic.findViewById(R.id.rl_cancle);
        mCancleRl.setOnClickListener(this);
        mDeleteRl = (RelativeLayout) Dynamic.findViewById(R.id.rl_del);
        mDeleteRl.setOnClickListener(this);
        mKS = (TextView) Dynamic.findViewById(R.id.ks_TvId);
        mKS.setOnClickListener(this);


        mALlRl = (RelativeLayout) Dynamic.findViewById(R.id.rl_choose);
        mALlRl.setOnClickListener(this);
        mDeleteLl = (LinearLayout) Dynamic.findViewById(R.id.ln_bottom);
        myListView = (PullableListView) Dynamic.findViewById(R.id.myListViewId);

        // The refresh layout is kept so that MyListener can be attached. Exceptions from attaching
        // it are dropped, so the view still comes up.
        ptrl = ((PullToRefreshLayout) Dynamic.findViewById(R.id.refresh_view));

        try {
            ptrl.setOnRefreshListener(new MyListener());
        } catch (Exception ex) {

        }

        mCheckTv = (TextView) Dynamic.findViewById(R.id.checkTv);
        mCheckTv.setOnClickListener(this);
        /**
         * 提示占位图
         */
        mWSJRl = (RelativeLayout) Dynamic.findViewById(R.id.wsj_RlId);
        mWSJRl.setOnClickListener(this);
        mScrollview = (ScrollView) Dynamic.findViewById(R.id.scroll);
        mCXJZ = (TextView) Dynamic.findViewById(R.id.cxjz);
        mCXJZ.setOnClickListener(this);
        // An empty list is set before the fetch answers. Until then, the start button and the
        // GETCUSTOMLIST case see an empty list rather than null.
        mPersonlist = new ArrayList<>();


        mPerson = new Person();
        // The field is static, so this replaces the upload list shared by every instance of the
        // fragment.
        mThjllist = new ArrayList<>();
        // The response replaces mPersonlist and reaches the adapter through the GETCUSTOMLIST
        // message.
        getcustomlist();//get 客户列表  -0
        /**
         * 获取客户标签
         */
        getcustomlable();

        // isZDSX holds a label such as "1分钟"; its value picks the interval of the repeating
        // refresh, used for the first delay and for every one after it.
        setDSwork(SharePrefUtil.getString(getActivity(), "isZDSX", ""));//控制是否自动刷新客户列表 -0

        return Dynamic;
    }

    /**
     * Runs the auto-refresh timer of setDSwork; onDestroyView removes it, onCreateView starts it
     * again.
     */
    private final Handler refreshHandler = new Handler();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the periodic refresh so getcustomlist is not called after the view is gone.
        // setDSwork schedules it again on the next onCreateView.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Maps the stored interval label to a delay in milliseconds and schedules a refresh that
     * reposts itself. For example, "5分钟" fetches the list at once and then every 1000 * 60 * 5 =
     * 300000 ms. "240分钟" gives 14400000 ms, which still fits an int. An empty or unknown label
     * gives 0, and nothing is scheduled.
     */
    private void setDSwork(String isZDSX) {
        final Handler handler = refreshHandler;
        // 所选的刷新间隔(毫秒)，首次和之后每次刷新都用它；0 表示不自动刷新
        final long delay;
        if (isZDSX.equals("1分钟")) {
            getcustomlist();
            delay = 1000 * 60;
        } else if (isZDSX.equals("5分钟")) {
            getcustomlist();
            delay = 1000 * 60 * 5;
        } else if (isZDSX.equals("10分钟")) {
            getcustomlist();
            delay = 1000 * 60 * 10;
        } else if (isZDSX.equals("30分钟")) {
            // Only the timer is set for this label. The first fetch it causes comes after 1800000
            // ms, with no fetch at once.
            delay = 1000 * 60 * 30;
        } else if (isZDSX.equals("60分钟")) {
            getcustomlist();
            delay = 1000 * 60 * 60;
        } else if (isZDSX.equals("120分钟")) {
            getcustomlist();
            delay = 1000 * 60 * 60 * 2;
        } else if (isZDSX.equals("240分钟")) {
            getcustomlist();
            delay = 1000 * 60 * 60 * 4;
        } else {
            delay = 0;
        }
        final Runnable updateTimer = new Runnable() {
            @Override
            public void run() {
                getcustomlist();//定期刷新客户列表  -0
                // The runnable reposts itself on the same handler and keeps refreshing until its
                // callbacks are removed.
                // Each repost waits the chosen interval, the same delay as the first post.
                handler.postDelayed(this, delay);
            }
        };
        if (delay > 0) {
            handler.postDelayed(updateTimer, delay);
        } else {
            // The runnable passed here was just created and never posted, so nothing is removed.
            // With a delay of 0 no refresh is scheduled.
            handler.removeCallbacks(updateTimer);
        }

    }

    /**
     * 获取客户标签
     */
    private void getcustomlable() {
        // Posts the signed-in username and UID from preferences. On a response it rebuilds
        // mCustomerLableList from the Data array. A network error is ignored and leaves the labels
        // from before.
        try {
            //开固接口：获取客户标签
            String url = HttpUrl.CUSTOMERLABLE;
            // Every request of this fragment goes through its one queue.
            RequestQueue mRequestQueue = getRequestQueue();
            HashMap<String, String> params = new HashMap();
            params.put("subusername", SharePrefUtil.getString(getActivity(), "username", ""));
            params.put("loginuid", SharePrefUtil.getString(getActivity(), "UID", ""));
            CustomRequest myReq = new CustomRequest(Method.POST,
                    url,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            Log.d("TagJson参数===", response.toString());
                            // A new list is assigned before parsing, so a response without usable
                            // data leaves the labels empty rather than stale. The popup then makes
                            // no label row visible.
                            mCustomerLableList = new ArrayList<>();
                            try {
                                // When Data is missing, optJSONArray returns null and calling
                                // equals on it throws. The catch below then leaves the new empty
                                // list in place.
                                if (!response.optJSONArray("Data").equals(null)) {//获取客户标签
                                    JSONArray array = response.optJSONArray("Data");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.optJSONObject(i);
                                        CustomerLable customerLable = new CustomerLable();
                                        // Only the label text and its numeric ID are kept.
                                        // sendMessage sends the ID as CustomerLableID and the text
                                        // as Alltime. initPopuptWindow fills label rows only when
                                        // the list holds 2, 3 or 4 entries.
                                        customerLable.setCustomerLable(obj.optString("CustomerLable").toString());
                                        customerLable.setCustomLableID(obj.optInt("CustomLableID"));
                                        mCustomerLableList.add(customerLable);
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });

            //设置超时时间
            myReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                    3,
                    1));
            // Timeout of 10000 ms with up to three retries and multiplier 1, the same policy the
            // other requests here set explicitly.
            mRequestQueue.add(myReq);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    /**
     * 调开固接口发送短信
     */
    private void YSHSendMess() {
        // Needs callsum of at least 1, since the phone comes from mPersonlist.get(callsum - 1). In
        // this class it is called only for type 2 leads when the SMS checkbox is ticked.
        try {
            //开固接口：公户发送短信
            String url = HttpUrl.SENDMESSAGE;
            RequestQueue mRequestQueue = getRequestQueue();
            HashMap<String, String> params = new HashMap();
            params.put("subusername", SharePrefUtil.getString(getActivity(), "username", ""));
            params.put("loginuid", SharePrefUtil.getString(getActivity(), "UID", ""));
            // messuserid and the template id are read from preferences that other screens save. An
            // unset value is sent as an empty string.
            params.put("userid", SharePrefUtil.getString(getActivity(), "messuserid", ""));
            params.put("templateid", SharePrefUtil.getString(getActivity(), "id", ""));//获取模版设置的模版id
            params.put("phoneid", mPersonlist.get(callsum - 1).getPhone());//当前拨打客户的电话

            CustomRequest myReq = new CustomRequest(Method.POST,
                    url,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            Log.d("TagJson参数===", response.toString());
                            // Code 0 only shows a toast saying the SMS was queued. Other codes and
                            // network errors pass without any message.
                            if (response.optInt("Code") == 0) {
                                ToastUtils.show("该短信已加入发送队列");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });

            //设置超时时间
            myReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                    3,
                    1));
            mRequestQueue.add(myReq);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    /**
     * 获取客户列表
     */
    private void getcustomlist() {
        // Fetches the user's leads. Code 0 replaces mPersonlist with newly parsed Person objects
        // and posts them to mHandler. Code 28 reports an expired login, and a network error shows
        // a network toast. The spinner is hidden in each of these three cases.
        try {
            //开固接口：获取客户列表
            String url = HttpUrl.CUSTOMURL;
            RequestQueue mRequestQueue = getRequestQueue();
            HashMap<String, String> params = new HashMap();
            params.put("subusername", SharePrefUtil.getString(getActivity(), "username", ""));
            params.put("loginuid", SharePrefUtil.getString(getActivity(), "UID", ""));
            CustomRequest myReq = new CustomRequest(Method.POST,
                    url,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            Log.d("TagJson参数===", response.toString());
                            // Any code other than 0 or 28 changes nothing and leaves the spinner
                            // as it was.
                            int code = response.optInt("Code");//"Code":0 or "Code":28
                            if (code == 0) {
                                JSONArray array = response.optJSONArray("Data");
                                // A new list object replaces the old one. A refresh that lands
                                // during a run therefore changes the list that callsum indexes,
                                // while listChecked still holds objects from the old list.
                                mPersonlist = new ArrayList<Person>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.optJSONObject(i);
                                    Person person = new Person();
                                    person.setPhone(obj.optString("Phone").toString());
                                    person.setPhoneType(obj.optInt("PhoneType"));
                                    person.setTaskID(obj.optString("TaskID"));
                                    person.setCreateTime(obj.optString("CreateTime"));
                                    person.setIscheck(false);
                                    person.setType(obj.optString("UPhone"));
                                    // Each lead gets the fetch time as a provisional dial time.
                                    // The preference ends up holding the time stamped on the last
                                    // entry parsed. Dialing later overwrites both values.
                                    String time = TimeUtil.getNowTime();
                                    SharePrefUtil.saveString(getActivity(), "DialTime", time);
                                    person.setDialTime(time);
                                    person.setRemark("");
                                    // The file path key is the phone followed by the task ID. For
                                    // example, Phone "123" and TaskID "45" give "12345".
                                    person.setFilepath(obj.optString("Phone").toString() + obj.optString("TaskID"));
                                    mPersonlist.add(person);
                                }
                                // Volley delivers this callback on the main thread, so the message
                                // is handled after the callback returns rather than at once.
                                Message message = mHandler.obtainMessage();
                                message.what = GETCUSTOMLIST;
                                message.obj = mPersonlist;
                                mHandler.sendMessage(message);
                                mPg.setVisibility(View.GONE);
                            } else if (code == 28) {
                                ToastUtils.show("登录信息失效，请重新登录");
                                mPg.setVisibility(View.GONE);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A failed fetch keeps whatever list was shown before.
                            mPg.setVisibility(View.GONE);
                            ToastUtils.show("网络异常，请检查您的网络");
                        }
                    });

            //设置超时时间
            myReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                    3,
                    1));
            mRequestQueue.add(myReq);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }
    /**
     * Same parsing and Code handling as getcustomlist. Network errors are ignored without a toast,
     * and this method assigns the queue field directly.
     */
    private void getcustomlisttwo() {
        try {
            //开固接口：获取客户列表
            String url = HttpUrl.CUSTOMURL;
            // Unlike getcustomlist, this version keeps Volley's default retry policy and never
            // touches mPg.
            mRequestQueue = getRequestQueue();
            HashMap<String, String> params = new HashMap();
            params.put("subusername", SharePrefUtil.getString(getActivity(), "username", ""));
            params.put("loginuid", SharePrefUtil.getString(getActivity(), "UID", ""));
            CustomRequest myReq = new CustomRequest(Method.POST,
                    url,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            Log.d("TagJson参数===", response.toString());
                            int code = response.optInt("Code");//"Code":0 or "Code":28
                            if (code == 0) {
                                JSONArray array = response.optJSONArray("Data");
                                mPersonlist = new ArrayList<Person>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.optJSONObject(i);
                                    Person person = new Person();
                                    person.setPhone(obj.optString("Phone").toString());
                                    person.setPhoneType(obj.optInt("PhoneType"));
                                    person.setTaskID(obj.optString("TaskID"));
                                    person.setCreateTime(obj.optString("CreateTime"));
                                    person.setIscheck(false);
                                    String time = TimeUtil.getNowTime();
                                    SharePrefUtil.saveString(getActivity(), "DialTime", time);
                                    person.setDialTime(time);
                                    person.setRemark("");
                                    person.setType(obj.optString("UPhone"));
                                    person.setFilepath(obj.optString("Phone").toString() + obj.optString("TaskID"));
                                    mPersonlist.add(person);
                                }
                                Message message = mHandler.obtainMessage();
                                message.what = GETCUSTOMLIST;
                                message.obj = mPersonlist;
                                mHandler.sendMessage(message);
                            } else if (code == 28) {
                                ToastUtils.show("登录信息失效，请重新登录");
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });
            mRequestQueue.add(myReq);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }


    /**
     * 下拉刷新监听
     * Both callbacks wait 4000 ms before acting. Refresh reloads the list; load-more only reports
     * that there is no more data.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        /**
         * Each refresh creates its own Handler only to delay the work by 4000 ms.
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            // The fetch starts after a fixed 4-second delay, and refreshFinish runs straight after
            // it is queued, so the spinner stops before the new list arrives.
            new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    // The refreshed list arrives later through GETCUSTOMLIST, which replaces the
                    // adapter.
                    getcustomlisttwo();
                    // 千万别忘了告诉控件刷新完毕了哦！
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 4000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 上拉加载操作
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    Toast.makeText(getActivity(), "已经没有更多的数据了", Toast.LENGTH_LONG).show();
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 4000);
        }

    }

    /**
     * Starts the dial for the lead at callsum - 1. The start button sets callsum to 1, and the
     * popup's confirm button increments it before calling here. The lead's dial time and the
     * preference get the current time first, so a failed server step still leaves a time for
     * sendMessage.
     */
    private void newCallPhone(View v) {
        String time = TimeUtil.getNowTime();
        SharePrefUtil.saveString(getActivity(), "DialTime", time);
        mPersonlist.get(callsum - 1).setDialTime(time);
        try {
            // PhoneType 2 goes to getTel with the type, so the number to dial comes back from the
            // server; PhoneType 1 is checked by CheckTel and PhoneType 3 by CheckMYTel.
            if (mPersonlist.get(callsum - 1).getPhoneType() == 2) {//共用
                mYSh = mPersonlist.get(callsum - 1).getPhone().toString();
                int type = mPersonlist.get(callsum - 1).getPhoneType();
                getTel(mYSh, type);//共用用户电话，RESld 获取服务器电话号码
            } else if (mPersonlist.get(callsum - 1).getPhoneType() == 1) {//独立
                //独立电话 包含 虚拟电话
                CheckTel(mPersonlist.get(callsum - 1).getPhone().toString());
            } else if (mPersonlist.get(callsum - 1).getPhoneType() == 3) {//密文
                CheckMYTel(mPersonlist.get(callsum - 1).getPhone().toString());
            }
        } catch (Exception ex) {

        }

        // Added after the dispatch, so the lead counts as handled even if its request fails. A
        // phone type outside 1 to 3 dispatches nothing, and nothing then advances the run.
        listChecked.add(mPersonlist.get(callsum - 1));
    }

	/*** 隐私回拨流程检测 */
	public void CheckMYTel(String mwtel) {
		// Posts the phone to the GETMWYSH check. Code 0 dials the TelX number from the response.
		// Codes 301, 303, 302, 304, 242 and 243 mark the lead and either move on or finish. Code
		// 30 ends the run and removes handled leads from the list, code 28 ends it for an expired
		// login, and a network error ends it at once without retrying.
		String mCheckURL = HttpUrl.GETMWYSH;
		mRequestQueue = getRequestQueue();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("subusername", SharePrefUtil.getString(getActivity(),
				"username", ""));
		map.put("loginuid", SharePrefUtil.getString(getActivity(), "UID", ""));
		map.put("phone", mwtel);
		CustomRequest mCuRequest = new CustomRequest(Request.Method.POST,
				mCheckURL, map, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("TagJson参数===", response.toString());
						FileUtils.LogDebugToFile("明文隐私号检测号码是否被删除，返回的参数："
								+ response.toString());
						// Codes not listed below fall to default and leave the run where it is.
						int Code = response.optInt("Code");
						switch (Code) {
						case 0:
							if (mPg != null) {
								mPg.setVisibility(View.GONE);
							}
							if (mPopupPb != null) {
								mPopupPb.setVisibility(View.GONE);
							}
							// 获取成功
							// 调用系统拨号
							telephone = response.optString("TelX").toString();
							// Saved so sendMessage can match the dialed number against the newest
							// call-log entry and upload it as the virtual phone.
							SharePrefUtil.saveString(getActivity(), "telephone", telephone);
							Intent intent = new Intent(Intent.ACTION_CALL);
							Uri data = Uri.parse("tel:" + telephone);
							intent.setData(data);
							startActivity(intent);
							// False marks a lead that was dialed. sendMessage then sends the
							// remark and the chosen label, and ScThjl includes the record in the
							// upload.
							mPersonlist.get(callsum - 1).setIscheck(false);
							String content = TimeUtil.getNowTime();
							SharePrefUtil.saveString(getActivity(), "DialTime",
									content);
							mPersonlist.get(callsum - 1).setDialTime(content);
							Log.d("TagJson明文请求隐私号拨打的时间为", content);
							// 刷新数据
							Message msgm = mHandler.obtainMessage();
							// Whatever handles mHandler must match this exact what value; obj is
							// 0. It is handled 1 s later, without holding the main thread.
							msgm.what = YSH;
							msgm.obj = 0;
							mHandler.sendMessageDelayed(msgm, 1000);
							break;
						case 301:
							// 该线索正在通话中
							if (mPg != null) {
								mPg.setVisibility(View.GONE);
							}
							if (mPopupPb != null) {
								mPopupPb.setVisibility(View.GONE);
							}
							// True marks a lead that was not dialed. sendMessage copies this
							// status text into Alltime, and ScThjl stores such records through Dao
							// without uploading them.
							mPersonlist.get(callsum - 1).setIscheck(true);
							mPersonlist.get(callsum - 1).setAlltime("正在通话中");
							FileUtils.LogDebugToFile("通话助手拨打日志：" + mPersonlist.get(callsum - 1).getType() + "该线索正在通话中");
							String content1 = TimeUtil.getNowTime();
							SharePrefUtil.saveString(getActivity(), "DialTime",content1);// 保存最近拨打时间
							mPersonlist.get(callsum - 1).setDialTime(content1);// 拨打时间
							Toast.makeText(getActivity(),response.optString("Msg").toString(), Toast.LENGTH_LONG) .show();
							listChecked.add(mPersonlist.get(callsum - 1));
							//若拨打最后一个则跳出循环
							if (mPersonlist.size() - callsum <= 0) {
								mWSJRl.setVisibility(View.VISIBLE);
								myListView.setVisibility(View.GONE);
								ToastUtils.show("所有线索已经拨打完毕");
								if(mTelephoneSum!=null){
									mTelephoneSum.setText("0");
								}
								
								try {
									mKS.setText("开始");
									mKS.setTextColor(getResources().getColor( R.color.white));
									// The last lead is still recorded before the run stops.
									sendMessage();
								}
								catch(Exception e){
									}
								break;
							}
							//否则拨打下一个
							else {
								// The order matters here: notify, then increment callsum before
								// the thread starts; the thread pauses 3 seconds off the main
								// thread. It picks its lead through callsum - 1, so incrementing
								// later would redial the lead just handled.
								sendMessage();
								Log.d("TagJson参数===", "第一个=="+ callsum);
								callsum++;
								// Elapsed run time since the start button set starttime, shown in
								// the popup.
								String endtime = TimeUtil.getNowTime();
								tjtime = TimeUtil.getTimeDifference(starttime,endtime);
								try {
									mCallTime.setText(tjtime + "");// 已经运行时间
									mCallTelSum.setText(callsum + "");// 已拨打线索
									// Shows the size of the whole list, not the count still to
									// dial.
									mTelephoneSum .setText(mPersonlist.size() + "");// 剩余线索
								}
								catch(Exception e){
									}
								// The thread only waits and picks the next lead. The request
								// methods it calls return their results through Volley callbacks
								// on the main thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										SystemClock.sleep(3000);
										// 拨号
										String content = TimeUtil.getNowTime();
										SharePrefUtil.saveString(getActivity(),"DialTime", content);// 保存最近拨打时间
										mPersonlist.get(callsum - 1).setDialTime(content);// 拨打时间
										try {
											// objPsersonlist is the list last shown by
											// GETCUSTOMLIST. While it is empty, no further lead is
											// dialed.
											if (objPsersonlist.size() > 0) {
												// Phone type 2 goes to getTel with the type passed
												// along, type 1 to CheckTel, type 3 to CheckMYTel. Any
												// exception in this dispatch is dropped, which also
												// ends the chain.
												if (mPersonlist.get(callsum - 1).getPhoneType() == 2) {
													// 调用明文隐私号
													mYSh = mPersonlist.get(callsum - 1).getPhone().toString();
													getTel(mYSh, mPersonlist .get(callsum - 1).getPhoneType());
												} else if (mPersonlist.get(callsum - 1).getPhoneType() == 1) {// 线索回拨流程
													// 明文电话type1
													String mwtel = mPersonlist.get(callsum - 1).getPhone() .toString();
													CheckTel(mwtel);
												} else if (mPersonlist.get(callsum - 1).getPhoneType() == 3) {// 隐私回拨流程
													// 隐私电话type3
													// 调用隐私
													String mwtel = mPersonlist.get(callsum - 1).getPhone() .toString();
													CheckMYTel(mwtel);
												}
											}
											
										} catch (Exception e) {

										}
									}
								}).start();
								// callsum has already been incremented, so this adds the lead the
								// thread is about to dial, before its outcome is known.
								listChecked.add(mPersonlist.get(callsum - 1));
							}

							break;
						case 303:
							// 表示该线索重复请求
							if (mPg != null) {
								mPg.setVisibility(View.GONE);
							}
							if (mPopupPb != null) {
								mPopupPb.setVisibility(View.GONE);
							}
							// Same flow as code 301, with the status text "重复请求" stored for the
							// lead and shown through ToastUtils.
							mPersonlist.get(callsum - 1).setIscheck(true);
							mPersonlist.get(callsum - 1).setAlltime("重复请求");
							FileUtils.LogDebugToFile("通话助手拨打日志：" + mPersonlist.get(callsum - 1).getType() + "该线索重复请求");
							String content3 = TimeUtil.getNowTime();
							SharePrefUtil.saveString(getActivity(), "DialTime",
									content3);// 保存最近拨打时间
							mPersonlist.get(callsum - 1).setDialTime(content3);// 拨打时间
							ToastUtils.show(response.optString("Msg").toString());
							listChecked.add(mPersonlist.get(callsum - 1));
							if (mPersonlist.size() - callsum <= 0) {
								mWSJRl.setVisibility(View.VISIBLE);
								myListView.setVisibility(View.GONE);

								ToastUtils.show("所有线索已经拨打完毕");

								if(mTelephoneSum!=null){
									mTelephoneSum.setText("0");
								}
								
								try {
									
									mKS.setText("开始");
									mKS.setTextColor(getResources().getColor(
											R.color.white));
									sendMessage();			
								}
								catch(Exception e){
									
									}
								break;
							} else {
								sendMessage();
								Log.d("TagJson参数===", "第一个=="
										+ callsum);
								callsum++;
								String endtime = TimeUtil.getNowTime();
								tjtime = TimeUtil.getTimeDifference(
										starttime, endtime);
								try {
	
									mCallTime.setText(tjtime + "");// 已经运行时间
									mCallTelSum.setText(callsum + "");// 已拨打线索
									mTelephoneSum.setText(mPersonlist.size()
										+ "");// 剩余线索
								}
								catch(Exception e){}
								new Thread(new Runnable() {
									@Override
									public void run() {
										SystemClock.sleep(3000);
										// 拨号
										String content = TimeUtil.getNowTime();
										SharePrefUtil.saveString(getActivity(),
												"DialTime", content);// 保存最近拨打时间
										mPersonlist.get(callsum - 1)
												.setDialTime(content);// 拨打时间
										try {
											if (objPsersonlist.size() > 0) {
												Log.d("TagJson参数===", "第二个=="
														+ callsum);
												if (mPersonlist.get(callsum - 1)
														.getPhoneType() == 2) {
													// 调用明文隐私号
													mYSh = mPersonlist.get(
															callsum - 1)
															.getPhone()
															.toString();
													getTel(mYSh, mPersonlist
															.get(callsum - 1)
															.getPhoneType());
												} else if (mPersonlist.get(
														callsum - 1)
														.getPhoneType() == 1) {// 线索回拨流程
													// 明文电话type1
													String mwtel = mPersonlist
															.get(callsum - 1)
															.getPhone()
															.toString();
													CheckTel(mwtel);
												} else if (mPersonlist.get(
														callsum - 1)
														.getPhoneType() == 3) {// 隐私回拨流程
													// 隐私电话type3
													// 调用隐私
													String mwtel = mPersonlist
															.get(callsum - 1)
															.getPhone()
															.toString();
													CheckMYTel(mwtel);
												}
											}
										} catch (Exception e) {

										}
									}
								}).start();
								listChecked.add(mPersonlist.get(callsum - 1));
							}
							break;
						case 302:
							// 表示该线索的手机号格式错误
							if (mPg != null) {
								mPg.setVisibility(View.GONE);
							}
							if (mPopupPb != null) {
								mPopupPb.setVisibility(View.GONE);
							}
							// False with a remark: sendMessage encodes the remark with Base64 and
							// sets the talk time to 0, and ScThjl uploads the record.
							mPersonlist.get(callsum - 1).setIscheck(false);
							mPersonlist.get(callsum - 1).setAlltime("被叫号格式错误");
							mPersonlist.get(callsum - 1).setRemark("被叫号格式错误");
							FileUtils.LogDebugToFile("通话助手拨打日志：" + mPersonlist.get(callsum - 1).getType() + "被叫号格式错误");
							String content5 = TimeUtil.getNowTime();
							SharePrefUtil.saveString(getActivity(), "DialTime",content5);// 保存最近拨打时间
							mPersonlist.get(callsum - 1).setDialTime(content5);// 拨打时间
							ToastUtils.show(response.optString("Msg").toString());
							listChecked.add(mPersonlist.get(callsum - 1));

							// Same last-lead test as in the code 301 branch.
							if (mPersonlist.size() - callsum <= 0) {
								mWSJRl.setVisibility(View.VISIBLE);
								myListView.setVisibility(View.GONE);
								ToastUtils.show("所有线索已经拨打完毕");
			
								if(mTelephoneSum!=null){
									mTelephoneSum.setText("0");
								}
								
								try {
									
									mKS.setText("开始");
									mKS.setTextColor(getResources().getColor(
											R.color.white));
									sendMessage();			
								}
								catch(Exception e){
									
									}
								break;
							} else {
								sendMessage();
								Log.d("TagJson参数===", "第一个=="
										+ callsum);
								callsum++;
								String endtime = TimeUtil.getNowTime();
								tjtime = TimeUtil.getTimeDifference(
										starttime, endtime);
								try {
	
									mCallTime.setText(tjtime + "");// 已经运行时间
									mCallTelSum.setText(callsum + "");// 已拨打线索
									mTelephoneSum.setText(mPersonlist.size()
										+ "");// 剩余线索
								}
								catch(Exception e){}
								new Thread(new Runnable() {
									@Override
									public void run() {
										SystemClock.sleep(3000);
										// 拨号
										String content = TimeUtil.getNowTime();
										SharePrefUtil.saveString(getActivity(),
												"DialTime", content);// 保存最近拨打时间
										mPersonlist.get(callsum - 1)
												.setDialTime(content);// 拨打时间
										try {
											if (objPsersonlist.size() > 0) {
												Log.d("TagJson参数===", "第二个=="
														+ callsum);
												if (mPersonlist.get(callsum - 1)
														.getPhoneType() == 2) {
													// 调用明文隐私号
													mYSh = mPersonlist.get(
															callsum - 1)
															.getPhone()
															.toString();
													getTel(mYSh, mPersonlist
															.get(callsum - 1)
															.getPhoneType());
												} else if (mPersonlist.get(
														callsum - 1)
														.getPhoneType() == 1) {// 线索回拨流程
													// 明文电话type1
													String mwtel = mPersonlist
															.get(callsum - 1)
															.getPhone()
															.toString();
													CheckTel(mwtel);
												} else if (mPersonlist.get(
														callsum - 1)
														.getPhoneType() == 3) {// 隐私回拨流程
													// 隐私电话type3
													// 调用隐私
													String mwtel = mPersonlist
															.get(callsum - 1)
															.getPhone()
															.toString();
													CheckMYTel(mwtel);
												}
											}
										} catch (Exception e) {

										}
									}
								}).start();
								listChecked.add(mPersonlist.get(callsum - 1));
							}
							break;
						case 304:
							// 表示号码不存在
							if (mPg != null) {
								mPg.setVisibility(View.GONE);
							}
							if (mPopupPb != null) {
								mPopupPb.setVisibility(View.GONE);
							}
							// Handled like code 302. The lead keeps a remark, so its record is
							// uploaded with zero talk time.
							mPersonlist.get(callsum - 1).setIscheck(false);
							mPersonlist.get(callsum - 1).setAlltime("号码不存在");
							mPersonlist.get(callsum - 1).setRemark("号码不存在");
							FileUtils.LogDebugToFile("通话助手拨打日志：" + mPersonlist.get(callsum - 1).getType() + "号码不存在");
							String content6 = TimeUtil.getNowTime();
							SharePrefUtil.saveString(getActivity(), "DialTime",content6);// 保存最近拨打时间
							mPersonlist.get(callsum - 1).setDialTime(content6);// 拨打时间
							ToastUtils.show(response.optString("Msg").toString());
							listChecked.add(mPersonlist.get(callsum - 1));

							if (mPersonlist.size() - callsum <= 0) {
								mWSJRl.setVisibility(View.VISIBLE);
								myListView.setVisibility(View.GONE);
								ToastUtils.show("所有线索已经拨打完毕");
							
								if(mTelephoneSum!=null){
									mTelephoneSum.setText("0");
								}
								
								try {
									
									mKS.setText("开始");
									mKS.setTextColor(getResources().getColor(
											R.color.white));
									sendMessage();			
								}
								catch(Exception e){
									
									}
								break;
							} else {
								sendMessage();
								Log.d("TagJson参数===", "第一个=="
										+ callsum);
								callsum++;
								String endtime = TimeUtil.getNowTime();
								tjtime = TimeUtil.getTimeDifference(
										starttime, endtime);
								try {
	
									mCallTime.setText(tjtime + "");// 已经运行时间
									mCallTelSum.setText(callsum + "");// 已拨打线索
									mTelephoneSum.setText(mPersonlist.size()
									+ "");// 剩余线索
								}
								catch(Exception e){}
								new Thread(new Runnable() {
									@Override
									public void run() {
										SystemClock.sleep(3000);
										// 拨号
										String content = TimeUtil.getNowTime();
										SharePrefUtil.saveString(getActivity(),
												"DialTime", content);// 保存最近拨打时间
										mPersonlist.get(callsum - 1)
												.setDialTime(content);// 拨打时间
										try {
											if (objPsersonlist.size() > 0) {
												Log.d("TagJson参数===", "第二个=="
														+ callsum);
												if (mPersonlist.get(callsum - 1)
														.getPhoneType() == 2) {
													// 调用明文隐私号
													mYSh = mPersonlist.get(
															callsum - 1)
															.getPhone()
															.toString();
													getTel(mYSh, mPersonlist
															.get(callsum - 1)
															.getPhoneType());
												} else if (mPersonlist.get(
														callsum - 1)
														.getPhoneType() == 1) {// 线索回拨流程
													// 明文电话type1
													String mwtel = mPersonlist
															.get(callsum - 1)
															.getPhone()
															.toString();
													CheckTel(mwtel);
												} else if (mPersonlist.get(
														callsum - 1)
														.getPhoneType() == 3) {// 隐私回拨流程
													// 隐私电话type3
													// 调用隐私
													String mwtel = mPersonlist
															.get(callsum - 1)
															.getPhone()
															.toString();
													CheckMYTel(mwtel);
												}
											}
										} catch (Exception e) {

										}
									}
								}).start();
								listChecked.add(mPersonlist.get(callsum - 1));
							}
							break;
						// Ends the run. The current lead joins listChecked, and every handled lead
						// is removed from mPersonlist before the adapter is rebuilt. callsum is
						// left as it is; the next start sets it to 1.
						case 30:
							if (mPg != null) {
								mPg.setVisibility(View.GONE);
							}
							if (mPopupPb != null) {
								mPopupPb.setVisibility(View.GONE);
							}
							// 停止遍历
							String content2 = TimeUtil.getNowTime();
							SharePrefUtil.saveString(getActivity(), "DialTime",content2);// 保存最近拨打时间
							mPersonlist.get(callsum - 1).setDialTime(content2);// 拨打时间

							listChecked.add(mPersonlist.get(callsum - 1));
							if (popupWindow != null) {
								popupWindow.dismiss();
							}
							try {
								// Leads that were not handled stay in their order. With 10 leads
								// of which 4 are in listChecked, 6 remain in the list.
								for (int i = 0; i < listChecked.size(); i++) {
									mPersonlist.remove(listChecked.get(i));
								}
								if (mPersonlist.size() <= 0) {
									mWSJRl.setVisibility(View.VISIBLE);
									myListView.setVisibility(View.GONE);
								} else {
									mWSJRl.setVisibility(View.GONE);
									myListView.setVisibility(View.VISIBLE);
								}
								/** 更新线索列表 */
								mAdapter = new PersonAdapter(getActivity(),
										mPersonlist, false);
								myListView.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							} catch (Exception e) {

							}
							// Resets the start button so the user can run the remaining leads.
							mKS.setText("开始");
							mKS.setTextColor(getResources().getColor(
									R.color.white));
							break;
						// An expired login stops the run without touching the list or callsum.
						case 28:
							// 表示登录信息失效
							if (mPg != null) {
								mPg.setVisibility(View.GONE);
							}
							if (mPopupPb != null) {
								mPopupPb.setVisibility(View.GONE);
							}
							ToastUtils.show("登录信息失效，请重现登录");
							if (popupWindow != null) {
								popupWindow.dismiss();
							}
							mKS.setText("开始");
							mKS.setTextColor(getResources().getColor(
									R.color.white));
							break;
						case 242:
							if (mPg != null) {
								mPg.setVisibility(View.GONE);
							}
							if (mPopupPb != null) {
								mPopupPb.setVisibility(View.GONE);
							}
							// A deleted lead is marked as not dialed with the status "已删除",
							// recorded, and the run moves on.
							mPersonlist.get(callsum - 1).setIscheck(true);
							mPersonlist.get(callsum - 1).setAlltime("已删除");
							FileUtils.LogDebugToFile("通话助手拨打错误日志：" + mPersonlist.get(callsum - 1).getType() + "该线索已删除");
							String content7 = TimeUtil.getNowTime();
							SharePrefUtil.saveString(getActivity(), "DialTime",content7);// 保存最近拨打时间
							mPersonlist.get(callsum - 1).setDialTime(content7);// 拨打时间
							ToastUtils.show("线索已被删除,将拨打下一个");
							listChecked.add(mPersonlist.get(callsum - 1));
							if (mPersonlist.size() - callsum <= 0) {
								mWSJRl.setVisibility(View.VISIBLE);
								myListView.setVisibility(View.GONE);
								ToastUtils.show("所有线索已经拨打完毕");
								if(mTelephoneSum!=null){
									mTelephoneSum.setText("0");
								}
								
								try {
									mKS.setText("开始");
									mKS.setTextColor(getResources().getColor(R.color.white));
									sendMessage();
								}
								catch(Exception e){
									
									}
								break;
							} else {
								sendMessage();
								Log.d("TagJson参数===", "第一个==" + callsum);
								callsum++;
								String endtime = TimeUtil.getNowTime();
								tjtime = TimeUtil.getTimeDifference(
										starttime, endtime);
								try {
	
									mCallTime.setText(tjtime + "");// 已经运行时间
									mCallTelSum.setText(callsum + "");// 已拨打线索
									mTelephoneSum.setText(mPersonlist.size()
										+ "");// 剩余线索
								}
								catch(Exception e){}
								new Thread(new Runnable() {
									@Override
									public void run() {
										SystemClock.sleep(3000);
										// 拨号
										String content = TimeUtil.getNowTime();
										SharePrefUtil.saveString(getActivity(),
												"DialTime", content);// 保存最近拨打时间
										mPersonlist.get(callsum - 1)
												.setDialTime(content);// 拨打时间
										try {
											if (objPsersonlist.size() > 0) {
												Log.d("TagJson参数===", "第二个=="
														+ callsum);
												if (mPersonlist.get(callsum - 1)
														.getPhoneType() == 2) {
													// 调用明文隐私号
													mYSh = mPersonlist.get(
															callsum - 1)
															.getPhone()
															.toString();
													getTel(mYSh, mPersonlist
															.get(callsum - 1)
															.getPhoneType());
												} else if (mPersonlist.get(
														callsum - 1)
														.getPhoneType() == 1) {// 线索回拨流程
													// 明文电话type1
													String mwtel = mPersonlist
															.get(callsum - 1)
															.getPhone()
															.toString();
													CheckTel(mwtel);
												} else if (mPersonlist.get(
														callsum - 1)
														.getPhoneType() == 3) {// 隐私回拨流程
													// 隐私电话type3
													// 调用隐私
													String mwtel = mPersonlist
															.get(callsum - 1)
															.getPhone()
															.toString();
													CheckMYTel(mwtel);
												}
											}
										} catch (Exception e) {

										}
									}
								}).start();
								listChecked.add(mPersonlist.get(callsum - 1));
							}
							break;
						// A lead assigned to another user is skipped the same way, with the status
						// "分配其他人".
						case 243:
							if (mPg != null) {
								mPg.setVisibility(View.GONE);
							}
							if (mPopupPb != null) {
								mPopupPb.setVisibility(View.GONE);
							}
							mPersonlist.get(callsum - 1).setIscheck(true);
							mPersonlist.get(callsum - 1).setAlltime("分配其他人");
							FileUtils.LogDebugToFile("通话助手拨打错误日志：" + mPersonlist.get(callsum - 1).getType() + "该线索已经分配给其他用户");
							String content8 = TimeUtil.getNowTime();
							SharePrefUtil.saveString(getActivity(), "DialTime",content8);// 保存最近拨打时间
							mPersonlist.get(callsum - 1).setDialTime(content8);// 拨打时间
							ToastUtils.show("线索已分配给其他用户,将拨打下一个");
							listChecked.add(mPersonlist.get(callsum - 1));
							if (mPersonlist.size() - callsum <= 0) {
								mWSJRl.setVisibility(View.VISIBLE);
								myListView.setVisibility(View.GONE);
								ToastUtils.show("所有线索已经拨打完毕");
								if(mTelephoneSum!=null){
									mTelephoneSum.setText("0");
								}
								
								try {
									mKS.setText("开始");
									mKS.setTextColor(getResources().getColor(R.color.white));
									sendMessage();
								}
								catch(Exception e){
									
									}
								break;
							} else {
								sendMessage();
								callsum++;
								String endtime = TimeUtil.getNowTime();
								tjtime = TimeUtil.getTimeDifference(
										starttime, endtime);
								try {
	
									mCallTime.setText(tjtime + "");// 已经运行时间
									mCallTelSum.setText(callsum + "");// 已拨打线索
									mTelephoneSum.setText(mPersonlist.size()
										+ "");// 剩余线索
								}
								catch(Exception e){}
								new Thread(new Runnable() {
									@Override
									public void run() {
										SystemClock.sleep(3000);
										String content = TimeUtil.getNowTime();
										SharePrefUtil.saveString(getActivity(),
												"DialTime", content);// 保存最近拨打时间
										mPersonlist.get(callsum - 1)
												.setDialTime(content);// 拨打时间
										try {
											if (objPsersonlist.size() > 0) {
												if (mPersonlist.get(callsum - 1)
														.getPhoneType() == 2) {
													// 调用明文隐私号
													mYSh = mPersonlist.get(
															callsum - 1)
															.getPhone()
															.toString();
													getTel(mYSh, mPersonlist
															.get(callsum - 1)
															.getPhoneType());
												} else if (mPersonlist.get(
														callsum - 1)
														.getPhoneType() == 1) {// 线索回拨流程
													// 明文电话type1
													String mwtel = mPersonlist
															.get(callsum - 1)
															.getPhone()
															.toString();
													CheckTel(mwtel);
												} else if (mPersonlist.get(
														callsum - 1)
														.getPhoneType() == 3) {// 隐私回拨流程
													// 隐私电话type3
													// 调用隐私
													String mwtel = mPersonlist
															.get(callsum - 1)
															.getPhone()
															.toString();
													CheckMYTel(mwtel);
												}
											}
										} catch (Exception e) {

										}
									}
								}).start();
								listChecked.add(mPersonlist.get(callsum - 1));
							}
							break;
						default:
							break;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// No retry here. A single failure records the time, ends the run and
						// prunes the handled leads, as code 30 does.
						String content = TimeUtil.getNowTime();
						SharePrefUtil.saveString(getActivity(), "DialTime",
								content);// 保存最近拨打时间
						mPersonlist.get(callsum - 1).setDialTime(content);// 拨打时间
						if (mPg != null) {
							mPg.setVisibility(View.GONE);
						}
						if (mPopupPb != null) {
							mPopupPb.setVisibility(View.GONE);
						}
						// Reports the Volley error to Umeng analytics.
						MobclickAgent.reportError(getActivity(), error);
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
						listChecked.add(mPersonlist.get(callsum - 1));
						try {
							for (int i = 0; i < listChecked.size(); i++) {
								mPersonlist.remove(listChecked.get(i));
							}
							if (mPersonlist.size() <= 0) {
								mWSJRl.setVisibility(View.VISIBLE);
								myListView.setVisibility(View.GONE);
							} else {
								mWSJRl.setVisibility(View.GONE);
								myListView.setVisibility(View.VISIBLE);
							}
							/** 更新线索列表 */
							mAdapter = new PersonAdapter(getActivity(),
									mPersonlist, false);

							myListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						} catch (Exception e) {

						}
						mKS.setText("开始");
						mKS.setTextColor(getResources()
								.getColor(R.color.white));
					}
				});
		mRequestQueue.add(mCuRequest);
	}

    /**
     * 检测单个号码是否被删除
     * @param mwtel 要检测并拨打的号码
     */
    public void CheckTel(final String mwtel){
        // Checks a type 1 lead with the CHECKPHONE endpoint. On Code 0 it dials mwtel itself
        // rather than a number from the response. Codes 242 and 243 mark the lead and move on, 30
        // marks it and stops without pruning the list, 28 stops for an expired login, and other
        // codes do nothing.
        final String url = HttpUrl.CHECKPHONE;
        RequestQueue mRequestQueue = getRequestQueue();
        HashMap<String, String> params = new HashMap<>();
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

                            // ACTION_CALL dials straight away and needs the CALL_PHONE permission
                            // requested in checkPermission.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + mwtel));
                            startActivity(intent);
                            // The dialed number is saved after the dialer starts, for
                            // sendMessage's call-log match.
                            SharePrefUtil.saveString(getActivity(), "telephone", mwtel);
                            mPersonlist.get(callsum - 1).setIscheck(false);
                            String dailTime = TimeUtil.getNowTime();
                            SharePrefUtil.saveString(getActivity(), "DialTime", dailTime);
                            mPersonlist.get(callsum - 1).setDialTime(dailTime);

                            // Message YSH with obj 0 reaches mHandler 3 s later; the main
                            // thread is not held meanwhile.
                            //设置为已完结
                            Message msg = mHandler.obtainMessage();
                            msg.what = YSH;
                            msg.obj = 0;
                            mHandler.sendMessageDelayed(msg, 3000);

                        }else if(code==30){

                            if(mPg!=null){
                                mPg.setVisibility(View.GONE);
                            }
                            if(mPopupPb!=null){
                                mPopupPb.setVisibility(View.GONE);
                            }
                            // Code 30 stops the run with an empty status and leaves mPersonlist
                            // unpruned. No record is sent for this lead.
                            String dailTime = TimeUtil.getNowTime();
                            mPersonlist.get(callsum - 1).setIscheck(true);
                            mPersonlist.get(callsum - 1).setAlltime("");

                            SharePrefUtil.saveString(getActivity(), "DialTime", dailTime);
                            mPersonlist.get(callsum - 1).setDialTime(dailTime);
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
                            mPersonlist.get(callsum - 1).setAlltime("已删除");
                            FileUtils.LogDebugToFile("通话助手拨打错误日志："+mPersonlist.get(callsum-1).getType()+"该线索已删除");
                            String dailTime = TimeUtil.getNowTime();
                            SharePrefUtil.saveString(getActivity(), "DialTime", dailTime);
                            mPersonlist.get(callsum-1).setDialTime(dailTime);

                            ToastUtils.show("线索已被删除,将拨打下一个");
                            listChecked.add(mPersonlist.get(callsum - 1));

                            // Same last-lead test as the other handlers: the number remaining is
                            // size - callsum, and the run finishes at 0.
                            if(mPersonlist.size()-callsum<=0){
                                mWSJRl.setVisibility(View.VISIBLE);
                                myListView.setVisibility(View.GONE);
                                ToastUtils.show("所有线索已经拨打完毕");
                                if(mTelephoneSum!=null){
                                    mTelephoneSum.setText("0");
                                }
                                try {
                                    mKS.setText("开始");
                                    mKS.setTextColor(getResources().getColor(R.color.white));
                                    sendMessage();
                                }catch (Exception e){

                                }
                                return;
                            }
                            // Records the deleted lead while callsum still points at it.
                            sendMessage();


                            Log.d("Tag" + "Json参数===", "第一个==" + callsum);
                            // Advances to the next entry. The thread below waits 3 s and then
                            // reads callsum, not the value at this point.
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
                                    SystemClock.sleep(3000);
                                    String DailTime = TimeUtil.getNowTime();
                                    SharePrefUtil.saveString(getActivity(), "DialTime", DailTime);
                                    mPersonlist.get(callsum - 1).setDialTime(DailTime);
                                    try {
                                        if(objPsersonlist.size()>0){
                                            // phoneType 2 goes through getTel with the stored
                                            // value, type 1 through CheckTel and type 3 through
                                            // CheckMYTel. Any other type dials nothing.
                                            if (mPersonlist.get(callsum - 1).getPhoneType() == 2) {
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


                            // Adds the lead the thread will dial, since callsum already points at
                            // it.
                            listChecked.add(mPersonlist.get(callsum - 1));

                        }else if(code==243){//这个号码已分配给别的人了
                            // Handled like code 242, with the status "分配其他人".
                            if(mPg!=null){
                                mPg.setVisibility(View.GONE);
                            }
                            if(mPopupPb!=null){
                                mPopupPb.setVisibility(View.GONE);
                            }
                            mPersonlist.get(callsum - 1).setIscheck(true);
                            mPersonlist.get(callsum - 1).setAlltime("分配其他人");
                            FileUtils.LogDebugToFile("通话助手拨打错误日志："+mPersonlist.get(callsum-1).getType()+"该线索已经分配给其他用户");
                            String dailTime = TimeUtil.getNowTime();
                            SharePrefUtil.saveString(getActivity(), "DialTime", dailTime);
                            mPersonlist.get(callsum-1).setDialTime(dailTime);

                            ToastUtils.show("线索已分配给其他用户,将拨打下一个");
                            listChecked.add(mPersonlist.get(callsum - 1));

                            if(mPersonlist.size()-callsum<=0){
                                mWSJRl.setVisibility(View.VISIBLE);
                                myListView.setVisibility(View.GONE);
                                ToastUtils.show("所有线索已经拨打完毕");
                                if(mTelephoneSum!=null){
                                    mTelephoneSum.setText("0");
                                }
                                try {
                                    mKS.setText("开始");
                                    mKS.setTextColor(getResources().getColor(R.color.white));
                                    sendMessage();
                                }catch (Exception e){

                                }
                                return;
                            }
                            sendMessage();

                            Log.d("Tag" + "Json参数===", "第一个==" + callsum);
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
                                    SystemClock.sleep(3000);

                                    String DailTime = TimeUtil.getNowTime();
                                    SharePrefUtil.saveString(getActivity(), "DialTime", DailTime);
                                    mPersonlist.get(callsum - 1).setDialTime(DailTime);
                                    try {
                                        if(objPsersonlist.size()>0){
                                            Log.d("Tag" + "Json参数===", "第二个==" + (callsum));
                                            if (mPersonlist.get(callsum - 1).getPhoneType() == 2) {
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


                            listChecked.add(mPersonlist.get(callsum - 1));

                        }else if(code==28){//未登录或者用户名密码错误

                            // Stops the run. listChecked and callsum stay as they are.
                            if(mPg!=null){
                                mPg.setVisibility(View.GONE);
                            }
                            if(mPopupPb!=null){
                                mPopupPb.setVisibility(View.GONE);
                            }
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
                // Counted before the number check, so a failure for a number that is no longer
                // current still adds to the count.
                mMWRsum++;
                    // Acts only while this request's number is still the current lead. Otherwise
                    // the failure is counted and nothing else happens.
                    if(mwtel.equals(mPersonlist.get(callsum-1).getPhone().toString())){//验证是否为同一个号码
                        // Counts 1 and 2 schedule a retry after 2 s. The third failure resets the
                        // count to 0 and ends the run with the same list pruning as getTel's
                        // network error.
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
                            // Every lead handled in this run leaves the list, so the remaining
                            // leads can be started again from the first one.
                            try {
                                for (int i = 0; i < listChecked.size(); i++) {
                                    mPersonlist.remove(listChecked.get(i));
                                    //操作了去掉集合里对应的bean静态内容
                                }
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
                            // Below three failures, sends the same number again through
                            // CheckMYTel 2 s later.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CheckMYTel(mwtel);
                                }
                            }, 2000);
                        }
                    }


            }
        });
        //设置请求超时，重新请求次数
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                3,
                1.0f));
        mRequestQueue.add(jsonRequest);

    }

    private void getPopupWindow() {
        // Dismissing first keeps a single popup on screen when successive dials arrive.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Each call inflates a new layout and rebinds all popup fields.
        initPopuptWindow();
    }

  /**
   * Builds the result popup for the current lead. It is full-screen and focusable so the remark
   * field takes input, and outside taps do not dismiss it. Its confirm button records the lead and
   * dials the next one, and its close button records the lead and ends the run. Its label rows and
   * SMS checkbox feed sendMessage.
   */
  private void initPopuptWindow() {

    //加载弹窗布局
    final View popupWindow_view = getLayoutInflater().inflate(R.layout.menu_pop_window, null, false);
    //设置popupwindow的窗口
    popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    //设置popuwindow外部是否可触摸

    popupWindow.setOutsideTouchable(false);
    // Scroll container that is moved to the bottom when the keyboard opens.
    final ScrollView mContainerSv = (ScrollView) popupWindow_view.findViewById(R.id.dss);
    //软键盘弹出时给弹窗加底部内边距，避免遮挡
    popupWindow_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override
      public void onGlobalLayout() {
        //计算被遮挡的高度
        Rect r = new Rect();
        popupWindow_view.getWindowVisibleDisplayFrame(r);
        int rootViewHeight = popupWindow_view.getRootView().getHeight();
        // For example, a root height of 2000 px and a visible frame bottom of 1300 give a 700 px
        // keyboard. That is above 2000 * 0.15 = 300, so the popup gets 700 px of bottom padding.
        int keyboardHeight = rootViewHeight - r.bottom;
        //如果大于根视图高度的15%，就认为键盘已弹出
        //keyboardHeight设置给popupwindow
        if (keyboardHeight > rootViewHeight * 0.15) {
          popupWindow_view.setPadding(0, 0, 0, keyboardHeight);
          // The 100 ms delay lets the new padding be laid out before scrolling to the bottom.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              mContainerSv.fullScroll(ScrollView.FOCUS_DOWN);
            }
          }, 100);
        } else {
          //否则内边距设置为0
          popupWindow_view.setPadding(0, 0, 0, 0);
        }
      }
    });
    ln_pop = (LinearLayout) popupWindow_view.findViewById(R.id.ln_pop);
    mTelephoneSum = (TextView) popupWindow_view.findViewById(R.id.telephone_sum_TvId);
    // Shows the size of the list last shown by the adapter.
    mTelephoneSum.setText(objPsersonlist.size()+"");
    mcloseImg = (ImageView) popupWindow_view.findViewById(R.id.close);
    mPopupPb = (ProgressBar) popupWindow_view.findViewById(R.id.popupwindow_pd_normal);
    mBzEt = (EditText) popupWindow_view.findViewById(R.id.bz_EtId);
    SendMessRl = (RelativeLayout) popupWindow_view.findViewById(R.id.isSendMessRlId);
    // Depends on the last getTel call, so the row is shown only after a type 2 request.
    if(isSendMessage){
        SendMessRl.setVisibility(View.VISIBLE);
    }else{
        SendMessRl.setVisibility(View.GONE);

    }
    mCloseTv = (TextView) popupWindow_view.findViewById(R.id.close_TvId);
    mSendMess = (ImageView) popupWindow_view.findViewById(R.id.sendmess_ImgId);
    mMessDemo = (TextView) popupWindow_view.findViewById(R.id.messDemo_TvId);
    mMessDemo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), MessageDemoActivity.class);
            // Started from the activity with request code 101. onActivityResult below expects 101
            // together with result code 200.
            getActivity().startActivityForResult(intent,101);
        }
    });
    mMesscontent = (TextView) popupWindow_view.findViewById(R.id.mess_contentTvId);
    // The checkbox starts unticked in each new popup.
    isSendMess=false;
    mSendMess.setImageResource(R.drawable.ic_uncheck);
    mSendMess.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Ticking shows the template row with the template saved in the "messcontent"
          // preference, or a prompt when none is saved.
          if(isSendMess){
              isSendMess=false;
              mSendMess.setImageResource(R.drawable.ic_uncheck);
              mMessDemo.setVisibility(View.GONE);
              mMesscontent.setVisibility(View.GONE);
          }else{
              isSendMess=true;
              mSendMess.setImageResource(R.drawable.ic_checked);
              mMessDemo.setVisibility(View.VISIBLE);
              mMesscontent.setVisibility(View.VISIBLE);
              if(!(SharePrefUtil.getString(getActivity(), "messcontent", "").equals("")) ){
                  mMesscontent.setText("您选择的短信模板:"+SharePrefUtil.getString(getActivity(), "messcontent", ""));

              }else{
                  mMesscontent.setText("请选择您的短信模板");

              }
          }

        }
    });
    // Close ends the run. The current lead is recorded, handled leads are removed from the list,
    // and the start button is reset.
    mCloseTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          try{
              // Exceptions here, such as callsum still being 0, skip the record and the SMS but
              // not the pruning below.
              if(mPersonlist.get(callsum - 1).getPhoneType()==2&&isSendMess){
                  YSHSendMess();
              }
            sendMessage();
          }catch (Exception e){

          }

        try {
          for (int i = 0; i < listChecked.size(); i++) {
            mPersonlist.remove(listChecked.get(i));
          }
            if(mPersonlist.size()> 0){
              mWSJRl.setVisibility(View.GONE);
              myListView.setVisibility(View.VISIBLE);
            }else{
                mWSJRl.setVisibility(View.VISIBLE);
                myListView.setVisibility(View.GONE);
            }
          mAdapter = new PersonAdapter(getActivity(),mPersonlist, false);
          myListView.setAdapter(mAdapter);
          mAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }

        // Dismissed last, after the record and the list update have happened.
        popupWindow.dismiss();
        mKS.setText("开始");
        mKS.setTextColor(getResources().getColor(R.color.white));
      }
    });
    mQD = (TextView) popupWindow_view.findViewById(R.id.login_TvId);
    mCallTelSum = (TextView) popupWindow_view.findViewById(R.id.call_tel_sumTvId);
    // Shows how many leads have been started so far.
    mCallTelSum.setText(callsum + "");
    mCallTime = (TextView) popupWindow_view.findViewById(R.id.call_time_TvId);
    mFirstRl = (RelativeLayout) popupWindow_view.findViewById(R.id.first_RlId);
    mSecondRl = (RelativeLayout) popupWindow_view.findViewById(R.id.two_RlId);
    mThreadRl = (RelativeLayout) popupWindow_view.findViewById(R.id.three_RlId);
    mFourRl = (RelativeLayout) popupWindow_view.findViewById(R.id.four_RlId);
    mFFirstRl = (RelativeLayout) popupWindow_view.findViewById(R.id.first_fRlId);
    mSSecondRl = (RelativeLayout) popupWindow_view.findViewById(R.id.Second_SRlId);
    mTThreadRl = (RelativeLayout) popupWindow_view.findViewById(R.id.three_tRlId);
    mFFourRl = (RelativeLayout) popupWindow_view.findViewById(R.id.four_fRlId);
    mFisrtImg = (ImageView) popupWindow_view.findViewById(R.id.first);
    mSecondImg = (ImageView) popupWindow_view.findViewById(R.id.two);
    mThreadImg = (ImageView) popupWindow_view.findViewById(R.id.three);
    mFourImg = (ImageView) popupWindow_view.findViewById(R.id.four);
    mFisrtTv = (TextView) popupWindow_view.findViewById(R.id.first_TvId);
    mSencondTv = (TextView) popupWindow_view.findViewById(R.id.second_TvId);
    mThreadTv = (TextView) popupWindow_view.findViewById(R.id.thread_TvId);
    mFourTv = (TextView) popupWindow_view.findViewById(R.id.four_TvId);
    // Label counts other than 2, 3 or 4 make no row visible here.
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
    } else
    if (mCustomerLableList.size() == 4) {
      mFisrtTv.setText(mCustomerLableList.get(0).getCustomerLable().toString());
      mFirstRl.setVisibility(View.VISIBLE);
      mSencondTv.setText(mCustomerLableList.get(1).getCustomerLable().toString());
      mSecondRl.setVisibility(View.VISIBLE);
      mThreadTv.setText(mCustomerLableList.get(2).getCustomerLable().toString());
      mThreadRl.setVisibility(View.VISIBLE);
      mFourTv.setText(mCustomerLableList.get(3).getCustomerLable().toString());
      mFourRl.setVisibility(View.VISIBLE);
    }
    // Clears the previous popup's label choice.
    isFirst = false;
    isSecond = false;
    isThread = false;
    isFour = false;
    mFirstRl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Selecting a row clears the other three flags and their styles. Tapping the selected row
        // again clears it, so at most one label is chosen.
        if (!isFirst) {
          isFirst = true;
          mFisrtImg.setImageResource(R.drawable.xfuncheck);
          mFisrtTv.setTextColor(getResources().getColor(R.color.white));
          mFFirstRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio));

          isSecond = false;
          mSecondImg.setImageResource(R.drawable.gray_quan);
          mSencondTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
          mSSecondRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

          isThread = false;
          mThreadImg.setImageResource(R.drawable.gray_quan);
          mThreadTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
          mTThreadRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

          isFour = false;
          mFourImg.setImageResource(R.drawable.gray_quan);
          mFourTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
          mFFourRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));
        } else {
          isFirst = false;
          mFisrtImg.setImageResource(R.drawable.gray_quan);
          mFisrtTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
          mFFirstRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

        }
      }
    });
    mSecondRl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!isSecond) {
          isSecond = true;
          mSecondImg.setImageResource(R.drawable.xfuncheck);
          mSencondTv.setTextColor(getResources().getColor(R.color.white));
          mSSecondRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio));

          isFirst = false;
          mFisrtImg.setImageResource(R.drawable.gray_quan);
          mFisrtTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
          mFFirstRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

          isThread = false;
          mThreadImg.setImageResource(R.drawable.gray_quan);
          mThreadTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
          mTThreadRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

          isFour = false;
          mFourImg.setImageResource(R.drawable.gray_quan);
          mFourTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
          mFFourRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));
        } else {
          isSecond = false;
          mSecondImg.setImageResource(R.drawable.gray_quan);
          mSencondTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
          mSSecondRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));
        }
      }
    });
    mThreadRl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!isThread) {
          isThread = true;
          mThreadImg.setImageResource(R.drawable.xfuncheck);
          mThreadTv.setTextColor(getResources().getColor(R.color.white));
          mTThreadRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio));

          isFirst = false;
          mFisrtImg.setImageResource(R.drawable.gray_quan);
          mFisrtTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
          mFFirstRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

          isSecond = false;
          mSecondImg.setImageResource(R.drawable.gray_quan);
          mSencondTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
          mSSecondRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

          isFour = false;
          mFourImg.setImageResource(R.drawable.gray_quan);
          mFourTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
          mFFourRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));
        } else {
          isThread = false;
          mThreadImg.setImageResource(R.drawable.gray_quan);
          mThreadTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
          mTThreadRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));
        }
      }
    });
    mFourRl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!isFour) {
          isFour = true;
          mFourImg.setImageResource(R.drawable.xfuncheck);
          mFourTv.setTextColor(getResources().getColor(R.color.white));
          mFFourRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio));

          isThread = false;
          mThreadImg.setImageResource(R.drawable.gray_quan);
          mThreadTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
          mTThreadRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

          isFirst = false;
          mFisrtImg.setImageResource(R.drawable.gray_quan);
          mFisrtTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
          mFFirstRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));

          isSecond = false;
          mSecondImg.setImageResource(R.drawable.gray_quan);
          mSencondTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
          mSSecondRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));
        } else {
          isFour = false;
          mFourImg.setImageResource(R.drawable.gray_quan);
          mFourTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
          mFFourRl.setBackground(getResources().getDrawable(R.drawable.bg_xfc_radio_new));
        }
      }
    });
    // Confirm records the current lead and, if any remain, moves callsum forward and dials the
    // next. With 3 leads, callsum 2 gives 3 - 2 = 1, so callsum becomes 3 and the third lead is
    // dialed. callsum 3 gives 0, and the run finishes.
    mQD.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          // The spinner stays shown until the next lead's response hides it.
          mPopupPb.setVisibility(View.VISIBLE);
        // On the last lead the run finishes. The record is sent and, for a type 2 lead with SMS
        // ticked, the SMS request follows.
        if ((mPersonlist.size() - callsum) <= 0) {
          mPopupPb.setVisibility(View.GONE);
          ToastUtils.show("所有线索已经拨打完毕");
          mTelephoneSum.setText(mPersonlist.size() + "");
            try{
                sendMessage();
                if(mPersonlist.get(callsum - 1).getPhoneType()==2&&isSendMess){
                    YSHSendMess();
                }
            }catch (Exception e){

            }
        } else {
          String nowTime = TimeUtil.getNowTime();
          tjtime = TimeUtil.getTimeDifference(starttime,nowTime);
          mCallTime.setText(tjtime+"");
            // Recorded while callsum still points at the lead just handled. This call is outside
            // the try, so an exception from it leaves callsum unchanged and nothing is dialed.
            sendMessage();
            if(mPersonlist.get(callsum - 1).getPhoneType()==2&&isSendMess){
                YSHSendMess();
            }
          try {
            callsum = callsum + 1;
            mCallTelSum.setText(callsum + "");
            mTelephoneSum.setText(mPersonlist.size() + "");
            // newCallPhone reads callsum, so the increment must come first.
            newCallPhone(v);
          } catch (Exception e) {

          }
        }
      }
    });
  }

    /**
     * 发送短信
     */
    private void SendTelMess() {
        // Sends only when the checkbox is ticked, through the device's default SmsManager to the
        // current lead's phone.
        if(isSendMess){
            String sendTelNumber = mPersonlist.get(callsum-1).getPhone();
            Log.d("tagjson手机号码发送短信",sendTelNumber.toString());

            SmsManager smsManager = SmsManager.getDefault();
            List<String> divideContents = smsManager.divideMessage("测试勿回");
            for (String text : divideContents) {
                smsManager.sendTextMessage(sendTelNumber, null, "测试勿回", null, null);
            }
        }
    }

    /**
     * Builds the result for the current lead, mPersonlist[callsum-1], and posts it to mHandler
     * with what SCTHJL. callsum must be between 1 and the list size.
     */
    private void sendMessage() {
        // Builds a fresh Person instead of sending the lead itself. The upload then carries the
        // signed-in username and the computed fields without changing the list entry.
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

        // An empty lead dial time takes the preference. Otherwise the lead's time is used while
        // the preference is set; when the preference is empty, the current time is used and saved.
        String callPhoneTime = "";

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

        // Elapsed value from the preference dial time to now, used as an upper bound on the
        // call-log duration.
        String endTime = TimeUtil.getNowTime();
        int totalDuration = TimeUtil.getDistanceTimemin(SharePrefUtil.getString(getActivity(),"DialTime",""),endTime);
        // getDataList returns null without call-log permission, and the talk time is then left
        // unset. With permission but an empty log, get(0) throws, and a caller's try, where there
        // is one, drops the record.
        if(getDataList()!=null){
            List<Map<String, String>> list = getDataList();
            String totalTime = list.get(0).get("duration").toString();
            String dialNumber = list.get(0).get("number").toString(); //拨打的号码

            // For example, a log duration of 45 against an elapsed value of 30 sends 30. When the
            // log value is not larger, it is used only if the logged number equals the saved
            // "telephone"; otherwise 0 is sent.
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

        // The dialed number from the preference is sent as the virtual phone on every record,
        // including leads that were never dialed.
        mBaseBean.setVitualPhone(SharePrefUtil.getString(getActivity(),"telephone",""));

        // Leads that were not dialed send their status text and an empty remark, and no label ID
        // is set.
        if(mPersonlist.get(callsum-1).getIscheck()){
            mBaseBean.setAlltime(mPersonlist.get(callsum-1).getAlltime());
            mBaseBean.setRemark("");
        }else {
            // A remark set by a server response (codes 302 and 304) takes priority over the popup
            // text and forces the talk time to 0.
            if(mPersonlist.get(callsum-1).getRemark()!=null&&!mPersonlist.get(callsum-1).getRemark().equals("")){
                mBaseBean.setRemark(Base64.encode(mPersonlist.get(callsum-1).getRemark().toString().getBytes()));
                mBaseBean.setTalkSeconds(0);
            }else {
                // Otherwise the popup's remark field is trimmed and Base64 encoded. Before the
                // first popup there is no field, and no remark is set.
                if(mBzEt!=null){
                    mBaseBean.setRemark(Base64.encode(mBzEt.getText().toString().trim().getBytes()));
                }
            }

            // Flags map to list indexes: isFirst to 0, through isFour to 3. With 3 labels isFour
            // is ignored. With any count other than 3 or 4, only the first two flags are read. If
            // nothing is chosen, ID 0 is sent with "暂无".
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

        // The record goes to mHandler, whose SCTHJL case uploads it through ScThjl.
        Message sendmsg = mHandler.obtainMessage();
        sendmsg.what = SCTHJL;
        sendmsg.obj = mBaseBean;
        mHandler.sendMessage(sendmsg);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reload button shown with the placeholder; it runs the same fetch as onCreateView.
            case R.id.cxjz:
                getcustomlist();
                break;
            case R.id.ks_TvId:
                // Each run gets a new list, so leads handled in earlier runs are forgotten.
                listChecked = new ArrayList<>();
                listChecked.clear();
                mPg.setVisibility(View.VISIBLE);
                // Needs at least one lead; callsum 1 selects mPersonlist.get(0).
                if(mPersonlist.size()>0){
                    mKS.setText("进行中");

                    callsum = 1;
                    starttime = TimeUtil.getNowTime();
                    try{
                        // The popup counters exist only after a popup has been built, hence the
                        // try.
                        mCallTelSum.setText(""+callsum);
                        mCallTime.setText("0");
                    }catch (Exception ex){
                    }
                    // Starts the chain. Later leads are started by the response handlers or by the
                    // popup's confirm button.
                    newCallPhone(v);
                }else {
                    ToastUtils.show("线索为空，无法开启任务");
                    mPg.setVisibility(View.GONE);
                }
                break;
            // Tapping the placeholder also reloads the leads.
            case R.id.wsj_RlId:
                getcustomlist();
                break;
        }
    }

    /**
     * Returns without prompting when every listed permission is already granted. Otherwise it
     * asks, and the answer arrives with request code MY_PERMISSION_REQUEST_CODE.
     */
    private void checkPermission() {
        // API 26 and later checks a longer list. When every entry is granted, nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String[] permissions = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_CONTACTS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_CALL_LOG,Manifest.permission.SYSTEM_ALERT_WINDOW,Manifest.permission.REQUEST_INSTALL_PACKAGES,Manifest.permission.SEND_SMS};
            boolean isAllAgree = checkPermissionAllGranted(permissions);
            //是否获取了完成
            if (isAllAgree) {
                return;
            }
            // Asks through the host activity with MY_PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_CONTACTS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_CALL_LOG,Manifest.permission.SYSTEM_ALERT_WINDOW,Manifest.permission.SEND_SMS}, MY_PERMISSION_REQUEST_CODE);
        } else {
            String[] permissions = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_CONTACTS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_CALL_LOG,Manifest.permission.SEND_SMS};
            boolean isAllAgree = checkPermissionAllGranted(permissions);
            //是否获取了完成
            if (isAllAgree) {
                return;
            }
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_CONTACTS,Manifest.permission.READ_CALL_LOG,Manifest.permission.SEND_SMS}, MY_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Asks the YSHURL endpoint for a number to dial for the given lead phone and type. Code 0
     * dials the XTel number. Codes 11, 207 and 30 and network errors retry the same request up to
     * three attempts through mGtsum. Codes 301, 302, 303, 304, 242 and 243 mark the lead and move
     * on or finish, while 28 and 264 stop the run.
     */
    public void getTel(final String tel, final int type) {
        String url = HttpUrl.YSHURL;
        // Callers in this class pass type 2, so the flag ends up true there.
        if (type == 2) {
            isSendMessage = true;
        } else {
            isSendMessage = false;
        }

        // Each call, retry and advance to the next lead reuses the fragment's one queue.
        RequestQueue queue = getRequestQueue();
        Map<String, String> map = new HashMap<>();
        map.put("subusername", SharePrefUtil.getString(getActivity(), "username", ""));
        map.put("loginuid", SharePrefUtil.getString(getActivity(), "UID", ""));
        map.put("phoneid", tel);
        map.put("phonetype", type + "");
        Log.d("TagJson参数===", map.toString());
        // Same policy as the other requests: 10000 ms timeout, up to three retries and multiplier
        // 1.0. The mGtsum retries below come on top of these.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(10000, 3, 1.0f);
        // A retry asks again for the same number, 2 s later, without holding the main thread.
        final Runnable retry = new Runnable() {
            @Override
            public void run() {
                getTel(tel, type);
            }
        };
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, url, map, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {

                Log.d("TagJson参数===", response.toString());
                FileUtils.LogDebugToFile("请求隐私号的返回值" + response.toString());
                int code = response.optInt("Code");
                // Success dials the number the server returned in XTel, not the lead's own phone.
                if (code == 0) {
                    if (mPg != null) {
                        mPg.setVisibility(View.GONE);
                    }
                    if (mPopupPb != null) {
                        mPopupPb.setVisibility(View.GONE);
                    }
                    telephone = response.optString("XTel").toString();
                    SharePrefUtil.saveString(getActivity(), "telephone", telephone);
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + telephone);
                    intent.setData(data);
                    startActivity(intent);
                    // Marks the lead as dialed so sendMessage uploads its remark and label.
                    mPersonlist.get(callsum - 1).setIscheck(false);
//                    记录开始拨打的时间
                    String nowTime = TimeUtil.getNowTime();
                    SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                    mPersonlist.get(callsum - 1).setDialTime(nowTime);
                    Log.d("TagJson请求隐私号拨打的时间为", nowTime);

                    // mHandler is notified 1 s later, without holding the main thread, where
                    // Volley delivers responses. Success does not advance callsum here.
                    Message msgAll = mHandler.obtainMessage();
                    msgAll.what = YSH;
                    msgAll.obj = 0;
                    mHandler.sendMessageDelayed(msgAll, 1000);
                    // A number that got through starts the next lead with a fresh count.
                    mGtsum = 0;

                } else if (code == 11) {//系统升级维护
                    // For code 11, counts 1 and 2 post a retry after 2 s. Count 3 resets the
                    // counter, marks the lead "系统升级维护" and stops the run without calling
                    // sendMessage.
                    mGtsum++;
                    // Acts only while the number is still the current lead. Otherwise the count
                    // rises and nothing else happens.
                    if (tel.equals(mPersonlist.get(callsum - 1).getPhone().toString())) {
                        // From mGtsum 0, the first two failures call getTel again 2 s later,
                        // and the third gives up on this lead and resets mGtsum to 0, as the
                        // 207, 30 and network-error branches do.
                        if (mGtsum < 3) {
                            mHandler.postDelayed(retry, 2000);
                        } else {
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
                    // Code 207 retries like code 11, but it also stores the dial time in
                    // preferences when giving up.
                    mGtsum++;
                    if (tel.equals(mPersonlist.get(callsum - 1).getPhone().toString())) {
                        if (mGtsum < 3) {
                            mHandler.postDelayed(retry, 2000);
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
                    // Carrier refusal follows the same three-attempt rule. On giving up, the
                    // server's Msg becomes the lead's status.
                    mGtsum++;
                    if (tel.equals(mPersonlist.get(callsum - 1).getPhone().toString())) {
                        if (mGtsum < 3) {
                            mHandler.postDelayed(retry, 2000);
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
                    // Busy lead: it is marked as not dialed and recorded. The next lead starts
                    // after 3 s, or the run finishes on the last one.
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

                        // Last lead: shows the placeholder, sets the remaining count to 0 and
                        // records this lead.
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
                        // sendMessage() runs before the advance and the thread's 3 s pause,
                        // while callsum still points at the lead just answered.
                        sendMessage();
//                    延迟3S并开启子线程请求电话号码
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
                        // Sleeps for 3 s off the main thread, then reads callsum again to pick the
                        // next lead and dispatch it by phone type.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SystemClock.sleep(3000);
//                    记录开始拨打的时间
                                String nowTime = TimeUtil.getNowTime();
                                SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                                mPersonlist.get(callsum - 1).setDialTime(nowTime);
                                try {
                                    // No lead is started while the shown list is empty.
                                    if (objPsersonlist.size() > 0) {
//                            不同的拨打形式
                                        if (mPersonlist.get(callsum - 1).getPhoneType() == 2) {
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
                    // Same flow as code 301, with the status "重复请求".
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
                                SystemClock.sleep(3000);
//                    记录开始拨打的时间
                                String nowTime = TimeUtil.getNowTime();
                                SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                                mPersonlist.get(callsum - 1).setDialTime(nowTime);
                                try {
                                    if (objPsersonlist.size() > 0) {
//                            不同的拨打形式
                                        if (mPersonlist.get(callsum - 1).getPhoneType() == 2) {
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
                    // A format error keeps a remark, so the record is uploaded with zero talk
                    // time.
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
                                SystemClock.sleep(3000);
//                    记录开始拨打的时间
                                String nowTime = TimeUtil.getNowTime();
                                SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                                mPersonlist.get(callsum - 1).setDialTime(nowTime);
                                try {
                                    if (objPsersonlist.size() > 0) {
//                            不同的拨打形式
                                        if (mPersonlist.get(callsum - 1).getPhoneType() == 2) {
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
                    // A number that does not exist is handled like code 302, with its own remark.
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
                                SystemClock.sleep(3000);
//                    记录开始拨打的时间
                                String nowTime = TimeUtil.getNowTime();
                                SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                                mPersonlist.get(callsum - 1).setDialTime(nowTime);
                                try {
                                    if (objPsersonlist.size() > 0) {
//                            不同的拨打形式
                                        if (mPersonlist.get(callsum - 1).getPhoneType() == 2) {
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
                    // Expired login stops the run. callsum, listChecked and the popup stay as they
                    // are.
                    if (mPg != null) {
                        mPg.setVisibility(View.GONE);
                    }
                    if (mPopupPb != null) {
                        mPopupPb.setVisibility(View.GONE);
                    }
                    ToastUtils.show("登录信息失效，请重现登录");
                    FileUtils.LogDebugToFile("登录信息失效，请重现登录");
                    mKS.setText("开始");
                    mKS.setTextColor(getResources().getColor(R.color.white));
                } else if (code == 242) {//已删除
                    // Deleted lead: it is marked, recorded and skipped.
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
                                SystemClock.sleep(3000);
//                    记录开始拨打的时间
                                String nowTime = TimeUtil.getNowTime();
                                SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                                mPersonlist.get(callsum - 1).setDialTime(nowTime);
                                try {
                                    if (objPsersonlist.size() > 0) {
//                            不同的拨打形式
                                        Log.d("TagJson参数===", "第二个==" + callsum);
                                        if (mPersonlist.get(callsum - 1).getPhoneType() == 2) {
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
                    // This branch moves on without adding the current lead to listChecked first,
                    // unlike the other skip branches.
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
                            // On the last lead the count here shows the full list size, where the
                            // other branches show 0.
                            mTelephoneSum.setText("" + mPersonlist.size());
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
                                SystemClock.sleep(3000);
//                    记录开始拨打的时间
                                String nowTime = TimeUtil.getNowTime();
                                SharePrefUtil.saveString(getActivity(), "DialTime", nowTime);
                                mPersonlist.get(callsum - 1).setDialTime(nowTime);
                                try {
                                    if (objPsersonlist.size() > 0) {
//                            不同的拨打形式
                                        if (mPersonlist.get(callsum - 1).getPhoneType() == 2) {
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
                    // Arrears: the lead is marked, the popup is closed, a balance toast appears
                    // and the run stops. Nothing is recorded or pruned.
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
                // Counted before the number check, like the response codes above.
                mGtsum++;
                if (tel.equals(mPersonlist.get(callsum - 1).getPhone().toString())) {
                    if (mGtsum < 3) {
                        mHandler.postDelayed(retry, 2000);
                    } else if (mGtsum >= 3) {
                        // Third failure: the lead is marked "网络异常", the popup closes, and every
                        // handled lead is removed from the list before the start button is reset.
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
                            for (int i = 0; i < listChecked.size(); i++) {
                                mPersonlist.remove(listChecked.get(i));

                            }
                            if (mPersonlist.size() <= 0) {
                                mWSJRl.setVisibility(View.VISIBLE);
                                myListView.setVisibility(View.GONE);
                            } else {
                                mWSJRl.setVisibility(View.GONE);
                                myListView.setVisibility(View.VISIBLE);

                            }
                            mAdapter = new PersonAdapter(getActivity(), mPersonlist, false);
                            myListView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {

                        }
                        // Reports the final failure to Umeng analytics.
                        MobclickAgent.reportError(getActivity(), error);
                        mKS.setText("开始");
                    }
                }
            }
        });
        // Each getTel call, including each retry, builds a new request with its own policy.
        customRequest.setRetryPolicy(defaultRetryPolicy);
        queue.add(customRequest);
    }

    /**
     * Returns false at the first permission that is not granted. An empty array gives true.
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
            case MY_PERMISSION_REQUEST_CODE:
                // An empty result array, as when the request is interrupted, leaves this true.
                boolean isAllGranted = true;

                // 判断是否所有的权限都已经授予了
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
                // isCall records that all permissions were granted.
                if (isAllGranted) {
                    // 如果所有的权限都授予了
                    isCall = true;
                } else {
                    // 引导用户去应用权限管理中手动打开权限按钮
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Any denial opens this app's details screen in system settings, where the
                    // user can grant the permissions by hand.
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

    /**
     * Copies the one record in mIntentClient into mThjllist, stores the copy through Dao, and
     * uploads the copies not marked as checked. A failed upload marks the last copy "上传通话记录失败",
     * adds the current lead to listChecked and stores it again. That status is what ChongxinScThjl
     * later looks for.
     */
    private void ScThjl() {
        // Records of earlier uploads are already sent or stored, so they are not sent again.
        mThjllist.clear();

        String url = HttpUrl.SCTHJLURL;
        RequestQueue mqueue = getRequestQueue();
        HashMap<String, String> params = new HashMap<>();
        params.put("subusername", SharePrefUtil.getString(getActivity(), "username", ""));
        params.put("loginuid", SharePrefUtil.getString(getActivity(), "UID", ""));

        // The copy takes the signed-in username as its name and keeps the other fields of the
        // queued record.
        for (int i = 0; i < mIntentClient.size(); i++) {
            Person person = new Person();
            person.setId(mIntentClient.get(i).getId());
            person.setName(SharePrefUtil.getString(getActivity(), "username", ""));
            person.setPhone(mIntentClient.get(i).getPhone().toString());
            person.setVitualPhone(mIntentClient.get(i).getVitualPhone().toString());
            person.setFilepath(mIntentClient.get(i).getFilepath());
            person.setTaskID(mIntentClient.get(i).getTaskID());
            person.setCreateTime(mIntentClient.get(i).getCreateTime());
            person.setPhoneType(mIntentClient.get(i).getPhoneType());
            person.setType(mIntentClient.get(i).getType());
            person.setRemark(mIntentClient.get(i).getRemark());
            // Same dial-time rule as in sendMessage: an empty record time takes the preference, or
            // the current time when the preference is empty too.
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

        // A record still without a dial time is treated as failed at once, marked and stored
        // before any upload.
        if (mThjllist.get(mThjllist.size() - 1).getDialTime().equals("")) {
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

        try {
            // Every record is stored locally before the upload, whatever its status.
            Dao.insertUserList(mThjllist);
        } catch (Exception e) {

        }

        // The caller phone comes from the "bjtle" preference.
        for (int i = 0; i < mThjllist.size(); i++) {
            mThjllist.get(i).setCallerPhone(SharePrefUtil.getString(getActivity(), "bjtle", ""));
        }

        // Only records not marked as checked are uploaded. With one queued record, the data is
        // either a one-element JSON array or an empty one.
        List<Person> mPerslist = new ArrayList<Person>();
        for (int i = 0; i < mThjllist.size(); i++) {
            if (!mThjllist.get(i).getIscheck()) {
                mPerslist.add(mThjllist.get(i));
            }
        }


        Log.d("TagJson通话记录上传的数据===", JSON.toJSONString(mPerslist).toString());
        // fastjson serializes the Person list into the data field.
        params.put("data", JSON.toJSONString(mPerslist));
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("TagJson参数===", jsonObject.toString());
                FileUtils.LogDebugToFile("上传通话记录返回的日志：" + jsonObject.toString());
                int code = jsonObject.optInt("Code");
                // Any non-zero code marks the last record as failed, unless it is already marked
                // as checked. A lead that was not dialed is therefore never queued for resending.
                if (code != 0) {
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

                // A network failure takes the same path as a non-zero code.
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

        // Collects every stored record with status "上传通话记录失败" that belongs to the signed-in
        // username, sets its caller phone, and posts them all as one JSON array. Code 0 deletes
        // exactly those records from the store and reloads the lead list. Any other outcome keeps
        // them for the next onCreateView.
        String url = HttpUrl.SCTHJLURL;
        RequestQueue mqueue = getRequestQueue();
        HashMap<String, String> params = new HashMap<>();
        params.put("subusername", SharePrefUtil.getString(getActivity(), "username", ""));
        params.put("loginuid", SharePrefUtil.getString(getActivity(), "UID", ""));
        List<Person> mperlist = new ArrayList<>();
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
        // An empty selection is still posted, as "[]".
        params.put("data", JSON.toJSONString(mperlist));
        CustomRequest customRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("TagJson上传通话记录的结果===", jsonObject.toString());
                int code = jsonObject.optInt("Code");
                // The customer list is reloaded only when the server confirms with Code 0; the
                // records it took leave the store, so the next start does not send them again.
                if (code == 0) {
                    BaseApplication.getDaoInstant().getPersonDao().deleteInTx(mperlist);
                    // The lead list is reloaded only after a confirmed upload.
                    getcustomlist();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // 10000 ms timeout with 3 retries. Each retry adds timeout × 1.0, so the four attempts wait
        // 10, 20, 40 and 80 s, about 150 s before the error listener runs.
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
        // Without access to the call log there is nothing to read: null, which sendMessage skips.
        if (ActivityCompat.checkSelfPermission(getActivity(), "android.permission.READ_CALL_LOG") != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        // Only the name, number, date, duration and type columns are read.
        String[] QUERY_COLUMNS = {
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.NUMBER,
                CallLog.Calls.DATE,
                CallLog.Calls.DURATION,
                CallLog.Calls.TYPE,
        };
        // Sorted newest first, so the first row is the latest call.
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, QUERY_COLUMNS, null, null, "date DESC");

        List<Map<String, String>> items = new ArrayList<Map<String, String>>();

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
            // Dates are formatted as "yyyy-MM-dd HH-mm-ss", with dashes in the time part.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            String datetime = format.format(new Date(date));

            int duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
            String typeName = "";
            // Incoming, outgoing and missed calls get labels. Other call types keep an empty
            // label.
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
            // Numbers without a saved contact name get a placeholder name.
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
                // The loop stops after the first row, so the list has at most one entry, and none
                // when the log is empty.
                break;
            }
        }
        cursor.close();

        return items;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must hold focus to receive key events through the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Any back-key event sends the message first. Its exceptions are swallowed so the
                // exit dialog still appears.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        sendMessage();
                    } catch (Exception e) {

                    }
                    long secondTime = System.currentTimeMillis();
                    // firstTime starts at 0, so the first back press always shows the dialog. A
                    // second event within 2000 ms, such as the key release, is consumed without a
                    // second dialog.
                    if (secondTime - firstTime > 2000) {
                        showDialog();
                        firstTime = secondTime;// 更新firstTime
                        return true;
                    } else {
                        return true;
                    }
                }
                // Other keys go on to normal handling.
                return false;
            }
        });
    }

    /**
     * Exit dialog opened from the back key.
     */
    public void showDialog() {
        // 创建退出对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("退出登录");
        builder.setMessage("您确定退出吗？");
        // 设置确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ends the whole process, not only this screen.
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

    /**
     * Creates the queue once per fragment; Volley.newRequestQueue already starts it.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        // 创建缓存对象
        File cacheDir = new File(getActivity().getCacheDir(), "volley");
        // Points at the "volley" folder in the app cache directory, the folder name
        // Volley.newRequestQueue uses for its disk cache.
        DiskBasedCache diskBasedCache = new DiskBasedCache(cacheDir);
        // start() runs on every call, so the queue's dispatchers are restarted before each request
        // is added.
        mRequestQueue.start();
        // 清缓存队列
        mRequestQueue.add(new ClearCacheRequest(diskBasedCache, null));
        // The ClearCacheRequest is queued before the caller adds its own request, so responses are
        // not taken from the disk cache.
        return mRequestQueue;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 matches the template picker started from the popup. Only result code 200 is accepted
        // here, not RESULT_OK.
        if (requestCode == 101 && resultCode == 200) {
            // Requires the popup to have been built, since mMesscontent is bound there. The chosen
            // template is only shown here, not saved to preferences.
            String tagname = data.getStringExtra("pass_data");
            mMesscontent.setText("您选择的短信模板:" + tagname);
        }
    }

}
