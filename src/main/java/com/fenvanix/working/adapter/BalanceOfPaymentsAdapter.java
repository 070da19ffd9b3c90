/*
 * Shows the logged-in company's balance records as a list, one row per record from
 * BalanceOfPaymentsModel. Each row has the record type, the balance after the change, the signed
 * amount, the counterpart's avatar and the date. setModel must be called before the list is shown,
 * since getCount and getView read the model directly.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.BalanceOfPaymentsBodyBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.model.BalanceOfPaymentsModel;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

public class BalanceOfPaymentsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private BalanceOfPaymentsModel model;

    public BalanceOfPaymentsAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    public void setModel(BalanceOfPaymentsModel model){
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.getSize();
    }

    @Override
    public Object getItem(int position) {
        return model.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_balance_of_payments, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.company_name = (TextView) convertView.findViewById(R.id.company_name);
            holder.balance = (TextView) convertView.findViewById(R.id.balance);
            holder.budget = (TextView) convertView.findViewById(R.id.budget);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BalanceOfPaymentsBodyBean.BalanceOfPaymentsBean bean = model.getItem(position);

        // The company name comes from LoginDB, so every row shows the same name after its record
        // type.
        holder.company_name.setText(bean.getRecordtype() + ":" + LoginDB.getInstance().getCompanyName());
        holder.balance.setText(context.getString(R.string.yue_) + bean.getAfterMoney());
        // The avatar is requested at 50 dp converted to pixels for this screen.
        int dimension = DisplayUtils.dip2px(context, 50);
        String imageUrl = ImageUtils.getImageUrl(bean.getOtherinfo().getAvatar(), dimension);
        GlideUtil.drawImage(context, imageUrl, R.drawable.ic_launcher, R.drawable.ic_launcher, holder.avatar);

        // changetype gives the sign: "1" with a change of 20 shows "+20" followed by the yuan
        // string, and "-1" shows "-20". Any other value leaves the budget text the recycled row
        // had.
        String changetype = bean.getChangetype();
        switch (changetype) {
            case "1":
                holder.budget.setText("+" + bean.getChangeMoney() + context.getString(R.string.yuan));
                break;
            case "-1":
                holder.budget.setText("-" + bean.getChangeMoney() + context.getString(R.string.yuan));
                break;
        }

        // createdAt holds seconds, multiplied by 1000 to the milliseconds DateUtils formats; a
        // non-numeric value throws NumberFormatException.
        long dataMillis = Long.parseLong(bean.getCreatedAt()) * 1000;
        holder.date.setText(DateUtils.getTimeString(dataMillis, "yyyy-MM-dd"));

        return convertView;
    }

    private class ViewHolder {
        ImageView avatar;
        TextView company_name;
        TextView balance;
        TextView budget;
        TextView date;
    }
}
