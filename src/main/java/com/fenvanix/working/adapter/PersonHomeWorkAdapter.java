/*
 * Lists a person's works, each row showing the title, an optional web link, a job type path built
 * from the CommonDB job tables, and the work's photos as tiles in a FlowLayout. getView fills a
 * reused ViewHolder from the WorksBean at the row's position and hands photo tiles to addPics,
 * which picks tile size and margins by photo count. Taps on the link or on a photo are not handled
 * here. They are forwarded to the ClickCallback given through setClickCallback, with the photo's
 * index so the receiver can open the right one.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.bean.WorksBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.model.PersonProfileModel;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.FlowLayout;

import java.util.List;

/**
 * 关于他的->他的作品 Adapter
 */
public class PersonHomeWorkAdapter extends BaseAdapter {
    private PersonProfileModel model;
    private Context context;
    public PersonHomeWorkAdapter(Context context, PersonProfileModel model) {
        this.model=model;
        this.context=context;
    }

    @Override
    public int getCount() {
        return model.getSize();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return model.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView=View.inflate(context,R.layout.item_home_work,null);
            holder=new ViewHolder();
            holder.tvName= (TextView) convertView.findViewById(R.id.tv_name);

            holder.flowLayout= (FlowLayout) convertView.findViewById(R.id.flow_layout);
            holder.btnLink= (TextView) convertView.findViewById(R.id.tv_edit);
            holder.llLink= (LinearLayout) convertView.findViewById(R.id.ll_link);
            holder.tvJobType= (TextView) convertView.findViewById(R.id.tv_job_type);

            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // Rows are read from getWorkBeans() by position, so every position below getCount() must
        // be a valid index into that list.
        final WorksBean worksBean= model.getWorkBeans().get(position);
        List<PhotoBean> pics=worksBean.getWork_photos();
        String name = worksBean.getTitle();
        holder.tvName.setText(name);
        if (TextUtils.isEmpty(worksBean.getLink())){
            holder.llLink.setVisibility(View.GONE);
        }else {
            // Only links starting with "http" or "www" are shown and made tappable. Other
            // non-empty text hides the link area, e.g. "example.com" is hidden.
            if (worksBean.getLink().startsWith("http")||worksBean.getLink().startsWith("www")){
                holder.llLink.setVisibility(View.VISIBLE);
                holder.btnLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // clickCallback is read at tap time, so setClickCallback must be called
                        // before the user taps a link or photo.
                        clickCallback.viewLink(worksBean);
                    }
                });
                holder.btnLink.setText(worksBean.getLink());
            }else {
                holder.llLink.setVisibility(View.GONE);
            }
        }
        // An empty id or "0" means no job type. Otherwise the id is looked up as a level-2 type
        // with its parent at level 1, and the row shows "parent|child", e.g. names "A" and "B"
        // give "A|B".
        if (!TextUtils.isEmpty(worksBean.getJobtypeid())&&!TextUtils.equals("0",worksBean.getJobtypeid())){
            holder.tvJobType.setVisibility(View.VISIBLE);
            String fatherjobid = CommonDB.getInstance(context).getParentId(worksBean.getJobtypeid());

            String fatherJobName = CommonDB.getInstance(context).getJobTypeName(fatherjobid, "1");
            String JobiName = CommonDB.getInstance(context).getJobTypeName(worksBean.getJobtypeid(), "2");
            String jobTypeName = fatherJobName + "|" + JobiName;
            holder.tvJobType.setText(jobTypeName);
        }else {
            holder.tvJobType.setVisibility(View.GONE);
        }
        // A null or empty photo list hides the FlowLayout, so addPics only ever sees one or more
        // photos.
        if (pics == null || pics.size() <= 0) {
            holder.flowLayout.setVisibility(View.GONE);
        } else {
            holder.flowLayout.setVisibility(View.VISIBLE);
            addPics(holder.flowLayout, worksBean, pics);
        }
        return convertView;
    }

    /**
     * 照片展示
     */
    private void addPics(FlowLayout flowLayout, final WorksBean worksBean, List<PhotoBean> pics) {
        // The FlowLayout comes back with the recycled row, so its old tiles must be cleared or the
        // previous work's photos would stay beside these.
        flowLayout.removeAllViews();
        int size = pics.size();
        // One photo gets the single-photo layout, and two or four get 155dp tiles with margins for
        // two per row. Any other count (3, 5 and up) gets 103dp tiles with margins for three per
        // row.
        switch (size) {
            case 1:
                View view = View.inflate(context, R.layout.item_person_work_1, null);
                ImageView imgWork = (ImageView) view.findViewById(R.id.img_work);

                GlideUtil.drawRRect(context, pics.get(0).getPhoto(ImageUtils.HEAD_IMG_WIDTH), R.drawable.ic_launcher, imgWork, 4);
                imgWork.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickCallback.viewWork(worksBean, 0);
                    }
                });
                flowLayout.addView(view);
                break;
            case 2:
            case 4:
                for (int i = 0; i < pics.size(); i++) {

                    View pic = View.inflate(context, R.layout.item_person_work_2, null);
                    ImageView picImg = (ImageView) pic.findViewById(R.id.img_work);
                    // Copied into a final local so each anonymous listener reports its own tile's
                    // index.
                    final int index = i;
                    picImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickCallback.viewWork(worksBean, index);
                        }
                    });
                    GlideUtil.drawRRect(context, pics.get(i).getPhoto(ImageUtils.HEAD_IMG_WIDTH), R.drawable.ic_launcher, picImg, 4);
                    // Tile 0 gets no explicit params. Tile 1 gets a 5dp left gap, tile 2 a 5dp top
                    // gap and tile 3 both, so four photos form two pairs and two photos sit side
                    // by side.
                    if (i == 1) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 155), DisplayUtils.dip2px(context, 155));
                        params.setMargins(DisplayUtils.dip2px(context, 5), 0, 0, 0);
                        pic.setLayoutParams(params);
                    } else if (i == 2) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 155), DisplayUtils.dip2px(context, 155));
                        params.setMargins(0, DisplayUtils.dip2px(context, 5), 0, 0);
                        pic.setLayoutParams(params);
                    } else if (i == 3) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 155), DisplayUtils.dip2px(context, 155));
                        params.setMargins(DisplayUtils.dip2px(context, 5), DisplayUtils.dip2px(context, 5), 0, 0);
                        pic.setLayoutParams(params);
                    }
                    flowLayout.addView(pic);
                }
                break;
            default:
                for (int i = 0; i < pics.size(); i++) {
                    View pic = View.inflate(context, R.layout.item_person_work_3, null);
                    ImageView picImg = (ImageView) pic.findViewById(R.id.img_work);
                    final int index = i;
                    picImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickCallback.viewWork(worksBean, index);
                        }
                    });
                    GlideUtil.drawRRect(context, pics.get(i).getPhoto(ImageUtils.HEAD_IMG_WIDTH), R.drawable.ic_launcher, picImg, 4);
                    // Tile 0 gets no explicit params. Every other tile is sized 103dp square and
                    // gets a 3dp gap to its left, above, or both.
                    if (i != 0) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 103), DisplayUtils.dip2px(context, 103));
                        switch (i) {
                            // Tiles 1 and 2 complete the first row, so they need only a left gap.
                            case 1:
                            case 2:
                                params.setMargins(DisplayUtils.dip2px(context, 3), 0, 0, 0);
                                break;
                            default:
                                // From tile 3 on, i % 3 gives the column. 0 starts a new row and
                                // gets only a top gap, while 1 or 2 get left and top, e.g. i=3
                                // gets top only and i=4 gets left and top.
                                switch (i % 3) {
                                    case 0:
                                        params.setMargins(0, DisplayUtils.dip2px(context, 3), 0, 0);
                                        break;
                                    case 1:
                                    case 2:
                                        params.setMargins(DisplayUtils.dip2px(context, 3), DisplayUtils.dip2px(context, 3), 0, 0);
                                        break;
                                }
                                break;
                        }
                        pic.setLayoutParams(params);
                    }
                    flowLayout.addView(pic);
                }
                break;
        }
    }

    private class ViewHolder{
        TextView tvName;
        FlowLayout flowLayout;
        LinearLayout llLink;
        TextView btnLink;
        TextView tvJobType;
    }
    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Receiver for link and photo taps; it stays null until setClickCallback is called.
     */
    private ClickCallback clickCallback;

    /**
     * viewLink receives the tapped work, and viewWork receives the work plus the zero-based index
     * of the tapped photo within getWork_photos().
     */
    public interface ClickCallback {
        void viewLink(WorksBean worksBean);

        void viewWork(WorksBean worksBean, int position);
    }
}
