/*
 * Lists invitations from InvatationModel, with each row showing the invitee's name, an avatar and
 * whether the invitation has been agreed. Registered users (regstatus "1") get a round image
 * loaded through GlideUtil. Everyone else gets the first character of their name as a text avatar.
 * Tapping a row starts HandlePersonInvatationActivity for a result with request code 1000 and
 * passes the invitation's fields as extras. The hosting activity then receives the outcome.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.HandleInvatationActivity;
import com.fenvanix.working.activity.HandlePersonInvatationActivity;
import com.fenvanix.working.model.InvatationModel;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

public class InvatationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private InvatationModel model;

    /**
     * The model is fixed at construction and read on every bind, so the caller must call
     * notifyDataSetChanged after changing its contents.
     */
    public InvatationAdapter(Context context, InvatationModel model) {
        this.context = context;
        this.model = model;
        this.inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_invatation, null);
            holder = new ViewHolder();
            holder.avatarText = (TextView) convertView.findViewById(R.id.avatar_text);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.avatarImg = (ImageView) convertView.findViewById(R.id.avatar_img);
            holder.agreed = (TextView) convertView.findViewById(R.id.tv_agree);
            holder.btnAgree = (TextView) convertView.findViewById(R.id.btn_agree);
            holder.llAgree = (LinearLayout) convertView.findViewById(R.id.ll_agree);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(model.getItem(position).getRealname());
        // Both branches set the visibility of both avatar views, because a recycled row may have
        // been showing the other form.
        if (TextUtils.equals("1", model.getItem(position).getRegstatus())) {
            // The avatar key is turned into a URL at the ImageUtils.IMG_SMALL size, and
            // ic_launcher_circle is the placeholder.
            String targetUrl = ImageUtils.getImageUrl(model.getItem(position).getAvatar(), ImageUtils.IMG_SMALL);
            GlideUtil.drawCircle(context, targetUrl, R.drawable.ic_launcher_circle, holder.avatarImg);
            holder.avatarText.setVisibility(View.GONE);
            holder.avatarImg.setVisibility(View.VISIBLE);
        } else {
            holder.avatarText.setVisibility(View.VISIBLE);
            holder.avatarImg.setVisibility(View.GONE);
            // substring(0, 1) takes the first UTF-16 unit, so "张三" shows "张". A null or empty name
            // clears the text so that a recycled row does not keep another person's initial.
            if (!TextUtils.isEmpty(model.getItem(position).getRealname())) {
                holder.avatarText.setText(model.getItem(position).getRealname().substring(0, 1));
            } else {
                holder.avatarText.setText("");
            }
        }
        // A status of "1" shows the agreed label; any other value, null included, shows the agree
        // button.
        if (TextUtils.equals(model.getItem(position).getStatus(), "1")) {
            holder.agreed.setVisibility(View.VISIBLE);
            holder.btnAgree.setVisibility(View.GONE);
        } else {
            holder.agreed.setVisibility(View.GONE);
            holder.btnAgree.setVisibility(View.VISIBLE);
        }

        // The anonymous listener captures the final position, which is why it is created again on
        // each bind.
        holder.llAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast below needs the adapter's context to be a HandleInvatationActivity; any
                // other context throws ClassCastException when a row is tapped.
                Intent intent = new Intent(context, HandlePersonInvatationActivity.class);
                intent.putExtra("name", model.getItem(position).getRealname());
                intent.putExtra("phone", model.getItem(position).getMobile());
                intent.putExtra("regstatus", model.getItem(position).getRegstatus());
                intent.putExtra("status", model.getItem(position).getStatus());
                intent.putExtra("invitationid", model.getItem(position).getInvitationid());
                // avatar and personid are sent only when an avatar is present, so the target
                // screen must handle both being absent.
                if (!TextUtils.isEmpty(model.getItem(position).getAvatar())) {
                    intent.putExtra("avatar", model.getItem(position).getAvatar());
                    intent.putExtra("personid", model.getItem(position).getPersonid());
                }
                ((HandleInvatationActivity) context).startActivityForResult(intent, 1000);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView name, avatarText;
        ImageView avatarImg;
        TextView btnAgree, agreed;
        LinearLayout llAgree;
    }

}
