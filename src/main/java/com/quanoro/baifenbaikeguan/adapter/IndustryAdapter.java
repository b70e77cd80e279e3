/*
 * Feeds a list of SearchType entries to a list view, one row per entry showing its type name. Each
 * row is inflated once, its TextView is cached in a ViewHolder stored as the row's tag, and the
 * row is reused whenever the list hands back a converted view.
 */
package com.quanoro.baifenbaikeguan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.bean.SearchType;

import java.util.List;

public class IndustryAdapter extends BaseAdapter {

    private Context context;// 运行上下文
    private List<SearchType> mSearchTypelist;// 信息对象集合
    private LayoutInflater inflater;
    private ViewHolder holder;

    public IndustryAdapter(Context context, List<SearchType> mSearchTypelist) {
        this.context = context;
        this.mSearchTypelist = mSearchTypelist;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mSearchTypelist.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchTypelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry keeps its id only while the list is
        // unchanged.
        return position;
    }

    class ViewHolder {
        TextView personName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_industry, null);

            // 初始化Textview控件
            holder.personName = (TextView) convertView.findViewById(R.id.industry_TvId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getTypeName must return non-null for every entry, since toString is called on it
        // directly.
        holder.personName.setText(mSearchTypelist.get(position).getTypeName().toString());
        return convertView;
    }
}
