/*
 * Shows a WorksBean's photos as thumbnails and reports a tap on any thumbnail to DelPicCallback
 * with that photo's position. Each bind creates a DelPicListener, which also creates a fresh
 * InfoBar and stores it in the adapter. setCallback must be called before any thumbnail is tapped.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.bean.WorksBean;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.widget.InfoBar;

public class WorkAdapter extends BaseAdapter {
    private DelPicCallback callback;
    private Context context;
    private WorksBean worksBean;
    private InfoBar infoBar;

    public WorkAdapter(Context context, WorksBean bean) {
	super();
	this.context = context;
	this.worksBean = bean;
    }

    @Override
    public int getCount() {
	// A null photo list yields zero rows.
	return worksBean.getWork_photos() == null ? 0 : worksBean.getWork_photos().size();
    }

    @Override
    public PhotoBean getItem(int position) {
	// Returns an empty PhotoBean when the list is null, but with a count of zero the list never
	// asks for it.
	return worksBean.getWork_photos() == null ? new PhotoBean() : worksBean.getWork_photos().get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    private class ViewHolder {
	ImageView imgWork;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder;
	if (convertView == null) {
	    convertView = View.inflate(context, R.layout.item_work_img, null);
	    viewHolder = new ViewHolder();
	    viewHolder.imgWork = (ImageView) convertView.findViewById(R.id.img);
	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (ViewHolder) convertView.getTag();
	}

	// The photo URL is sized to HEAD_IMG_WIDTH through ImageUtils before GlideUtil loads it, and
	// ic_launcher fills both drawable arguments.
	String url = getItem(position).getPhoto();
	GlideUtil.drawImage(context, ImageUtils.getImageUrl(url, ImageUtils.HEAD_IMG_WIDTH), R.drawable.ic_launcher,
	        R.drawable.ic_launcher, viewHolder.imgWork);
	// The listener is rebuilt per bind so a recycled view deletes the photo it currently shows.
	viewHolder.imgWork.setOnClickListener(new DelPicListener(position));
	return convertView;
    }

    public void setCallback(DelPicCallback callback) {
	this.callback = callback;
    }

    public interface DelPicCallback {
	public void delPic(int position);
    }

    private class DelPicListener implements View.OnClickListener, InfoBar.InfoBarClickCallback {
	private int position;

	public DelPicListener(int position) {
	    super();
	    this.position = position;
	    // Each construction replaces the adapter's single infoBar field, so it holds the InfoBar
	    // from the most recent bind.
	    infoBar = new InfoBar();
	    infoBar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	    // The callback is used without a null check, so it must be set before a tap.
	    callback.delPic(position);
	}

	@Override
	public void onInfoBarLButton() {
	}

	@Override
	public void onInfoBarRButton() {
	}
    }
}
