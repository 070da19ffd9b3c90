/*
 * Shows the first step of company creation: a menu with two rows that hand off to the hosting
 * CreateCompanyActivity, one for a real company and one for a virtual company. initView inflates
 * the menu and header. setProperties sets the title and attaches the row listeners. The header's
 * left button closes the activity.
 */
package com.fenvanix.working.fragment.creatcompany;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CreateCompanyActivity;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.view.ColorHeaderView;

public class CreateCompanyFragment1 extends BaseFragment implements View.OnClickListener,
        ColorHeaderView.OnHeadClickListener{
    private LinearLayout llMenuReal, llMenuVirtual;
    private ColorHeaderView headerView;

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
    public View initView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_create_company_menu, null);
        headerView = new ColorHeaderView(getActivity(), root, this);
        llMenuReal = (LinearLayout)root.findViewById(R.id.ll_create_company_menu_real);
        llMenuVirtual = (LinearLayout)root.findViewById(R.id.ll_create_company_menu_virtual);
        return root;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {
        headerView.setTitle(getString(R.string.create_company));
        llMenuVirtual.setOnClickListener(this);
        llMenuReal.setOnClickListener(this);
    }

    /**
     * Compares views by identity rather than by id. The cast assumes the fragment is hosted by
     * CreateCompanyActivity and would throw ClassCastException under any other activity.
     */
    @Override
    public void onClick(View v) {
        if(v == llMenuReal) {
            ((CreateCompanyActivity)getActivity()).openCreatRealCompany();
        } else if(v == llMenuVirtual) {
            ((CreateCompanyActivity)getActivity()).openCreatVirtualCompany();
        }
    }

    @Override
    public void onLeft() {
        // Leaving from this first step closes the whole activity, with no step to return to.
        getActivity().finish();
    }

    @Override
    public void onRight() {

    }
}
