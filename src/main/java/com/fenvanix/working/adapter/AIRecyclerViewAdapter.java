/*
 * Shows count rows, one by default, each binding the ai_1 string into a TextView with a typing
 * effect from WriteTextHandler. Every position gets its own view type, and each ViewHolder1 keeps
 * started and finished flags so the effect runs once per holder and binds after it ends just set
 * the full text.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.util.WriteTextHandler;

public class AIRecyclerViewAdapter extends RecyclerView.Adapter<AIRecyclerViewAdapter.ViewHolder> {
    private Context context;
    /**
     * Row count reported by getItemCount; setCount only stores a new value.
     */
    private int count = 1;

    public AIRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        // Both branches inflate ai_item into a ViewHolder1, so every view type yields the same
        // holder kind.
        if (viewType != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ai_item, parent, false);
            holder = new ViewHolder1(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ai_item, parent, false);
            holder = new ViewHolder1(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (holder instanceof ViewHolder1) {
            String text = context.getString(R.string.ai_1);

            // finished is set only by the finish callback. Rebinding before that leaves the
            // typing handler already running on the same TextView.
            if (((ViewHolder1) holder).finished) {
                ((ViewHolder1) holder).textView.setText(text);
            } else if (!((ViewHolder1) holder).started) {
                ((ViewHolder1) holder).started = true;
                // The handler types into this holder's TextView; its finish callback marks the
                // holder so a later bind shows the text at once.
                WriteTextHandler writeTextHandler = new WriteTextHandler(((ViewHolder1) holder).textView, text);
                writeTextHandler.setText();
                writeTextHandler.setCallback(new WriteTextHandler.OnFinishCallback() {
                    @Override
                    public void onFinish() {
                        ((ViewHolder1) holder).finished = true;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ViewHolder1 extends ViewHolder {
        private TextView textView;
        /**
         * Per-holder state: started guards against a second typing run, finished lets binds skip
         * the animation.
         */
        private boolean finished = false;
        private boolean started = false;

        private ViewHolder1(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
