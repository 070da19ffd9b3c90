/*
 * Shows a RecyclerView list of ContactBean entries (avatar, real name, company) with an optional
 * extra view placed after the last contact. Tapping a contact opens ChoosePersonActivity for a
 * result, passing the contact's details and a shared-element transition of avatar, name and
 * company name. setData replaces the list and refreshes it. The extra view is counted in
 * getItemCount and recognised by its position in getItemViewType.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.ChooseCompanyActivity;
import com.fenvanix.working.activity.ChoosePersonActivity;
import com.fenvanix.working.contact.bean.ContactBean;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseCompanyAdapter extends RecyclerView.Adapter<ChooseCompanyAdapter.MyViewHolder> {

    private List<ContactBean> mData = new ArrayList<>();
    private Context context;
    private View mHeaderView;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_HEADER = 1;


    public ChooseCompanyAdapter(Context context) {
        this.context = context;
    }

    /**
     * The extra view sits at index mData.size(), one past the last contact, so that index is the
     * one announced as inserted.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(mData.size());
    }

    public View getHeaderView(){
        return mHeaderView;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) return new MyViewHolder(mHeaderView);
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_person_company, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The slot right after the data is the extra view. For example, with 3 contacts, position
        // 3 is the extra view and positions 0 to 2 are contacts.
        return mHeaderView != null && position == mData.size() ? TYPE_HEADER : TYPE_NORMAL;
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Because the extra view comes after the contacts, the layout position of a contact row
        // maps directly onto its mData index.
        return holder.getLayoutPosition();
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? mData.size() : mData.size() + 1;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The extra view has no data to bind.
        if (getItemViewType(position) == TYPE_HEADER) return;

        int realPos = getRealPosition(holder);

        String url = ImageUtils.getImageUrl(mData.get(realPos).getAvatar(), ImageUtils.IMG_SMALL);
        GlideUtil.drawCircle(context, url, R.drawable.ic_launcher_circle, holder.avatar);
        holder.name.setText(mData.get(realPos).getRealname());
        holder.comapnyName.setText(mData.get(realPos).getCompanyname());
        // Each bind creates a new listener holding this row's index, so a recycled holder opens
        // the contact it now shows.
        holder.view.setOnClickListener(new MyOnClikLidtener(realPos));
        ViewCompat.setTransitionName(holder.avatar, "avatar");
        ViewCompat.setTransitionName(holder.name, "name");
        ViewCompat.setTransitionName(holder.comapnyName, "comapnyName");
    }

    /**
     * The given list is kept as is, not copied, and the whole list is redrawn.
     */
    public void setData(List<ContactBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    class MyOnClikLidtener implements View.OnClickListener {
        private int position = -1;

        public MyOnClikLidtener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The views are looked up inside the clicked row so that these exact views act as the
            // shared elements of the transition.
            ImageView avatar = (ImageView) v.findViewById(R.id.avatar);
            TextView name = (TextView) v.findViewById(R.id.name);
            TextView companyName = (TextView) v.findViewById(R.id.company_name);
            Intent intent = new Intent(context, ChoosePersonActivity.class);
            intent.putExtra("avatar", mData.get(position).getAvatar());
            intent.putExtra("name", mData.get(position).getRealname());
            intent.putExtra("companyName", mData.get(position).getCompanyname());
            intent.putExtra("companyId", mData.get(position).getCompanyid());
            // context must be a ChooseCompanyActivity, because both the transition and the
            // start-for-result cast it. The result returns to that activity under request code
            // 3213.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    ((ChooseCompanyActivity) context),
                    new Pair<View, String>(avatar, "avatar"),
                    new Pair<View, String>(name, "name"),
                    new Pair<View, String>(companyName, "companyName")
            );
            ActivityCompat.startActivityForResult(((ChooseCompanyActivity) context), intent, 3213, options.toBundle());
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView name;
        private TextView comapnyName;
        private View view;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            comapnyName = (TextView) itemView.findViewById(R.id.company_name);
        }
    }
}
