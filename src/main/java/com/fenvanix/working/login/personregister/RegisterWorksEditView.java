/*
 * Manages an editable list of portfolio "works", each shown as an inflated frame with a title
 * field, a link field and a row of picture thumbnails inside one LinearLayout. The list returned
 * by the EditPersonProfileModel is the data source: clicks on the add button append blank
 * WorksBeans to it, and update/refresh rebuild every frame from it while keeping text the user has
 * typed. Uploading and deleting pictures or saved works are handed to a ProfileWorksEditCallback,
 * so setModel and setCallback must be called before the user can tap anything. A separate loading
 * view can be appended to and removed from the end of the same layout.
 */
package com.fenvanix.working.login.personregister;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.bean.WorksBean;
import com.fenvanix.working.model.EditPersonProfileModel;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds to views found in a host root view and acts as the click listener for the add-work button.
 */
public class RegisterWorksEditView implements View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;
    private LinearLayout llWorksFrame;
    private TextView tvAddWork;
    /**
     * The blank work most recently appended by the add button.
     */
    private WorksBean newWorksBean;
    /**
     * Title and link fields of works that have a work id, in display order; update reads them by
     * index to carry typed text into the rebuilt frames.
     */
    private List<EditText> titleEditText;
    private List<EditText> linkEditText;
    private ProfileWorksEditCallback callback;
    private View viewMagin;
    /**
     * Index of the last id-less work found during an update, or -1 when there is none.
     */
    private int nullWorkBeanPosition = -1;
    /**
     * Set by showLoadingView; showCompleteView does not reset it, so callers use the setter to
     * clear it.
     */
    private boolean isShowingLoadingView = false;
    private View loadingView;
    public boolean isShowingLoadingView() {
        return isShowingLoadingView;
    }

    public void setShowingLoadingView(boolean showingLoadingView) {
        isShowingLoadingView = showingLoadingView;
    }

    /**
     * The loading view is inflated once and reused, and it is always appended as the last child of
     * the works layout.
     */
    public void showLoadingView() {
        if (loadingView==null) {
            loadingView = inflater.inflate(R.layout.view_loading_prograss_bar,null);
        }
        isShowingLoadingView=true;
        llWorksFrame.addView(loadingView);
    }

    /**
     * Removes whatever child is last, which is the loading view only if nothing was appended after
     * showLoadingView.
     */
    public void showCompleteView() {
        if (loadingView!=null
                &&llWorksFrame.getChildCount()>0) {
            llWorksFrame.removeViewAt(llWorksFrame.getChildCount()-1);
        }

    }

    /**
     * Implemented by the host; each method gets the views or ids it needs to change the model and
     * then call refresh or update.
     */
    public interface ProfileWorksEditCallback {
        void onUploadPic(EditText editText,WorksBean worksBean,EditText linkEditText);
        void delPic(ImageView picView,String pid) ;
        void delWork(String workId);
    }

    public void setCallback(ProfileWorksEditCallback callback) {
        this.callback = callback;
    }

    private EditPersonProfileModel model;


    public void setModel(EditPersonProfileModel model) {
        this.model = model;
    }

    /**
     * Snapshots all typed titles and links, then clears the layout and rebuilds it from the
     * model's works. The work whose id equals workIds and the last id-less work are dropped from
     * that list, and the snapshot text is written back by position j.
     */
    public void update(String workIds) {
        List<String> titles = new ArrayList<>();
        int position;
        for (position = 0; position <titleEditText.size() ; position++) {
            titles .add(titleEditText.get(position).getText().toString());
        }
        List<String> times = new ArrayList<>();
        int i;
        for (i = 0; i < linkEditText.size(); i++) {
            times.add(linkEditText.get(i).getText().toString());
        }
        // Cleared because createWorkFrame adds the fields of each rebuilt frame to these lists
        // again.
        titleEditText.clear();
        linkEditText.clear();

        llWorksFrame.removeAllViews();
        nullWorkBeanPosition=-1;
        List<WorksBean> works= model.getWorks();

        // Removes matching entries from the list returned by model.getWorks() itself.
        for (int k = 0; k < works.size(); k++) {
            if (TextUtils.equals(works.get(k).getWorkid(), workIds)) {
                works.remove(works.get(k));
            }
        }


        if (works == null) {
            return;
        }


        int k;
        for (k = 0; k < works.size(); k++) {
            if (TextUtils.isEmpty(works.get(k).getWorkid())) {
                nullWorkBeanPosition = k;
            }
        }

        // Only one id-less entry is dropped, the one at the last index found above.
        if (nullWorkBeanPosition != -1) {
            works.remove(nullWorkBeanPosition);
        }
        if (works == null) {
            return;
        }


        for (int j = 0; j < works.size(); j++) {
            // The snapshot text is written into the bean returned by clone(), which is what the
            // new frame displays.
            WorksBean workBean = works.get(j).clone();
            // titles and times always have the same size because createWorkFrame adds to both
            // lists together, so checking times also covers titles.
            if (j < times.size()) {
                workBean.setLink(times.get(j));
                workBean.setTitle(titles.get(j));
            }

            // Only works with a server id get a frame here, matching the works tracked in
            // titleEditText and linkEditText.
            if (!TextUtils.isEmpty(workBean.getWorkid())) {
                View workFrame = llWorksFrame.getChildAt(j);
                if (workFrame == null) {
                    workFrame = createWorkFrame(workBean);
                }
                llWorksFrame.addView(workFrame);
            }
        }
    }
    /**
     * Same rebuild as update(String), except that no work is removed by id.
     */
    public void update() {
        List<String> titles = new ArrayList<>();
        int position;
        for (position = 0; position <titleEditText.size() ; position++) {
            titles .add(titleEditText.get(position).getText().toString());
        }
        List<String> times = new ArrayList<>();
        int i;
        for (i = 0; i < linkEditText.size(); i++) {
            times.add(linkEditText.get(i).getText().toString());
        }
        titleEditText.clear();
        linkEditText.clear();

        llWorksFrame.removeAllViews();
        nullWorkBeanPosition=-1;
        List<WorksBean> works= model.getWorks();

        if (works == null) {
            return;
        }
        int k;
        for (k = 0; k < works.size(); k++) {
            if (TextUtils.isEmpty(works.get(k).getWorkid())) {
                nullWorkBeanPosition = k;
            }
        }

        if (nullWorkBeanPosition != -1) {
            works.remove(nullWorkBeanPosition);
        }
        if (works == null) {
            return;
        }


        for (int j = 0; j < works.size(); j++) {
            WorksBean workBean = works.get(j).clone();
            if (j < times.size()) {
                workBean.setLink(times.get(j));
                workBean.setTitle(titles.get(j));
            }

            if (!TextUtils.isEmpty(workBean.getWorkid())) {
                View workFrame = llWorksFrame.getChildAt(j);
                if (workFrame == null) {
                    workFrame = createWorkFrame(workBean);
                }
                llWorksFrame.addView(workFrame);
            }
        }
    }

    /**
     * The root view must contain the works layout, the add-work text and the margin view; the
     * margin state is set at once for the still-empty layout.
     */
    public RegisterWorksEditView(Context context, View rootView) {
        this.context = context;
        llWorksFrame = (LinearLayout) rootView.findViewById(R.id.ll_works_frame);
        tvAddWork = (TextView) rootView.findViewById(R.id.tv_add_works);
        viewMagin=rootView.findViewById(R.id.view_margin);
        updataMagin();
        inflater = LayoutInflater.from(context);
        tvAddWork.setOnClickListener(this);
        titleEditText = new ArrayList<>();
        linkEditText = new ArrayList<>();
    }

    /**
     * A new blank WorksBean is appended both to the model's list and to the end of the layout.
     * Because it has no id, its fields are not tracked for later updates.
     */
    @Override
    public void onClick(View v) {
        if (v == tvAddWork) {
            if (checkAddAble()) {
                newWorksBean = new WorksBean();
                model.getWorks().add(newWorksBean);
                llWorksFrame.addView(createWorkFrame(newWorksBean));
                updataMagin();
            }
        }
    }

    /**
     * Goes through the same checks as a user tap on the add button.
     */
    public void addWork(){
        tvAddWork.callOnClick();
    }

    /**
     * Adding is allowed when there are no works, or when the last work's getPhotos() is null or
     * non-empty; for example, a last work with an empty photo list blocks adding another.
     */
    private boolean checkAddAble() {
        List<WorksBean> list = model.getWorks();
        if (list.size() == 0) {
            return true;
        }
        WorksBean bean = list.get(list.size() - 1);
        return bean.getPhotos()==null  || bean.getPhotos().size() > 0;
    }

    public void refresh(String workIds) {
        update(workIds);
    }

    public List<EditText> getLinkEditText() {
        return linkEditText;
    }

    /**
     * The delete icon captures the work id at build time, so a frame built for a blank work keeps
     * an empty id even after the work is saved.
     */
    private View createWorkFrame(WorksBean worksBean) {
        View rootView = inflater.inflate(R.layout.item_personal_register_works_edit, null);
        ImageView ivDel = (ImageView) rootView.findViewById(R.id.drawer_layout);
        ivDel.setOnClickListener(new DelClickListener(rootView, worksBean.getWorkid()));

        LinearLayout llPicFrame = (LinearLayout) rootView.findViewById(R.id.works_frame);
        EditText etTitle = (EditText) rootView.findViewById(R.id.works_desc);
        EditText etLink = (EditText) rootView.findViewById(R.id.link);
        etTitle.setText(worksBean.getTitle());
        etLink.setText(worksBean.getLink());
        // Only works that have an id are tracked, so the list indices match the rebuild loop in
        // update.
        if (!TextUtils.isEmpty(worksBean.getWorkid())) {
            titleEditText.add(etTitle);
            linkEditText.add(etLink);
        }
        etTitle.setEnabled(true);

        addPicView(llPicFrame, etTitle,etLink, worksBean);
        return rootView;
    }

    public List<EditText> getTitleEditText() {
        return titleEditText;
    }

    /**
     * Builds the picture row with the upload button first, then one thumbnail per photo, then
     * empty placeholders until the row has three children. For example, one photo gives upload,
     * photo, placeholder; with two or more photos no placeholder is added.
     */
    private void addPicView( LinearLayout llPicFrame, final EditText title, final EditText link, final WorksBean worksBean) {

        List<PhotoBean> pics = worksBean.getWork_photos();
        if (pics != null) {
            for (final PhotoBean photo : pics) {
                View picRootView = inflater.inflate(R.layout.item_personal_register_works_edit_pic, null);
                final ImageView ivPic = (ImageView) picRootView.findViewById(R.id.ic_pic);

                ivPic.setPadding(2, 2, 2, 2);
                ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
                GlideUtil.drawRRect(context,photo.getPhoto(ImageUtils.HEAD_IMG_WIDTH),R.drawable.ic_launcher,R.drawable.ic_launcher, ivPic);
                ivPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the current photo count at click time and refuses to delete the
                        // only remaining picture of a work.
                        if (worksBean.getWork_photos().size()==1) {
                            Toast.makeText(context,"该作品至少要含有一张图片",Toast.LENGTH_SHORT).show();
                            return;
                        }else{
                            callback.delPic(ivPic,photo.getPhotoid());

                        }
                    }
                });

                llPicFrame.addView(picRootView);
            }

        }
        /**
         * 添加上传图片的按钮
         */
        View picRootView = inflater.inflate(R.layout.item_personal_register_works_edit_pic, null);
        ImageView ivPic = (ImageView) picRootView.findViewById(R.id.ic_pic);

        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A work description must be entered before the host is asked to upload a picture.
                if (TextUtils.isEmpty(title.getText().toString())) {
                    Toast.makeText(context, R.string.input_the_work_desc, Toast.LENGTH_SHORT).show();
                } else {
                    callback.onUploadPic(title,worksBean,link);
                }
            }
        });
        // Index 0 places the upload button ahead of the photo thumbnails added above.
        llPicFrame.addView(picRootView, 0);

        // Adds placeholders until the row has three children. With no photos the row holds only
        // the upload button, so two are added and the method returns at three.
        for (int i = 0;i <3 ; i++) {
            if (llPicFrame.getChildCount()<3) {
                View view =inflater.inflate(R.layout.item_personal_register_works_edit_pic_null, null);
                llPicFrame.addView(view);
                if (llPicFrame.getChildCount()==3) {
                    return;
                }
            }

        }
    }

    /**
     * The last child is removed first, such as a loading view appended by showLoadingView, and
     * then one frame is appended for each given work.
     */
    public void addWorkView(List<WorksBean> works) {

        if (llWorksFrame.getChildCount()!=0) {
            llWorksFrame.removeViewAt(llWorksFrame.getChildCount()-1);
        }


          for (WorksBean worksBean : works) {
              View workFrame = createWorkFrame(worksBean);
              if (workFrame != null) {
                  llWorksFrame.addView(workFrame);
              }
          }
    }

    /**
     * The margin view is shown only while the works layout has no children.
     */
    public void updataMagin() {
        if (llWorksFrame.getChildCount()==0) {
            viewMagin.setVisibility(View.VISIBLE);
        }else{
            viewMagin.setVisibility(View.GONE);

        }
    }

    /**
     * Frames of unsaved works with an empty id are removed from the layout here only; works that
     * have an id are passed to the host through delWork.
     */
    private class DelClickListener implements View.OnClickListener {
        private String workId;
        private View parentView;

        public DelClickListener( View parentView,String workId) {
             this.workId = workId;
             this.parentView = parentView;
        }

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(workId)) {
                llWorksFrame.removeView(parentView);
            } else {
                callback.delWork(workId);
            }
            updataMagin();
        }
    }
}
