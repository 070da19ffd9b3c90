/*
 * Shows a swipe-to-refresh list of contacts for one ContactStatus and leaves loading and filling
 * to subclasses through refresh() and resetAdapter(url). setContactStatus must run before
 * initView, because initView hands status to the adapter and the later refresh relies on the two
 * models it creates. After inflation a delayed message turns on the spinner and calls refresh;
 * each model reports back through the DataCallback methods here, which hide the spinner and pass
 * the finished URL to resetAdapter on the UI thread. Tapping a row opens a company or person home
 * page, and coming back after an unfollow reloads the list.
 */
package com.fenvanix.working.contact.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CompanyHomeActivity;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.contact.adapter.ContactAdapter;
import com.fenvanix.working.contact.bean.ContactBean;
import com.fenvanix.working.contact.model.ContactModel;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.status.ContactStatus;
import com.fenvanix.working.view.EmptyView;

import java.util.List;

public abstract class AbstractFollowFragment extends BaseFragment implements DataCallback, ContactAdapter.Callback, SwipeRefreshLayout.OnRefreshListener {

    private ListView listView;
    public ContactAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    public EmptyView emptyView;

    /**
     * Loads the rows shown in the list; it is built in setContactStatus with this fragment as its
     * callback.
     */
    public ContactModel model;
    /**
     * Second model with the same status and the same callback, so its results also arrive in
     * onDataSuccess and are told apart only by URL; subclasses use it to fill idList.
     */
    public ContactModel modelForCheck;
    public ContactStatus status;

    /**
     * Ids the user already follows; while null, onClick and openPersonProfile treat every row as
     * followed.
     */
    public List<String> idList;

    @Override
    public void setProperties(Bundle arguments) {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onPreStatus(String oldStatus) {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    /**
     * Both models are rebuilt on each call, so any load still running on the old ones keeps
     * reporting to this fragment.
     */
    public void setContactStatus(ContactStatus status) {
        model = new ContactModel(this);
        model.setModel(status);
        modelForCheck = new ContactModel(this);
        modelForCheck.setModel(status);
        this.status = status;
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_my_follow, null);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        adapter = new ContactAdapter(getActivity(), this);
        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        adapter.setModel(status);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Message 0 is handled by the handler below, which starts the spinner and refresh about
        // 200 ms after the view is returned.
        handler.sendEmptyMessageDelayed(0, 200);
        return rootView;
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs the fragment.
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
    public void onClick(ContactBean bean) {
        // Company rows send the follow state from idList, for example idList ["5"] and company id
        // "7" give is_followed false; every other status opens the person page.
        if (ContactStatus.MY_FOLLOW_COMPANY.equals(status)) {
            Intent intent = new Intent(getActivity(), CompanyHomeActivity.class);
            intent.putExtra("isScan", true);
            if (idList == null) {
                intent.putExtra("is_followed", true);
            } else {
                intent.putExtra("is_followed", idList.contains(bean
                        .getCompanyid()));
            }
            intent.putExtra("COMPany_id", bean.getCompanyid());
            // Request code 24 is the one onActivityResult checks for.
            startActivityForResult(intent, 24);
        } else {
            openPersonProfile(bean);
        }
    }

    private void openPersonProfile(ContactBean bean) {
        Intent intent = new Intent(getActivity(), PersonHomeActivity.class);
        intent.putExtra("person_id", bean.getPersonid());
        if (idList == null) {
            intent.putExtra("is_followed", true);
        } else {
            intent.putExtra("is_followed", idList.contains(bean.getPersonid()));
        }
        startActivityForResult(intent, 24);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Defaults to true, so only a result that is OK, has code 24 and carries an explicit
            // false reloads the list; a null data intent throws here and is swallowed, so nothing
            // happens.
            boolean isFollowed = data.getBooleanExtra("is_followed", true);
            if (requestCode == 24 && resultCode == Activity.RESULT_OK
                    && !isFollowed) {
                onRefresh();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDataSuccess(final String url) {
        // Any URL from either model lands here; the subclass's resetAdapter decides what the URL
        // means.
        hideRefresh();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetAdapter(url);
                }
            });
        }
    }

    @Override
    public void onDataFail(String url, String result) {
        hideRefresh();
        showToast(R.string.err_refresh);
    }

    @Override
    public void onDataTokenFail(String result) {
        // Compares the passed string against a single endpoint, so for any other value the spinner
        // keeps running.
        switch (result) {
            case "https://api.jobs.example/index.php?r=person/myfollows":
                hideRefresh();
                break;
        }
    }

    /**
     * Callbacks may arrive off the main thread, so the spinner change is posted to the UI thread,
     * and it is skipped when the fragment has no activity.
     */
    private void hideRefresh() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    public abstract void refresh();

    public abstract void resetAdapter(String url);
}
