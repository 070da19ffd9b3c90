/*
 * Feeds a list view one row per history item, reusing rows through a ViewHolder kept in each row's
 * tag; setData swaps the backing list and redraws.
 */
package com.fenvanix.working.didi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.didi.bean.PersonHistoryBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人的滴滴接单记录：职位名、预算范围和工作内容（与公司的滴滴记录同一行布局，不显示头像）。
 */
public class PersonDidiHistoryAdapter extends BaseAdapter {

    private List<PersonHistoryBody.PersonHistoryBean> data = new ArrayList<PersonHistoryBody.PersonHistoryBean>();
    private LayoutInflater inflater;

    public PersonDidiHistoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 保存传入的列表本身（不复制）
     */
    public void setData(List<PersonHistoryBody.PersonHistoryBean> data) {
        // The list must not be null, since getCount calls size on it, and later changes to it
        // appear only after another notifyDataSetChanged.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PersonHistoryBody.PersonHistoryBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent drops the layout params declared on the row's root
            // element.
            convertView = inflater.inflate(R.layout.item_didi_history, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            // The avatar frame is hidden once, at inflation; recycled rows keep that state because
            // this adapter never shows it again.
            convertView.findViewById(R.id.fl_avatar).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PersonHistoryBody.PersonHistoryBean item = getItem(position);
        holder.name.setText(item.getJobname());
        // Shows the budget as a range, so a minimum of 2000.00 and a maximum of 3500.50 give
        // ¥2000-3500; the fraction is cut, not rounded, and an empty value leaves its side blank.
        holder.money.setText("¥" + trimCents(item.getMinbudget()) + "-" + trimCents(item.getMaxbudget()));
        holder.desc.setText(item.getJobdetail());
        return convertView;
    }

    /**
     * 金额不显示小数部分，如 "2000.00" 显示为 "2000"
     */
    private static String trimCents(String budget) {
        if (TextUtils.isEmpty(budget)) {
            return "";
        }
        int dot = budget.indexOf('.');
        return dot >= 0 ? budget.substring(0, dot) : budget;
    }

    private static class ViewHolder {
        TextView name, money, desc;
    }
}
