/*
 * Shows the saved quick phrases from CommonDB on a chat screen and lets the user insert, edit,
 * send or delete them. Every getCount and getItem call reads the phrase list from the CommonDB
 * singleton anew, so rows follow the database after notifyDataSetChanged. A per-row click listener
 * routes by view id: tapping the text copies it into the chat input, the edit icon opens
 * AddPhraseDialog whose send callback drives ChatActivity, and the delete icon removes the phrase
 * from the database. An isEdit flag decides whether the edit and delete icons appear.
 */
package com.fenvanix.working.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.widget.AddPhraseDialog;

public class PhraseAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Chat input box that a tapped phrase is copied into.
     */
    private EditText editText;
    /**
     * Read only in getView, so a change through setEdit shows only on rows bound afterwards, such
     * as after notifyDataSetChanged.
     */
    private boolean isEdit = false;

    public PhraseAdapter(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
        inflater = LayoutInflater.from(context);
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        // Queries the database on each call rather than caching, so a deletion is seen on the next
        // refresh.
        return CommonDB.getInstance(context).getPhrase().size();
    }

    @Override
    public String getItem(int position) {
        return CommonDB.getInstance(context).getPhrase().get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_phrase, null);
            holder = new ViewHolder();
            holder.txt = (TextView) convertView.findViewById(R.id.txt);
            holder.edit = (ImageView) convertView.findViewById(R.id.edit);
            holder.del = (ImageView) convertView.findViewById(R.id.del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt.setText(getItem(position));
        // Both icons are set on every bind because a recycled row may still carry the visibility
        // from the other mode.
        if(!isEdit) {
            holder.edit.setVisibility(View.GONE);
            holder.del.setVisibility(View.GONE);
        } else {
            holder.edit.setVisibility(View.VISIBLE);
            holder.del.setVisibility(View.VISIBLE);
        }
        // New listeners are attached on every bind so a recycled row reports its current position,
        // not the one it was first created for.
        holder.txt.setOnClickListener(new MyClickListener(position));
        holder.edit.setOnClickListener(new MyClickListener(position));
        holder.del.setOnClickListener(new MyClickListener(position));
        return convertView;
    }

    private class MyClickListener implements View.OnClickListener {

        /**
         * Position captured at bind time; the phrase is looked up with it only when the click
         * happens, against the database list at that moment.
         */
        private int position;


        public MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt:
                    editText.setText(getItem(position));
                    // Moves the cursor to the end of the inserted phrase so typing continues after
                    // it.
                    editText.setSelection(editText.getText().toString().length());
                    break;
                case R.id.edit:
                    // The context must be a ChatActivity, since the dialog is shown with its
                    // fragment manager and its callback sends through it.
                    AddPhraseDialog addPhraseDialog = new AddPhraseDialog();
                    addPhraseDialog.init(context, PhraseAdapter.this, getItem(position));
                    addPhraseDialog.show(((ChatActivity) context).getSupportFragmentManager(), "");
                    // The callback is set after show; when the dialog sends, the text goes out as
                    // a chat message and the chat screen's adapter selects its last item.
                    addPhraseDialog.setOnClickListener(new AddPhraseDialog.OnPhraseClickCallback() {
                        @Override
                        public void send(String phase) {
                            ((ChatActivity) context).sendText(phase);
                            ((ChatActivity) context).adapter.selectLast();
                        }
                    });
                    break;
                case R.id.del:
                    // Deletes by phrase text, then notifyDataSetChanged makes the list re-read the
                    // database.
                    CommonDB.getInstance(context).delPhrase(getItem(position));
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    private class ViewHolder {
        TextView txt;
        ImageView edit, del;
    }

}
