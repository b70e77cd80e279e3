/*
 * Backs the intended-client list. Each call to getView reuses a cached row when one is supplied
 * and fills it from the Person at that position. It also attaches a handler to the call icon that
 * forwards the view and position to the listener given through setOnItemHuiBoClickListener. The
 * listener field is read when the icon is tapped, not when the row is built, so setting or
 * replacing it later also affects rows already on screen.
 */
package com.quanoro.baifenbaikeguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.bean.Person;
import com.quanoro.baifenbaikeguan.util.Base64;

import java.util.List;

/**
 * Adapter for intended clients. Each row shows type, dial time, company and decoded remark, and
 * the call icon is routed to the call-back listener.
 */
public class IntentClientAdapter extends BaseAdapter {

    private Context context;// 运行上下文
    private List<Person> mPersonlist;// 信息对象集合
    private LayoutInflater inflater;
    /**
     * Scratch reference for the row being bound; getView reassigns it on each call.
     */
    private ViewHolder holder;

    public IntentClientAdapter(Context context, List<Person> mPersonlist) {
        this.context = context;
        this.mPersonlist = mPersonlist;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mPersonlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mPersonlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView personPhoneNumber, calltime, mCompany, mMarkcontent;
        ImageView mCall;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are inflated only when no recycled view is supplied. The five child views are then
        // cached in the tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_intent_client, null);

            // 初始化Textview控件
            holder.personPhoneNumber = (TextView) convertView.findViewById(R.id.person_phonenumber_TvId);
            holder.mCall = (ImageView) convertView.findViewById(R.id.imgId);
            holder.calltime = (TextView) convertView.findViewById(R.id.call_time_TvId);
            holder.mCompany = (TextView) convertView.findViewById(R.id.custom_company_TvId);
            holder.mMarkcontent = (TextView) convertView.findViewById(R.id.custom_remark_TvId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
//        设置联系人姓名显示
        try {
            // For phone type 2 the text is shown only when the phone is non-empty, so an empty phone
            // clears the recycled row's text. Errors are printed, not thrown.
            if (mPersonlist.get(position).getPhoneType() == 2) {
                if (!mPersonlist.get(position).getPhone().equals("")) {
                    holder.personPhoneNumber.setText(mPersonlist.get(position).getType().toString());
                } else {
                    holder.personPhoneNumber.setText("");
                }
            } else {
                holder.personPhoneNumber.setText(mPersonlist.get(position).getType().toString());
            }
        }catch (Exception e){
            System.out.println(e);
        }

        // A new listener is set on every bind, so a recycled icon reports the position it now
        // shows rather than the one it was first built for.
        holder.mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // If no listener has been set, this call fails and the catch swallows the
                    // exception, so the tap has no effect.
                    mOnItemHuiBoListener.onHuiBoClick(v,position);
                }catch (Exception e){

                }

            }

        });
//        设置联系人拨打时间
        holder.calltime.setText(mPersonlist.get(position).getDialTime().replaceAll("T"," "));
        // The file path value is what is shown as the company name. An empty value clears the
        // field so that a recycled row does not keep the previous company.
        if (mPersonlist.get(position).getFilepath().equals("")) {
            holder.mCompany.setText("");
        } else {
            holder.mCompany.setText("公司名称：" + mPersonlist.get(position).getFilepath().toString());
        }
        // The remark is passed through Base64.DecodeString only when it is non-empty; an empty
        // remark shows the no-remark placeholder instead.
        if (mPersonlist.get(position).getRemark().toString().equals("")) {
            holder.mMarkcontent.setText("备注：暂无");
        } else {
            holder.mMarkcontent.setText("备注：" + Base64.DecodeString(mPersonlist.get(position).getRemark().toString()));
        }
        return convertView;
    }

    /**
     * 回拨
     * 描述：回调接口
     */
    public interface OnItemHuiBoListener {
        /**
         * i is the adapter position of the row whose call icon was tapped.
         */
        void onHuiBoClick(View view, int i);
    }

    /**
     * Holds the callback; it stays null until setOnItemHuiBoClickListener is called.
     */
    private OnItemHuiBoListener mOnItemHuiBoListener;

    public void setOnItemHuiBoClickListener(OnItemHuiBoListener mOnItemHuiBoClickListener) {

        this.mOnItemHuiBoListener = mOnItemHuiBoClickListener;
    }
}
