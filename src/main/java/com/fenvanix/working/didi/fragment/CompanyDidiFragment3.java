/*
 * Screen shown after payment. It picks a message from the float argument "money", opens
 * DidiMap1Activity from the open button and closes the host activity on back.
 */
package com.fenvanix.working.didi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.didi.DidiMap1Activity;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.view.HeaderView;

public class CompanyDidiFragment3 extends BaseFragment implements HeaderView.HeaderCallback{

    private HeaderView headView;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_didi_company_3, null);
        headView = new HeaderView(view, this);
        headView.setTitle(R.string.pay_success);
        headView.showLeft(true, false, R.drawable.ic_arrow_back, 0);

        TextView textView = (TextView) view.findViewById(R.id.text);

        // Requires an arguments bundle. Bundle.getFloat returns 0 when "money" is absent, and 0, 5
        // or any value other than 4 or 3 keeps the layout's default text; 4 shows dd_55 and 3
        // shows dd_56.
        if(getArguments().getFloat("money") != 5.0f ){
          if(getArguments().getFloat("money") == 4.0f){
              textView.setText(getString(R.string.dd_55));
          }else if(getArguments().getFloat("money") == 3.0f){
              textView.setText(getString(R.string.dd_56));
          }
        }
        view.findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });

        return view;
    }

    private void open() {
        startActivity(new Intent(getActivity(), DidiMap1Activity.class));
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
    public void onLeft() {
        // Back ends the whole host activity, not just this screen.
        getActivity().finish();
    }

    @Override
    public void onRight() {

    }
}
