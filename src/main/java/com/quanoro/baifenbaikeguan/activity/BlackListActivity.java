/*
 * Shows the account's call records from the server in a pull-to-refresh list, lets the user call a
 * record back, and then label that call in a popup. onCreate builds the views and one request
 * queue, then asks for the records and for the label choices. Record responses pass through
 * mHandler, which installs a fresh adapter and a scroll listener that shows or hides the
 * back-to-top button. A call-back tap starts a thread that, depending on the phone type, either
 * checks the plain number or asks the server for a substitute number; on success the dialer starts
 * and mHandler opens the label popup for that Person. Closing or confirming the popup may queue a
 * text message, and then always submits the call record with the chosen label, the Base64 note and
 * the newest system call-log entry.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.hjq.toast.ToastUtils;
import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.adapter.ThjlAdapter;
import com.quanoro.baifenbaikeguan.bean.CustomerLable;
import com.quanoro.baifenbaikeguan.bean.Dao;
import com.quanoro.baifenbaikeguan.bean.Person;
import com.quanoro.baifenbaikeguan.util.Base64;
import com.quanoro.baifenbaikeguan.util.CustomRequest;
import com.quanoro.baifenbaikeguan.util.FileUtils;
import com.quanoro.baifenbaikeguan.util.HttpUrl;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;
import com.quanoro.baifenbaikeguan.util.StatusbarUtils;
import com.quanoro.baifenbaikeguan.util.TimeUtil;
import com.quanoro.baifenbaikeguan.view.PullToRefreshLayout;
import com.quanoro.baifenbaikeguan.view.PullableListView;
import com.quanoro.baifenbaikeguan.view.ScreenUtil;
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
 * Mutable fields are shared by the network callbacks, the handler and the popup listeners. The
 * popup's views and its four selection flags are rebuilt for each popup. isSendMEss is set by
 * getTel and read when the popup is built, and isSMimg records whether the message box is ticked.
 */
public class BlackListActivity extends Activity implements OnClickListener {
    private ImageView mGoBack;
    private PullableListView myListView;
    /**
     * Back-to-top button: a click scrolls to position 0. The scroll listener installed on each
     * data load shows it when scrolling forward or reaching the end, and hides it at the top.
     */
    public Button mDingBtn;private LinearLayout mLL;
    /**
     * True only while the finger drags (SCROLL_STATE_TOUCH_SCROLL); onScroll ignores movement
     * otherwise, so flings and idle states never toggle the button from there.
     */
    private boolean scrollFlag = false;// 标记是否滑动
    /**
     * Compared with firstVisibleItem in onScroll and updated only when the two differ; for
     * example, 3 then 5 shows the button and stores 5.
     */
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置
    private ThjlAdapter mAdapter;
    /**
     * Message codes for mHandler, where only equality with msg.what matters. GETTHJL carries
     * the List<Person> parsed by getThjl. HBYSH carries the Person whose call has just started and
     * opens the label popup.
     */
    protected static final int GETTHJL = 138758264;
    protected static final int HBYSH = 144278904;
    private ProgressBar mPg;
    private PullToRefreshLayout ptrl;
    public int Page = 1;
    /**
     * The list the current adapter shows; call-back taps index into it by adapter position at
     * click time.
     */
    private List<Person> objPsersonlist;
    /**
     * Rebuilt from each successful record response; the handler checks its size to choose between
     * the list and the empty layout.
     */
    private List<Person> mBlacklist;
    public ImageView mcloseImg;public TextView mCloseTv;
    /**
     * The four isP* flags mark which label slot is picked in the popup. Selecting a slot clears
     * the other three, so at most one is true, and initPopuptWindow resets all of them to false.
     */
    public Boolean isPFirst = false;
    public ImageView mPFisrtImg;public TextView mPFisrtTv;
    public RelativeLayout mPFirstRl;public RelativeLayout mPSecondRl;public RelativeLayout mPThreadRl;public RelativeLayout mPFourRl;
    public RelativeLayout mPFFirstRl;public RelativeLayout mPSSecondRl;public RelativeLayout mPTThreadRl;public RelativeLayout mPFFourRl;
    public EditText mBzEt;public TextView mQD;
    /**
     * The Person from the latest HBYSH message, which is the record the open popup is about.
     */
    public Person callperson;
    
    public Boolean isPSecond = false;
    public ImageView mPSecondImg;public TextView mPSencondTv;
    public Boolean isPThread = false;
    public ImageView mPThreadImg;public TextView mPThreadTv;
    /**
     * Label choices from getcustomlable, in server order; the list stays empty until that response
     * replaces it. Index i is shown in popup slot i+1 and is looked up again by hbscThjl.
     */
    private List<CustomerLable> mCustomerLableList = new ArrayList<CustomerLable>();private PopupWindow popupWindow;
    public Boolean isPFour = false;
    public ImageView mPFourImg;public TextView mPFourTv;
    public ImageView isSendMessImg;public TextView mMessDemo;public TextView mMessContent;
    public RequestQueue mRequestQueue;
    /**
     * isSendMEss is written only by getTel and is true only for phone type 2; it decides whether
     * the popup shows the message row. isSMimg tracks the message checkbox and is reset for each
     * popup.
     */
    public boolean isSendMEss;public boolean isSMimg;
    /**
     * Holds the XTel number returned by getTel. It is dialed and also saved under the "telephone"
     * preference that hbscThjl reads back.
     */
    public RelativeLayout mSMRl;public String telephone;// 先声后闪回显电话使用
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusbarUtils.enableTranslucentStatusbar(BlackListActivity.this);
        setContentView(R.layout.activity_bllack_list);
        // initView must run before either request is queued, because the response handlers use
        // mLL, myListView and mDingBtn.
        initView();
        // Looked up before getThjl(1), which shows it immediately.
        mPg = (ProgressBar) findViewById(R.id.pd_normal);
        // One queue serves every request of this screen.
        mRequestQueue = Volley.newRequestQueue(BlackListActivity.this);
        // Mode 1 shows the spinner. The pull-to-refresh path passes 2, so the refresh header is
        // the only indicator there.
        getThjl(1);
        // The two requests are independent, and their responses may arrive in either order.
        getcustomlable();
    }

 // 获取弹窗客户备注
    private void getcustomlable() {
        // Posts the account name and UID read from preferences. On response, it replaces
        // mCustomerLableList with one CustomerLable per element of the Data array, keeping server
        // order and hiding the spinner.
        try {
            mPg.setVisibility(View.VISIBLE);
            String url = HttpUrl.CUSTOMERLABLE;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("subusername",
                    SharePrefUtil.getString(getApplicationContext(), "username", ""));
            params.put("loginuid",
                    SharePrefUtil.getString(getApplicationContext(), "UID", ""));
            CustomRequest jsonObjectRequest = new CustomRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("TagJson参数===", response.toString());
                    // The list is replaced before parsing. If Data is absent, parsing stops in the
                    // catch below and the list stays empty.
                    mCustomerLableList = new ArrayList<CustomerLable>();
                    mPg.setVisibility(View.GONE);
                    try {
                        if (!response.optJSONArray("Data").equals(null)) {
                            JSONArray jsonArray = response.optJSONArray("Data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                CustomerLable customerLable = new CustomerLable();
                                customerLable.setCustomerLable(jsonObject.optString("CustomerLable").toString());
                                // optInt gives 0 when CustomLableID is missing, which is the same
                                // ID hbscThjl sends when no label is picked.
                                customerLable.setCustomLableID(jsonObject.optInt("CustomLableID"));
                                mCustomerLableList.add(customerLable);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                	// Failures are only reported to the analytics agent; the old label list is
                	// kept and no toast is shown.
                	MobclickAgent.reportError(BlackListActivity.this, volleyError);
                }
            });
            // Volley's DefaultRetryPolicy adds timeout times multiplier after each failure, so
            // with 10000 ms, 3 retries and 1.0 the four attempts time out after 10000, 20000,
            // 40000 and 80000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
            mRequestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Fetches up to 1000 records of page 1 in one request, for a date range from a fixed start to
     * tomorrow. Code 0 parses Data into a new mBlacklist and hands it to mHandler as GETTHJL; 28
     * shows a re-login toast; 24 shows the empty layout. Other codes leave the spinner as it was.
     * The argument only decides whether the spinner is shown first.
     */
    private void getThjl(final int what) {
        try {
            if (what == 1) {
                mPg.setVisibility(View.VISIBLE);
            }
            String url = HttpUrl.GETTHJL;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("subusername",
                    SharePrefUtil.getString(BlackListActivity.this, "username", ""));
            params.put("loginuid",
                    SharePrefUtil.getString(BlackListActivity.this, "UID", ""));
            Log.d("TagJson参数===", TimeUtil.getNowTime().substring(0, 10).toString());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            // Adding one day puts the end of the range one day past today, so records made today
            // are inside it whether the end date is treated as inclusive or exclusive.
            calendar.add(Calendar.DATE, 1);
            params.put("datetime_range", "2018-01-01 - " + sdf.format(calendar.getTime()));
            Log.d("TagJson参数===", sdf.format(calendar.getTime()));
            // All records arrive in this single page of 1000, which is why onLoadMore never asks
            // for more.
            params.put("pageindex", "1");
            params.put("pagesize", "1000");// 默认获取1000条数据
            Log.d("TagJson参数===", params.toString());
            CustomRequest jsonObjectRequest = new CustomRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("TagJson参数===", response.toString());
                    int resultcode = response.optInt("Code");
                    if (resultcode == 0) {
                        mPg.setVisibility(View.GONE);
                        JSONArray jsonArray = response.optJSONArray("Data");
                        // 解析json
                        mBlacklist = new ArrayList<Person>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            Person person = new Person();
                            // UPhone is kept in the type field and CustomerLable in alltime;
                            // hbscThjl later reads type back as the virtual phone.
                            person.setPhone(jsonObject.optString("Phone").toString());
                            person.setPhoneType(jsonObject.optInt("PhoneType"));
                            person.setType(jsonObject.optString("UPhone"));
                            person.setDialTime(jsonObject.optString("DialTime"));
                            person.setCustomerLableID(jsonObject.optInt("CustomLableID"));
                            person.setAlltime(jsonObject.optString("CustomerLable"));
                            mBlacklist.add(person);
                        }
                        // The list goes through mHandler rather than being bound here, so adapter
                        // setup happens in one place for both first loads and refreshes.
                        Message msg = mHandler.obtainMessage();// 调用方法发送消息
                        msg.what = GETTHJL;
                        msg.obj = mBlacklist;
                        mHandler.sendMessage(msg);
                    } else if (resultcode == 28) {
                        ToastUtils.show("登录信息失效，请重新登录");
                        mPg.setVisibility(View.GONE);
                    }else if(resultcode == 24){
                    	// Code 24 hides the list and shows the empty layout without touching the
                    	// adapter.
                    	mPg.setVisibility(View.GONE);
                    	mLL.setVisibility(View.VISIBLE);
                    	myListView.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network failure only hides the spinner; the list keeps whatever it showed
                    // before.
                    mPg.setVisibility(View.GONE);
                }
            });
            mRequestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Looks up the views that the request handlers and scroll listener use later, and routes the
     * back and top buttons to onClick.
     */
    private void initView() {
        mGoBack = (ImageView) findViewById(R.id.go_back);
        mGoBack.setOnClickListener(this);
        mDingBtn = (Button) findViewById(R.id.ding_btn);
        mDingBtn.setOnClickListener(this);
        mLL = (LinearLayout) findViewById(R.id.ln_b);
        myListView = (PullableListView) findViewById(R.id.myListViewId);
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        try {
            // Refresh handling lives in MyListener; any exception while attaching it is swallowed,
            // and the page then works without pull actions.
            ptrl.setOnRefreshListener(new MyListener());
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.go_back:
            finish();
            break;
        case R.id.ding_btn:
            // Position 0 is the first record; setListViewPos chooses smooth or instant scrolling
            // by API level.
            setListViewPos(0);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause are paired calls to the analytics agent so it can track time on
        // this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Pull-down refetches the records after 3000 ms. Pull-up never loads anything and reports that
     * there is no more data after 2000 ms, because getThjl already asks for up to 1000 records at
     * once.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件刷新完毕了哦！
                    getThjl(2);
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 3000);

        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The toast is fixed text because there is never a next page.
                    ToastUtils.show("已经没有更多数据了");
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }
    }

    /**
     * 利用Handle处理请求结果
     */
    private Handler mHandler = new Handler() {
        // Created together with the activity, so messages are handled on the main thread.
        // GETTHJL builds a new adapter and scroll listener each time, so a refresh replaces
        // them rather than adding more.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GETTHJL:
                // The cast matches what getThjl puts in msg.obj, which is always a List<Person>.
                objPsersonlist = (List<Person>) msg.obj;
                mAdapter = new ThjlAdapter(getApplicationContext(), objPsersonlist);
                myListView.setAdapter(mAdapter);
                // The tap handler passes objPsersonlist as read at click time, so after a refresh
                // it uses the newest list.
                mAdapter.setOnItemHuiBoClickListener(new ThjlAdapter.OnItemHuiBoListener() {
                    @Override
                    public void onHuiBoClick(View v, int position) {
                    	BackCall(objPsersonlist,position);
                    }
                });
                // Zero records shows the empty layout ln_b in place of the list. Any other count
                // shows the list and hides ln_b, which code 24 may have shown earlier.
                if (mBlacklist.size() == 0) {
                	mLL.setVisibility(View.VISIBLE);
                	myListView.setVisibility(View.GONE);
                }else{
                	mLL.setVisibility(View.GONE);
                	myListView.setVisibility(View.VISIBLE);
                }
                myListView.setOnScrollListener(new OnScrollListener() {
                		// 正在滚动时回调，回调2-3次，手指没抛则回调2次。
                		// scrollState有三种状态，分别是SCROLL_STATE_IDLE、SCROLL_STATE_TOUCH_SCROLL、SCROLL_STATE_FLING
                		// 当用户开始触摸屏幕并且移动手指，状态就会改变。
                		@Override
                		public void onScrollStateChanged(AbsListView v, int scrollState) {
                			switch (scrollState) {
                				// 手指抬起
                				case OnScrollListener.SCROLL_STATE_FLING:
                					scrollFlag = false;
                					break;
                					// 不滚动时
                					case OnScrollListener.SCROLL_STATE_IDLE:
                						scrollFlag = false;
                				// At idle, reaching the last row shows the top button and being at
                				// row 0 hides it. For a list that fits on one screen both
                				// conditions hold, and the hide wins because it runs second.
                				if (myListView.getLastVisiblePosition() == (myListView.getCount() - 1)) {
                					mDingBtn.setVisibility(View.VISIBLE);// 当前保流程跟进点击按钮
                				}
                				if (myListView.getFirstVisiblePosition() == 0) {
                					mDingBtn.setVisibility(View.GONE);// 当前保流程跟进点击按钮
                				}
                
                				break;
                				// 用户开始滚动，一直触摸着
                				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                					scrollFlag = true;
                					break;
                
                				default:
                					break;
                					}
                			}
                
                			@Override
                			public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount,
                					int totalItemCount) {
                				// Movement counts only while dragging, and only when ScreenUtil's
                				// bottom height for the list is not below the screen height.
                				// Otherwise the method returns before lastVisibleItemPosition
                				// changes.
                				if (!scrollFlag || (ScreenUtil.getScreenViewBottomHeight(myListView) < ScreenUtil
                						.getScreenHeight(BlackListActivity.this))) {
                					return;
                				}
                
                				// Moving forward shows the button and moving back hides it. For
                				// example, first item 4 after 2 shows it and stores 4, then 3
                				// hides it and stores 3. An equal value returns without storing.
                				if (firstVisibleItem > lastVisibleItemPosition) {
                					mDingBtn.setVisibility(View.VISIBLE);
                				} else if (firstVisibleItem < lastVisibleItemPosition) {
                					mDingBtn.setVisibility(View.GONE);
                				} else {
                					return;
                				}
                				lastVisibleItemPosition = firstVisibleItem;
                			}
                		});
                break;
            case HBYSH:
                // getPopupWindow dismisses any earlier popup and builds a new one for this Person
                // before it is shown centered.
                callperson = (Person) msg.obj;
                getPopupWindow(callperson);
                popupWindow.showAtLocation(popupWindow.getContentView(), Gravity.CENTER, 0, 0);
                break;
            }
        }

    };

    // listview滚动到指定的位置
    private void setListViewPos(int pos) {
        // smoothScrollToPosition exists from API 8 (FROYO); older devices jump to the row with
        // setSelection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            myListView.smoothScrollToPosition(pos);
        } else {
            myListView.setSelection(pos);
        }
    }

    /**
     * Picks the call route on a new thread. Phone type 2 or more goes to getTel for a substitute
     * number, type 1 goes to CheckTel to clear the plain number, and any other type does nothing.
     * Both targets only queue a Volley request, and Volley runs their listeners on the main
     * thread, where the UI work happens.
     */
    private void BackCall(final List<Person> mBlacklist,final int position) {

    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				    
				    if (mBlacklist.get(position).getPhoneType() >= 2) {
				         getTel(mBlacklist,mBlacklist.get(position).getPhone(), mBlacklist.get(position).getPhoneType(),position);
				     }else if(mBlacklist.get(position).getPhoneType() == 1){
				         String mwtel = mBlacklist.get(position).getPhone().toString();
				         CheckTel(mBlacklist,mwtel,position);
				     }
				 
			}
		}).start();
}

    /**
     * Asks the server to check the plain number. On code 0 it dials mwtel directly, remembers it
     * under "telephone" and posts HBYSH with the tapped Person. Codes 30 and 28 show a toast;
     * other codes and network errors show nothing to the user.
     */
    public void CheckTel(final List<Person> mBlacklist, final String mwtel,final int position) {
    	
    	
    	             String url = HttpUrl.CHECKPHONE;
    	             HashMap<String, String> params = new HashMap<String, String>();
    	             params.put("subusername", SharePrefUtil.getString(BlackListActivity.this, "username", ""));
    	             params.put("loginuid", SharePrefUtil.getString(BlackListActivity.this, "UID", ""));
    	             params.put("phone", mwtel);
    	             CustomRequest jsonObjectRequest = new CustomRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {
    	                 @Override
    	                 public void onResponse(JSONObject response) {
    	                     Log.d("TagJson参数===", response.toString());
    	                     FileUtils.LogDebugToFile("请求意向客户明文检测的返回值" + response.toString());
    	                     int resultcode = response.optInt("Code");
    	                     if (resultcode == 0) {
    	                    	
    	                         mPg.setVisibility(View.GONE);
    	                         // 调用拨号界面
    	                         Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mwtel));
    	                         // Without CALL_PHONE permission it returns before dialing, so
    	                         // nothing is saved and no popup opens.
    	                         if (ActivityCompat.checkSelfPermission(BlackListActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
    	                             return;
    	                         }
    	                         startActivity(phoneIntent);
    	                         // Saved so that hbscThjl sends the number that was actually
    	                         // dialed as the virtual phone.
    	                         SharePrefUtil.saveString(BlackListActivity.this, "telephone", mwtel);
    	                         // 调用备注弹窗
    	                         Message msg = mHandler.obtainMessage();// 调用方法发送消息
    	                         msg.what = HBYSH;
    	                         msg.obj = mBlacklist.get(position);
    	                         mHandler.sendMessage(msg);
    	                     } else if (resultcode == 30) {
    	                         ToastUtils.show("该线索已被删除");
    	                         mPg.setVisibility(View.GONE);
    	                     } else if(resultcode == 28){
    	                         mPg.setVisibility(View.GONE);
    	                         ToastUtils.show("登录信息失效，请重现登录");
    	                     }
    	                 }
    	             }, new Response.ErrorListener() {
    	                 @Override
    	                 public void onErrorResponse(VolleyError volleyError) {
    	                	 MobclickAgent.reportError(BlackListActivity.this, volleyError);
    	                 }
    	             });
    	            mRequestQueue.add(jsonObjectRequest);
    	         }
    
/**
 * Requests a substitute number for the record's phone id and type. isSendMEss is set before the
 * request, so a popup built after success shows the message row only for type 2. Code 0 dials
 * XTel, stores it and posts HBYSH. Each listed error code shows a toast and hides the spinner, and
 * 30 and 264 also close any open popup.
 */
public void getTel(final List<Person> mBlacklist, String nameId, int TelType, final int position) {
        if (TelType == 2) {
            isSendMEss = true;
        } else {
            isSendMEss = false;
        }
        String url = HttpUrl.YSHURL;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("subusername", SharePrefUtil.getString(BlackListActivity.this, "username", ""));
        params.put("loginuid", SharePrefUtil.getString(BlackListActivity.this, "UID", ""));
        params.put("phoneid", nameId);
        // The type is sent as text; for example, 3 becomes "3".
        params.put("phonetype", TelType + "");
        CustomRequest jsonObjectRequest = new CustomRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TagJson参数===", response.toString());
                FileUtils.LogDebugToFile("请求意向客户请求隐私号的返回值" + response.toString());
                int resultcode = response.optInt("Code");
                if (resultcode == 0) {
                    telephone = response.optString("XTel").toString();
                    // 调用拨号界面
                    Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + telephone));
                    // Without CALL_PHONE permission it returns before dialing, saving, opening the
                    // popup or hiding the spinner.
                    if (ActivityCompat.checkSelfPermission(BlackListActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(phoneIntent);
                    SharePrefUtil.saveString(BlackListActivity.this, "telephone", telephone);
                    // 调用备注弹窗
                    Message msg = mHandler.obtainMessage();// 调用方法发送消息
                    msg.what = HBYSH;
                    msg.obj = mBlacklist.get(position);
                    mHandler.sendMessage(msg);
                    mPg.setVisibility(View.GONE);
                } else if (resultcode == 30) {
                    // The thread running this listener pauses 2000 ms before the server's Msg is
                    // shown as a toast.
                    SystemClock.sleep(2000);
                    ToastUtils.show(response.optString("Msg"));
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    mPg.setVisibility(View.GONE);
                } else if (resultcode == 28) {
                    ToastUtils.show("登录信息失效，请重现登录");
                    mPg.setVisibility(View.GONE);
                } else if (resultcode == 242) {
                    ToastUtils.show("线索已被删除");
                    mPg.setVisibility(View.GONE);
                } else if (resultcode == 243) {
                    ToastUtils.show("该线索非归属本账号");
                    mPg.setVisibility(View.GONE);
                } else if (resultcode == 264) {
                    ToastUtils.show("储值余额不足，请及时充值");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    mPg.setVisibility(View.GONE);
                } else if (resultcode == 301) {
                    ToastUtils.show("正在通话中");
                    mPg.setVisibility(View.GONE);
                } else if (resultcode == 302) {
                    ToastUtils.show("被叫号格式错误");
                    mPg.setVisibility(View.GONE);
                } else if (resultcode == 303) {
                    ToastUtils.show("已经重复请求");
                    mPg.setVisibility(View.GONE);
                } else if (resultcode == 304) {
                    ToastUtils.show("号码不存在");
                    mPg.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            	MobclickAgent.reportError(BlackListActivity.this, volleyError);
            }
        });
        // Same retry policy as the label request: attempts time out after 10000, 20000, 40000 and
        // 80000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
        mRequestQueue.add(jsonObjectRequest);
    }
    
 // 显示通话备注弹窗
    private void getPopupWindow(Person lianxiren) {
        // The old popup is dismissed first, because initPopuptWindow overwrites popupWindow and
        // the earlier window could no longer be reached.
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
        initPopuptWindow(lianxiren);
    }

    // 通话弹窗
    private void initPopuptWindow(final Person mPerson) {
        // Inflates the popup layout, fills the label slots from mCustomerLableList and wires every
        // listener for mPerson. Each view field assigned here is replaced when the next popup is
        // built.
        View popupWindowView = getLayoutInflater().inflate(R.layout.intent_pop_window, null,
                false);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);// 设置popupwindow各项属性
        popupWindow.setOutsideTouchable(false);
        mQD = (TextView) popupWindowView.findViewById(R.id.login_TvId);
        mBzEt = (EditText) popupWindowView.findViewById(R.id.bz_EtId);
        mPFirstRl = (RelativeLayout) popupWindowView.findViewById(R.id.first_RlId);
        mPSecondRl = (RelativeLayout) popupWindowView.findViewById(R.id.two_RlId);
        mPThreadRl = (RelativeLayout) popupWindowView.findViewById(R.id.three_RlId);
        mPFourRl = (RelativeLayout) popupWindowView.findViewById(R.id.four_RlId);
        mPFFirstRl = (RelativeLayout) popupWindowView.findViewById(R.id.first_fRlId);
        mPSSecondRl = (RelativeLayout) popupWindowView.findViewById(R.id.Second_SRlId);
        mPTThreadRl = (RelativeLayout) popupWindowView.findViewById(R.id.three_tRlId);
        mPFFourRl = (RelativeLayout) popupWindowView.findViewById(R.id.four_fRlId);
        mcloseImg = (ImageView) popupWindowView.findViewById(R.id.close);
        mCloseTv = (TextView) popupWindowView.findViewById(R.id.close_TvId);
        mPFisrtImg = (ImageView) popupWindowView.findViewById(R.id.first);
        mPSecondImg = (ImageView) popupWindowView.findViewById(R.id.two);
        mPThreadImg = (ImageView) popupWindowView.findViewById(R.id.three);
        mPFourImg = (ImageView) popupWindowView.findViewById(R.id.four);
        mPFisrtTv = (TextView) popupWindowView.findViewById(R.id.first_TvId);
        mPSencondTv = (TextView) popupWindowView.findViewById(R.id.second_TvId);
        mPThreadTv = (TextView) popupWindowView.findViewById(R.id.thread_TvId);
        mPFourTv = (TextView) popupWindowView.findViewById(R.id.four_TvId);
        
        // Slots are filled by list size: 2, 3 or 4 labels fill that many slots in order. Any other
        // size, such as 0, 1 or 5, fills none here, and the slots keep their layout visibility.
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
        // 初始化弹窗中的各项点击事件
        isPFirst = false;
        // All four label flags start false for each popup, so hbscThjl sends label ID 0 unless a
        // slot is tapped.
        isPSecond = false;
        isPThread = false;
        isPFour = false;
        mSMRl = (RelativeLayout) popupWindowView.findViewById(R.id.isSendMessRlId);
        // isSendMEss is written only by getTel, so the message row reflects the most recent getTel
        // call.
        if (isSendMEss) {
            mSMRl.setVisibility(View.VISIBLE);
        } else {
            mSMRl.setVisibility(View.GONE);
        }
        
        isSendMessImg = (ImageView) popupWindowView.findViewById(R.id.sendmess_ImgId);
        mMessDemo = (TextView) popupWindowView.findViewById(R.id.messDemo_TvId);
        mMessContent = (TextView) popupWindowView.findViewById(R.id.mess_contentTvId);
        mMessDemo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开短信模板选择页
                Intent intent = new Intent(BlackListActivity.this, MessageDemoActivity.class);
                // Request code 101 is matched in onActivityResult, which writes the chosen
                // template into mMessContent.
                startActivityForResult(intent, 101);
            }
        });
        // The message box starts unticked in each popup, so a message is sent only if the user
        // ticks it this time.
        isSMimg = false;
        isSendMessImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSMimg) {
                    isSMimg = false;
                    isSendMessImg.setImageResource(R.drawable.ic_uncheck);
                    mMessDemo.setVisibility(View.GONE);
                    mMessContent.setVisibility(View.GONE);
                } else {
                    isSMimg = true;
                    isSendMessImg.setImageResource(R.drawable.ic_checked);
                    mMessDemo.setVisibility(View.VISIBLE);
                    // The chosen-template line shows only when the "messcontent" preference is not
                    // empty. Unticking hides it again along with the template link.
                    if(!SharePrefUtil.getString(BlackListActivity.this, "messcontent", "").equals("")){
                        mMessContent.setVisibility(View.VISIBLE);
                        mMessContent.setText("您选择的短信模板:" + SharePrefUtil.getString(BlackListActivity.this, "messcontent", ""));
                    }
                }
            }
        });
        // Closing and confirming do the same work: a text message for phone type 2 when the box is
        // ticked, then the call record is submitted and the popup dismissed.
        mCloseTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 呼叫先声后闪的短信接口
                if (mPerson.getPhoneType() == 2) {
                    if (isSMimg) {
                        // The record's phone field is sent as the phone id, just as getTel sent
                        // it.
                        YSHSendMess(mPerson.getPhone());
                    }
                    isSMimg = false;
                }
                // 保存线索方法
                hbscThjl(mPerson);
                // 关闭弹窗
                popupWindow.dismiss();
            }
        });
        // Each slot acts like a radio button that can also be cleared. Tapping an unselected slot
        // selects it and resets the other three to the gray look; tapping it again clears only
        // itself. For example, with slot 2 selected, tapping slot 1 leaves isPFirst true and
        // isPSecond false.
        mPFirstRl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isPFirst == false) {
                    isPFirst = true;
                    mPFisrtImg.setImageResource(R.drawable.xfuncheck);
                    mPFisrtTv.setTextColor(getResources().getColor(R.color.white));
                    mPFFirstRl.setBackground(getResources()
                            .getDrawable(R.drawable.bg_xfc_radio));
                    isPSecond = false;
                    mPSecondImg.setImageResource(R.drawable.gray_quan);
                    mPSencondTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPSSecondRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio_new));
                    isPThread = false;
                    mPThreadImg.setImageResource(R.drawable.gray_quan);
                    mPThreadTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPTThreadRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio_new));
                    isPFour = false;
                    mPFourImg.setImageResource(R.drawable.gray_quan);
                    mPFourTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPFFourRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio_new));
                } else {
                    isPFirst = false;
                    mPFisrtImg.setImageResource(R.drawable.gray_quan);
                    mPFisrtTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPFFirstRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio_new));
                }
            }
        });
        // Same radio logic for slot 2: select it and clear slots 1, 3 and 4, or clear only itself.
        mPSecondRl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isPSecond == false) {
                    isPSecond = true;
                    mPSecondImg.setImageResource(R.drawable.xfuncheck);
                    mPSencondTv.setTextColor(getResources().getColor(R.color.white));
                    mPSSecondRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio));
                    isPFirst = false;
                    mPFisrtImg.setImageResource(R.drawable.gray_quan);
                    mPFisrtTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPFFirstRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio_new));
                    isPThread = false;
                    mPThreadImg.setImageResource(R.drawable.gray_quan);
                    mPThreadTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPTThreadRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio_new));
                    isPFour = false;
                    mPFourImg.setImageResource(R.drawable.gray_quan);
                    mPFourTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPFFourRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio_new));
                } else {
                    isPSecond = false;
                    mPSecondImg.setImageResource(R.drawable.gray_quan);
                    mPSencondTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPSSecondRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio_new));
                }
            }
        });
        // Same radio logic for slot 3, clearing slots 1, 2 and 4 when it is selected.
        mPThreadRl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isPThread == false) {
                    isPThread = true;
                    mPThreadImg.setImageResource(R.drawable.xfuncheck);
                    mPThreadTv.setTextColor(getResources().getColor(R.color.white));
                    mPTThreadRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio));
                    isPFirst = false;
                    mPFisrtImg.setImageResource(R.drawable.gray_quan);
                    mPFisrtTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPFFirstRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio_new));
                    isPSecond = false;
                    mPSecondImg.setImageResource(R.drawable.gray_quan);
                    mPSencondTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPSSecondRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio_new));
                    isPFour = false;
                    mPFourImg.setImageResource(R.drawable.gray_quan);
                    mPFourTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPFFourRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio_new));
                } else {
                    isPThread = false;
                    mPThreadImg.setImageResource(R.drawable.gray_quan);
                    mPThreadTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPTThreadRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio_new));
                }
            }
        });
        // Slot 4 clears slots 3, 1 and 2 in that order; the end state matches the other slots.
        mPFourRl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isPFour == false) {
                    isPFour = true;
                    mPFourImg.setImageResource(R.drawable.xfuncheck);
                    mPFourTv.setTextColor(getResources().getColor(R.color.white));
                    mPFFourRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio));
                    isPThread = false;
                    mPThreadImg.setImageResource(R.drawable.gray_quan);
                    mPThreadTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPTThreadRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio_new));
                    isPFirst = false;
                    mPFisrtImg.setImageResource(R.drawable.gray_quan);
                    mPFisrtTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPFFirstRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio_new));
                    isPSecond = false;
                    mPSecondImg.setImageResource(R.drawable.gray_quan);
                    mPSencondTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPSSecondRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio_new));
                } else {
                    isPFour = false;
                    mPFourImg.setImageResource(R.drawable.gray_quan);
                    mPFourTv.setTextColor(getResources().getColor(R.color.bg_Black_light));
                    mPFFourRl.setBackground(getResources().getDrawable(
                            R.drawable.bg_xfc_radio_new));
                }
            }
        });
        // Mirrors the close handler, including the optional message and submitting the record.
        mQD.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 呼叫先声后闪的短信接口
                if (mPerson.getPhoneType() == 2) {
                    if (isSMimg) {
                        YSHSendMess(mPerson.getPhone());
                    }
                    isSMimg = false;
                }
                hbscThjl(mPerson);
                // 关闭弹窗
                popupWindow.dismiss();
            }
        });
    }

    // 先声后闪短信接口方法
    private void YSHSendMess(String mnrtel) {

        // Queues a text for the given phone id, using the template id "id" and user "messuserid"
        // read from preferences. Only code 0 gets feedback, a toast saying the message is queued;
        // other codes and network errors are silent.
        try {
            // 请求服务器方法
            String url = HttpUrl.SENDMESSAGE;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("subusername",
                    SharePrefUtil.getString(BlackListActivity.this, "username", ""));
            params.put("loginuid", SharePrefUtil.getString(BlackListActivity.this, "UID", ""));
            params.put("userid",
                    SharePrefUtil.getString(BlackListActivity.this, "messuserid", ""));
            params.put("templateid", SharePrefUtil.getString(BlackListActivity.this, "id", ""));
            params.put("phoneid", mnrtel);
            CustomRequest jsonObjectRequest = new CustomRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("TagJson参数===", response.toString());
                	int resultcode = response.optInt("Code");
                	if(resultcode == 0){
                		ToastUtils.show("该短信已加入发送队列");
                	}
                    
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
            mRequestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Builds one Person from the called record, the popup note and label, and the newest system
     * call-log entry. It stores that Person locally through Dao.insertUserList and posts it as a
     * JSON array under "data". Errors from the local insert and from the network are ignored.
     */
    private void hbscThjl(Person spr) {

        // 提交通话记录和备注信息
        String url = HttpUrl.SCTHJLURL;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("subusername", SharePrefUtil.getString(BlackListActivity.this, "username", ""));
        params.put("loginuid", SharePrefUtil.getString(BlackListActivity.this, "UID", ""));
        List<Person> list = new ArrayList<Person>();
        Person p = new Person();
        p.setId(spr.getId());
        p.setName(SharePrefUtil.getString(BlackListActivity.this, "username", ""));// 获取登录账号名称
        p.setPhone(spr.getPhone().toString());
        // The virtual phone is first set from the record's type (UPhone). It is overwritten below
        // with the saved "telephone" preference, so the value sent is the number last dialed by
        // CheckTel or getTel.
        p.setVitualPhone(spr.getType().toString());
        p.setCreateTime(spr.getCreateTime());
        p.setPhoneType(spr.getPhoneType());
        // The note is trimmed, then Base64-encoded from its default-charset bytes before it is
        // sent.
        p.setRemark(Base64.encode(mBzEt.getText().toString().trim().getBytes()));// Base64编码
        List<Map<String, String>> list2 = getDataList();// 调用获取系统通话记录的方法
        // getDataList returns null without READ_CALL_LOG, and then talk seconds and dial time keep
        // Person's defaults. Otherwise entry 0 is the newest call; for example, duration "42"
        // becomes 42 seconds.
        if (list2 != null) {// 无通话记录权限时两者皆无
            p.setTalkSeconds(Integer.valueOf(list2.get(0).get("duration").toString()));// 获取系统通话记录的通话时长
            // The dial time uses getDataList's format with dashes in the time part, such as
            // 14-05-09 for 14:05:09.
            p.setDialTime(list2.get(0).get("date").toString());// 获取系统通话记录的时间
        }
        p.setVitualPhone(SharePrefUtil.getString(BlackListActivity.this, "telephone", ""));
        // The label lookup depends on list size. With 3 labels, slots 1 to 3 map to indexes 0 to
        // 2; with 4, slot 4 also maps to index 3; any other size checks only slots 1 and 2. With
        // no selection, ID 0 and the text 暂无 are sent.
        if (mCustomerLableList.size() == 3) {
            if (isPFirst) {
                p.setCustomerLableID(mCustomerLableList.get(0).getCustomLableID());
                p.setAlltime(mCustomerLableList.get(0).getCustomerLable());
            } else if (isPSecond) {
                p.setCustomerLableID(mCustomerLableList.get(1).getCustomLableID());
                p.setAlltime(mCustomerLableList.get(1).getCustomerLable());
            } else if (isPThread) {
                p.setCustomerLableID(mCustomerLableList.get(2).getCustomLableID());
                p.setAlltime(mCustomerLableList.get(2).getCustomerLable());
            } else {
                p.setCustomerLableID(0);
                p.setAlltime("暂无");
            }
        } else if (mCustomerLableList.size() == 4) {
            if (isPFirst) {
                p.setCustomerLableID(mCustomerLableList.get(0).getCustomLableID());
                p.setAlltime(mCustomerLableList.get(0).getCustomerLable());
            } else if (isPSecond) {
                p.setCustomerLableID(mCustomerLableList.get(1).getCustomLableID());
                p.setAlltime(mCustomerLableList.get(1).getCustomerLable());
            } else if (isPThread) {
                p.setCustomerLableID(mCustomerLableList.get(2).getCustomLableID());
                p.setAlltime(mCustomerLableList.get(2).getCustomerLable());
            } else if(isPFour){
                p.setCustomerLableID(mCustomerLableList.get(3).getCustomLableID());
                p.setAlltime(mCustomerLableList.get(3).getCustomerLable());
            }else {
                p.setCustomerLableID(0);
                p.setAlltime("暂无");
            }
        } else {
            if (isPFirst) {
                p.setCustomerLableID(mCustomerLableList.get(0).getCustomLableID());
                p.setAlltime(mCustomerLableList.get(0).getCustomerLable());
            } else if (isPSecond) {
                p.setCustomerLableID(mCustomerLableList.get(1).getCustomLableID());
                p.setAlltime(mCustomerLableList.get(1).getCustomerLable());
            } else {
                p.setCustomerLableID(0);
                p.setAlltime("暂无");
            }
        }

        p.setIscheck(spr.getIscheck());
        // The caller phone comes from the "bjtle" preference.
        p.setCallerPhone(SharePrefUtil.getString(BlackListActivity.this, "bjtle", ""));
        list.add(p);
        try{
            // The local copy is saved before the request. A failure here is swallowed, so the
            // upload still runs.
            Dao.insertUserList(list);
        }catch(Exception exception){

        }
        // fastjson turns the one-element list into a JSON array holding one object.
        params.put("data", JSON.toJSONString(list));// 转换成json格式
        CustomRequest jsonObjectRequest = new CustomRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TagJson参数===", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
        mRequestQueue.add(jsonObjectRequest);
    }

    // 使用onActivityResult解决回传问题
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101 with result code 200 is handled, and data is then expected to carry
        // "pass_data". The text goes into mMessContent of the current popup.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 101:
            if (resultCode == 200) {
                // 取出onActivityResult方法所传来的data数据，封装在Intent中，再放入Bundle，向下传递
                String info = data.getStringExtra("pass_data");
                mMessContent.setText("您选择的短信模板:" + info);
            }
            break;
        }
    }

    // 获取系统通话记录的方法
    @SuppressLint("SimpleDateFormat")
    private List<Map<String, String>> getDataList() {

        // Reads the device call log in its default newest-first order. It returns a list of at
        // most one map, for the most recent call, with name, number, formatted date, duration in
        // seconds and direction text; an empty log gives an empty list.
        ContentResolver resolver = getContentResolver();// 获取内容提供者
        // Without access to the call log there is nothing to read: null.
        if (ActivityCompat.checkSelfPermission(BlackListActivity.this,
                Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // 获取需要查询什么数据
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[] { "name", "number", "date", "duration", "type", }, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));// 名字
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)); // 号码
            long dateLong = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)); // 获取通话日期
            // The time part uses dashes; for example, 14:05:09 is written 14-05-09.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss"); // 日期格式化
            String date = sdf.format(new Date(dateLong));
            int duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION)); // 获取通话时长，值为多少秒
            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)); // 获取通话类型：1.呼入 2.呼出 3.未接
            String dType = "";
            // Types other than incoming, outgoing and missed keep an empty direction string.
            switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                dType = "打入";
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                dType = "打出";
                break;
            case CallLog.Calls.MISSED_TYPE:
                dType = "未接";
                break;
            }
            Map<String, String> map = new HashMap<String, String>();
            // A null cached name is replaced by the unsaved-contact text so the map never holds
            // null for it.
            map.put("name", name == null ? "未备注联系人" : name);
            map.put("number", number);
            map.put("date", date);
            map.put("duration", duration + "");
            map.put("type", dType);
            list.add(map);
            // The loop stops after the first row, because only the newest call is needed by
            // hbscThjl.
            if (list.size() == 1) {
                break;
            }
        }
        // The cursor is closed whether the loop ended early or ran out of rows.
        cursor.close();
        return list;
    }
    
}
