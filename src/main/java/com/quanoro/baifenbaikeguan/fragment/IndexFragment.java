package com.quanoro.baifenbaikeguan.fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.hjq.toast.ToastUtils;
import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.adapter.PersonAdapter;
import com.quanoro.baifenbaikeguan.bean.CustomerLable;
import com.quanoro.baifenbaikeguan.bean.Person;
import com.quanoro.baifenbaikeguan.util.CustomRequest;
import com.quanoro.baifenbaikeguan.util.HttpUrl;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;
import com.quanoro.baifenbaikeguan.util.TimeUtil;
import com.quanoro.baifenbaikeguan.view.PullToRefreshLayout;
import com.quanoro.baifenbaikeguan.view.PullableListView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexFragment extends Fragment implements View.OnClickListener {

    /**
     * The what codes only need to differ from each other; mHandler switches on GETCUSTOMLIST,
     * GETDOWNURL and YSH.
     */
    protected static final int GETCUSTOMLIST = 8947832;
    protected static final int GETDOWNURL = 34936;
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    protected static final int YSH = 8554616;
    float x, y;

    private View Dynamic;

    public String starttime;
    private long startTime;

    public String tjtime;

    private PullToRefreshLayout ptrl;

    private List<Person> listChecked;

    /**
     * 客户电话列表
     */
    private PullableListView myListView;
    private List<Person> mPersonlist;
    private List<Person> mIntentClient = new ArrayList<>();
    public List<Person> objPsersonlist;
    private RelativeLayout SendMessRl;
    public ImageView mSendMess;
    private static List<Person> mThjllist;

    private Person mPerson;
    public Person mHandperson;
    private PersonAdapter mAdapter;

    /**
     * 删除
     */
    private RelativeLayout mDeleteRl;
    private LinearLayout mDeleteLl;
    private RelativeLayout mCancleRl;
    private RelativeLayout mALlRl;
    public TextView mKS;
    public ProgressBar mPg;

    /**
     * 操作
     */
    private ImageView mCaozuoTv;


    public Boolean isWork = false;

    public RelativeLayout mFirstRl, mSecondRl, mThreadRl, mFourRl, mFFirstRl, mFFourRl;
    public ImageView mFisrtImg, mSecondImg, mThreadImg, mFourImg;
    public TextView mSencondTv, mThreadTv, mFourTv, mFisrtTv;
    public RelativeLayout mTThreadRl, mSSecondRl;
    public TextView mMessDemo;
    public TextView mMesscontent;

    public TextView mKG, mQD;

    private long firstTime = 0;
    public Boolean isOpen = false;
    public Boolean isFirst = false, isSecond = false, isThread = false, isFour = false;
    public ScrollView mScrollview;

    public int callsum;//拨打到第几个了
    public TextView mTelephoneSum;
    public ProgressBar mPopupPb;
    public TextView mCallTelSum;


    public TextView mCallTime;
    public String telephone;
    public TextView mCloseTv;
    public ImageView mcloseImg;
    private PopupWindow popupWindow;
    public TextView mFHzy, mCXJZ;
    public LinearLayout ln_pop;
    public EditText mBzEt;
    public ImageView mXFC;

    public RelativeLayout mWSJRl;
    public String mYSh;
    public RequestQueue mRequestQueue;
    private List<CustomerLable> mCustomerLableList;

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
    public Boolean isSendMess = false;
    private boolean isSendMessage = false;
    public TextView mCheckTv;

    public int mGtsum = 0;

    public int mMWRsum = 0;
    public RelativeLayout mss;

    /**
     * Built with the no-argument constructor while the fragment is created, so messages are
     * handled on the main thread, where touching the list view and adapter is allowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GETDOWNURL:
                    mHandperson = (Person) msg.obj;
                    // The call-record upload for a single call works on mIntentClient, so it is
                    // reset to hold only the tapped person.
                    mIntentClient.clear();
                    mIntentClient.add(mHandperson);
                    ScThjl();//单个拨打电话 -0
                    break;

                case GETCUSTOMLIST:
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
                    // The popup is built fresh on each YSH message before it is shown in the
                    // center.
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
            Dynamic = inflater.inflate(R.layout.fragment_index, container, false);
        }
        ChongxinScThjl();//通话结束，再次上传通话记录 -0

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

        ptrl = ((PullToRefreshLayout) Dynamic.findViewById(R.id.refresh_view));

        // If registering the listener throws, the exception is dropped and pull-to-refresh does
        // nothing.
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
        mPersonlist = new ArrayList<>();


        mPerson = new Person();
        // mThjllist is static, so this reset is shared by every instance of the fragment.
        mThjllist = new ArrayList<>();
        // This first fetch runs whatever the auto-refresh setting is; setDSwork may start a second
        // one right away.
        getcustomlist();//get 客户列表  -0
        /**
         * 获取客户标签
         */
        getcustomlable();

        // isZDSX holds a label such as "1分钟"; its value picks the first delay before the repeating
        // refresh.
        setDSwork(SharePrefUtil.getString(getActivity(), "isZDSX", ""));//控制是否自动刷新客户列表 -0

        return Dynamic;
    }

    private void setDSwork(String isZDSX) {
        final Handler handler = new Handler();
        final Runnable updateTimer = new Runnable() {
            @Override
            public void run() {
                getcustomlist();//定期刷新客户列表  -0
                // The runnable reposts itself on the same handler and keeps refreshing until its
                // callbacks are removed.
                handler.postDelayed(this, 1000 * 60);
            }
        };
        // An empty or unrecognised setting falls through to the else branch, so the list is only
        // refreshed on manual pull.
        if (isZDSX.equals("1分钟")) {
            getcustomlist();
            handler.postDelayed(updateTimer, 1000 * 60);
        } else if (isZDSX.equals("5分钟")) {
            getcustomlist();
            handler.postDelayed(updateTimer, 1000 * 60 * 5);
        } else if (isZDSX.equals("10分钟")) {
            getcustomlist();
            handler.postDelayed(updateTimer, 1000 * 60 * 10);
        } else if (isZDSX.equals("30分钟")) {
            handler.postDelayed(updateTimer, 1000 * 60 * 30);
        } else if (isZDSX.equals("1小时")) {
            getcustomlist();
            handler.postDelayed(updateTimer, 1000 * 60 * 60);
        } else if (isZDSX.equals("2小时")) {
            getcustomlist();
            handler.postDelayed(updateTimer, 1000 * 60 * 60 * 2);
        } else {
            handler.removeCallbacks(updateTimer);
        }

    }

    /**
     * 获取客户标签
     */
    private void getcustomlable() {
        try {
            //开固接口：获取客户标签
            String url = HttpUrl.CUSTOMERLABLE;
            // Each call creates its own RequestQueue, so this request does not wait behind
            // requests in other queues.
            RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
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
                            // The list is created before parsing, so a failure partway leaves the
                            // labels read so far, or none.
                            mCustomerLableList = new ArrayList<>();
                            try {
                                // Labels are read only from Data, each entry giving its text and
                                // numeric ID.
                                if (!response.optJSONArray("Data").equals(null)) {//获取客户标签
                                    JSONArray array = response.optJSONArray("Data");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.optJSONObject(i);
                                        CustomerLable customerLable = new CustomerLable();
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
            mRequestQueue.add(myReq);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    /**
     * 调开固接口发送短信
     */
    private void YSHSendMess() {
        try {
            //开固接口：公户发送短信
            String url = HttpUrl.SENDMESSAGE;
            RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
            HashMap<String, String> params = new HashMap();
            params.put("subusername", SharePrefUtil.getString(getActivity(), "username", ""));
            params.put("loginuid", SharePrefUtil.getString(getActivity(), "UID", ""));
            params.put("userid", SharePrefUtil.getString(getActivity(), "messuserid", ""));
            params.put("templateid", SharePrefUtil.getString(getActivity(), "id", ""));//获取模版设置的模版id
            // This is the customer currently being dialed, the same callsum - 1 slot that
            // newCallPhone uses.
            params.put("phoneid", mPersonlist.get(callsum - 1).getPhone());//当前拨打客户的电话

            CustomRequest myReq = new CustomRequest(Method.POST,
                    url,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            Log.d("TagJson参数===", response.toString());
                            // The toast confirms only that the server queued the message; any
                            // other code and any network error stay silent.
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
        try {
            //开固接口：获取客户列表
            String url = HttpUrl.CUSTOMURL;
            RequestQueue mRequestQueue = Volley.newRequestQueue(getActivity());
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
                            // Code 0 replaces the list and Code 28 asks for a fresh login; any
                            // other code changes nothing and leaves the progress bar visible.
                            if (code == 0) {
                                JSONArray array = response.optJSONArray("Data");
                                // A new list is built rather than the old one being cleared, so
                                // the adapter keeps its old data until GETCUSTOMLIST installs the
                                // new one.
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
                                    String time = TimeUtil.getNowTime();
                                    // Every row overwrites DialTime in prefs, so after parsing it
                                    // holds the time written for the last row.
                                    SharePrefUtil.saveString(getActivity(), "DialTime", time);
                                    person.setDialTime(time);
                                    person.setRemark("");
                                    // The file path is the phone text followed directly by TaskID,
                                    // so phone 123 with TaskID 45 gives 12345.
                                    person.setFilepath(obj.optString("Phone").toString() + obj.optString("TaskID"));
                                    mPersonlist.add(person);
                                }
                                // Passing the list through mHandler means the adapter is swapped
                                // by handleMessage on the next pass of the main loop, not inside
                                // this callback.
                                Message message = mHandler.obtainMessage();
                                message.what = GETCUSTOMLIST;
                                message.obj = mPersonlist;
                                mHandler.sendMessage(message);
                                // The progress bar is hidden only after the list has been handed
                                // to the handler.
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
    private void getcustomlisttwo() {
        try {
            //开固接口：获取客户列表
            String url = HttpUrl.CUSTOMURL;
            // Unlike getcustomlist, this version reuses the field queue, keeps Volley's default
            // retry policy and never touches mPg.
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
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // The fetch starts after a fixed 4-second delay, and refreshFinish runs straight after
            // it is queued, so the spinner stops before the new list arrives.
            new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    // 千万别忘了告诉控件刷新完毕了哦！
                    getcustomlisttwo();
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 4000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 上拉加载操作
            new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    Toast.makeText(getActivity(), "已经没有更多的数据了", Toast.LENGTH_LONG).show();
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 4000);
        }

    }

    private void newCallPhone(View inflate) {
        // The dial time is stored in prefs and on the person before dialing starts, so it records
        // the attempt rather than the connected call.
        String time = TimeUtil.getNowTime();
        SharePrefUtil.saveString(getActivity(), "DialTime", time);
        // callsum counts dialed customers from 1, so callsum 1 means element 0; it must be at
        // least 1 and no larger than mPersonlist.size() here.
        mPersonlist.get(callsum - 1).setDialTime(time);
        try {
            // PhoneType 2 or above goes to getTel with the type, so the number to dial comes back
            // from the server; PhoneType 1 is checked locally by CheckTel.
            if (mPersonlist.get(callsum - 1).getPhoneType() >= 2) {//共用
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

        // The customer is appended after the dial attempt even if that attempt threw, because the
        // catch above swallows every exception.
        listChecked.add(mPersonlist.get(callsum - 1));
    }

}
