/*
 * Feeds a list view with one job's questions, their answers and per-question "get more" or "stop
 * more" footer rows, all held in one flat list whose row kind is worked out from each bean's
 * fields. setData must run before the list asks for rows. It keeps the caller's list by reference
 * plus a copy that records which beans have already been shown, so only beans added later slide
 * in. A "get more" click hands the question id to the model. A "stop more" click edits the shared
 * list in place, cutting that question back to its first answer and turning the footer into a "get
 * more" row.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.bean.AnswerBean;
import com.fenvanix.working.bean.JobQuestionAndAnswerBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.model.PersonJobDetailModel;
import com.fenvanix.working.util.DateUtils;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QAAAdapter extends BaseAdapter {

    /**
     * View type codes; they must stay within 0..3 to match getViewTypeCount.
     */
    public int QUESTION = 0;
    public int ANSWER = 1;
    public int GET_MORE = 2;
    public int STOP_MORE = 3;
    private Context context;
    /**
     * Beans already shown or present at load; a bean that is missing here gets the slide-in
     * animation once and is then added.
     */
    private List<JobQuestionAndAnswerBean> jobQuestionAndAnswerBeenOld;
    /**
     * The caller's own list, not a copy; StopMoreAnswer removes and inserts rows in it directly.
     */
    private List<JobQuestionAndAnswerBean> jobQuestionAndAnswerBeen;
    private PersonJobDetailModel model;

    public QAAAdapter(Context context, PersonJobDetailModel model) {
        this.model = model;
        this.context = context;
    }

    /**
     * Every row present at load is marked as seen, so the first display does not animate.
     */
    public void setData(List<JobQuestionAndAnswerBean> jobQuestionAndAnswerBeen) {
        this.jobQuestionAndAnswerBeen = jobQuestionAndAnswerBeen;
        jobQuestionAndAnswerBeenOld = new ArrayList<>();
        jobQuestionAndAnswerBeenOld.addAll(jobQuestionAndAnswerBeen);
    }

    @Override
    public int getCount() {
        // Throws until setData has run, because the list field is still null.
        return jobQuestionAndAnswerBeen.size();
    }

    @Override
    public JobQuestionAndAnswerBean getItem(int position) {
        return jobQuestionAndAnswerBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Four codes, QUESTION to STOP_MORE; the -1 fallback is AdapterView's ignore value, so
        // those rows are never recycled.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        JobQuestionAndAnswerBean jobQuestionAndAnswerBean = getItem(position);
        // The order of the checks matters: a set isMore flag gives GET_MORE even when an answer is
        // attached. An answer with empty text and no flags falls through to -1.
        if (jobQuestionAndAnswerBean.getAnswer() == null && !jobQuestionAndAnswerBean.isMore() && !jobQuestionAndAnswerBean.isStopMore()) {
            return QUESTION;
        } else if (jobQuestionAndAnswerBean.getAnswer() != null && !TextUtils.isEmpty(jobQuestionAndAnswerBean.getAnswer().getAnswer()) && !jobQuestionAndAnswerBean.isMore() && !jobQuestionAndAnswerBean.isStopMore()) {
            return ANSWER;
        } else if (jobQuestionAndAnswerBean.isMore()) {
            return GET_MORE;
        } else if (jobQuestionAndAnswerBean.isStopMore()) {
            return STOP_MORE;
        } else {
            return -1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The list only passes back a convertView of the same type, so a reused holder already has
        // the fields this type needs; the fields for other types stay null.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            if (QUESTION == getItemViewType(position)) {
                convertView = View.inflate(context, R.layout.view_question, null);
                viewHolder.qNum = (ImageView) convertView.findViewById(R.id.q_num);
                viewHolder.qContent = (TextView) convertView.findViewById(R.id.q_content);
                viewHolder.qTime = (TextView) convertView.findViewById(R.id.q_time);
            } else if (ANSWER == getItemViewType(position)) {
                convertView = View.inflate(context, R.layout.view_answer, null);
                viewHolder.aLayout = (LinearLayout) convertView.findViewById(R.id.ll_answer_layout);
                viewHolder.aAnswer = (TextView) convertView.findViewById(R.id.answer_content);
                viewHolder.aName = (TextView) convertView.findViewById(R.id.name);
                viewHolder.aAvatar = (ImageView) convertView.findViewById(R.id.avatar);
            } else if (GET_MORE == getItemViewType(position)) {
                convertView = View.inflate(context, R.layout.view_q_and_a_more, null);
                viewHolder.getMore = (TextView) convertView.findViewById(R.id.get_more_answer);
                viewHolder.getMoreRelalayout = (RelativeLayout) convertView.findViewById(R.id.ll_get_more_answer);
            } else if (STOP_MORE == getItemViewType(position)) {
                convertView = View.inflate(context, R.layout.view_q_and_a_stop_more, null);
                viewHolder.stopMore = (TextView) convertView.findViewById(R.id.stop_more_answer);
                viewHolder.stopMoreRelalayout = (RelativeLayout) convertView.findViewById(R.id.ll_stop_more_answer);
            } else {
                // Rows of type -1 get a placeholder layout and an empty holder.
                convertView = View.inflate(context, R.layout.view_q_and_a_null, null);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        JobQuestionAndAnswerBean jobQuestionAndAnswerBean = getItem(position);
        // Footers never animate. For other rows, adding the bean to the seen list stops the
        // animation from replaying when the row scrolls back into view.
        if (!jobQuestionAndAnswerBeenOld.contains(jobQuestionAndAnswerBean) && STOP_MORE != getItemViewType(position) && GET_MORE != getItemViewType(position)) {
            convertView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_left));
            jobQuestionAndAnswerBeenOld.add(jobQuestionAndAnswerBean);
        }
        if (QUESTION == getItemViewType(position)) {
            // Counts the earlier rows with non-empty question text; for a count above 2 no
            // drawable is set, so the image view keeps its old one.
            int count = 0;
            for (int i = 0; i < position; i++) {
                if (!TextUtils.isEmpty(jobQuestionAndAnswerBeen.get(i).getQuestion())) {
                    count++;
                }
            }
            if (count == 0) {
                viewHolder.qNum.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shape_point_blue));
            } else if (count == 1) {
                viewHolder.qNum.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shape_point_blue));
            } else if (count == 2) {
                viewHolder.qNum.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shape_point_blue));
            }
            viewHolder.qContent.setText(jobQuestionAndAnswerBean.getQuestion());
            // createdAt holds seconds, so it is scaled to milliseconds, e.g. 1500000000 becomes
            // 1500000000000. A non-numeric string throws NumberFormatException.
            long time = Long.valueOf(jobQuestionAndAnswerBean.getCreatedAt());
            viewHolder.qTime.setText(context.getString(R.string.send_question_time, DateUtils.getTimeString(time * 1000, "MM月dd日")));
        } else if (ANSWER == getItemViewType(position)) {
            AnswerBean answerBean = jobQuestionAndAnswerBean.getAnswer();
            // The listener is rebuilt on each bind, so it carries this row's position and not the
            // one the recycled view had before.
            viewHolder.aLayout.setOnClickListener(new GotoPersonActivityListener(position));
            viewHolder.aAnswer.setText(answerBean.getAnswer());
            viewHolder.aName.setText(answerBean.getPerson().getRealname());
            GlideUtil.drawCircle(context, ImageUtils.getImageUrl(answerBean.getPerson().getAvatar(), ImageUtils.IMG_SMALL), R.drawable.ic_launcher_circle, viewHolder.aAvatar);
        } else if (GET_MORE == getItemViewType(position)) {
            viewHolder.getMoreRelalayout.setOnClickListener(new GetMoreAnswer(position));
            viewHolder.getMore.setText(context.getString(R.string.click_get_more, "" + jobQuestionAndAnswerBean.getAnswer_amount()));
        } else if (STOP_MORE == getItemViewType(position)) {
            viewHolder.stopMoreRelalayout.setOnClickListener(new StopMoreAnswer(position));
            viewHolder.stopMore.setText(context.getString(R.string.stop_more_answer));
        }
        return convertView;
    }

    /**
     * Collapses a question back to its first answer. Example: with [Q, A1, A2, A3, STOP] all under
     * one id and no answer on STOP, A2 and A3 go, leaving [Q, A1, STOP], and STOP at index 2
     * becomes a GET_MORE row.
     */
    class StopMoreAnswer implements View.OnClickListener {

        private int position;

        StopMoreAnswer(int position) {
            this.position = position;
        }

        public void onClick(View v) {
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the same list.
            Iterator<JobQuestionAndAnswerBean> iterator = jobQuestionAndAnswerBeen.iterator();
            String jobQuestionid = jobQuestionAndAnswerBeen.get(position).getJobquestionid();
            boolean IsFirst = true;
            while (iterator.hasNext()) {
                JobQuestionAndAnswerBean jobQuestionAndAnswerBean = iterator.next();
                if (TextUtils.equals(jobQuestionAndAnswerBean.getJobquestionid(), jobQuestionid) && jobQuestionAndAnswerBean.getAnswer() != null) {
                    if (IsFirst) {
                        IsFirst = false;
                    } else {
                        iterator.remove();
                    }
                }
            }
            // Looks up the footer again after the removals because its index has shifted; the last
            // match wins. If there is no match, pos stays -1 and get(-1) throws.
            int pos = -1;
            for (int i = 0; i < jobQuestionAndAnswerBeen.size(); i++) {
                if (TextUtils.equals(jobQuestionAndAnswerBeen.get(i).getJobquestionid(), jobQuestionid) && jobQuestionAndAnswerBeen.get(i).isStopMore()) {
                    pos = i;
                }
            }
            // The answer count is carried over so the new footer shows the same total.
            int getMoreCount = jobQuestionAndAnswerBeen.get(pos).getAnswer_amount();
            jobQuestionAndAnswerBeen.remove(pos);
            JobQuestionAndAnswerBean jobQuestionAndAnswerBean = new JobQuestionAndAnswerBean();
            jobQuestionAndAnswerBean.setMore(true);
            jobQuestionAndAnswerBean.setAnswer_amount(getMoreCount);
            jobQuestionAndAnswerBean.setJobquestionid(jobQuestionid);
            // The new row goes in at the footer's old index, so it stays after the remaining
            // answer.
            jobQuestionAndAnswerBeen.add(pos, jobQuestionAndAnswerBean);
            notifyDataSetChanged();
        }
    }

    /**
     * Only asks the model for every answer to the question id; it does not change the list.
     */
    class GetMoreAnswer implements View.OnClickListener {

        private int position;

        GetMoreAnswer(int position) {
            this.position = position;
        }

        public void onClick(View v) {
            model.getAllAnswer(getItem(position).getJobquestionid());
        }
    }

    /**
     * The index is read at click time, so it reads whatever row now sits at the position captured
     * when the view was bound.
     */
    class GotoPersonActivityListener implements View.OnClickListener {

        private int position;

        GotoPersonActivityListener(int position) {
            this.position = position;
        }

        public void onClick(View v) {
            // Opens the answerer's home page only when the answerer is not the logged-in person;
            // clicking your own answer does nothing.
            if (!TextUtils.equals(LoginDB.getInstance().getPersonID(), jobQuestionAndAnswerBeen.get(position).getAnswer().getPerson().getPersonid())) {
                Intent intent = new Intent(context, PersonHomeActivity.class);
                intent.putExtra("person_id", String.valueOf(jobQuestionAndAnswerBeen.get(position).getAnswer().getPerson().getPersonID()));
                context.startActivity(intent);
            }
        }
    }

    /**
     * Each row type fills only its own widgets; the rest stay null.
     */
    class ViewHolder {
        ImageView qNum;
        TextView qContent;
        TextView qTime;
        TextView getMore;
        TextView stopMore;
        LinearLayout aLayout;
        TextView aAnswer;
        TextView aName;
        ImageView aAvatar;
        RelativeLayout getMoreRelalayout;
        RelativeLayout stopMoreRelalayout;
    }
}
