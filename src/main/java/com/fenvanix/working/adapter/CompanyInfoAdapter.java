/*
 * Fills item_company_browse rows from a CompanyInfoModel with the company name, a real-or-virtual
 * label, a staff and job count line, the intro text and a rounded avatar. setModel must be called
 * before the list is shown, because getCount reads the model with no null check. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.CompanyInfoBean;
import com.fenvanix.working.model.CompanyInfoModel;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

public class CompanyInfoAdapter extends BaseAdapter {

    private CompanyInfoModel model;
    private Context context;
    private LayoutInflater inflater;

    public CompanyInfoAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setModel(CompanyInfoModel model) {
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.getSize();
    }

    @Override
    public Object getItem(int i) {
        return model.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the row position as its id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A new row is inflated and its views cached; recycled rows reuse the cached holder.
        if (view == null){
            view = inflater.inflate(R.layout.item_company_browse, null);
            holder = new ViewHolder();
            holder.companyName = (TextView)view.findViewById(R.id.company_name);
            holder.companyType = (TextView)view.findViewById(R.id.company_type);
            holder.companyMsg = (TextView)view.findViewById(R.id.company_msg);
            holder.comapnyInfo = (TextView)view.findViewById(R.id.company_info);
            holder.ompanyAvatar = (ImageView)view.findViewById(R.id.iv_item_talent_pic);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        CompanyInfoBean bean = model.getItem(i);
        holder.companyName.setText(bean.getCompanyname());
        // isvirtual "0" gives the real-company label; any other value, null included, gives the
        // virtual label.
        holder.companyType.setText(TextUtils.equals(bean.getIsvirtual(), "0") ? context.getString(R.string.create_company_menu_real) : context.getString(R.string.create_company_menu_virtual));
        // Counts fall back to "1": an empty staff count becomes "1" and a job count of exactly "0"
        // becomes "1". Staff "" with jobs "0" gives ("1", "1"); staff "12" with jobs "5" gives
        // ("12", "5"), staff first.
        if (TextUtils.equals("0", bean.getAmount_job())){
            if (TextUtils.isEmpty(bean.getAmount_staff())){
                holder.companyMsg.setText(context.getString(R.string.organizational_and_company_position, "1", "1"));
            }else {
                holder.companyMsg.setText(context.getString(R.string.organizational_and_company_position, bean.getAmount_staff(), "1"));
            }
        }else {
            if (TextUtils.isEmpty(bean.getAmount_staff())){
                holder.companyMsg.setText(context.getString(R.string.organizational_and_company_position,"1", bean.getAmount_job()));
            }else {
                holder.companyMsg.setText(context.getString(R.string.organizational_and_company_position, bean.getAmount_staff(), bean.getAmount_job()));
            }
        }
        holder.comapnyInfo.setText(bean.getCompanyintro());
        // IMG_SMALL is passed as is, with no dp conversion, and the launcher icon fills both
        // drawable arguments of drawRRect.
        GlideUtil.drawRRect(context, ImageUtils.getImageUrl(bean.getAvatar(), ImageUtils.IMG_SMALL), R.drawable.ic_launcher, R.drawable.ic_launcher, holder.ompanyAvatar);
        return view;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is inflated.
     */
    private class ViewHolder{
        TextView companyName;
        TextView companyType;
        TextView companyMsg;
        TextView comapnyInfo;
        ImageView ompanyAvatar;
    }
}
