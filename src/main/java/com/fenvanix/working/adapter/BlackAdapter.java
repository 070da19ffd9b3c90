/*
 * Lists blocked chat users by user name, filling in avatar and display name from HxUserDB when it
 * has a record for that name. The adapter registers itself as the database's update listener. When
 * the data changes it redraws the list through a Handler.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.UserFullBean;
import com.fenvanix.working.db.HxUserDB;
import com.fenvanix.working.status.IChatType;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.List;

public class BlackAdapter extends BaseAdapter implements HxUserDB.UpdateListener {

    private List<String> userNames;
    private Context context;
    private final HxUserDB hxUserDB;

    /**
     * The list reference is kept as passed, so changes to it appear after notifyDataSetChanged.
     */
    public BlackAdapter(Context context, List<String> userNames) {
        this.context = context;
        this.userNames = userNames;
        hxUserDB = new HxUserDB(context);
        hxUserDB.setUpdateListener(this);
    }

    @Override
    public int getCount() {
        return userNames.size();
    }

    @Override
    public Object getItem(int position) {
        return userNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_black, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String userName = userNames.get(position);
        UserFullBean hxUserBean = hxUserDB.getHxUserBean(userName);
        // Defaults are set first, so a recycled row does not keep the previous user's name or
        // avatar when no record is found.
        holder.name.setText(userName);
        holder.avatar.setImageResource(R.drawable.ic_launcher_circle);
        // A company record shows getRealname and a person record shows getHxRealName; both load
        // the small avatar as a circle over the default.
        if (hxUserBean != null && hxUserBean.getChatType().equals(IChatType.CHAT_COMPANY)) {
            String imageUrl = ImageUtils.getImageUrl(hxUserBean.getAvatar(), ImageUtils.IMG_SMALL);
            GlideUtil.drawCircle(context, imageUrl, R.drawable.ic_launcher_circle, holder.avatar);

            holder.name.setText(hxUserBean.getRealname());
        }
        if (hxUserBean != null && hxUserBean.getChatType().equals(IChatType.CHAT_PERSON)) {
            String imageUrl = ImageUtils.getImageUrl(hxUserBean.getAvatar(), ImageUtils.IMG_SMALL);
            GlideUtil.drawCircle(context, imageUrl, R.drawable.ic_launcher_circle, holder.avatar);
            holder.name.setText(hxUserBean.getHxRealName());
        }
        return convertView;
    }

    /**
     * Built on the thread that creates the adapter, so notifyDataSetChanged runs on that thread's
     * looper whichever thread calls onHxUserUpdateCallback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onHxUserUpdateCallback() {
        handler.sendEmptyMessage(0);
    }

    class ViewHolder {
        TextView name;
        ImageView avatar;
    }
}
