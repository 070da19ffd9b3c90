/*
 * Renders a timeline of task-progress updates from BriefingModel as ListView rows, taking the
 * count and each item straight from the model without keeping a copy. getView turns each row's
 * creation time into a day label and compares it with the labels of the previous and next rows.
 * The date header and connecting lines then mark where a day's group starts and whether it
 * continues. Rows are recycled through a ViewHolder kept in the view tag, so every visibility has
 * to be set on each bind.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.BriefingBodyBean;
import com.fenvanix.working.model.BriefingModel;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

public class BriefingAdapter extends BaseAdapter{
    private BriefingModel model;
    private Context mContext;
    public BriefingAdapter(Context context, BriefingModel model) {
        mContext=context;
        this.model=model;
    }

    @Override
    public int getCount() {
        return model.getSize();
    }

    @Override
    public BriefingBodyBean.BriefingBean getItem(int position) {
        return model.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // Views are inflated and looked up only for new rows. Recycled rows reuse the holder from
        // their tag, which is why each branch below sets visibility both ways instead of relying
        // on layout defaults.
        if(convertView==null){
            convertView=View.inflate(mContext, R.layout.item_briefing,null);
            viewHolder=new ViewHolder();
            viewHolder.llDate=(LinearLayout)convertView.findViewById(R.id.ll_date);
            viewHolder.blueLine0=convertView.findViewById(R.id.white_line_0);
            viewHolder.blueLine1=convertView.findViewById(R.id.white_line_1);
            viewHolder.blueLine2=convertView.findViewById(R.id.white_line_2);
            viewHolder.date=(TextView)convertView.findViewById(R.id.date);
            viewHolder.time=(TextView)convertView.findViewById(R.id.time);
            viewHolder.avatar=(ImageView)convertView.findViewById(R.id.avatar);
            viewHolder.task=(TextView)convertView.findViewById(R.id.task);
            viewHolder.content=(TextView)convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        BriefingBodyBean.BriefingBean bean=getItem(position);
        String dateLast = "";
        String dateNext = "";
        // createdAt is in seconds, so it is multiplied by 1000 to get the milliseconds
        // getTimeString expects. dateTime is the localized day text that the neighbour comparisons
        // below use.
        String date = DateUtils.getTimeString(Long.valueOf(bean.getTaskprogress().getCreatedAt())*1000, "yyyy-MM-dd HH:mm");        String dateTime=DateUtils.formatDateTime(mContext,date);
        // The previous row's label is built with the same steps as dateTime, so the equality test
        // compares like with like. On the first row dateLast stays empty.
        if(position!=0){
            dateLast=DateUtils.getTimeString(Long.valueOf(getItem(position-1).getTaskprogress().getCreatedAt())*1000,"yyyy-MM-dd HH:mm");
            dateLast=DateUtils.formatDateTime(mContext,dateLast).contains("-")?
                    DateUtils.formatDateTime(mContext,dateLast).replace("-", mContext.getString(R.string.pickerview_month))+mContext.getString(R.string.pickerview_day):
                    DateUtils.formatDateTime(mContext,dateLast);
        }
        // On the last row dateNext stays empty, so it never equals the current label.
        if(position!=getCount()-1){
            dateNext=DateUtils.getTimeString(Long.valueOf(getItem(position+1).getTaskprogress().getCreatedAt())*1000,"yyyy-MM-dd HH:mm");
            dateNext=DateUtils.formatDateTime(mContext,dateNext).contains("-")?
                    DateUtils.formatDateTime(mContext,dateNext).replace("-",mContext.getString(R.string.pickerview_month))+mContext.getString(R.string.pickerview_day):
                    DateUtils.formatDateTime(mContext,dateNext);
        }
        // A dashed day such as 03-15 becomes 03, then the month string, then 15, then the day
        // string. Text without a dash is kept as it is.
        if(dateTime.contains("-")){
            dateTime=DateUtils.formatDateTime(mContext,date).replace("-",mContext.getString(R.string.pickerview_month))+mContext.getString(R.string.pickerview_day);
        }
        String dateLabel = dateTime;
        // Only the displayed label loses its first zero, so 03… shows as 3…. dateTime keeps the
        // zero because the neighbour labels were never stripped and must still match.
        if (dateTime.startsWith("0")) {
            dateLabel = dateTime.replaceFirst("0","");
        }
        viewHolder.date.setText(dateLabel);
        String url = ImageUtils.getImageUrl(bean.getPerson().getAvatar(),ImageUtils.HEAD_IMG_WIDTH);
        GlideUtil.drawCircle(mContext, url, R.drawable.ic_launcher_circle, viewHolder.avatar);
        // Hours and minutes come from the same seconds value as the day label.
        viewHolder.time.setText(DateUtils.getTimeString(Long.valueOf(bean.getTaskprogress().getCreatedAt())*1000, "HH:mm"));
        viewHolder.task.setText(bean.getPerson().getRealname()+" "+mContext.getString(R.string.updata_task));
        if(TextUtils.isEmpty(bean.getTaskprogress().getTitle()))
            viewHolder.content.setText(R.string.image);  //（有图没文字）图片
        else {
            viewHolder.content.setText(bean.getTaskprogress().getTitle());
        }
        // The date header and top line appear on the first row and wherever the day differs from
        // the previous row, so each day shows its header once.
        if(position!=0){
            // 当前位置不为第一个位置
            if(TextUtils.equals(dateLast,dateTime)){
                viewHolder.llDate.setVisibility(View.GONE);
                viewHolder.blueLine0.setVisibility(View.GONE);
            }else{ // 当前位置的内容跟上一个位置不相同
                viewHolder.llDate.setVisibility(View.VISIBLE);
                viewHolder.blueLine0.setVisibility(View.VISIBLE);
            }
        }else{
            viewHolder.llDate.setVisibility(View.VISIBLE);
            viewHolder.blueLine0.setVisibility(View.VISIBLE);
        }
        // The bottom line links this row to the next only while both fall on the same day. The
        // last row never draws it.
        if(position!=getCount()-1){
            if(TextUtils.equals(dateNext,dateTime)){
                viewHolder.blueLine2.setVisibility(View.VISIBLE);
            }else{ // 当前位置的内容跟下一个位置不相同
                viewHolder.blueLine2.setVisibility(View.GONE);
            }
        }else{
            viewHolder.blueLine2.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder{
        LinearLayout llDate;
        TextView date,time,task,content;
        ImageView avatar;
        View blueLine0,blueLine1,blueLine2;
    }
}
