/*
 * Fills a list of persons tied to a job order, one row each with a round avatar and real name, and
 * turns taps into screens. The owner passes a list through setData, which redraws the list.
 * getView then reads each row's bean and wires two taps: the avatar opens PersonHomeActivity with
 * the person id as a string extra, and the chat icon goes through openChat to ChatActivity. Rows
 * are recycled through a ViewHolder kept in the view's tag.
 */
package com.fenvanix.working.didi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.didi.bean.DidiPersonOrderBody;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

public class CompanyDidiPersonHistoryAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before setData runs; setData swaps in the caller's list
     * by reference, so it must be given a non-null list since getCount calls size on it.
     */
    private List<DidiPersonOrderBody.DidiPersonOrderBean> data = new ArrayList<DidiPersonOrderBody.DidiPersonOrderBean>();
    private LayoutInflater inflater;
    private Context context;

    public CompanyDidiPersonHistoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setData(List<DidiPersonOrderBody.DidiPersonOrderBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DidiPersonOrderBody.DidiPersonOrderBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_company_didi_person_history, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.result = (LinearLayout) convertView.findViewById(R.id.result);
            holder.chat = (ImageView) convertView.findViewById(R.id.chat);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DidiPersonOrderBody.DidiPersonOrderBean item = getItem(position);

        // Hidden on every bind because a recycled row may come from any position; nothing in this
        // adapter makes it visible.
        holder.result.setVisibility(View.GONE);
        GlideUtil.drawCircle(context, ImageUtils.getImageUrl(item.getAvatar(), ImageUtils.IMG_SMALL),
                R.drawable.ic_launcher_circle, holder.avatar);
        holder.name.setText(item.getRealname());
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonHomeActivity.class);
                // The id is sent as a String whatever getPersonid returns, e.g. person id 42 goes
                // out as "42".
                intent.putExtra("person_id", String.valueOf(item.getPersonid()));
                context.startActivity(intent);
            }
        });
        holder.chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat(item);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView avatar;
        ImageView chat;
        TextView name;
        LinearLayout result;
    }

    /**
     * Builds a ChatBean whose id is "p" plus the person id, e.g. 42 gives "p42", and sends it
     * together with the unread count of the local conversation under that same id.
     */
    private void openChat(DidiPersonOrderBody.DidiPersonOrderBean order) {
        Intent intent = new Intent(context, ChatActivity.class);
        ChatBean chat = new ChatBean();
        // chat ids of persons carry a "p" prefix
        chat.setHxID("p" + order.getPersonid());
        chat.setChatType(1);
        intent.putExtra("chat", chat);
        // The conversation is looked up by the prefixed id set just above, so setHxID must run
        // before this line.
        intent.putExtra("numUnread", EMChatManager.getInstance().getConversation(
                chat.getHxID()).getUnreadMsgCount());
        context.startActivity(intent);
    }
}
