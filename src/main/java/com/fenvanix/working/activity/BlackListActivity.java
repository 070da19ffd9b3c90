/*
 * Shows the chat SDK's blacklisted user names in a swipe-menu list, where every row reveals one
 * delete item. Tapping delete removes that name through EMContactManager on a background thread.
 * The UI thread then hides the progress indicator and redraws the list, and closes the screen once
 * the blacklist is empty. A failure shows a toast instead.
 */
package com.fenvanix.working.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.BlackAdapter;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.view.HeaderView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

public class BlackListActivity extends BaseActivity implements HeaderView.HeaderCallback {

    private HeaderView headerView;
    private SwipeMenuListView listView;
    private BlackAdapter blackAdapter;

    /**
     * Fetched once in setProperties and shared with the adapter; the position from a menu click
     * indexes straight into this list.
     */
    private List<String> userNames;

    /**
     * Called for each row; it adds one grey item 90 dp wide (converted to pixels by DisplayUtils),
     * so delete is always menu index 0.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem openItem = new SwipeMenuItem(
                    getApplicationContext());
            // set item background
            openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                    0xCE)));
            // set item width
            openItem.setWidth(DisplayUtils.dip2px(BlackListActivity.this, 90));
            // set item title
            openItem.setTitle("删除");
            // set item title fontsize
            openItem.setTitleSize(18);
            // set item title font color
            openItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(openItem);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View root = LayoutInflater.from(this).inflate(
                R.layout.activity_black_list, null);
        setContentView(root);

        initView(root);
        setProperties();
    }

    @Override
    protected void initView(View root) {
        // Looking the view up on the activity works because setContentView(root) has already run
        // before initView.
        listView = (SwipeMenuListView) findViewById(R.id.listView);
        headerView = new HeaderView(root, this);
    }

    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.black_list);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);

        // Read once here; later deletions are not fetched again into this list.
        userNames = EMContactManager.getInstance().getBlackListUsernames();
        blackAdapter = new BlackAdapter(this, userNames);
        listView.setMenuCreator(creator);
        listView.setAdapter(blackAdapter);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu,
                                           int index) {
                // Index 0 is the only item the creator adds, so this is the delete action.
                if (index == 0) {
                    showProgress(R.string.deleting);

                    // The blacklist removal runs off the main thread, and its EaseMobException is
                    // caught below.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                EMContactManager.getInstance()
                                        .deleteUserFromBlackList(
                                                userNames.get(position));

                                // Progress and list views may only be changed on the UI thread.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        hideProgress();
                                        blackAdapter.notifyDataSetChanged();

                                        // Asks the manager again rather than checking userNames;
                                        // when no blacklisted users remain, the screen closes.
                                        if (EMContactManager.getInstance()
                                                .getBlackListUsernames().size() == 0) {
                                            finish();
                                        }
                                    }
                                });

                            } catch (EaseMobException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        hideProgress();
                                        Toast.makeText(BlackListActivity.this, "删除失败",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }).start();
                }
                // In this swipe-menu library, returning false closes the open menu after the
                // click.
                return false;
            }
        });
        listView.setSwipeDirection(-1);
        listView.setSwipeDirection(1);
    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }
}
