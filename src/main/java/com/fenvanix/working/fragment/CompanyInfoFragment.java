/*
 * Shows a company's public profile page inside a ScrollView. The layout is data-bound to a
 * CompanyProfileModel, while up to four member avatars and the latest evaluation's author avatar
 * and photos are loaded by hand. Taps open the full position list, the filtered comment lists or a
 * photo browser. setModel can be called before or after onCreateView: the model is always stored,
 * and onCreateView applies it again once the views exist.
 */
package com.fenvanix.working.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CompanyFullPosition2Activity;
import com.fenvanix.working.activity.ViewAllCommentsActivity;
import com.fenvanix.working.activity.WorkPicBrowseActivity;
import com.fenvanix.working.bean.CompanyProfileBean;
import com.fenvanix.working.bean.EvaluationBean;
import com.fenvanix.working.bean.PhotoBean;
import com.fenvanix.working.databinding.FragmentCompanyInfoBinding;
import com.fenvanix.working.model.CompanyProfileModel;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;

import java.io.Serializable;

public class CompanyInfoFragment extends BaseScrollFragment implements View.OnClickListener {
    private View view;
    private FragmentCompanyInfoBinding binding;
    private CompanyProfileModel model;
    private ScrollView scrollView;

    /**
     * Holds four fixed slots. setModel fills at most this many and leaves the extra slots
     * untouched when there are fewer members.
     */
    private ImageView[] avatar = new ImageView[4];
    private ImageView avatar2;

    private LinearLayout picContainer;

    public static CompanyInfoFragment newInstance() {
        CompanyInfoFragment fragment = new CompanyInfoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_company_info, null);
        binding = FragmentCompanyInfoBinding.bind(view);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        picContainer = (LinearLayout) view.findViewById(R.id.pic_container);
        avatar[0] = (ImageView) view.findViewById(R.id.avatar1);
        avatar[1] = (ImageView) view.findViewById(R.id.avatar2);
        avatar[2] = (ImageView) view.findViewById(R.id.avatar3);
        avatar[3] = (ImageView) view.findViewById(R.id.avatar4);

        avatar2 = (ImageView) view.findViewById(R.id.company_avatar);

        // Ignores taps until a model is set, then passes the company id as a string.
        view.findViewById(R.id.ll_person_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (model == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CompanyFullPosition2Activity.class);
                intent.putExtra("companyid", "" + model.getCompanyProfileBean().getCompanyId());
                startActivity(intent);
            }
        });
        view.findViewById(R.id.good_comments).setOnClickListener(this);
        view.findViewById(R.id.commonly_comments).setOnClickListener(this);
        view.findViewById(R.id.bad_comments).setOnClickListener(this);
        view.findViewById(R.id.tv_view_all_comments).setOnClickListener(this);
        // Applies a model that was set before the view existed, when binding was still null.
        if (model != null) {
            setModel(model);
        }
        return view;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentDestroy() {

    }

    @Override
    public void onClick(View v) {
        // Each comment button maps to the list key that viewComments sends as listType.
        switch (v.getId()) {
            case R.id.good_comments:
                viewComments("haoping");
                break;
            case R.id.commonly_comments:
                viewComments("zhongping");
                break;
            case R.id.bad_comments:
                viewComments("chaping");
                break;
            case R.id.tv_view_all_comments:
                viewComments("all");
                break;
        }
    }

    /**
     * Does nothing without a model. It sends the three rating counts and the chosen list key; type
     * is always person.
     */
    private void viewComments(String type) {
        if (model == null) {
            return;
        }
        CompanyProfileBean bean = model.getCompanyProfileBean();
        Intent i = new Intent(getActivity(), ViewAllCommentsActivity.class);
        i.putExtra("type", "person");
        i.putExtra("hao", bean.getHaoPing());
        i.putExtra("zhong", bean.getZhongPing());
        i.putExtra("cha", bean.getChaPing());
        i.putExtra("listType", type);
        i.putExtra("id",model.getCompanyProfileBean().getCompanyId());
        startActivity(i);
    }
    @Override
    public View getScrollableView() {
        // Gives the base class the ScrollView. It is null before onCreateView runs.
        return scrollView;
    }

    /**
     * Stores the model in every case, but binds it and loads images only once binding exists. Each
     * image load also needs getActivity() to be non-null.
     */
    public void setModel(CompanyProfileModel model) {
        this.model = model;
        if (binding != null) {
            binding.setModel(model);
            // Math.min caps the loop at the four slots. With six members slots 0 to 3 are filled,
            // and with two members only slots 0 and 1.
            for (int i = 0; i < Math.min(4, model.getCompanyProfileBean().getPersonInfoBeans().size()); i++) {
                if (getActivity() != null) {
                    GlideUtil.drawCircle(getActivity(), ImageUtils.getImageUrl(model.getCompanyProfileBean().getPersonInfoBeans().get(i).getAvatar(), ImageUtils.IMG_SMALL), R.drawable.ic_launcher_circle, avatar[i]);
                }
            }
            // Checks both the field and its value, since the evaluation may be absent.
            if (model.evaluationBeanObservableField != null) {
                if (model.evaluationBeanObservableField.get() != null) {
                    final EvaluationBean data = model.evaluationBeanObservableField.get();
                    if (getActivity() != null) {
                        GlideUtil.drawCircle(getActivity(), ImageUtils.getImageUrl(data.getPartyb_info().getAvatar(), ImageUtils.IMG_SMALL),
                                R.drawable.ic_launcher_circle, avatar2);
                    }
                    if (data.getPhoto() != null && data.getPhoto().size() > 0) {
                        picContainer.setVisibility(View.VISIBLE);
                        // Removes earlier thumbnails first, so calling setModel again does not add
                        // duplicates.
                        picContainer.removeAllViews();
                        for (int i = 0; i < data.getPhoto().size(); i++) {
                            // Final copy of the loop index for use inside the click listener.
                            final int index = i;
                            PhotoBean p = data.getPhoto().get(i);
                            View vn = View.inflate(getActivity(), R.layout.view_pic_comment, null);
                            ImageView v = (ImageView) vn.findViewById(R.id.add_pic);
                            v.setPadding(0, 0, 0, 0);
                            GlideUtil.drawRRect(getActivity(), p.getPhoto(ImageUtils.IMG_SMALL), R.drawable.ic_camore, R.drawable.ic_camore, v);
                            picContainer.addView(vn);
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(),
                                            WorkPicBrowseActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("comment", 1);
                                    // Passes the whole photo list together with the tapped index
                                    // as item, and uses the evaluation text as the title.
                                    bundle.putSerializable("photoList", (Serializable) data.getPhoto());
                                    bundle.putString("title", data.getEvaluationcontent());
                                    bundle.putInt("item", index);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
            }
        }
    }
}
