/*
 * Wraps a search EditText that sits under a clickable cover layout. Tapping the cover hides it and
 * toggles the soft keyboard; the cover returns when the field loses focus, or when hideInput runs
 * with empty text. The context passed in must be a BaseActivity, because hideInput casts it to
 * delegate keyboard hiding.
 */
package com.fenvanix.working.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;

public class SearchView implements View.OnClickListener {

    private Context context;
    private EditText etSearch;

    private RelativeLayout rlCover;

    public SearchView(Context context, View view) {
        this.context = context;
        initView(view);
    }

    private void initView(View view) {
        etSearch = (EditText) view.findViewById(R.id.et_search);
        rlCover = (RelativeLayout) view.findViewById(R.id.rl_cover);
        rlCover.setOnClickListener(this);
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus loss restores the cover, even when the field holds text.
                if (!hasFocus) {
                    rlCover.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void addTextChangedListener(TextWatcher watcher) {
        etSearch.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cover:
                rlCover.setVisibility(View.GONE);
                etSearch.setFocusable(true);
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the current keyboard state, so it opens the keyboard only
                // if the keyboard is hidden at that moment.
                inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                // 点击的时候让键盘展现出来
                break;
        }
    }

    public String getText() {
        return etSearch.getText().toString();
    }

    public void setText(String key) {
        etSearch.setText(key);
    }

    public void hideInput() {
        Log.e("--searchView--", "  -------hideInput-------  ");
        // Leaves the cover hidden while text is present, so the query stays visible.
        if (TextUtils.isEmpty(etSearch.getText().toString())) {
            rlCover.setVisibility(View.VISIBLE);
        }
        ((BaseActivity) context).hideInput(context, etSearch);
    }
}
