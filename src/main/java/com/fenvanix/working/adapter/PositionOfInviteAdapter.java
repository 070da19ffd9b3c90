/*
 * Lists job invitations from a PositionOfInviteModel. Each row shows the company avatar in a
 * circle, the job name, the company's short name or full name, a whole-number budget and the job
 * detail. The invitation result decides the rest of the row. Pending invitations ("0") show accept
 * and refuse buttons, which call model.accept or model.refuse with the invite ID. Accepted ("1")
 * and refused ("-1") invitations show a result label that toasts on tap. setModel must be called
 * before the list asks for its count, because getCount reads the model directly. The result toasts
 * cast the context to BaseActivity.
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
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.bean.CompanyBean;
import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.bean.PositionOfInviteBean;
import com.fenvanix.working.model.PositionOfInviteModel;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

public class PositionOfInviteAdapter extends BaseAdapter {
    private Context context;
    private PositionOfInviteModel model;
    private LayoutInflater inflater;

    public PositionOfInviteAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the model; call notifyDataSetChanged afterwards for a list already on screen to
     * pick up the change.
     */
    public void setModel(PositionOfInviteModel model) {
        this.model = model;
    }

    @Override
    public int getCount() {
        // Row count is delegated to the model, which must not be null by the time the list first
        // queries the adapter.
        return model.getSize();
    }

    @Override
    public PositionOfInviteBean getItem(int position) {
        return model.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates each row once and caches its views in a ViewHolder tag so recycled rows skip
        // the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_position_of_invite, null);
            holder = new ViewHolder();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvJobName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvCompanyName = (TextView) convertView.findViewById(R.id.company_name);
            holder.result = (TextView) convertView.findViewById(R.id.result);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.tvJobDesc = (TextView) convertView.findViewById(R.id.tv_introduce);
            holder.accept = (TextView) convertView.findViewById(R.id.accept_invitation);
            holder.refuse = (TextView) convertView.findViewById(R.id.refuse_invitation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PositionOfInviteBean item = getItem(position);
        JobBean job = item.getJob();
        CompanyBean company = item.getCompany();
        // The small image size in dp is converted to pixels for the screen density and passed to
        // getImageUrl with the company avatar.
        int dip2px = DisplayUtils.dip2px(context, ImageUtils.IMG_SMALL);
        String imageUrl = ImageUtils.getImageUrl(company.getAvatar(), dip2px);
        GlideUtil.drawCircle(context, imageUrl, R.drawable.ic_avatar_job_default, holder.ivPic);
        holder.tvJobName.setText(job.getJobname());
        // The short name is preferred; a null or empty short name falls back to the full company
        // name.
        if (TextUtils.isEmpty(company.getShortname())) {
            holder.tvCompanyName.setText(company.getCompanyname());
        } else {
            holder.tvCompanyName.setText(company.getShortname());
        }

        // The budget string is parsed as a float and cast to int, which truncates toward zero. For
        // example, "1500.75" becomes 1500, shown after the money prefix. A non-numeric budget
        // makes Float.valueOf throw NumberFormatException.
        int budget = (int) Float.valueOf(job.getBudget()).floatValue();
        holder.money.setText(context.getString(R.string.money) + budget);
        holder.tvJobDesc.setText(job.getJobdetail());

        // Result "0" means the invitation is still open: both action buttons are shown and the
        // result label is hidden.
        if (TextUtils.equals("0", item.getResult())) {
            holder.accept.setTextColor(context.getResources().getColor(R.color.fontColorBlack0093ff));
            holder.accept.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_solid_white_conners_30dp_stroke_blue_1px));
            holder.refuse.setTextColor(context.getResources().getColor(R.color.fontColorBlack3));

            holder.accept.setVisibility(View.VISIBLE);
            holder.refuse.setVisibility(View.VISIBLE);
            // The accept and refuse listeners capture this row's item, so each tap sends the
            // invite ID of the row it was bound to.
            holder.accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.accept(item.getJobinviteid());
                }
            });
            holder.refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.refuse(item.getJobinviteid());
                }
            });
            holder.result.setVisibility(View.GONE);
        } else if (TextUtils.equals("1", item.getResult())) {
            holder.accept.setVisibility(View.GONE);
            holder.refuse.setVisibility(View.GONE);
            holder.result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) context).showToast(R.string.already_emply);
                }
            });
            holder.result.setVisibility(View.VISIBLE);
            holder.result.setText(R.string.accept_invitation);
            holder.result.setTextColor(context.getResources().getColor(R.color.fontColorBlack0093ff));
        } else if (TextUtils.equals("-1", item.getResult())) {
            holder.accept.setVisibility(View.GONE);
            holder.refuse.setVisibility(View.GONE);
            holder.result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) context).showToast(R.string.already_no_emply);
                }
            });
            holder.result.setVisibility(View.VISIBLE);
            holder.result.setText(R.string.refuse_invitation);
            holder.result.setTextColor(context.getResources().getColor(R.color.fontColorBlack3));
        }

        return convertView;
    }

    /**
     * Caches the child views of one inflated invitation row for reuse.
     */
    private class ViewHolder {
        ImageView ivPic;
        TextView tvCompanyName;
        TextView tvJobName;
        TextView tvJobDesc;
        TextView result;
        TextView money;
        TextView accept;
        TextView refuse;
    }
}
