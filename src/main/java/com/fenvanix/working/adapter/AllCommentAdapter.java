/*
 * Binds a list of evaluations from an AllCommentModel to list rows, with count and items read
 * straight from that model. setModel must supply the model before the list asks for a count, since
 * getCount reads it without a check. Each row is inflated once, with its child views cached in a
 * ViewHolder, and every bind resets the shared parts and fills them from the EvaluationBean at
 * that position. The type string given to the constructor picks whose details appear: "person"
 * shows party A's company name and avatar, and any other value shows party B's real name and
 * avatar. Each photo thumbnail opens a browse activity at its own index.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.WorkPicBrowseActivity;
import com.fenvanix.working.bean.CompanyInfoBean;
import com.fenvanix.working.bean.EvaluationBean;
import com.fenvanix.working.bean.PersonInfoBean;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.model.AllCommentModel;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.io.Serializable;

public class AllCommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Set only through setModel; getCount and getItem read it directly, so it has to be set before
	 * the adapter is attached or asked for data.
	 */
	private AllCommentModel model;
	private Context context;
	/**
	 * Compared with "person" in getView; any other value, null included, takes the party B branch.
	 */
	private String type;

	public AllCommentAdapter(Context context, String type) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.type = type;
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
		// Positions double as ids, so an id stays tied to an item only while the model's order is
		// unchanged.
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;

		// A null view means no recycled row is available, so the layout is inflated and its
		// children looked up once; recycled rows reuse the holder kept in the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.view_personal_evaluate, null);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.title);

			holder.companyName = (TextView) view
					.findViewById(R.id.company_name);
			holder.companyAvatar = (ImageView) view
					.findViewById(R.id.company_avatar);
			holder.commentsText = (TextView) view
					.findViewById(R.id.comments_text);
			holder.creatTime = (TextView) view.findViewById(R.id.creat_time);
			holder.commentsAdditionalInformation = (TextView) view
					.findViewById(R.id.comments_additional_information);
			holder.btn = (LinearLayout) view
					.findViewById(R.id.view_all_comments);
			holder.picContainer = (LinearLayout) view
					.findViewById(R.id.pic_container);
			holder.layout = (LinearLayout) view
					.findViewById(R.id.view_personal_comments);
			holder.line = view.findViewById(R.id.line);
			holder.changeTime = (TextView) view
					.findViewById(R.id.company_real_name);
			holder.rlTitle = (RelativeLayout) view.findViewById(R.id.rl_title);
			holder.scrollView = (ScrollView) view
					.findViewById(R.id.scroll_view);
			holder.costTime = (TextView) view.findViewById(R.id.comments_cost_time);
			view.setTag(holder);
		}else{
			holder= (ViewHolder) view.getTag();
		}

		// Rows are recycled, so these shared parts are reset on every bind: the title bar, title,
		// button and scroll view are hidden, the divider and date are shown, and padding is
		// cleared.
		holder.rlTitle.setVisibility(View.GONE);
		holder.line.setVisibility(View.VISIBLE);
		holder.creatTime.setVisibility(View.VISIBLE);
		holder.title.setVisibility(View.GONE);
		holder.btn.setVisibility(View.GONE);
		holder.scrollView.setVisibility(View.GONE);
		holder.layout.setPadding(0, 0, 0, 0);






			// Final so the thumbnail click listeners below can capture it.
			final EvaluationBean item = model.getItem(i);

		if (TextUtils.equals(type,"person")) {
			CompanyInfoBean partyA_info = item.getPartya_info();
			GlideUtil.drawCircle(context, ImageUtils.getImageUrl(partyA_info.getAvatar(), ImageUtils.IMG_SMALL), R.drawable.ic_launcher_circle, holder.companyAvatar);
			holder.companyName.setText(partyA_info
					.getCompanyname());
			holder.commentsText.setText(item.getEvaluationcontent());

			// CreatedAt holds seconds as a decimal string; multiplying by 1000 gives milliseconds,
			// so "1500000000" becomes 1500000000000 before it is formatted as a date.
			long creatTime = Long.parseLong(item.getCreatedAt()) * 1000;
			holder.creatTime.setText(DateUtils.getTimeString(creatTime, "yyyy-MM-dd"));
			holder.commentsAdditionalInformation.setText(context.getString(R.string.work_change_, item.getTimes()));
			holder.changeTime.setText(context.getString(R.string.job_)
					+ item.getTargetname());

			long mCostTime = Long.valueOf(item.getCosttime());

			// cost time is in seconds; shown as minutes, hours or days
			if (mCostTime < 3600) {
				// Minutes are rounded up: 1 s gives 1, 60 s gives 1, 61 s gives 2, 3599 s
				// gives 60.
				holder.costTime.setText(context.getString(R.string.task_time)+((Integer.valueOf(item.getCosttime())+59)/60)
						+context.getString(R.string.min));

			} else if (mCostTime == 3600) {
				holder.costTime.setText(context.getString(R.string.task_time)+ "1"
						+context.getString(R.string.hour));

			} else if (mCostTime > 3600 && mCostTime < 86400) {
				// Hours are truncated: 3601 s and 7199 s both give 1, and 7200 s gives 2.
				holder.costTime.setText(context.getString(R.string.task_time)+mCostTime / 3600
						+context.getString(R.string.hour));
			} else if(mCostTime == 86400){
				holder.costTime.setText(context.getString(R.string.task_time)+ "1"
						+context.getString(R.string.day));
			} else if(Integer.valueOf(item.getCosttime())>86400){
				// Beyond one day the value splits into whole days and leftover whole hours: 90000
				// s gives 1 day and 3600 / 3600 = 1 hour, while 172800 s gives 2 days with hour 0,
				// so only the days are shown.
				int day=Integer.valueOf(item.getCosttime())/86400;
				int hour=Integer.valueOf(item.getCosttime())%86400/3600;
				if (hour!=0){
					holder.costTime.setText(context.getString(R.string.task_time)+ day
							+context.getString(R.string.day)+hour+context.getString(R.string.hour));
				}else{
					holder.costTime.setText(context.getString(R.string.task_time)+ day
							+context.getString(R.string.day));
				}
			}
			if (!(item.getPhoto().size() == 0)) {
				holder.picContainer.setVisibility(View.VISIBLE);
				// A recycled row may still hold another item's thumbnails, so the container is
				// emptied before the new ones are added.
				holder.picContainer.removeAllViews();
				for (int j = 0; j < item.getPhoto().size(); j++) {
					// This local shadows the model field for the rest of the loop body.
					PhotoBean model = item.getPhoto().get(j);
					View photoView = View.inflate(context,
							R.layout.view_pic_comment, null);
					// The loop counter changes on each pass, so its value is copied into a local
					// the click listener can capture.
					int index = j;

					ImageView imageView = (ImageView) photoView
							.findViewById(R.id.add_pic);
					imageView.setPadding(0, 0, 0, 0);



					GlideUtil.drawRRect(context,model.getPhoto(ImageUtils.IMG_SMALL), R.drawable.ic_camore,  R.drawable.ic_camore, imageView);

					holder.picContainer.addView(photoView);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Tapping a thumbnail opens the photo browser with the whole photo
							// list, the comment text as title, a comment flag of 1 and the tapped
							// index, so browsing starts at that picture.
							Intent intent = new Intent(context,
									WorkPicBrowseActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("comment", 1);
							bundle.putSerializable("photoList", (Serializable) item.getPhoto());
							bundle.putString("title", item.getEvaluationcontent());
							bundle.putInt("item", index);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					});
				}
			} else {
				// With no photos the container is only hidden; old thumbnails stay in it until a
				// row with photos clears them.
				holder.picContainer.setVisibility(View.GONE);
			}

		}else {
			// Mirrors the person branch step by step, but reads the party B info and shows its
			// real name instead of a company name.
			PersonInfoBean partyB_info = item.getPartyb_info();
			GlideUtil.drawCircle(context, ImageUtils.getImageUrl(partyB_info.getAvatar(), ImageUtils.IMG_SMALL), R.drawable.ic_launcher_circle, holder.companyAvatar);
			holder.companyName.setText(partyB_info
					.getRealname());
			holder.commentsText.setText(item.getEvaluationcontent());
			long creatTime = Long.parseLong(item.getCreatedAt()) * 1000;
			holder.creatTime.setText(DateUtils.getTimeString(creatTime, "yyyy-MM-dd"));
			holder.commentsAdditionalInformation.setText(context.getString(R.string.work_change_, item.getTimes()));
			holder.changeTime.setText(context.getString(R.string.job_)
					+ item.getTargetname());

			// The same seconds-to-minutes, hours or days rules apply here as in the person branch.
			long mCostTime = Long.valueOf(item.getCosttime());

			// cost time is in seconds; shown as minutes, hours or days
			if (mCostTime < 3600) {
				holder.costTime.setText(context.getString(R.string.task_time)+((Integer.valueOf(item.getCosttime())+59)/60)
						+context.getString(R.string.min));

			} else if (mCostTime == 3600) {
				holder.costTime.setText(context.getString(R.string.task_time)+ "1"
						+context.getString(R.string.hour));

			} else if (mCostTime > 3600 && mCostTime < 86400) {
				holder.costTime.setText(context.getString(R.string.task_time)+mCostTime / 3600
						+context.getString(R.string.hour));
			} else if(mCostTime == 86400){
				holder.costTime.setText(context.getString(R.string.task_time)+ "1"
						+context.getString(R.string.day));
			} else if(Integer.valueOf(item.getCosttime())>86400){
				int day=Integer.valueOf(item.getCosttime())/86400;
				int hour=Integer.valueOf(item.getCosttime())%86400/3600;
				if (hour!=0){
					holder.costTime.setText(context.getString(R.string.task_time)+ day
							+context.getString(R.string.day)+hour+context.getString(R.string.hour));
				}else{
					holder.costTime.setText(context.getString(R.string.task_time)+ day
							+context.getString(R.string.day));
				}
			}
			if (!(item.getPhoto().size() == 0)) {
				holder.picContainer.setVisibility(View.VISIBLE);
				holder.picContainer.removeAllViews();
				for (int j = 0; j < item.getPhoto().size(); j++) {
					PhotoBean model = item.getPhoto().get(j);
					View photoView = View.inflate(context,
							R.layout.view_pic_comment, null);
					int index = j;

					ImageView imageView = (ImageView) photoView
							.findViewById(R.id.add_pic);
					imageView.setPadding(0, 0, 0, 0);



					GlideUtil.drawRRect(context,model.getPhoto(ImageUtils.IMG_SMALL), R.drawable.ic_camore,  R.drawable.ic_camore, imageView);

					holder.picContainer.addView(photoView);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(context,
									WorkPicBrowseActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("comment", 1);
							bundle.putSerializable("photoList", (Serializable) item.getPhoto());
							bundle.putString("title", item.getEvaluationcontent());
							bundle.putInt("item", index);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					});
				}
			} else {
				holder.picContainer.setVisibility(View.GONE);
			}

		}


		return view;
	}

	/**
	 * Only replaces the data source and does not notify the list, so a caller that swaps it after
	 * the list is shown must trigger a refresh itself.
	 */
	public void setModel(AllCommentModel model) {
		this.model = model;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated;
	 * changeTime holds the view with id company_real_name, which here shows the target name.
	 */
	private class ViewHolder {
		TextView title;
		TextView companyName;
		ImageView companyAvatar;
		TextView commentsText;
		TextView creatTime;
		TextView commentsAdditionalInformation;
		TextView changeTime;
		LinearLayout btn;
		LinearLayout picContainer;
		LinearLayout layout;
		View line;
		ScrollView scrollView;
		RelativeLayout rlTitle;
		TextView costTime;
	}
}
