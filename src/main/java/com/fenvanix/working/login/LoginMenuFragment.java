/*
 * Shows the entry menu of the login flow, where each button either finishes the activity or asks
 * LoginActivity to switch to another menu by number. Its only setup is done in initView: wiring
 * the three click handlers and picking a locale-dependent image.
 */
package com.fenvanix.working.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.fragment.BaseFragment;

public class LoginMenuFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onFragmentPause() {
    }

    @Override
    public void onFragmentResume() {
    }

    @Override
    public void onFragmentDestroy() {
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_login_menu2, null);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        TextView btnCreateCompanyAccout = (TextView) view.findViewById(R.id.btn_login_create);
        TextView btnLogin = (TextView) view.findViewById(R.id.btn_login);
        ImageView monkey = (ImageView) view.findViewById(R.id.monkey);
        // Any locale whose country is not "CN" gets the English image; the layout's default image
        // is kept for "CN".
        if (!getResources().getConfiguration().locale.getCountry().equals("CN"))
            monkey.setImageDrawable(getResources().getDrawable(R.drawable.monkey_en));
        close.setOnClickListener(this);
        btnCreateCompanyAccout.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        return view;
    }

    @Override
    public void setProperties(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        // Menu 2 is the same number LoginFragment uses for its register link, and menu 3 is used
        // for the login button.
        switch (v.getId()) {
            case R.id.close:
                getActivity().finish();
                break;
            case R.id.btn_login_create:
                ((LoginActivity) getActivity()).showMenu(2);
                break;
            case R.id.btn_login:
                ((LoginActivity) getActivity()).showMenu(3);
                break;
            default:
                break;
        }
    }
}
