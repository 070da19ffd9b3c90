/*
 * Dialog for writing a new quick phrase or editing an existing one, stored through CommonDB.
 * Callers call init with the adapter and the phrase to edit, then show. onCreateView fills the
 * editor from that phrase, and the TextWatcher callbacks keep a character counter. Save and send
 * both write to the database, adding when no original phrase was given and updating otherwise.
 * Save then refreshes the adapter, send hands the text to the OnPhraseClickCallback, and both
 * dismiss. isShowing blocks a second show until dismiss or cancel clears it.
 */
package com.fenvanix.working.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvanix.working.R;
import com.fenvanix.working.chat.adapter.PhraseAdapter;
import com.fenvanix.working.db.CommonDB;

public class AddPhraseDialog extends DialogFragment implements View.OnClickListener, TextWatcher {

    private TextView send;
    private ImageView close;
    private TextView save;
    private EditText phrase;
    private TextView num;

    private OnPhraseClickCallback callback;
    /**
     * Original text of the phrase being edited. Null or empty means the dialog adds a new phrase
     * instead of updating one.
     */
    private String txt;

    private PhraseAdapter adapter;
    private Context context;
    private boolean isShowing = false;

    /**
     * Must run before show, because onCreateView reads txt and onClick uses context and adapter. A
     * null or empty txt leaves the field as it was, so a reused instance keeps the phrase from an
     * earlier call.
     */
    public void init(Context context, PhraseAdapter adapter, String txt) {
        this.context = context;
        this.adapter = adapter;
        if (!TextUtils.isEmpty(txt)) {
            this.txt = txt;
        }
    }

    /**
     * Repeat calls do nothing while isShowing is true. The flag is reset only by dismiss or
     * onCancel.
     */
    public void show(FragmentManager manager, String tag) {
        if (!isShowing) {
            isShowing = true;
            super.show(manager, "");
        }
    }

    public void onCancel(DialogInterface dialog) {
        isShowing = false;
        super.onCancel(dialog);
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void dismiss() {
        isShowing = false;
        super.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.add_phrase_dialog, null);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        send = (TextView) root.findViewById(R.id.send);
        close = (ImageView) root.findViewById(R.id.close);
        save = (TextView) root.findViewById(R.id.save);
        phrase = (EditText) root.findViewById(R.id.phrase);
        phrase.addTextChangedListener(this);
        num = (TextView) root.findViewById(R.id.num);
        save.setOnClickListener(this);
        send.setOnClickListener(this);
        close.setOnClickListener(this);
        phrase.setText(txt);
        if (!TextUtils.isEmpty(txt)) {
            num.setText(txt.length() + "/200");
        }
        // Puts the cursor after the prefilled text so the user continues typing at the end.
        phrase.setSelection(phrase.getText().length());
        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is 85% of the screen width, for example 918 px on a 1080 px screen. The height
            // wraps the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Must be called before the send button is tapped, because send calls the callback without a
     * null check.
     */
    public void setOnClickListener(OnPhraseClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                if (TextUtils.isEmpty(phrase.getText().toString())) {
                    Toast.makeText(context,R.string.putin_content,Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(txt)) {
                        CommonDB.getInstance(context).addPhrase(phrase.getText().toString());
                    } else {
                        // Passes the edited text first and the original txt second.
                        CommonDB.getInstance(context).updataPhrase(phrase.getText().toString(), txt);
                    }
                    adapter.notifyDataSetChanged();
                    dismiss();
                }
                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.send:
                if (TextUtils.isEmpty(phrase.getText().toString())) {
                    Toast.makeText(context,R.string.putin_content,Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(txt)) {
                        CommonDB.getInstance(context).addPhrase(phrase.getText().toString());
                    } else {
                        CommonDB.getInstance(context).updataPhrase(phrase.getText().toString(), txt);
                    }
                    // Runs only after the database write, so the phrase is stored before the
                    // callback receives the text.
                    callback.send(phrase.getText().toString());
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        num.setText(s.toString().length() + "/500");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every edit and shows length/200. The counter turns red only when the length is
     * exactly 200: 199 shows gray, 200 shows red.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() == 200) {
            num.setTextColor(getResources().getColor(R.color.red));
        } else {
            num.setTextColor(getResources().getColor(R.color.fontColorGray));
        }
        num.setText(s.toString().length() + "/200");
    }

    public interface OnPhraseClickCallback {
        void send(String phrase);
    }
}
