/*
 * Shows two company follow lists in one container and switches between "my follows" and "following
 * me" with a two-sided switch button. Both fragments are built in initView with the company follow
 * status and kept in fields. The left half of the switch puts the first fragment back into the
 * container and the right half the second, each through a fresh transaction. The header arrow only
 * goes back.
 */
package com.fenvanix.working.contact.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.contact.fragment.CompanyFollowMeFragment;
import com.fenvanix.working.contact.fragment.MyFollowCompanyFragment;
import com.fenvanix.working.status.ContactStatus;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.view.SwitchButton;

public class ContactMyFollowCompanyActivity extends BaseActivity implements HeaderView.HeaderCallback,SwitchButton.SwitchButtonCallback{

	private HeaderView headerView;
	private FragmentTransaction transaction;
	private SwitchButton switchButton;
	private MyFollowCompanyFragment myFollowCompanyFragment;
	private CompanyFollowMeFragment followMeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LayoutInflater.from(this).inflate(R.layout.activity_contact_list, null);
		setContentView(contentView);
		initView(contentView);
		setProperties();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void initView(View contentView) {
		// A transaction can be committed only once, so this one serves only the first replace;
		// every switch begins its own.
		transaction = getSupportFragmentManager().beginTransaction();
		headerView = new HeaderView(contentView, this);
		switchButton = (SwitchButton)findViewById(R.id.switch_button);
		switchButton.setBlueBackground();
		switchButton.setSwitchButtonCallback(this);
		initSwitchButton();

		// The fragments are created once and reused, so switching back shows the same fragment
		// objects rather than new ones.
		if (myFollowCompanyFragment == null){
			myFollowCompanyFragment = MyFollowCompanyFragment.getInstance(ContactStatus.MY_FOLLOW_COMPANY);
		}
		if (followMeFragment == null){
			followMeFragment = CompanyFollowMeFragment.getInstance(ContactStatus.MY_FOLLOW_COMPANY);
		}
		// The my-follow list is shown first.
		transaction.replace(R.id.fr_contain, myFollowCompanyFragment).commit();
	}

	private void initSwitchButton(){
		switchButton.setLeftText(getString(R.string.my_follow));
		switchButton.setRightText(getString(R.string.follow_me));
		// Sets the labels and blue drawables for both sides and their focused states; colours and
		// drawables are passed as resource ids.
		switchButton.setTextColor(R.color.swtich_btn_blue);
		switchButton.setSelectButtonRight(R.drawable.select_button_right_blue);
		switchButton.setSelectButtonLeft(R.drawable.select_button_left_blue);
		switchButton.setFousedLeft(R.drawable.shape_state_foused_background_left_blue);
		switchButton.setFousedRight(R.drawable.shape_state_foused_background_right_blue);
	}

	@Override
	protected void setProperties() {
		headerView.setTitle(R.string.follow_list);
		headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
	}

	@Override
	public void onLeft() {
		goBack();
	}

	@Override
	public void onRight() {

	}

	@Override
	public void onleft() {
		// commitAllowingStateLoss lets a switch go through even after the activity state has been
		// saved, but such a change may be lost if the activity is later restored.
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fr_contain, myFollowCompanyFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onright() {
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fr_contain,followMeFragment);
		transaction.commitAllowingStateLoss();
	}
}
