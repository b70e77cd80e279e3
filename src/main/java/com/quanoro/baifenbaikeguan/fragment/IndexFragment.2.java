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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

public class IndexFragment extends Fragment implements View.OnClickListener {
	private PullableListView myListView;

	/** The obj personlist. */
	public List<Person> objPsersonlist;

	/** The m callsum. */
	public int callsum = 0;// 第几条线索

	/** The start time. */
	public String starttime;// 通话助手运行开始计时时间

	/** The tjtime. */
	public String tjtime;// 通话助手运行已统计时间

	/**
	 * mYSh holds the number last passed to getTel.
	 */
	public String mYSh;

	/**
	 * telephone holds the TelX number from the last success response.
	 */
	public String telephone;

	/** 已处理的线索 */
	private List<Person> listChecked;

	private PersonAdapter mAdapter;

	public TextView mCallTelSum;

	public TextView mCallTime;

	public TextView mKS;

	/** 线索列表 */
	private List<Person> mPersonlist;

	public ProgressBar mPg;

	public ProgressBar mPopupPb;

	public RequestQueue mRequestQueue;

	public TextView mTelephoneSum;

	public RelativeLayout mWSJRl;

	private PopupWindow popupWindow;

	/*** 隐私回拨流程检测 */
	public void CheckMYTel(String mwtel) {
		// This asks the server whether a privacy-type lead can be dialed, then acts on the
		// returned Code. It either places the call, skips to the next lead, or stops the run.
		// Every branch reads the current lead through callsum - 1.
		String mwtel1 = mwtel;
		String mCheckURL = HttpUrl.GETMWYSH;
		mRequestQueue = getRequestQueue();

		// The stored user name and UID are sent together with the number being checked.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("subusername", SharePrefUtil.getString(getActivity(),
				"username", ""));
		map.put("loginuid", SharePrefUtil.getString(getActivity(), "UID", ""));
		map.put("phone", mwtel1);
		CustomRequest mCuRequest = new CustomRequest(Request.Method.POST,
				mCheckURL, map, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("TagJson参数===", response.toString());
						FileUtils.LogDebugToFile("明文隐私号检测号码是否被删除，返回的参数："
								+ response.toString());
						// optInt yields 0 when "Code" is missing or not a number. Such a response
						// therefore takes this success branch and starts a call.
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
							// The TelX number is kept both in the field and in preferences under
							// "telephone".
							SharePrefUtil.saveString(getActivity(), "telephone", telephone);
							// ACTION_CALL places the call directly and needs the CALL_PHONE
							// permission. Without it, startActivity throws a SecurityException.
							Intent intent = new Intent(Intent.ACTION_CALL);
							Uri data = Uri.parse("tel:" + telephone);
							intent.setData(data);
							startActivity(intent);
							// callsum is a 1-based cursor, so the lead in hand is always
							// mPersonlist.get(callsum - 1). With callsum 3 that is the third
							// entry. callsum must be at least 1 before any response arrives, or
							// every get(callsum - 1) in this listener throws.
							mPersonlist.get(callsum - 1).setIscheck(false);
							String content = TimeUtil.getNowTime();
							SharePrefUtil.saveString(getActivity(), "DialTime",
									content);
							mPersonlist.get(callsum - 1).setDialTime(content);
							Log.d("TagJson明文请求隐私号拨打的时间为", content);
							// 刷新数据
							SystemClock.sleep(1000);
							Message msgm = mHandler.obtainMessage();
							// Whatever handles mHandler must match this exact what value; obj is
							// 0.
							msgm.what = 8554616;
							msgm.obj = 0;
							mHandler.sendMessage(msgm);
							break;
						case 301:
							// 该线索正在通话中
							if (mPg != null) {
								mPg.setVisibility(View.GONE);
							}
							if (mPopupPb != null) {
								mPopupPb.setVisibility(View.GONE);
							}
							// Code 301 still counts the lead as handled and moves on to the next
							// one rather than retrying it.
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
									sendMessage();
								}
								catch(Exception e){
									}
								// This break leaves the whole switch, so nothing after the if runs
								// for this case.
								break;
							}
							//否则拨打下一个
							else {
								// The order matters here: notify, pause 3 seconds, then increment
								// callsum before the thread starts. The thread picks its lead
								// through callsum - 1, so incrementing later would redial the lead
								// just handled.
								sendMessage();
								SystemClock.sleep(3000);
								Log.d("TagJson参数===", "第一个=="+ callsum);
								callsum++;
								String endtime = TimeUtil.getNowTime();
								// The elapsed time is recomputed from starttime on every advance,
								// not added to the previous total.
								tjtime = TimeUtil.getTimeDifference(starttime,endtime);
								// Exceptions from these views are swallowed so that the advance to
								// the next lead still happens.
								try {
									mCallTime.setText(tjtime + "");// 已经运行时间
									// mCallTelSum shows callsum after the increment, which is the
									// 1-based position of the lead about to be dialed.
									// mTelephoneSum shows mPersonlist.size(), which these branches
									// never reduce.
									mCallTelSum.setText(callsum + "");// 已拨打线索
									mTelephoneSum .setText(mPersonlist.size() + "");// 剩余线索
								}
								catch(Exception e){
									}
								// This thread keeps the chain going. It starts the request for the
								// next lead, and that request's response runs this same switch for
								// it. DialTime is stored before the dispatch, so it is set even
								// when no request goes out.
								new Thread(new Runnable() {
									@Override
									public void run() {
										// 拨号
										String content = TimeUtil.getNowTime();
										SharePrefUtil.saveString(getActivity(),"DialTime", content);// 保存最近拨打时间
										mPersonlist.get(callsum - 1).setDialTime(content);// 拨打时间
										try {
											// The next lead is requested only while objPsersonlist
											// is non-empty. Otherwise the chain stops here with
											// callsum already advanced and no request pending.
											if (objPsersonlist.size() > 0) {
												// Phone type 2 and above goes to getTel with the
												// type passed along. Type 1 goes to CheckTel. Any
												// exception in this dispatch is dropped, which also
												// ends the chain.
												if (mPersonlist.get(callsum - 1).getPhoneType() >= 2) {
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
								// This adds the lead just chosen for dialing, so it is in
								// listChecked before its own response arrives. Code 30 and the
								// error path later remove every listChecked entry from
								// mPersonlist.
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
								SystemClock.sleep(3000);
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
														.getPhoneType() >= 2) {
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
							// Codes 302 and 304 set ischeck to false and write the reason into
							// remark as well as alltime. Codes 301, 303, 242 and 243 set ischeck
							// to true.
							mPersonlist.get(callsum - 1).setIscheck(false);
							mPersonlist.get(callsum - 1).setAlltime("被叫号格式错误");
							mPersonlist.get(callsum - 1).setRemark("被叫号格式错误");
							FileUtils.LogDebugToFile("通话助手拨打日志：" + mPersonlist.get(callsum - 1).getType() + "被叫号格式错误");
							String content5 = TimeUtil.getNowTime();
							SharePrefUtil.saveString(getActivity(), "DialTime",content5);// 保存最近拨打时间
							mPersonlist.get(callsum - 1).setDialTime(content5);// 拨打时间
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
								SystemClock.sleep(3000);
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
														.getPhoneType() >= 2) {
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
								SystemClock.sleep(3000);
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
														.getPhoneType() >= 2) {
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
						// Code 30 stops the run. The current lead counts as handled, and all
						// handled leads are dropped from the list shown. callsum is left as it is.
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
								// List.remove(Object) takes out only the first element equal to
								// its argument and does nothing when none is found. Each
								// listChecked entry therefore removes at most one lead, and
								// repeated entries are harmless.
								for (int i = 0; i < listChecked.size(); i++) {
									mPersonlist.remove(listChecked.get(i));
								}
								// An empty list hides the list view and shows mWSJRl in its place.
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
							mKS.setTextColor(getResources().getColor(
									R.color.white));
							break;
						// Code 28 stops the run. It neither prunes the list nor moves callsum, so
						// the leads stay as they were.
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
									sendMessage();
								}
								catch(Exception e){
									
									}
								break;
							} else {
								sendMessage();
								Log.d("TagJson参数===", "第一个==" + callsum);
								SystemClock.sleep(3000);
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
														.getPhoneType() >= 2) {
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
									sendMessage();
								}
								catch(Exception e){
									
									}
								break;
							} else {
								sendMessage();
								SystemClock.sleep(3000);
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
										String content = TimeUtil.getNowTime();
										SharePrefUtil.saveString(getActivity(),
												"DialTime", content);// 保存最近拨打时间
										mPersonlist.get(callsum - 1)
												.setDialTime(content);// 拨打时间
										try {
											if (objPsersonlist.size() > 0) {
												if (mPersonlist.get(callsum - 1)
														.getPhoneType() >= 2) {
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

						// Any Volley failure ends the run the same way as code 30, after the error
						// is reported to Umeng analytics.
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
						MobclickAgent.reportError(getActivity(), error);
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
						// The lead whose request failed is counted as handled, so it is removed
						// from the list with the others.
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
}
