/*
 * Feeds a list of company profile rows in one of two modes, chosen by showType. In "my_jobs" mode
 * the list has a company-structure row, an optional contact row and one row per job from the
 * model; in any other mode it has one row per evaluation. getCount, getItemViewType and the job
 * branch of getView each work out on their own whether the contact row exists, using the same
 * test. The row count, the row types and the job index stay aligned only while those three tests
 * agree. getView inflates a layout per type on first use, caches its child views in a ViewHolder
 * tag, then binds data from the shared CompanyProfileModel; getCount reads the model's profile
 * bean, so the model must hold one before the list asks for rows.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CompanyFullPosition2Activity;
import com.fenvanix.working.activity.WorkPicBrowseActivity;
import com.fenvanix.working.bean.CityListBean;
import com.fenvanix.working.bean.CompanyBean;
import com.fenvanix.working.bean.CompanyFullPositionListBean;
import com.fenvanix.working.bean.CompanyInfoBean;
import com.fenvanix.working.bean.CompanyProfileBean;
import com.fenvanix.working.bean.EvaluationBean;
import com.fenvanix.working.bean.JobBean;
import com.fenvanix.working.bean.PersonInfoBean;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.db.CityDB;
import com.fenvanix.working.model.CompanyProfileModel;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.io.Serializable;
import java.util.List;

public class CompanyProfileAdapter extends BaseAdapter {
    /**
     * Row type ids returned by getItemViewType. ListView needs them to lie between 0 and
     * getViewTypeCount() - 1, which is 3, so adding a type means raising that count too.
     */
    private static final int COMPANY_STRUCTURE = 0;
    private static final int CONTACT_INFORMATION = 1;
    private static final int JOBS = 2;
    private static final int EVALUATION = 3;

    private CompanyProfileModel model;
    private Context context;
    /**
     * The literal "my_jobs" selects the structure, contact and job rows; any other string selects
     * evaluation rows. The adapter starts in job mode.
     */
    private String showType = "my_jobs";

    public CompanyProfileAdapter(Context context, CompanyProfileModel model) {
        this.context = context;
        this.model = model;
    }

    /**
     * A new mode changes both getCount and every row type, so notifyDataSetChanged makes the list
     * query them again instead of keeping views bound to the old mode.
     */
    public void setShowType(String type) {
        showType = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Stays 0, meaning no contact row, unless some contact field is filled in. Any field equal
        // to "invisible" forces it back to 0, so one hidden channel hides the whole row even when
        // others are filled: qq "123" with weixin "invisible" still gives 0.
        int contact_information = 0;
        CompanyProfileBean companyProfileBean = model.getCompanyProfileBean();
        if (TextUtils.equals(showType, "my_jobs")) {
            if (!TextUtils.isEmpty(companyProfileBean.getCompanyInfoBean().getQq()) ||
                    !TextUtils.isEmpty(companyProfileBean.getCompanyInfoBean().getWeixin()) ||
                    !TextUtils.isEmpty(companyProfileBean.getCompanyInfoBean().getContactemail()) ||
                    !TextUtils.isEmpty(companyProfileBean.getCompanyInfoBean().getContactphone())) {
                contact_information = 1;
            }

            if (TextUtils.equals(companyProfileBean.getCompanyInfoBean().getQq(), "invisible") ||
                    TextUtils.equals(companyProfileBean.getCompanyInfoBean().getWeixin(), "invisible") ||
                    TextUtils.equals(companyProfileBean.getCompanyInfoBean().getContactemail(), "invisible") ||
                    TextUtils.equals(companyProfileBean.getCompanyInfoBean().getContactphone(), "invisible")) {
                contact_information = 0;
            }

            // In this mode row 0 is always the structure row. Row 1 is the contact row only when
            // it exists; otherwise row 1 is already the first job.
            if (position == 0) {
                return COMPANY_STRUCTURE;
            } else if (contact_information != 0 && position == 1) {
                return CONTACT_INFORMATION;
            } else {
                return JOBS;
            }
        } else {
            // Evaluation mode has no header rows: every position is an evaluation.
            return EVALUATION;
        }
    }

    @Override
    public int getCount() {
        // A profile without company info yields an empty list before any contact field is read.
        // getItemViewType and getView dereference the same bean without this check and rely on the
        // count being 0.
        CompanyInfoBean companyInfoBean = model.getCompanyProfileBean().getCompanyInfoBean();
        if (companyInfoBean == null)
            return 0;
        if (TextUtils.equals(showType, "my_jobs")) {
            // Starts at two header rows, structure and contact. Because && binds tighter than ||,
            // the test reads "all four contact fields empty, or any field is invisible". That
            // matches the rule in getItemViewType and drops the headers to one.
            int length = 2;
            if (TextUtils.isEmpty(companyInfoBean.getQq()) &&
                    TextUtils.isEmpty(companyInfoBean.getWeixin()) &&
                    TextUtils.isEmpty(companyInfoBean.getContactemail()) &&
                    TextUtils.isEmpty(companyInfoBean.getContactphone()) ||
                    TextUtils.equals(companyInfoBean.getQq(), "invisible") ||
                    TextUtils.equals(companyInfoBean.getWeixin(), "invisible") ||
                    TextUtils.equals(companyInfoBean.getContactemail(), "invisible") ||
                    TextUtils.equals(companyInfoBean.getContactphone(), "invisible")) {
                length = 1;
            }
            // Example: 3 jobs with a visible contact row give 5 rows, namely structure, contact,
            // then the jobs at rows 2 to 4.
            return model.getJobbeans().size() + length;
        } else {
            return model.getEvaluationBeen().size();
        }
    }

    @Override
    public Object getItem(int i) {
        // Rows carry no item object; getView reads everything from the model by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A null view means no recycled view of this type is available. The layout for the row's
        // type is inflated, and its child views are looked up once into a new holder. ListView
        // only hands back a recycled view of the same type, because getViewTypeCount reports all
        // four types. That is why the holder read from the tag has the fields this row needs.
        if (view == null) {
            viewHolder = new ViewHolder();
            // 0 is the COMPANY_STRUCTURE type.
            if (getItemViewType(i) == 0) {
                view =
                        View.inflate(context, R.layout.item_company_structure, null);
                viewHolder.allPerson = ((LinearLayout) view.findViewById(R.id.layout));
                viewHolder.avatar1 = ((ImageView) view.findViewById(R.id.avatar1));
                viewHolder.avatar2 = ((ImageView) view.findViewById(R.id.avatar2));
                viewHolder.avatar3 = ((ImageView) view.findViewById(R.id.avatar3));
                viewHolder.avatar4 = ((ImageView) view.findViewById(R.id.avatar4));
                viewHolder.name1 = ((TextView) view.findViewById(R.id.name1));
                viewHolder.name2 = ((TextView) view.findViewById(R.id.name2));
                viewHolder.name3 = ((TextView) view.findViewById(R.id.name3));
                viewHolder.name4 = ((TextView) view.findViewById(R.id.name4));
            } else if (CONTACT_INFORMATION == getItemViewType(i)) {
                view =
                        View.inflate(context, R.layout.item_company_profile_contact_information, null);
                viewHolder.email = ((TextView) view.findViewById(R.id.email));
                viewHolder.qq = ((TextView) view.findViewById(R.id.qq));
                viewHolder.wechat = ((TextView) view.findViewById(R.id.wechat));
                viewHolder.phone = ((TextView) view.findViewById(R.id.phone));
                viewHolder.llemail = ((LinearLayout) view.findViewById(R.id.ll_email));
                viewHolder.llqq = ((LinearLayout) view.findViewById(R.id.ll_qq));
                viewHolder.llwechat = ((LinearLayout) view.findViewById(R.id.ll_wechat));
                viewHolder.llphone = ((LinearLayout) view.findViewById(R.id.ll_phone));
            } else if (JOBS == getItemViewType(i)) {
                view =
                        View.inflate(context, R.layout.item_company_profile_job, null);
                viewHolder.allTitle = (TextView) view.findViewById(R.id.all_title);
                viewHolder.ivPic = (ImageView) view.findViewById(R.id.iv_avatar);
                viewHolder.ivIsvalid = (ImageView) view.findViewById(R.id.is_virtual);
                viewHolder.tvJobName = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.tvCompanyName = (TextView) view.findViewById(R.id.company_name);
                viewHolder.tvCompanyPerson = (TextView) view.findViewById(R.id.company_person);
                viewHolder.money = (TextView) view.findViewById(R.id.money);
                viewHolder.exp = (TextView) view.findViewById(R.id.tv_exp);
                viewHolder.location = (TextView) view.findViewById(R.id.tv_location);
                viewHolder.edu = (TextView) view.findViewById(R.id.tv_edu);
                viewHolder.logintime = (TextView) view.findViewById(R.id.tv_login_time);
                viewHolder.tvJobDesc = (TextView) view.findViewById(R.id.tv_introduce);
            } else if (EVALUATION == getItemViewType(i)) {
                view =
                        View.inflate(context, R.layout.item_person_profile_evaluation, null);
                viewHolder.companyName = (TextView) view.findViewById(R.id.company_name);
                viewHolder.companyAvatar = (ImageView) view.findViewById(R.id.company_avatar);
                viewHolder.commentsText = (TextView) view.findViewById(R.id.comments_text);
                viewHolder.creatTime = (TextView) view.findViewById(R.id.creat_time);
                viewHolder.commentsAdditionalInformation = (TextView) view.findViewById(R.id.comments_additional_information);
                viewHolder.picContainer = (LinearLayout) view.findViewById(R.id.pic_container);
                viewHolder.layout = (LinearLayout) view.findViewById(R.id.view_personal_comments);
                viewHolder.line = view.findViewById(R.id.line);
                viewHolder.changeTime = (TextView) view.findViewById(R.id.company_real_name);
                viewHolder.rlTitle = (RelativeLayout) view.findViewById(R.id.rl_title);
                viewHolder.costTime = (TextView) view.findViewById(R.id.comments_cost_time);
            }
            // The holder rides on the view, so a recycled view skips the findViewById lookups.
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Binding runs for fresh and recycled views alike, using the holder fields that were set
        // up for this row type.
        if (getItemViewType(i) == 0) {
            // At most four people are shown, and each slot is filled only when the list has that
            // many entries. A company with two people fills the name and avatar of slots 1 and 2
            // only.
            final List<PersonInfoBean> personInfoBeans = model.getCompanyProfileBean().getPersonInfoBeans();
            if (personInfoBeans.size() > 0) {
                viewHolder.name1.setText(personInfoBeans.get(0).getRealname());
                GlideUtil.drawCircle(context, ImageUtils.getImageUrl(personInfoBeans.get(0).getAvatar(), ImageUtils.HEAD_IMG_WIDTH), R.drawable.ic_launcher_circle, viewHolder.avatar1);
            }
            if (personInfoBeans.size() > 1) {
                viewHolder.name2.setText(personInfoBeans.get(1).getRealname());
                GlideUtil.drawCircle(context, ImageUtils.getImageUrl(personInfoBeans.get(1).getAvatar(), ImageUtils.HEAD_IMG_WIDTH), R.drawable.ic_launcher_circle, viewHolder.avatar2);
            }
            if (personInfoBeans.size() > 2) {
                viewHolder.name3.setText(personInfoBeans.get(2).getRealname());
                GlideUtil.drawCircle(context, ImageUtils.getImageUrl(personInfoBeans.get(2).getAvatar(), ImageUtils.HEAD_IMG_WIDTH), R.drawable.ic_launcher_circle, viewHolder.avatar3);
            }
            if (personInfoBeans.size() > 3) {
                viewHolder.name4.setText(personInfoBeans.get(3).getRealname());
                GlideUtil.drawCircle(context, ImageUtils.getImageUrl(personInfoBeans.get(3).getAvatar(), ImageUtils.HEAD_IMG_WIDTH), R.drawable.ic_launcher_circle, viewHolder.avatar4);
            }
            // Tapping the whole people strip opens CompanyFullPosition2Activity. The company id is
            // passed as a text extra under "companyid"; the "" + concatenation turns it into a
            // string.
            viewHolder.allPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CompanyFullPosition2Activity.class);
                    intent.putExtra("companyid", "" + model.getCompanyProfileBean().getCompanyId());
                    context.startActivity(intent);
                }
            });
        } else if (CONTACT_INFORMATION == getItemViewType(i)) {
            // Each contact line is hidden when its field is empty and shown otherwise. Both cases
            // set the visibility explicitly, since a recycled view may still carry the previous
            // state.
            CompanyInfoBean companyInfoBean = model.getCompanyProfileBean().getCompanyInfoBean();
            if (TextUtils.isEmpty(companyInfoBean.getContactemail())) {
                viewHolder.llemail.setVisibility(View.GONE);
            } else {
                viewHolder.llemail.setVisibility(View.VISIBLE);
                viewHolder.email.setText(companyInfoBean.getContactemail());
            }

            if (TextUtils.isEmpty(companyInfoBean.getQq())) {
                viewHolder.llqq.setVisibility(View.GONE);
            } else {
                viewHolder.llqq.setVisibility(View.VISIBLE);
                viewHolder.qq.setText(companyInfoBean.getQq());
            }

            if (TextUtils.isEmpty(companyInfoBean.getWeixin())) {
                viewHolder.llwechat.setVisibility(View.GONE);
            } else {
                viewHolder.llwechat.setVisibility(View.VISIBLE);
                viewHolder.wechat.setText(companyInfoBean.getWeixin());
            }

            if (TextUtils.isEmpty(companyInfoBean.getContactphone())) {
                viewHolder.llphone.setVisibility(View.GONE);
            } else {
                viewHolder.llphone.setVisibility(View.VISIBLE);
                viewHolder.phone.setText(companyInfoBean.getContactphone());
            }
        } else if (JOBS == getItemViewType(i)) {
            //------工作
            CompanyInfoBean companyInfoBean = model.getCompanyProfileBean().getCompanyInfoBean();
            // Header row count, worked out with the same test as getCount and then subtracted from
            // the list position to get the job index. With the contact row shown, p is 2, so row 2
            // binds job 0 and row 4 binds job 2.
            int p = 2;
            if (TextUtils.isEmpty(companyInfoBean.getQq()) &&
                    TextUtils.isEmpty(companyInfoBean.getWeixin()) &&
                    TextUtils.isEmpty(companyInfoBean.getContactemail()) &&
                    TextUtils.isEmpty(companyInfoBean.getContactphone()) ||
                    TextUtils.equals(companyInfoBean.getQq(), "invisible") ||
                    TextUtils.equals(companyInfoBean.getWeixin(), "invisible") ||
                    TextUtils.equals(companyInfoBean.getContactemail(), "invisible") ||
                    TextUtils.equals(companyInfoBean.getContactphone(), "invisible")) {
                p = 1;
            }
            int position = i - p;

            // Only the first job row shows the section title with the company's job total. Later
            // rows hide it, which also clears a title left on a recycled view.
            if (position != 0) {
                viewHolder.allTitle.setVisibility(View.GONE);
            } else {
                viewHolder.allTitle.setVisibility(View.VISIBLE);
                viewHolder.allTitle.setText(context.getString(R.string.send_job_, model.getCompanyProfileBean().getAmount_jobs()));
            }

            CompanyFullPositionListBean.CompanyFullPositionBean fullPositionBean = model.getJobbeans().get(position);
            final JobBean job = fullPositionBean.getJob();
            CompanyBean company = fullPositionBean.getCompany();
            // The small image size is given in dp and converted to pixels for this screen before
            // the sized image url is built.
            int dimen = DisplayUtils.dip2px(context, ImageUtils.IMG_SMALL);
            String imageUrl = ImageUtils.getImageUrl(company.getAvatar(), dimen);
            GlideUtil.drawCircle(context, imageUrl, R.drawable.ic_avatar_job_default, viewHolder.ivPic);
            viewHolder.tvJobName.setText(job.getJobname());
            // The short name is preferred; the full company name is the fallback when it is empty.
            if (TextUtils.isEmpty(company.getShortname()))
                viewHolder.tvCompanyName.setText(company.getCompanyname());
            else
                viewHolder.tvCompanyName.setText(company.getShortname());
            viewHolder.tvCompanyPerson.setText(company.getRealname());
            // Only "100" shows the badge. Any other value, null included, hides it.
            if (company.getIsvalid() != null) {
                switch (company.getIsvalid()) {
                    case "100":
                        viewHolder.ivIsvalid.setVisibility(View.VISIBLE);
                        break;
                    default:
                        viewHolder.ivIsvalid.setVisibility(View.GONE);
                        break;
                }
            } else {
                viewHolder.ivIsvalid.setVisibility(View.GONE);
            }
            viewHolder.logintime.setText(getLogintime(company));
            // The budget text is parsed as a float and cast to int, which drops the fraction:
            // "2500.9" shows as "¥ 2500".
            int budget = (int) Float.valueOf(job.getBudget()).floatValue();
            String money = "¥ " + budget;
            viewHolder.money.setText(money);
            // The region id is looked up in the local city database; an id with no match shows the
            // unknown-address text.
            CityListBean.CityBean cityBean = CityDB.getInstance(context).getCityBean(company.getRegionid());
            if (cityBean == null)
                viewHolder.location.setText(R.string.unknow_address);
            else
                viewHolder.location.setText(cityBean.getRegionname());
            viewHolder.exp.setText(job.getExpyearString(context));
            // An empty diploma text is shown as the not-limited label.
            if (TextUtils.isEmpty(job.getDiplomaString(context))) {
                viewHolder.edu.setText(R.string.not_limited);
            } else {
                viewHolder.edu.setText(job.getDiplomaString(context));
            }
            // Line breaks in the job detail become spaces, so the description reads as one run of
            // text in the row.
            viewHolder.tvJobDesc.setText(job.getJobdetail().replace("\n", " "));
        } else if (EVALUATION == getItemViewType(i)) {
            //工作评价
            final EvaluationBean item = model.getEvaluationBeen().get(i);
            PersonInfoBean partyb_info = item.getPartyb_info();
            GlideUtil.drawCircle(context, ImageUtils.getImageUrl(partyb_info.getAvatar(), ImageUtils.IMG_SMALL), R.drawable.ic_launcher_circle, viewHolder.companyAvatar);
            viewHolder.companyName.setText(partyb_info.getRealname());
            viewHolder.commentsText.setText(item.getEvaluationcontent());
            // createdAt holds seconds since the epoch. Multiplying by 1000 gives milliseconds,
            // which are formatted as a date without the time.
            long millis = Long.parseLong(item.getCreatedAt()) * 1000;
            viewHolder.creatTime.setText(DateUtils.getTimeString(millis, "yyyy-MM-dd"));
            viewHolder.commentsAdditionalInformation.setText(context.getString(R.string.work_change_, item.getTimes()));
            viewHolder.changeTime.setText(context.getString(R.string.job_) + item.getTargetname());
            // The cost time is in seconds. Under an hour it is shown as minutes rounded up: 1
            // gives 1 minute, 150 gives 3 minutes. From 1 hour up to 1 day, whole
            // hours are truncated, so 7199 gives 1 hour. Exactly 86400 gives 1 day.
            long costTime = Long.valueOf(item.getCosttime());
            if (costTime < 3600L) {
                viewHolder.costTime.setText(context.getString(R.string.task_time) + ((Integer.valueOf(item.getCosttime()) + 59) / 60) + context.getString(R.string.min));
            } else if (costTime == 3600L) {
                viewHolder.costTime.setText(context.getString(R.string.task_time) + "1" + context.getString(R.string.hour));
            } else if (costTime > 3600L && costTime < 86400L) {
                viewHolder.costTime.setText(context.getString(R.string.task_time) + costTime / 3600L + context.getString(R.string.hour));
            } else if (costTime == 86400L) {
                viewHolder.costTime.setText(context.getString(R.string.task_time) + "1" + context.getString(R.string.day));
            } else if (Integer.valueOf(item.getCosttime()) > 86400) {
                int day = Integer.valueOf(item.getCosttime()) / 86400;
                int hour = Integer.valueOf(item.getCosttime()) % 86400 / 3600;
                if (hour != 0) {
                    viewHolder.costTime.setText(context.getString(R.string.task_time) + day + context.getString(R.string.day) + hour + context.getString(R.string.hour));
                } else {
                    viewHolder.costTime.setText(context.getString(R.string.task_time) + day + context.getString(R.string.day));
                }
            }
            // An evaluation without photos hides the picture container entirely.
            if (item.getPhoto().size() != 0) {
                viewHolder.picContainer.setVisibility(View.VISIBLE);
                // The container is emptied before thumbnails are added, so a recycled row doesn't
                // keep the previous evaluation's pictures next to the new ones.
                viewHolder.picContainer.removeAllViews();
                for (int j = 0; j < item.getPhoto().size(); j++) {
                    final PhotoBean photoBean = item.getPhoto().get(j);
                    View view1 = View.inflate(context, R.layout.view_pic_comment, null);
                    ImageView imageView = (ImageView) view1.findViewById(R.id.add_pic);
                    imageView.setPadding(0, 0, 0, 0);
                    GlideUtil.drawRRect(context, photoBean.getPhoto(ImageUtils.IMG_SMALL), R.drawable.ic_camore, R.drawable.ic_camore, imageView);
                    viewHolder.picContainer.addView(view1);
                    // A final copy of the loop index is captured so each listener opens the viewer
                    // at its own photo; tapping the third thumbnail passes item 2.
                    final int x = j;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, WorkPicBrowseActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("comment", 1);
                            // The whole photo list is passed, with the tapped index under "item",
                            // so the browser can page through every picture of this evaluation.
                            // The cast lets the list go into the bundle as a Serializable.
                            bundle.putSerializable("photoList", (Serializable) item.getPhoto());
                            bundle.putString("title", item.getEvaluationcontent());
                            bundle.putInt("item", x);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                }

            } else {
                viewHolder.picContainer.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Opens a web address in a viewer, but acts only when the clicked view's id is R.id.link;
     * clicks on any other view do nothing.
     */
    class AdapterOnClickListener implements View.OnClickListener {
        private String url;

        public AdapterOnClickListener(String url) {
            this.url = url;

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.link:
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url;
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        content_url = Uri.parse("http://" + url);

                    } else {
                        content_url = Uri.parse(url);
                    }

                    intent.setData(content_url);
                    context.startActivity(intent);
                    break;

            }

        }
    }

    @Override
    public int getViewTypeCount() {
        // Four row layouts; this count lets ListView keep a separate recycle pool per type,
        // matching the four type constants.
        return 4;
    }

    /**
     * lastloginAt holds seconds since the epoch as text. It is turned into milliseconds, formatted
     * down to the minute, and that string is passed to DateUtils.formatDateTime for the text that
     * is shown.
     */
    public String getLogintime(CompanyBean companyBean) {
        String lastLoginTime = companyBean.getLastloginAt();
        long l = Long.valueOf(lastLoginTime) * 1000;
        String loginTime = DateUtils.getTimeString(l, "yyyy-MM-dd HH:mm");
        return DateUtils.formatDateTime(context, loginTime);
    }

    /**
     * One holder class serves all four row types. Only the fields for the row's own layout are
     * looked up; the rest stay null.
     */
    class ViewHolder {
        LinearLayout allPerson;
        TextView allTitle;
        ImageView avatar1;
        ImageView avatar2;
        ImageView avatar3;
        ImageView avatar4;
        TextView name1;
        TextView name2;
        TextView name3;
        TextView name4;

        TextView email;
        TextView qq;
        TextView wechat;
        TextView phone;

        LinearLayout llemail;
        LinearLayout llqq;
        LinearLayout llwechat;
        LinearLayout llphone;

        ImageView ivPic;
        TextView tvJobName;
        TextView tvCompanyPerson;
        TextView tvCompanyName;
        TextView money;
        TextView exp;
        TextView location;
        TextView edu;
        TextView logintime;
        TextView tvJobDesc;
        ImageView ivIsvalid;

        TextView companyName;
        ImageView companyAvatar;
        TextView commentsText;
        TextView creatTime;
        TextView commentsAdditionalInformation;
        LinearLayout picContainer;
        LinearLayout layout;
        TextView changeTime;
        View line;
        RelativeLayout rlTitle;
        TextView costTime;
    }
}
