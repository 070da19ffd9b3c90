/*
 * Shows the logged-in person's company contacts in a two-column grid, with a search box and
 * pull-to-refresh. A ContactModel set to PERSON mode fetches through updatePersonContacts, and its
 * results come back through the DataCallback methods, keyed by the PERSON_CONTACTS URL. Each
 * success reloads the adapter from model.getContacts() on the UI thread. Typing only pushes the
 * text into the model as keywords and re-reads its contacts without fetching. The first fetch
 * starts 200 ms after setup through handler message 0, and the activity finishes when a child
 * started with REQUEST_COMPANY_CODE returns RESULT_OK.
 */
package com.fenvanix.working.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.ChooseCompanyAdapter;
import com.fenvanix.working.contact.model.ContactModel;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.status.ContactStatus;
import com.fenvanix.working.view.HeaderView;

public class ChooseCompanyActivity extends BaseActivity implements HeaderView.HeaderCallback,
        SwipeRefreshLayout.OnRefreshListener, DataCallback {

    /**
     * Matched against apiName in the callbacks; any other API name falls through each switch and
     * is ignored.
     */
    private static final String PERSON_CONTACTS = "https://api.jobs.example/index.php?r=person/contacts";
    private static final int REQUEST_COMPANY_CODE = 3213;

    private HeaderView headerView;
    private RecyclerView recyclerView;
    private ChooseCompanyAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ContactModel model;
    private EditText etSearch;


    /**
     * setRefreshing(true) does not call onRefresh, so the spinner is turned on here by hand before
     * refresh() runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                swipeRefreshLayout.setRefreshing(true);
                refresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_choose_company, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        etSearch = (EditText) view.findViewById(R.id.et_search);

    }

    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.choose_company);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);

        model = new ContactModel(this);
        // PERSON mode is set before the first fetch, which the delayed message in this method
        // triggers.
        model.setModel(ContactStatus.PERSON);
        adapter = new ChooseCompanyAdapter(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The decoration only validates its orientation, so the grid gets no drawn dividers and no
        // extra offsets.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The initial load is deferred 200 ms and goes through the handler so that the spinner
        // shows.
        handler.sendEmptyMessageDelayed(0, 200);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This reads the field rather than s, with the same text, and refilters the
                // current contacts without a network call.
                String key = etSearch.getText().toString();
                model.setKeywords(key);
                resetAdapter();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void resetAdapter() {
        adapter.setData(model.getContacts());
    }

    @Override
    public void onPreStatus(String status) {

    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    /**
     * The constructor recycles the styled attributes at once and keeps no state; its only effect
     * is throwing IllegalArgumentException for an orientation other than 0 or 1.
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private final int[] ATTRS = new int[]{
                android.R.attr.listDivider
        };
        public static final int HORIZONTAL_LIST = 0;
        public static final int VERTICAL_LIST = 1;

        public DividerItemDecoration(Context context, int orientation) {
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            a.recycle();
            setOrientation(orientation);
        }

        public void setOrientation(int orientation) {
            if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
                throw new IllegalArgumentException("invalid orientation");
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {

        }

        @Override
        public void getItemOffsets(Rect outRect, int
                itemPosition, RecyclerView parent) {
        }
    }


    @Override
    public void onRefresh() {
        refresh();
    }

    private void refresh() {
        // Keywords are re-synced from the search box before each fetch, so a refresh keeps the
        // current filter.
        model.setKeywords(etSearch.getText().toString());
        model.updatePersonContacts();
    }

    @Override
    public void onDataSuccess(String apiName) {
        switch (apiName) {
            case PERSON_CONTACTS:
                hideRefresh();
                // The adapter update is posted to the UI thread, because this callback uses
                // runOnUiThread for view work.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetAdapter();
                    }
                });
                break;
        }
    }

    @Override
    public void onDataFail(String apiName, String err) {
        switch (apiName) {
            case PERSON_CONTACTS:
                hideRefresh();
                // A failed fetch stops the spinner and shows err_refresh, leaving the previous
                // list in place.
                showToast(R.string.err_refresh);
                break;
        }
    }

    @Override
    public void onDataTokenFail(String apiName) {
        switch (apiName) {
            case PERSON_CONTACTS:
                // A token failure stops the spinner without any message.
                hideRefresh();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMPANY_CODE && resultCode == RESULT_OK)
            finish();
    }

    /**
     * Posting to the UI thread lets the data callbacks call this from whatever thread delivers
     * them.
     */
    private void hideRefresh(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
