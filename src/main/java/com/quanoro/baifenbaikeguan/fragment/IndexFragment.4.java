package com.quanoro.baifenbaikeguan.fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.hjq.toast.ToastUtils;
import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.activity.MessageDemoActivity;
import com.quanoro.baifenbaikeguan.adapter.PersonAdapter;
import com.quanoro.baifenbaikeguan.bean.CustomerLable;
import com.quanoro.baifenbaikeguan.bean.Person;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;
import com.quanoro.baifenbaikeguan.util.TimeUtil;
import com.quanoro.baifenbaikeguan.view.PullableListView;
import java.util.List;

/**
 * 首页碎片
 */

public class IndexFragment extends Fragment implements View.OnClickListener {
  private RelativeLayout SendMessRl;
  public int callsum;
  private List<Person> listChecked;
  public LinearLayout ln_pop;
  private PersonAdapter mAdapter;
  public EditText mBzEt;
  public TextView mCallTelSum;
  public TextView mCallTime;
  public TextView mCloseTv;
  private List<CustomerLable> mCustomerLableList;
  public RelativeLayout mFFirstRl;
  public RelativeLayout mFFourRl;
  public RelativeLayout mFirstRl;
  public ImageView mFisrtImg;
  public TextView mFisrtTv;
  public ImageView mFourImg;
  public RelativeLayout mFourRl;
  public TextView mFourTv;
  public TextView mKS;
  public TextView mMessDemo;
  public TextView mMesscontent;
  private List<Person> mPersonlist;
  public ProgressBar mPopupPb;
  public TextView mQD;
  public RelativeLayout mSSecondRl;
  public ImageView mSecondImg;
  public RelativeLayout mSecondRl;
  public TextView mSencondTv;
  public ImageView mSendMess;
  public RelativeLayout mTThreadRl;
  public TextView mTelephoneSum;
  public ImageView mThreadImg;
  public RelativeLayout mThreadRl;
  public TextView mThreadTv;
  public RelativeLayout mWSJRl;
  public ImageView mcloseImg;
  private PullableListView myListView;
  public List<Person> objPsersonlist;
  private PopupWindow popupWindow;
  public String starttime;
  public String tjtime;
  public Boolean isFirst = false;
  public Boolean isSecond = false;
  public Boolean isThread = false;
  public Boolean isFour = false;
  public Boolean isSendMess = false;
  private boolean isSendMessage = false;

  /**
   * Builds the full-screen calling popup: the call counters, the note field, the optional SMS
   * template choice, the customer label picker, and the close and confirm actions.
   */
  private void initPopuptWindow() {

    //加载弹窗布局
    final View popupWindow_view = getLayoutInflater().inflate(R.layout.menu_pop_window, null, false);
    getActivity().getWindowManager();
    //设置popupwindow的窗口
    popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    //设置popuwindow外部是否可触摸

    popupWindow.setOutsideTouchable(false);
    final ScrollView mContainerSv = (ScrollView) popupWindow_view.findViewById(R.id.dss);
    //软键盘弹出时给弹窗加底部内边距，避免遮挡
    popupWindow_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override
      public void onGlobalLayout() {
        //计算被遮挡的高度
        Rect r = new Rect();
        popupWindow_view.getWindowVisibleDisplayFrame(r);
        int rootViewHeight = popupWindow_view.getRootView().getHeight();
        int keyboardHeight = rootViewHeight - r.bottom;
        //如果大于根视图高度的15%，就认为键盘已弹出
        //keyboardHeight设置给popupwindow
        if (keyboardHeight > rootViewHeight * 0.15) {
          popupWindow_view.setPadding(0, 0, 0, keyboardHeight);
          // The scroll waits 100 ms so it runs after the new padding has been laid out; scrolling
          // at once would use the old height and could leave the last fields under the keyboard.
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
    // The initial total comes from objPsersonlist, while later updates read mPersonlist.size().
    mTelephoneSum.setText(objPsersonlist.size()+"");
    mcloseImg = (ImageView) popupWindow_view.findViewById(R.id.close);
    mPopupPb = (ProgressBar) popupWindow_view.findViewById(R.id.popupwindow_pd_normal);
    mBzEt = (EditText) popupWindow_view.findViewById(R.id.bz_EtId);
    SendMessRl = (RelativeLayout) popupWindow_view.findViewById(R.id.isSendMessRlId);
    // isSendMessage decides whether the SMS option row is shown at all. isSendMess, set below,
    // tracks whether the user ticked it.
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
            // Started from the activity, so the result for request code 101 goes to the activity's
            // onActivityResult, not to this fragment's.
            getActivity().startActivityForResult(intent,101);
        }
    });
    mMesscontent = (TextView) popupWindow_view.findViewById(R.id.mess_contentTvId);
    // The send-SMS checkbox always starts unchecked for each new popup, whatever was chosen last
    // time.
    isSendMess=false;
    mSendMess.setImageResource(R.drawable.ic_uncheck);
    mSendMess.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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
              // An empty stored "messcontent" means no template has been chosen yet.
              if(!(SharePrefUtil.getString(getActivity(), "messcontent", "").equals("")) ){
                  mMesscontent.setText("您选择的短信模板:"+SharePrefUtil.getString(getActivity(), "messcontent", ""));

              }else{
                  mMesscontent.setText("请选择您的短信模板");

              }
          }

        }
    });
    mCloseTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          try{
              // callsum - 1 is the index of the person just dialed, so callsum must be at least 1.
              // At 0, get(-1) throws, the empty catch swallows it, and sendMessage() is skipped as
              // well.
              if(mPersonlist.get(callsum - 1).getPhoneType()==2&&isSendMess){
                  YSHSendMess();
              }
            sendMessage();
          }catch (Exception e){

          }

        // This runs whether or not the send step above failed, because each block swallows its own
        // exceptions.
        try {
          for (int i = 0; i < listChecked.size(); i++) {
            // remove(Object) matches by equals and removes only the first match for each checked
            // entry.
            mPersonlist.remove(listChecked.get(i));
          }
            if(mPersonlist.size()> 0){
              mWSJRl.setVisibility(View.GONE);
              myListView.setVisibility(View.VISIBLE);
            }else{
                mWSJRl.setVisibility(View.VISIBLE);
                myListView.setVisibility(View.GONE);
            }
          // A new adapter is built over the trimmed list instead of reusing mAdapter. The
          // empty-state view and the list are toggled so exactly one of them is visible.
          mAdapter = new PersonAdapter(getActivity(),mPersonlist, false);
          myListView.setAdapter(mAdapter);
          mAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }

        // The popup is always dismissed and the start button reset, even if both blocks above
        // failed.
        popupWindow.dismiss();
        // This resets the start button so a new calling round can begin.
        mKS.setText("开始");
        mKS.setTextColor(getResources().getColor(R.color.white));
      }
    });
    mQD = (TextView) popupWindow_view.findViewById(R.id.login_TvId);
    mCallTelSum = (TextView) popupWindow_view.findViewById(R.id.call_tel_sumTvId);
    // This shows how many calls have been made so far. The confirm button increments callsum
    // before dialing the next person.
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
    // Labels are filled only when the list holds 2, 3 or 4 entries. Any other size leaves all four
    // rows as the layout defines them.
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
    // The four labels form a single-choice group that starts with nothing selected each time the
    // popup is built. Selecting one clears the other three, and tapping the selected one clears
    // it, so at most one flag is ever true.
    isFirst = false;
    isSecond = false;
    isThread = false;
    isFour = false;
    mFirstRl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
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
    mQD.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          mPopupPb.setVisibility(View.VISIBLE);
        // Finished when every person in mPersonlist has been dialed. With 5 people and callsum 5
        // this branch runs; with callsum 3 the else branch advances callsum to 4 and dials the
        // next one.
        if ((mPersonlist.size() - callsum) <= 0) {
          mPopupPb.setVisibility(View.GONE);
          ToastUtils.show("所有线索已经拨打完毕");
          mTelephoneSum.setText(mPersonlist.size() + "");
            // Here sendMessage() runs before the list lookup, so it still happens even if the
            // lookup throws.
            try{
                sendMessage();
                if(mPersonlist.get(callsum - 1).getPhoneType()==2&&isSendMess){
                    YSHSendMess();
                }
            }catch (Exception e){

            }
        } else {
          String nowTime = TimeUtil.getNowTime();
          // tjtime is the time elapsed from starttime to now, shown as the call duration.
          tjtime = TimeUtil.getTimeDifference(starttime,nowTime);
          mCallTime.setText(tjtime+"");
            sendMessage();
            // This runs outside any try, so an out-of-range callsum here reaches the click handler
            // itself. It runs after sendMessage(), the reverse of the close button's order.
            if(mPersonlist.get(callsum - 1).getPhoneType()==2&&isSendMess){
                YSHSendMess();
            }
          try {
            callsum = callsum + 1;
            mCallTelSum.setText(callsum + "");
            mTelephoneSum.setText(mPersonlist.size() + "");
            newCallPhone(v);
          } catch (Exception e) {

          }
        }
      }
    });
  }
}
