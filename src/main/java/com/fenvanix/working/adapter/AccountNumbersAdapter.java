/*
 * Lists payout accounts from an AccountNumbersmodel behind a leading add-account row. Position 0
 * maps to a null item and shows the add layout; every other position reads the model at position
 * minus one. getView picks a background, label and icon by the account's toway code and shows a
 * masked form of the account string, except in the last branch, which shows it in full.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.AccountNumbersBodyBean;
import com.fenvanix.working.model.AccountNumbersmodel;

public class AccountNumbersAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private AccountNumbersmodel model;

    public AccountNumbersAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must be called before the list asks for its count, since getCount reads the model.
     */
    public void setModel(AccountNumbersmodel model) {
        this.model = model;
    }

    @Override
    public int getCount() {
        // One extra row for the add-account entry: a model of 3 accounts gives 4 rows.
        return model.getSize() + 1;
    }

    @Override
    public AccountNumbersBodyBean.AccountNumbersListBean.AccountNumbersBean getItem(int position) {
        // Row 0 has no account; getView treats the null as the add-account row.
        if (position == 0) {
            return null;
        } else {
            return model.getItem(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Views are recycled through the holder tag, so both branches below set addAccount's
        // visibility; a recycled add row would otherwise keep it shown.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_account_numbers, null);
            holder = new ViewHolder();
            holder.account_numbers = (TextView) convertView.findViewById(R.id.account_numbers);
            holder.type = (TextView) convertView.findViewById(R.id.account_type);
            holder.imageView = (ImageView) convertView.findViewById(R.id.account_type_img);
            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            holder.content = (LinearLayout) convertView.findViewById(R.id.content);
            holder.addAccount = (LinearLayout) convertView.findViewById(R.id.add_account);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AccountNumbersBodyBean.AccountNumbersListBean.AccountNumbersBean item = this.getItem(position);
        if (item == null) {
            holder.content.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_solid_white_corners_5_stroke_blue_1px));
            holder.addAccount.setVisibility(View.VISIBLE);
        } else {

            holder.content.setVisibility(View.VISIBLE);
            holder.addAccount.setVisibility(View.GONE);

            String name = null;
            String unknownNumber = null;
            // The account string is read as a name followed by a number in parentheses.
            String account = this.getItem(position).getAccountname();
            // toway "1", "101" and "102" pick the three styled types; any other code falls through
            // to the last branch.
            if (TextUtils.equals("1", this.getItem(position).getToway())) {
                //支付宝
                holder.content.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_solid_white_corners_5_stroke_blue_1px_2));
                holder.type.setText(context.getString(R.string.ali));
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ali_pay));
                // The name is the text before the first "(", and the shown tail is the five
                // characters before the last one: "abc(12345678)" has length 13, substring(7, 12)
                // gives "45678", displayed as "abc:*****45678". Strings shorter than six
                // characters make substring throw.
                name = account.split("\\(")[0];
                unknownNumber = account.substring(account.length() - 6, account.length() - 1);

                holder.account_numbers.setText(name + ":*****" + unknownNumber);
            } else if (TextUtils.equals("101", this.getItem(position).getToway())) {
                //贝宝
                holder.content.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_solid_white_corners_5_stroke_blue_1px_3));
                holder.type.setText(context.getString(R.string.paypal));
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_paypal));
                name = account.split("\\(")[0];
                unknownNumber = account.substring(account.length() - 6, account.length() - 1);

                holder.account_numbers.setText(name + ":*****" + unknownNumber);
            } else if (TextUtils.equals("102", this.getItem(position).getToway())) {
                //银行卡
                name = account.split("\\(")[0];
                unknownNumber = account.substring(account.length() - 6, account.length() - 1);
                holder.content.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_solid_white_corners_5_stroke_blue_1px_4));
                holder.type.setText(name);
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bank_card));
                holder.account_numbers.setText("**** ****** " + unknownNumber);
            } else {
                holder.content.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_solid_12c083_to_1cb290_corners_5_stroke_blue_1px_1));
                holder.type.setText(context.getString(R.string.weixin));
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_wx_account));
                // This branch does no masking: "abc(12345678)" becomes "abc:12345678".
                String aaa = account.replace("(", ":");
                String ccc = aaa.replace(")", "");
                holder.account_numbers.setText(ccc);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView account_numbers, type;
        ImageView imageView;
        LinearLayout container;
        LinearLayout content, addAccount;
    }
}
