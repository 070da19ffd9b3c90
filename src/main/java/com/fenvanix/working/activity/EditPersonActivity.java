/*
 * Shows the logged-in person's profile as a list header, their works as list rows and an add-work
 * footer, all backed by one PersonProfileModel that both the header binding and PersonWorkAdapter
 * read. The model reports finished requests through onDataSuccess, keyed by request URL, and the
 * activity answers by redrawing the avatar or refreshing the adapter on the UI thread. Child
 * screens for base info and for creating and editing works come back through onActivityResult,
 * where their results are merged into the model's work list before the adapter is notified.
 * Scrolling near the end of the list asks the model for the next page.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.PersonWorkAdapter;
import com.fenvanix.working.bean.WorksBean;
import com.fenvanix.working.databinding.EditPersonHeaderViewBinding;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.PersonProfileModel;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;

import java.util.Iterator;

/**
 * 个人信息编辑
 */
public class EditPersonActivity extends BaseActivity implements AbsListView.OnScrollListener, DataCallback,
        View.OnClickListener, HeaderView.HeaderCallback, PersonWorkAdapter.ClickCallback {
    private HeaderView      headerView;
    private PersonWorkAdapter adapter;
    private PersonProfileModel model;
    private ListView        listView;
    private ImageView avatar;
    private EditPersonHeaderViewBinding binding;
    /**
     * Work id awaiting the server's delete response; it is set when the user confirms in delWork
     * and emptied once the matching row is removed in onDataSuccess.
     */
    private String delWorkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_edit_person, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view, this);
        model = new PersonProfileModel(this, LoginDB.getInstance().getPersonID(), IDType.TYPE_PERSON);
        model.init();
        // The callback is registered before updateProfile is issued at the end of initView, so the
        // profile response reaches this activity.
        model.setCallback(this);
        View headView = View.inflate(this, R.layout.edit_person_header_view, null);
        View footView = View.inflate(this, R.layout.edit_person_foot_view, null);
        footView.findViewById(R.id.img_add_work).setOnClickListener(this);
        avatar = headView.findViewById(R.id.avatar);
        binding = EditPersonHeaderViewBinding.bind(headView);
        binding.setModel(model);
        adapter = new PersonWorkAdapter(this, model);
        adapter.setClickCallback(this);
        listView = findViewById(R.id.list_view);
        // Header and footer are added before setAdapter, which ListView requires on older platform
        // versions; both also count in the totalItemCount that onScroll receives.
        listView.addHeaderView(headView);
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        model.updateProfile();
    }

    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.edit_personal_title);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        binding.getRoot().findViewById(R.id.tv_edit).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                startActivityForResult(new Intent(this, EditPersonBaseActivity.class), 4);
                break;
            case R.id.img_add_work:
                createWork();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whatever the result code is, so leaving the base-info screen with back still
        // reloads the model and redraws the avatar.
        if (requestCode == 4) {
            model.init();
            GlideUtil.drawCircle(this,
                    ImageUtils.getImageUrl(model.getPersonProfileBean().getPersonInfo().getAvatar(), ImageUtils.IMG_SMALL),
                    R.drawable.ic_launcher, avatar);
            model.updateBindingData(model
                    .getPersonProfileBean());
        }
        //创建作品回调
        if (requestCode == 6459 && resultCode == RESULT_OK) {
            WorksBean worksBean = (WorksBean) data.getSerializableExtra("worksBean");
            // The new work is appended to the model's own list, which the adapter reads, so
            // notifyDataSetChanged shows it without a reload.
            model.getWorkBeans().add(worksBean);
            adapter.notifyDataSetChanged();
        }
        //修改作品回调
        else if (requestCode == 6460 && resultCode == RESULT_OK) {
            WorksBean worksBean = (WorksBean) data.getSerializableExtra("worksBean");
            // Fields are copied onto the matching list entry instead of replacing it, so the
            // adapter's object is updated in place; if no workid matches, nothing changes but the
            // adapter is still refreshed.
            for (int i = 0; i < model.getWorkBeans().size(); i++) {
                if (TextUtils.equals(model.getWorkBeans().get(i).getWorkid(), worksBean.getWorkid())) {
                    model.getWorkBeans().get(i).setWork_photos(worksBean.getWork_photos());
                    model.getWorkBeans().get(i).setDesc(worksBean.getDesc());
                    model.getWorkBeans().get(i).setJobtypeid(worksBean.getJobtypeid());
                    model.getWorkBeans().get(i).setLink(worksBean.getLink());
                    model.getWorkBeans().get(i).setTitle(worksBean.getTitle());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging starts only once the model holds at least five items. Example: totalItemCount 20,
        // firstVisibleItem 15 and visibleItemCount 4 leave 1 row below the screen, under 3, so
        // nextPage is requested.
        if (model.getSize() < 5) return;
        if (model.canLoading()) {
            if (totalItemCount == 0) return;
            if (totalItemCount - (firstVisibleItem + visibleItemCount) < 3) {
                model.nextPage();
            }
        }
    }

    @Override
    public void onDataFail(String span, String error) {

    }

    @Override
    public void onDataTokenFail(String span) {

    }

    @Override
    public void onPreStatus(String span) {

    }

    @Override
    public void onDataSuccess(String span) {
        // Each branch posts its view work through runOnUiThread so the adapter and ImageView are
        // touched only on the UI thread.
        switch (span) {
            //个人作品
            case "https://api.jobs.example/index.php?r=person/myworks":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            case "https://api.jobs.example/index.php?r=person/profile":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GlideUtil.drawCircle(EditPersonActivity.this,
                                ImageUtils.getImageUrl(model.getPersonProfileBean().getPersonInfo().getAvatar(), ImageUtils.IMG_SMALL),
                                R.drawable.ic_launcher, avatar);
                        if (adapter != null) {
                            // A fresh profile resets paging to the first page before the list is
                            // redrawn.
                            model.setPage(1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                break;
            case "https://api.jobs.example/index.php?r=person/delwork":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The iterator's own remove is used so the list can be changed while
                        // walking it; only the first work whose id equals delWorkId is removed,
                        // then the loop stops.
                        Iterator<WorksBean> iterator = model.getWorkBeans().iterator();
                        while (iterator.hasNext()) {
                            WorksBean bean = iterator.next();
                            if (TextUtils.equals(delWorkId, bean.getWorkid())) {
                                iterator.remove();
                                delWorkId = "";
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    @Override
    public void onLeft() {
        // The result is always RESULT_OK, and onBackPressed routes here too, so the caller sees OK
        // whether the toolbar arrow or the back key closes the screen.
        setResult(RESULT_OK);
        goBack();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onBackPressed() {
        onLeft();
    }

    @Override
    public void delWork(final String workid) {
        // Asks for confirmation first; only the right-hand button records the id and sends the
        // delete request, and the left button does nothing.
        InfoBar infoBar = new InfoBar();
        infoBar.setOnClickListener(new InfoBar.InfoBarClickCallback() {
            @Override
            public void onInfoBarLButton() {
            }

            @Override
            public void onInfoBarRButton() {
                delWorkId = workid;
                model.delWork(workid);
            }
        });
        infoBar.init("", getString(R.string.delete_this_work), getString(R.string.cancel), getString(R.string.ok));
        infoBar.show(getSupportFragmentManager(), "pic1");
    }

    @Override
    public void viewWork(WorksBean worksBean) {
        Intent intent = new Intent(this, ViewWorkActivity.class);
        intent.putExtra("worksBean", worksBean);
        startActivity(intent);
    }

    /**
     * 创建作品
     */
    public void createWork() {
        // Request code 6459 is matched in onActivityResult, where the returned worksBean is
        // appended to the list.
        startActivityForResult(new Intent(this, WorkActivity.class), 6459);
    }

    @Override
    public void editWork(WorksBean worksBean) {
        Intent intent = new Intent(this, WorkActivity.class);
        intent.putExtra("worksBean", worksBean);
        // Request code 6460 sends the edited bean back to the in-place update branch of
        // onActivityResult.
        startActivityForResult(intent, 6460);
    }
}
