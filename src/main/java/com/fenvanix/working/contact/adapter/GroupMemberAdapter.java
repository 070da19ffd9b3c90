/*
 * Drives a RecyclerView of group members, each shown as a circular avatar with a name, plus an
 * optional extra view placed after the last member. Members whose hxusername is "+" or "-" act as
 * add and remove buttons. Other members open a company or person home page, chosen by the first
 * letter of the username. Add and remove taps start GroupEditMemberActivity for a result from the
 * hosting GroupMemberActivity and pass the whole member list. When the RecyclerView uses a
 * GridLayoutManager, the extra view spans a full row.
 */
package com.fenvanix.working.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CompanyHomeActivity;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.bean.GroupMsgAndMemberBean;
import com.fenvanix.working.contact.activity.GroupEditMemberActivity;
import com.fenvanix.working.contact.activity.GroupMemberActivity;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.MyViewHolder> {
    /**
     * Starts empty so counts work before setData; setData swaps in the caller's list by reference.
     */
    private List<GroupMsgAndMemberBean.GroupMember> mData = new ArrayList<>();
    private Context context;

    public GroupMemberAdapter(Context context) {
        this.context = context;
    }

    /**
     * TYPE_FOOTER is returned only for the slot after the last member, and only while the extra
     * view is set.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 0;

    /**
     * Optional extra row; getItemCount adds one slot for it when it is non-null.
     */
    private View mHeaderView;

    // The "header" view is shown after the last member, as a footer.
    @Override
    public int getItemViewType(int position) {
        // Without the extra view every position is a member. With it, position mData.size() is the
        // footer: with 5 members, positions 0 to 4 are members and 5 is the footer.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == mData.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Announces an insert at mData.size(), the slot that the view now takes.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(mData.size());
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer wraps the stored view itself instead of inflating, so that one View instance
        // serves as the footer's item view.
        if (mHeaderView != null && viewType == TYPE_FOOTER) {
            return new MyViewHolder(mHeaderView);
        }
        // Inflated against the parent with attachToRoot false, so the item root's layout params
        // apply and the RecyclerView attaches the view itself.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, parent, false);
        MyViewHolder holder = new MyViewHolder(layout);
        return holder;
    }

    /**
     * The layout position maps straight to a member index because the extra view comes after all
     * members, so no offset is subtracted.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }


    @Override
    public int getItemCount() {
        return mHeaderView == null ? mData.size() : mData.size() + 1;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Footer rows get no avatar, name or listener binding.
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        int realPos = getRealPosition(holder);
        // A "+" username marks the add button, drawn with the add-person drawable and an empty
        // image URL. Both button rows show a run of spaces as the name instead of a real name.
        if (TextUtils.equals("+", mData.get(realPos).getHxusername())) {
            GlideUtil.drawCircle(context, "", R.drawable.ic_group_add_person, holder.avatar);
            holder.name.setText("        ");
            // Each bind gives both views new listeners that hold this row's index, so recycled
            // holders point at the member shown now.
            holder.avatar.setOnClickListener(new MyOnClikLidtener(realPos));
            holder.name.setOnClickListener(new MyOnClikLidtener(realPos));
        } else if (TextUtils.equals("-", mData.get(realPos).getHxusername())) {
            GlideUtil.drawCircle(context, ImageUtils.getImageUrl(mData.get(realPos).getImg(), ImageUtils.IMG_SMALL), R.drawable.ic_group_remove_person, holder.avatar);
            holder.name.setText("        ");
            holder.avatar.setOnClickListener(new MyOnClikLidtener(realPos));
            holder.name.setOnClickListener(new MyOnClikLidtener(realPos));
        } else {
            GlideUtil.drawCircle(context, ImageUtils.getImageUrl(mData.get(realPos).getImg(), ImageUtils.IMG_SMALL), R.drawable.ic_launcher_circle, holder.avatar);
            holder.name.setText(mData.get(realPos).getRealname());
            holder.avatar.setOnClickListener(new MyOnClikLidtener(realPos));
            holder.name.setOnClickListener(new MyOnClikLidtener(realPos));
        }
    }

    class MyOnClikLidtener implements View.OnClickListener {
        /**
         * Index into mData taken at bind time; onClick reads the member at that index when the
         * view is tapped.
         */
        private int position = -1;

        public MyOnClikLidtener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            GroupMsgAndMemberBean.GroupMember member = mData.get(position);
            // The prefix decides the target. "c" opens the company home with the id left after
            // replace removes every "c", so "c105" gives "105". "p" does the same for the person
            // home. The add and remove branches cast the context to GroupMemberActivity, so the
            // adapter must be built with that activity for those rows.
            if (member.getHxusername().startsWith("c")) {
                String companyStr = member.getHxusername().replace("c", "");
                Intent intent = new Intent(context, CompanyHomeActivity.class);
                intent.putExtra("COMPany_id", companyStr);
                context.startActivity(intent);
            } else if (member.getHxusername().startsWith("p")) {
                String personStr = member.getHxusername().replace("p", "");
                Intent intent = new Intent(context, PersonHomeActivity.class);
                intent.putExtra("person_id", personStr);
                context.startActivity(intent);
            } else if (member.getHxusername().startsWith("+")) {
                Intent intent = new Intent(context, GroupEditMemberActivity.class);
                // Passes on the host activity's notifyId and id extras plus the member list, which
                // must be Serializable at runtime. For add, both the type extra and the request
                // code are 112.
                intent.putExtra("groupid", ((GroupMemberActivity) context).getIntent().getStringExtra("notifyId"));
                intent.putExtra("member", (Serializable) mData);
                intent.putExtra("id", ((GroupMemberActivity) context).getIntent().getStringExtra("id"));
                intent.putExtra("type", 112);
                ((GroupMemberActivity) context).startActivityForResult(intent, 112);
            } else if (member.getHxusername().startsWith("-")) {
                // The same launch for remove, with 111 as both the type extra and the request
                // code.
                Intent intent = new Intent(context, GroupEditMemberActivity.class);
                intent.putExtra("groupid", ((GroupMemberActivity) context).getIntent().getStringExtra("notifyId"));
                intent.putExtra("member", (Serializable) mData);
                intent.putExtra("id", ((GroupMemberActivity) context).getIntent().getStringExtra("id"));
                intent.putExtra("type", 111);
                ((GroupMemberActivity) context).startActivityForResult(intent, 111);
            }
        }
    }

    public void setData(List<GroupMsgAndMemberBean.GroupMember> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }
}
