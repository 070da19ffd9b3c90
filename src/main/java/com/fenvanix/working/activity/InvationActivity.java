/*
 * Invitation screen: it shows the user's invitation code, copies an invitation text to the
 * clipboard when the image is tapped, and shares invitation links to WeChat Timeline or to a
 * single chat from a bottom dialog. The code is derived in every place from the id stored in
 * LoginDB for the last login mode: the company id plus 10000 with a leading "0", or the person id
 * plus 10000. initView builds the header and the code label, onClick handles the share button and
 * the image, and itemsOnClick builds and sends the WeChat request for the option chosen.
 */
package com.fenvanix.working.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.BottomDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请奖励界面
 */
public class InvationActivity extends BaseActivity implements
		HeaderView.HeaderCallback, View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is inflated here rather than passed as a layout id, because HeaderView in
		// initView needs that root view.
		View view = LayoutInflater.from(InvationActivity.this).inflate(
				R.layout.activity_invation, null);
		setContentView(view);
		initView(view);
		setProperties();
	}

	private ImageView invationImage;
	private TextView invationCode;
	private TextView btnCopy;
	private HeaderView headerView;


	@Override
	protected void initView(View view) {
			headerView = new HeaderView(view, this);
			headerView.setTitle(R.string.invation_reward);
			headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
		invationImage = (ImageView) findViewById(R.id.image_er_wei_ma);
		invationCode = (TextView) findViewById(R.id.tv_invation_code);
		// For example company id 25 gives "025" + "10025", shown as 010025, and person id 7 gives
		// 10007; the stored id must parse as an int, or Integer.valueOf throws
		// NumberFormatException.
		if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
		invationCode.setText(getString(R.string.my_code) +"0"
				+ (Integer.valueOf(LoginDB.getInstance().getCompanyID()) + 10000));
		} else {
			invationCode.setText(getString(R.string.my_code) +
					(Integer.valueOf(LoginDB.getInstance().getPersonID()) + 10000));
		}
			btnCopy = (TextView) findViewById(R.id.btn_share_code);
			btnCopy.setOnClickListener(this);
		invationImage.setOnClickListener(this);
	}

	@Override
	protected void setProperties() {

	}


	@Override
	public void onLeft() {
		goBack();
	}

	@Override
	public void onRight() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_share_code: {
				// The dialog is built on first use with the three item ids it dispatches to
				// itemsOnClick, and the same instance is shown again later.
				if (bottomDialog == null) {
					List<Integer> values = new ArrayList<Integer>();
					values.add(R.id.share_wx_pyq);
					values.add(R.id.share_wx_hy);
					values.add(R.id.cancle);
					bottomDialog = new BottomDialog(this,
							R.layout.view_share_popuwindow, values, itemsOnClick);
				}
				bottomDialog.show();
			}
			break;
			case R.id.image_er_wei_ma: {
				//复制文字到剪贴板
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// The copied text joins three invitation strings with a line break and ends with
				// the same derived code as the label, company ids again getting the leading "0".
				cmb.setText(getString(R.string.Invation_text_1)+ getString(R.string.Invation_text_2) + "\n" +getString(R.string.Invation_text_3)
						+ (Config.getLastLoginStatus() == IDType.TYPE_COMPANY ? "0" + (Integer.valueOf(LoginDB.getInstance().getCompanyID()) + 10000)
						: String.valueOf(Integer.valueOf(LoginDB.getInstance().getPersonID()) + 10000)));
				showToast(R.string.copy_ok);
			}
		}
	}

	private BottomDialog bottomDialog;

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is dismissed before the switch, so every choice, Cancel included, closes
			// it.
			bottomDialog.dismiss();
			switch (v.getId()) {
			/** 分享微信朋友圈 */
			case R.id.share_wx_pyq:
				if (!isWeixinAvilible(InvationActivity.this)) {
					showToast(R.string.no_wechat);
				} else {
					IWXAPI weixinAPI= WXAPIFactory.createWXAPI(InvationActivity.this,"YOUR_WX_APP_ID", true);
					weixinAPI.registerApp("YOUR_WX_APP_ID");
					WXWebpageObject webpage = new WXWebpageObject();
					// The Timeline share links to a fixed download page and puts the whole
					// invitation, code included, in the title, because Timeline posts show only
					// the title.
					webpage.webpageUrl ="http://d.worksite.example/download.html";
					WXMediaMessage msg = new WXMediaMessage(webpage);
					if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
						msg.title = InvationActivity.this.getString(R.string.Invation_text_1) + "  " + getString(R.string.Invation_text_6)+"0"
								+ (Integer.valueOf(LoginDB.getInstance().getCompanyID()) + 10000) + getString(R.string.Invation_text_7);
					} else {
						msg.title = InvationActivity.this.getString(R.string.Invation_text_1) + "  " + getString(R.string.Invation_text_6)+
								(Integer.valueOf(LoginDB.getInstance().getPersonID()) + 10000) + getString(R.string.Invation_text_7);
					}
					Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_luncher_square);
					msg.setThumbImage(thumb);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction =buildTransaction("webpage");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					weixinAPI.sendReq(req);
				}
				break;
			/** 分享微信好友 */
			case R.id.share_wx_hy:
				if (!isWeixinAvilible(InvationActivity.this)) {
					showToast(R.string.no_wechat);
				} else {
					IWXAPI weixinAPI= WXAPIFactory.createWXAPI(InvationActivity.this,"YOUR_WX_APP_ID", true);
					weixinAPI.registerApp("YOUR_WX_APP_ID");
					WXWebpageObject webpage = new WXWebpageObject();
					// The chat share takes its link from a string resource instead, and puts the
					// code in the description.
					webpage.webpageUrl = InvationActivity.this.getString(R.string.Invation_text_2);
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = InvationActivity.this.getString(R.string.Invation_text_1);
					if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
						// In company mode the description also carries the my_code label before
						// the code; the person text goes straight from the first part to the
						// number.
						msg.description = InvationActivity.this.getString(R.string.Invation_text_4)+getString(R.string.my_code)+"0"
								+(Integer.valueOf(LoginDB.getInstance().getCompanyID()) + 10000) + getString(R.string.Invation_text_5);
					} else {
						msg.description = InvationActivity.this.getString(R.string.Invation_text_4)+
								(Integer.valueOf(LoginDB.getInstance().getPersonID()) + 10000) + getString(R.string.Invation_text_5);
					}
					Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_luncher_square);
					msg.setThumbImage(thumb);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneSession;
					weixinAPI.sendReq(req);
				}
				break;

			/** 私信企信 */
			case R.id.share_message:
				showToast("私信企信");
				break;
			case R.id.cancle:
				break;
			}
		}
	};
	/**
	 * Returns the type followed by the current millisecond time, for example "webpage123456" at
	 * 123456 ms, or the time alone when type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
