/*
 * Lists message templates and marks which one is selected. getView fills the name, flag, content
 * and condition text from each MessageDemo. It then compares the item's id with the string that
 * SharePrefUtil holds under the "id" key. The result picks the row's check image and is also
 * written back onto the item as sendcheck. The items' sendcheck flags therefore follow the saved
 * id only for rows that have been bound at least once. A change to the saved id shows in the list
 * only after the adapter is refreshed.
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
import com.quanoro.baifenbaikeguan.bean.MessageDemo;
import com.quanoro.baifenbaikeguan.util.SharePrefUtil;

import java.util.List;

public class MessageDemoAdapter extends BaseAdapter {

    private Context context;// 运行上下文
    private List<MessageDemo> messageDemoList;// 信息对象集合
    private LayoutInflater inflater;
    private ViewHolder holder;

    public MessageDemoAdapter(Context context, List<MessageDemo> messageDemoList) {
        this.context = context;
        this.messageDemoList = messageDemoList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messageDemoList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageDemoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView name, flag, content, tiaojian;
        ImageView mCheckImg;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Without a recycled view, a row is inflated and its five views are cached in the tag;
        // otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_message_demo, null);

            // 初始化Textview控件
            holder.name = (TextView) convertView.findViewById(R.id.message_nameTvId);
            holder.tiaojian = (TextView) convertView.findViewById(R.id.message_tiaojian_TvId);
            holder.flag = (TextView) convertView.findViewById(R.id.message_flag_TvId);
            holder.content = (TextView) convertView.findViewById(R.id.message_content_TvId);
            holder.mCheckImg = (ImageView) convertView.findViewById(R.id.ischeck_imgId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getName, getFlag and getContent must be non-null on every item, because toString is
        // called on each of them.
        holder.name.setText(messageDemoList.get(position).getName().toString());
        holder.flag.setText(messageDemoList.get(position).getFlag().toString());
        holder.content.setText(messageDemoList.get(position).getContent().toString());
        // An empty condition shows the placeholder text; a non-empty one is shown unchanged.
        if (messageDemoList.get(position).getExamine_cmt().toString().equals("")) {
            holder.tiaojian.setText("暂无");
        } else {
            holder.tiaojian.setText(messageDemoList.get(position).getExamine_cmt().toString());
        }
        // 与已保存的id相同的模板标记为选中
        if (messageDemoList.get(position).getId().equals(SharePrefUtil.getString(context, "id", ""))) {
            holder.mCheckImg.setImageResource(R.drawable.xfuncheck);
            // Both branches write the flag on every bind, so an item that stops matching after the
            // saved id changes is cleared the next time its row is shown.
            messageDemoList.get(position).setSendcheck(true);
        } else {
            holder.mCheckImg.setImageResource(R.drawable.xfcheck);
            messageDemoList.get(position).setSendcheck(false);
        }
        return convertView;
    }
}
