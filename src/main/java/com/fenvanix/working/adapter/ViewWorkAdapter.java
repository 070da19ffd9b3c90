/*
 * Shows the photos of one WorksBean as rounded-corner images at nearly full screen width. Each
 * frame's height is scaled from the photo's stored width and height, so the aspect ratio is kept.
 * Tapping an image opens PicActivity at that photo, with every photo URL and one copy of the
 * work's description for each photo.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.PicActivity;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.bean.WorksBean;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.ArrayList;

public class ViewWorkAdapter extends BaseAdapter {
	private Context context;
	private WorksBean worksBean;

	public ViewWorkAdapter(Context context, WorksBean bean) {
		super();
		this.context = context;
		this.worksBean = bean;
	}

	@Override
	public int getCount() {
		// A null photo list counts as zero rows, so getView is never called for it.
		return worksBean.getWork_photos() == null ? 0 : worksBean.getWork_photos().size();
	}

	@Override
	public PhotoBean getItem(int position) {
		return worksBean.getWork_photos() == null ? new PhotoBean() : worksBean.getWork_photos().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView imgWork;
		FrameLayout frameLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_view_work_img, null);
			viewHolder = new ViewHolder();
			viewHolder.imgWork = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.frameLayout = (FrameLayout) convertView.findViewById(R.id.fl_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PhotoBean photoBean = worksBean.getWork_photos().get(position);

		// The frame is the screen width minus 30dp. If DisplayUtils.width is 1080 and dip2px gives
		// 90, the width is 990.
		int margin = DisplayUtils.dip2px(context, 30);
		int width = DisplayUtils.width - margin;

		// imgwidth and imgheight must be integer strings, because parseInt throws a
		// NumberFormatException otherwise.
		int imgWidth = Integer.parseInt(photoBean.getImgwidth());
		int imgHeight = Integer.parseInt(photoBean.getImgheight());

		String imgUrl = getItem(position).getPhoto();

		// Scale the height to keep the image's aspect ratio at full width
		int height = 0;
		if (imgWidth != 0) {
			// Multiplying before dividing keeps integer precision. An 800x600 photo at width 990
			// gives 600*990/800 = 742.
			height = imgHeight * width / imgWidth;
		} else {
			// A zero stored width would divide by zero, so the frame falls back to a square.
			height = width;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		// The 15dp left margin and the 30dp subtracted from the width leave a 15dp gap on the
		// right as well.
		params.setMargins(DisplayUtils.dip2px(context, 15), 0, 0, DisplayUtils.dip2px(context, 15));
		viewHolder.frameLayout.setLayoutParams(params);
		// 设置圆角图片
		GlideUtil.drawRRect(context, ImageUtils.getImageUrl(imgUrl, ImageUtils.HEAD_IMG_WIDTH), R.drawable.ic_launcher,
				viewHolder.imgWork, 4);
		// A new listener is made per bind, so a recycled view opens the photo it now shows.
		viewHolder.imgWork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPicActivity(position);
			}
		});
		return convertView;
	}

	private void openPicActivity(int selectedPosition) {
		Intent intent = new Intent(context, PicActivity.class);
		ArrayList<String> urlList = new ArrayList<>();
		// The full URL list is passed so the viewer can page through all the photos.
		for (PhotoBean photoBean : worksBean.getWork_photos()) {
			urlList.add(photoBean.getPhoto());
		}
		intent.putStringArrayListExtra("image_list", urlList);
		ArrayList<String> descList = new ArrayList<>();
		// The descriptions are repeated once per URL so both extras line up index by index.
		for (int i = 0; i < urlList.size(); i++) {
			descList.add(worksBean.getDesc());
		}
		intent.putStringArrayListExtra("image_desc", descList);
		intent.putExtra("CurrentItem", selectedPosition);
		intent.putExtra("image_title", context.getString(R.string.look_pic));
		context.startActivity(intent);
	}

}
