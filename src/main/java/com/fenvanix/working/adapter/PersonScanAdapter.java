/*
 * Shows a list of talent profiles from a PersonScanModel. Each row has an avatar, sex icon,
 * virtual marker, name, job attribute, city, experience, trade, career, education and intro. The
 * model must be supplied through setModel before the list asks for its count or items. When built
 * with showNullItem and given fewer than three people, the adapter counts one extra row and draws
 * it as a blank block whose height shrinks with its position. The device country decides once
 * whether the Chinese or the English block of each row is shown and filled.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.CityListBean;
import com.fenvanix.working.bean.PersonInfoBean;
import com.fenvanix.working.db.CityDB;
import com.fenvanix.working.model.PersonScanModel;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.util.OKCallBack;
import com.fenvanix.working.view.FlowLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 人才列表
 */
public class PersonScanAdapter extends BaseAdapter {
    private PersonScanModel model;
    private Context context;
    private LayoutInflater inflater;
    private CityDB cityDB;
    /**
     * When true, a list of fewer than three people gets one blank filler row; only the
     * two-argument constructor sets it.
     */
    private boolean showNullItem;

    /**
     * Becomes false when the locale country is anything other than "CN", e.g. "TW" or "US". It is
     * fixed for the adapter's life, so recycled rows never need switching back to the Chinese
     * block.
     */
    private boolean is_CN = true;

    public PersonScanAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        cityDB = CityDB.getInstance(context);

        if (!context.getResources().getConfiguration().locale.getCountry().equals("CN")) {
            is_CN = false;
        }
    }

    /**
     * Same setup as the one-argument constructor, plus the filler-row flag.
     */
    public PersonScanAdapter(Context context,boolean showNullItem) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        cityDB = CityDB.getInstance(context);

        if (!context.getResources().getConfiguration().locale.getCountry().equals("CN")) {
            is_CN = false;
        }
        this.showNullItem=showNullItem;
    }

    /**
     * Must be called before the adapter is attached, since getCount and getItem read model
     * directly; after swapping it, notifyDataSetChanged is needed to redraw.
     */
    public void setModel(PersonScanModel model) {
        this.model = model;
    }

    @Override
    public int getCount() {
        // With showNullItem, e.g. 2 people give 3 rows and 0 people give 1 row. From 3 people on,
        // the count is just the model size.
        if (model.getSize()<3){
            if (showNullItem){
                return model.getSize()+1;
            }
            return model.getSize();
        }else {
            return model.getSize();
        }

    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return model.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_scan_talent, null);
            holder = new ViewHolder();

            holder.llCN= (LinearLayout) convertView.findViewById(R.id.ll_cn);
            //语言改变时使显示
            holder.flowLayoutEN= (FlowLayout) convertView.findViewById(R.id.flow_layout_en);

            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_item_sex);
            holder.ivIsvalid = (ImageView) convertView.findViewById(R.id.is_virtual);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.jobArrt = (TextView) convertView.findViewById(R.id.tv_job_arrt);
            holder.jobArrtEN = (TextView) convertView.findViewById(R.id.tv_job_arrt_en);
            holder.exp = (TextView) convertView.findViewById(R.id.tv_exp);
            holder.expEN = (TextView) convertView.findViewById(R.id.tv_exp_en);
            holder.trade = (TextView) convertView.findViewById(R.id.tv_trade);
            holder.tradeEN= (TextView) convertView.findViewById(R.id.tv_trade_en);
            holder.location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.locationEN = (TextView) convertView.findViewById(R.id.tv_location_en);
            holder.realjob = (TextView) convertView.findViewById(R.id.tv_real_job_name);
            holder.schoolName = (TextView) convertView.findViewById(R.id.tv_school_name);
            holder.introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
            holder.emptyView= (FrameLayout) convertView.findViewById(R.id.empty_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Since is_CN never changes for an adapter, only the non-CN case needs to swap which block
        // is visible.
        if (!is_CN){
            holder.flowLayoutEN.setVisibility(View.VISIBLE);
            holder.llCN.setVisibility(View.GONE);
        }

        final PersonInfoBean bean = (PersonInfoBean) getItem(position);
        // A null item is drawn as the filler row. Position 0 gets 500dp, 1 gets 400dp and 2 gets
        // 300dp, so the blank shrinks as more real rows sit above it. The existing params are
        // edited in place, so any other position keeps the height last set on this recycled view.
        if (bean ==null)  {
            ViewGroup.LayoutParams params = holder.emptyView.getLayoutParams();
            if (position==0){
                params.height=DisplayUtils.dip2px(context,500);
            }else if (position==1){
                params.height=DisplayUtils.dip2px(context,400);
            }else if (position==2){
                params.height=DisplayUtils.dip2px(context,300);
            }
            holder.emptyView.setLayoutParams(params);
            holder.emptyView.setVisibility(View.VISIBLE);

        }else {
            // Hidden for real people because a recycled row may have been a filler before.
            holder.emptyView.setVisibility(View.GONE);
            String smallAvatar = bean.getAvatar(ImageUtils.IMG_SMALL);

            // With no avatar the placeholder is centred rather than stretched, while a real avatar
            // is scaled to fill the view.
            if (TextUtils.isEmpty(smallAvatar)){
                holder.ivAvatar.setScaleType(ImageView.ScaleType.CENTER);
            }else {
                holder.ivAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // The OKCallBack passed here has an empty body.
            GlideUtil.drawCircle(context, smallAvatar, R.drawable.ic_avatar_job_default, holder.ivAvatar, new OKCallBack() {
                @Override
                public void doSomething() {

                }
            });

            // Only the value "100" shows the virtual marker; null or any other value hides it.
            if (bean.getIsvalid()!=null){
                switch (bean.getIsvalid()) {
                    case "100":
                        holder.ivIsvalid.setVisibility(View.VISIBLE);
                        break;

                    default:
                        holder.ivIsvalid.setVisibility(View.GONE);
                        break;
                }
            } else {
                holder.ivIsvalid.setVisibility(View.GONE);
            }

            holder.name.setText(bean.getRealname());
            // Sex codes: "0" hides the icon, "1" shows ic_m and "2" shows ic_w.
            switch (bean.getSex()) {
                case "0":
                    holder.ivSex.setVisibility(View.GONE);
                    break;
                case "1":
                    holder.ivSex.setImageResource(R.drawable.ic_m);

                    holder.ivSex.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    holder.ivSex.setImageResource(R.drawable.ic_w);

                    holder.ivSex.setVisibility(View.VISIBLE);
                    break;
            }
            // Both branches fill the same four fields with the same fallback strings. Only the
            // target views differ: the CN ones, or the _EN ones inside flowLayoutEN.
            if (is_CN){
                if (TextUtils.isEmpty(bean.getWorkattr(context))) {
                    holder.jobArrt.setText(R.string.job_arrt_not_know);
                } else {
                    holder.jobArrt.setText(bean.getWorkattr(context));
                }
                // A regionid with no match in CityDB yields null and shows the unknown-address
                // text instead of a city name.
                CityListBean.CityBean cityBean = cityDB.getCityBean(bean.getRegionid());
                if (cityBean == null) {
                    holder.location.setText(R.string.unknow_address);
                } else {
                    holder.location.setText(cityBean.getRegionname());
                }
                if (TextUtils.isEmpty(bean.getExpyear(context))) {
                    holder.exp.setText(R.string.work_exp_notknow);
                } else {
                    holder.exp.setText(bean.getExpyear(context));
                }
                if (TextUtils.isEmpty(bean.getTradeName(context))) {
                    holder.trade.setText(R.string.trade_not_know);
                } else {
                    holder.trade.setText(bean.getTradeName(context));
                }

            }else {
                if (TextUtils.isEmpty(bean.getWorkattr(context))) {
                    holder.jobArrtEN.setText(R.string.job_arrt_not_know);
                } else {
                    holder.jobArrtEN.setText(bean.getWorkattr(context));
                }
                CityListBean.CityBean cityBean = cityDB.getCityBean(bean.getRegionid());
                if (cityBean == null) {
                    holder.locationEN.setText(R.string.unknow_address);
                } else {
                    holder.locationEN.setText(cityBean.getRegionname());
                }
                if (TextUtils.isEmpty(bean.getExpyear(context))) {
                    holder.expEN.setText(R.string.work_exp_notknow);
                } else {
                    holder.expEN.setText(bean.getExpyear(context));
                }
                if (TextUtils.isEmpty(bean.getTradeName(context))) {
                    holder.tradeEN.setText(R.string.trade_not_know);
                } else {
                    holder.tradeEN.setText(bean.getTradeName(context));
                }
            }
            // Career, education and intro each have a single view that is filled the same way in
            // both languages, with its own fallback string when empty.
            if (TextUtils.isEmpty(bean.getCarrer())) {
                holder.realjob.setText(R.string.profession_not_know);
            } else {
                holder.realjob.setText(bean.getCarrer());
            }
            if (TextUtils.isEmpty(bean.getEduback())) {
                holder.schoolName.setText(R.string.edu_not_know);
            } else {
                holder.schoolName.setText(bean.getEduback());
            }

            if (TextUtils.isEmpty(bean.getPersonintro())) {
                holder.introduce.setText(R.string.lazy);
            } else {
                // Tabs and line breaks are removed and plain spaces kept, so the intro shows on
                // one run, e.g. "a b\nc" shows as "a bc".
                Pattern p = Pattern.compile("\t|\r|\n");
                Matcher m = p.matcher(bean.getPersonintro());
                String personintro = m.replaceAll("");

                holder.introduce.setText(personintro);
            }
        }
        return convertView;
    }

    /**
     * Holds both language variants of the text views so one inflated layout serves either locale,
     * plus emptyView for the filler row.
     */
    private class ViewHolder {
        //判断语言 作出调整
        LinearLayout llCN;
        FlowLayout flowLayoutEN;

        FrameLayout emptyView;
        /**
         *头像
         */
        ImageView ivAvatar;
        /**
         * 性别
         */
        ImageView ivSex;

        /**
         * 虚拟
         */
        ImageView ivIsvalid;
        /**
         * 姓名
         */
        TextView name;
        /**
         * 现工作类型（full-time）
         */
        TextView jobArrt, jobArrtEN;
        /**
         * 工作年限
         */
        TextView exp, expEN;
        /**
         * 行业
         */
        TextView trade,tradeEN;
        /**
         * 定位
         */
        TextView location,locationEN;
        /**
         * 职位
         */
        TextView realjob;
        /**
         * 当前在读学校
         */
        TextView schoolName;
        /**
         * 介绍
         */
        TextView introduce;
    }
}
