/*
 * Binds a list of Person records to rows of a daily-record list. getCount, getItem and getItemId
 * expose the list by index, and getView either inflates a new row or reuses a recycled one. It
 * then writes the entry's type into the phone field and its dial time into the time field, and,
 * for checked entries, its all-time value as the status. The list is held by reference, so changes
 * made elsewhere appear once the owner refreshes the view.
 */
package com.quanoro.baifenbaikeguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.bean.Person;

import java.util.List;

public class DailyRecordAdapter extends BaseAdapter {

    private Context context;// 运行上下文
    private List<Person> mPersonlist;// 信息对象集合
    private LayoutInflater inflater;
    /**
     * Scratch reference that getView reassigns on every call; it carries no state from one row to
     * the next.
     */
    private ViewHolder holder;

    public DailyRecordAdapter(Context context, List<Person> mPersonlist) {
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
        // The id is the row index, so an item's id changes when entries are inserted or removed
        // ahead of it.
        return position;
    }

    class ViewHolder {
        TextView personPhoneNumber, time, txsc,txzt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no row is available for reuse, so one is inflated and its four
        // text views are looked up once and cached in the tag; a recycled row takes that cached
        // holder back instead.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_daily_record, null);

            // 初始化TextView控件
            holder.personPhoneNumber = (TextView) convertView.findViewById(R.id.phone);
            holder.time = (TextView) convertView.findViewById(R.id.calltime);
            holder.txsc = (TextView) convertView.findViewById(R.id.txsc);
            holder.txzt = (TextView) convertView.findViewById(R.id.txzt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
//        设置联系人姓名显示
        if (mPersonlist.get(position).getPhoneType()==2) {
            holder.personPhoneNumber.setText(mPersonlist.get(position).getType());
        } else {
            holder.personPhoneNumber.setText(mPersonlist.get(position).getType());
        }
        // Status text and red colour are written only for checked entries; other rows show no
        // status.
        if (mPersonlist.get(position).getIscheck()){
            try {
                // A null or empty all-time value shows a fixed placeholder instead. Any exception
                // while reading it is ignored, which leaves the field's earlier text in place.
                if (mPersonlist.get(position).getAlltime()==null||mPersonlist.get(position).getAlltime().toString().equals("")){
                    holder.txzt.setText("参数为空");
                }else {
                    holder.txzt.setText(mPersonlist.get(position).getAlltime().toString());
                }
            }catch (Exception e){

            }
            holder.txzt.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.txzt.setText("");
        }
//        设置联系人拨打时间
        holder.time.setText(mPersonlist.get(position).getDialTime());
        return convertView;
    }
}
