/*
 * Shows Person records as rows with the entry's type and a shortened creation time. When the
 * adapter is built with showCb true, each row also gets a checkbox whose ticked state is kept in
 * the state map, keyed by position. The checkbox listener writes that map and getView reads it
 * back on each bind, so a row that scrolls away and is reused for another position shows the right
 * tick for that position.
 */
package com.quanoro.baifenbaikeguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.bean.Person;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class PersonAdapter extends BaseAdapter {

    private Context context;// 运行上下文
    private List<Person> mPersonlist;// 信息对象集合
    private LayoutInflater inflater;
    private ViewHolder holder;
    /**
     * Set only at construction. When it is false, getView never touches the checkbox, neither its
     * visibility nor its listener nor its state.
     */
    private boolean showCb;

    public PersonAdapter(Context context, List<Person> mPersonlist,
                         boolean showCb) {
        this.context = context;
        this.mPersonlist = mPersonlist;
        this.inflater = LayoutInflater.from(context);
        this.showCb = showCb;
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
        // The row index serves as the id; the state map is keyed the same way, by position rather
        // than by item.
        return position;
    }

    class ViewHolder {
        TextView personPhoneNumber, time;
        CheckBox mCheckBox;
    }

    // 记录cb状态
    HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A null convertView means a fresh row is inflated and its three views are cached in the
        // tag; otherwise the tag's holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_person_detail, null);

            // 初始化Textview控件
            holder.personPhoneNumber = (TextView) convertView
                    .findViewById(R.id.person_phonenumber_TvId);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.mCheckBox = (CheckBox) convertView
                    .findViewById(R.id.cb_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
//        设置联系人姓名显示
        try {
            // For phone type 2 the text is shown only when the phone is non-empty. Errors here go to
            // Umeng analytics instead of being thrown.
            if (mPersonlist.get(position).getPhoneType() == 2) {
                if (!mPersonlist.get(position).getPhone().equals("")) {
                    holder.personPhoneNumber.setText(mPersonlist.get(position).getType()
                            .toString());
                } else {
                    holder.personPhoneNumber.setText("");
                }
            } else {
                holder.personPhoneNumber.setText(mPersonlist.get(position).getType()
                        .toString());
            }
        }catch (Exception e){
            MobclickAgent.reportError(context,e);
        }

//        设置联系人拨打时间
        String createTime = mPersonlist.get(position).getCreateTime();
        // Drops the first five characters of the creation time and shows the rest, so a
        // 16-character value shows its last 11. createTime must be non-null and at least five
        // characters long.
        holder.time.setText(createTime.substring(5,createTime.length()));

        // 监听checkBox并根据原来的状态来设置新的状态
        if (showCb){
            holder.mCheckBox.setVisibility(View.VISIBLE);
            // The listener is replaced before setChecked below. The change event that setChecked
            // fires on a recycled box therefore updates this row's position, not the position the
            // view showed last.
            holder.mCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Only true values are stored and an unticked row's key is removed, so a
                    // missing key means unchecked.
                    if (isChecked) {
                        state.put(position, isChecked);
                    } else {
                        state.remove(position);
                    }
                }
            });

            //保存状态
            holder.mCheckBox.setChecked((state.get(position) == null ? false : true));
        }

        return convertView;
    }

}
