/*
 * Binds call-record Person entries to rows showing the type, the dial time with every "T" turned
 * into a space (so "aTb" shows as "a b"), a fixed call-back label and a tag taken from the
 * all-time value. A tap on the row's call-back area is forwarded, together with the view and the
 * position, to the listener most recently set through setOnItemHuiBoClickListener. Rows are
 * recycled through a ViewHolder kept in each row's tag.
 */
package com.quanoro.baifenbaikeguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.bean.Person;

import java.util.HashMap;
import java.util.List;

public class ThjlAdapter extends BaseAdapter {

    private Context context;// 运行上下文
    private List<Person> mPersonlist;// 信息对象集合
    private LayoutInflater inflater;
    private ViewHolder holder;
    private boolean showCb;

    public ThjlAdapter(Context context, List<Person> mPersonlist) {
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
        // The id is the row index, valid only while the list order is unchanged.
        return position;
    }

    class ViewHolder {
        TextView personPhoneNumber, time;
        TextView txsc, txzt, txbq;
        RelativeLayout mHuiboRl;
    }

    HashMap<Integer, Boolean> state = new HashMap<>();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its six child views are looked up once; recycled rows take
        // the cached holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_txjl_detail, null);

            // 初始化Textview控件
            holder.personPhoneNumber = (TextView) convertView
                    .findViewById(R.id.phone);
            holder.time = (TextView) convertView.findViewById(R.id.calltime);
            holder.txsc = (TextView) convertView.findViewById(R.id.txsc);
            holder.txzt = (TextView) convertView.findViewById(R.id.txzt);
            holder.txbq = (TextView) convertView.findViewById(R.id.bq);
            holder.mHuiboRl = (RelativeLayout) convertView.findViewById(R.id.huibo_RlId);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mPersonlist.get(position).getPhoneType() == 2) {
            holder.personPhoneNumber.setText(mPersonlist.get(position).getType()
            );
        } else {
            holder.personPhoneNumber.setText(mPersonlist.get(position).getType()
            );
        }
//        设置联系人拨打时间
        holder.time.setText(mPersonlist.get(position).getDialTime().replaceAll("T", " "));

        // The status field always shows the same call-back label, whatever the entry holds. The
        // click handler that follows is set on each bind, so it reports the row's current position
        // rather than the one the recycled view was first built for.
        holder.txzt.setText("回拨");
//        回拨点击交给回调处理
        holder.mHuiboRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // With no listener set, this call fails inside the try block and the tap is
                    // ignored.
                    mOnItemHuiBoListener.onHuiBoClick(v, position);
                }catch (Exception e){

                }
            }
        });

        try {
            // The all-time value doubles as the label text; a null or empty one shows none.
            if (mPersonlist.get(position).getAlltime() == null || mPersonlist.get(position).getAlltime().isEmpty()) {// 无标签
                holder.txbq.setText("标签:暂无");
            } else {
                holder.txbq.setText("标签:" + mPersonlist.get(position).getAlltime());
            }
        }catch (Exception e){

        }

        return convertView;
    }

    /**
     * 回拨
     * 描述：回调接口
     */
    public interface OnItemHuiBoListener {
        /**
         * i is the adapter position of the row whose call-back area was tapped.
         */
        void onHuiBoClick(View view, int i);
    }

    /**
     * Null until setOnItemHuiBoClickListener is called; it is read afresh on each tap.
     */
    private OnItemHuiBoListener mOnItemHuiBoListener;

    public void setOnItemHuiBoClickListener(OnItemHuiBoListener mOnItemHuiBoClickListener) {
        this.mOnItemHuiBoListener = mOnItemHuiBoClickListener;
    }
}
