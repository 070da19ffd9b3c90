/*
 * Fills a company profile's comment section from a CompanyProfileModel: update shows the first
 * evaluation with its author, text, times, task duration and photo thumbnails, or a no-comment
 * message when there is none. Taps on the filter counts or the more button open
 * ViewAllCommentsActivity with the company id, the three counts and a list type, and a photo tap
 * opens WorkPicBrowseActivity with that photo's index. setModel must run before update, and update
 * before taps do anything, because onClick reads the bean update stored.
 */
package com.fenvanix.working.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.ViewAllCommentsActivity;
import com.fenvanix.working.activity.WorkPicBrowseActivity;
import com.fenvanix.working.bean.CompanyProfileBean;
import com.fenvanix.working.bean.EvaluationBean;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.model.CompanyProfileModel;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.io.Serializable;

public class ProfileCommentsCompanyView extends ProfileAbsView implements View.OnClickListener {
    private CompanyProfileModel model;
    /**
     * Stored by update and read by onClick; stays null until update finds a bean.
     */
    private CompanyProfileBean bean;
    private TextView name;
    private TextView commentText;
    private TextView creatTime;
    private TextView personName;
    private TextView allComments;
    private TextView goodComments;
    private TextView commonlyComments;
    private TextView badComments;
    private TextView tvViewAllComments;
    private TextView costTime;
    private LinearLayout btnViewAllComments;
    private LinearLayout userComment;
    private ScrollView scrollView;
    private LinearLayout picContainer;
    private TextView commentAddInf;
    private View viewMargin;
    /**
     * Shadows ProfileAbsView.context and is assigned only after super returns, so it is null while
     * initView runs; update and onClick use this one.
     */
    private Context context;
    private ImageView avatar;

    public ProfileCommentsCompanyView(Context context, View view) {
        // super calls initView, so every view field is bound before the next line runs.
        super(context, view);
        this.context = context;
    }

    @Override
    public void initView(View view) {
        userComment =  view.findViewById(R.id.ll_user_comments);
        btnViewAllComments =  view.findViewById(R.id.view_all_comments);
        tvViewAllComments =  view.findViewById(R.id.tv_view_all_comments);
        name = view.findViewById(R.id.company_name);
        commentText = view.findViewById(R.id.comments_text);
        scrollView =  view.findViewById(R.id.scroll_view);
        costTime = view.findViewById(R.id.comments_cost_time);
        avatar = view.findViewById(R.id.company_avatar);
        creatTime = view.findViewById(R.id.creat_time);
        commentAddInf = view.findViewById(R.id.comments_additional_information);
        personName = view.findViewById(R.id.company_real_name);
        picContainer =  view.findViewById(R.id.pic_container);
        btnViewAllComments.setOnClickListener(this);
        viewMargin = view.findViewById(R.id.view_margin);
        allComments = view.findViewById(R.id.all_comments);
        goodComments = view.findViewById(R.id.good_comments);
        commonlyComments =  view.findViewById(R.id.commonly_comments);
        badComments = view.findViewById(R.id.bad_comments);
        allComments.setOnClickListener(this);
        goodComments.setOnClickListener(this);
        commonlyComments.setOnClickListener(this);
        badComments.setOnClickListener(this);
    }

    public void setModel(CompanyProfileModel model) {
        this.model = model;
    }

    public void update() {
        // model must have been set through setModel first; update dereferences it without a check.
        bean = model.getCompanyProfileBean();
        // With no bean the whole section collapses and only the no-comment text stays.
        if (bean == null) {
            commentText.setText(R.string.no_comment_now);
            userComment.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            commentAddInf.setVisibility(View.GONE);
            costTime.setVisibility(View.GONE);
            btnViewAllComments.setVisibility(View.GONE);
            viewMargin.setVisibility(View.GONE);
            return;
        }
        // A null list and an empty list both get the same no-comment layout as a missing bean.
        if (bean.getCompany_evaluations() == null) {
            commentText.setText(R.string.no_comment_now);
            userComment.setVisibility(View.GONE);
            commentAddInf.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            viewMargin.setVisibility(View.GONE);
            costTime.setVisibility(View.GONE);
            btnViewAllComments.setVisibility(View.GONE);
        } else if (bean.getCompany_evaluations().size() == 0) {
            commentText.setText(R.string.no_comment_now);
            scrollView.setVisibility(View.GONE);
            userComment.setVisibility(View.GONE);
            viewMargin.setVisibility(View.GONE);
            commentAddInf.setVisibility(View.GONE);
            costTime.setVisibility(View.GONE);
            btnViewAllComments.setVisibility(View.GONE);
        } else {
            userComment.setVisibility(View.VISIBLE);
            commentAddInf.setVisibility(View.VISIBLE);
            btnViewAllComments.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);

            // Builds the button label as the string plus the total in parentheses, so a count of
            // 12 appends "(12)".
            tvViewAllComments.setText(context.getString(R.string.more_evaluation)+"("+model.getCompanyProfileBean().getCommentNumber()+")");
            // Only the first evaluation in the list is displayed.
            final EvaluationBean evaluationBean = bean.getCompany_evaluations().get(0);
            GlideUtil.drawCircle(context, ImageUtils.getImageUrl(evaluationBean.getPartyb_info().getAvatar(), ImageUtils.IMG_SMALL), R.drawable.ic_launcher_circle, avatar);
            personName.setText(evaluationBean.getPartyb_info().getRealname());
            name.setText(evaluationBean.getTargetname());
            commentText.setText(evaluationBean.getEvaluationcontent());
            creatTime.setText(evaluationBean.getCreatedAt());
            // change_times is a format string filled with the evaluation's times value.
            commentAddInf.setText(context.getString(R.string.change_times, evaluationBean.getTimes()));
            // The three filter labels are filled from the bean's good, middle and bad totals, the
            // same values onClick passes on.
            goodComments.setText(context.getString(R.string.good_, bean.getHaoPing()));
            commonlyComments.setText(context.getString(R.string.middle_, bean.getZhongPing()));
            badComments.setText(context.getString(R.string.bad_, bean.getChaPing()));
            costTime.setVisibility(View.VISIBLE);
            // 耗时单位为秒，按分钟/小时/天显示
            long costTimes = Long.valueOf(evaluationBean.getCosttime());
            // Under an hour, the seconds become minutes rounded up, so 59 s shows 1 min, 120 s
            // shows 2 min and 3599 s shows 60 min.
            if (costTimes < 60 * 60) {
                int i = (Integer.valueOf(evaluationBean.getCosttime()) + 59) / 60;
                costTime.setText(context.getString(R.string.task_time) + i + context.getString(R.string.min));
            } else if (costTimes == 60 * 60) {
                // Exactly 3600 s is written as a literal 1 hour.
                costTime.setText(context.getString(R.string.task_time) + "1" + context.getString(R.string.hour));
            } else if (costTimes > 60 * 60 && costTimes < 24 * 60 * 60) {
                // Between one hour and one day, hours are truncated, so 7199 s shows 1 hour and
                // 82800 s shows 23 hours.
                int i = (int) (costTimes / (60 * 60));
                costTime.setText(context.getString(R.string.task_time) + i + context.getString(R.string.hour));
            } else if (costTimes == 24 * 60 * 60) {
                // Exactly 86400 s shows 1 day.
                costTime.setText(context.getString(R.string.task_time) + "1" + context.getString(R.string.day));
            } else {
                if (Integer.valueOf(evaluationBean.getCosttime()) > 24 * 60 * 60) {
                    // Above a day the text is whole days plus leftover whole hours, and minutes
                    // are dropped: 93600 s gives 93600 / 86400 = 1 day, and the 7200 s left over /
                    // 3600 = 2 hours.
                    int costDay = Integer.valueOf(evaluationBean.getCosttime()) / (24 * 60 * 60);
                    int costHour = Integer.valueOf(evaluationBean.getCosttime()) % (24 * 60 * 60) / (60 * 60);
                    // A leftover under an hour shows days only, so 172800 s and 175000 s both show
                    // 2 days.
                    if (costHour != 0) {
                        costTime.setText(context.getString(R.string.task_time) + costDay + context.getString(R.string.day) + costHour + context.getString(R.string.hour));
                    } else {
                        costTime.setText(context.getString(R.string.task_time) + costDay + context.getString(R.string.day));
                    }
                }
            }
            // The thumbnails are rebuilt on every update; removeAllViews clears earlier ones so
            // repeated calls do not stack duplicates.
            if (evaluationBean.getPhoto() != null && evaluationBean.getPhoto().size() > 0) {
                picContainer.setVisibility(View.VISIBLE);
                picContainer.removeAllViews();
                for (int i = 0; i < evaluationBean.getPhoto().size(); i++) {
                    PhotoBean photoBean = evaluationBean.getPhoto().get(i);
                    // Each thumbnail comes from its own inflated layout with no parent, and is
                    // then added to the container.
                    View view = View.inflate(context, R.layout.view_pic_comment, null);
                    ImageView picIV = view.findViewById(R.id.add_pic);
                    picIV.setPadding(0, 0, 0, 0);
                    GlideUtil.drawRRect(context, photoBean.getPhoto(ImageUtils.IMG_SMALL), R.drawable.ic_camore, R.drawable.ic_camore, picIV);
                    picContainer.addView(view);
                    // The loop index is copied to a final local so the click handler can capture
                    // which photo was tapped.
                    final int finalI = i;
                    picIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, WorkPicBrowseActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("comment", 1);
                            bundle.putString("title", evaluationBean.getEvaluationcontent());
                            // The full photo list and the tapped index go out as "photoList" and
                            // "item"; the cast requires the list object to be Serializable at
                            // runtime.
                            bundle.putSerializable("photoList", (Serializable) evaluationBean.getPhoto());
                            bundle.putInt("item", finalI);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                }
            } else {
                // Without photos the container is hidden but keeps any thumbnails from an earlier
                // update until the next rebuild.
                picContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every filter tap shares this intent and reads bean, so taps do nothing until update has
        // run with a non-null bean.
        if (bean == null) {
            return;
        }
        // One intent carries the shared extras; the switch below only adds listType and starts it.
        Intent intent = new Intent(context, ViewAllCommentsActivity.class);
        intent.putExtra("type", "company");
        // Concatenating with "" turns the company id into a String extra whatever its type.
        intent.putExtra("id", "" + model.getCompanyProfileBean().getCompanyId());
        intent.putExtra("hao", bean.getHaoPing());
        intent.putExtra("zhong", bean.getZhongPing());
        intent.putExtra("cha", bean.getChaPing());
        switch (v.getId()) {
            case R.id.all_comments:
            // The all filter and the more button open the same full list.
            case R.id.view_all_comments:
                intent.putExtra("listType", "all");
                context.startActivity(intent);
                break;
            case R.id.good_comments:
                intent.putExtra("listType", "haoping");
                context.startActivity(intent);
                break;
            case R.id.commonly_comments:
                intent.putExtra("listType", "zhongping");
                context.startActivity(intent);
                break;
            case R.id.bad_comments:
                intent.putExtra("listType", "chaping");
                context.startActivity(intent);
                break;
        }
    }
}
