/*
 * Shows the user's invitation code and QR image and lets them share an invitation through the
 * WeChat helper. onActivityCreated inflates the view once, shows the code stored in settings right
 * away and starts a LoadInviteFriendsTask on every call. That task fills inviteData, imageId, the
 * QR image and a refreshed code back into this fragment. The invite button builds its share from
 * inviteData.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.base.task.HttpTask;
import com.ui.widget.JsonNode;
import com.util.DataUtils;
import com.util.DisplayUtils;
import com.common.lib.image.ImageLoader;

/**
 * 邀请好友
 */
public final class InviteFriendFragment extends BaseFragment {
	private View contentView;
	HttpTask loadTask;
	ImageLoader imageLoader;
	ImageView qrImage;
	private Button inviteButton;
	private TextView qrcodeText;

	// 需要通过微信分享
	JsonNode inviteData;
	/**
	 * Prefix of the city web-service URL up to and including its last '/'.
	 */
	private String baseUrl;
	private LinearLayout chinaLayout;
	String imageId;

	/**
	 * An empty code hides the code row; otherwise it is shown with the code.
	 */
	public final void showInviteCode(String inviteCode) {
		if (DataUtils.isEmptyString(inviteCode)) {
			this.chinaLayout.setVisibility(View.GONE);
		} else {
			this.qrcodeText.setText(inviteCode);
			this.chinaLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imageLoader = new ImageLoader();

		String webServiceUrl = App.getSetting("CityWebservieUrl");
		// The slice keeps everything through the last '/', so "a/b/c" gives "a/b/". With no '/',
		// lastIndexOf returns -1 and the result is empty.
		this.baseUrl = webServiceUrl.substring(0, webServiceUrl.lastIndexOf('/') + 1);
		addTitlebar(0, "邀请好友", true);
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.invite_friend, null);
			this.inviteButton = (Button) contentView.findViewById(R.id.bt_invite_friend);
			this.qrcodeText = (TextView) contentView.findViewById(R.id.tv_invite_qrcode);
			this.chinaLayout = (LinearLayout) contentView.findViewById(R.id.ll_invite_china);
			this.qrImage = (ImageView) contentView.findViewById(R.id.iv_invite_friend);
			inviteButton.setOnClickListener(this);

			layoutRoot.addView(contentView, DisplayUtils.createMatchParentParams());
		}
		// The load runs on each onActivityCreated, even when the view already exists.
		loadTask = new LoadInviteFriendsTask(this, context);
		loadTask.setProgressDialog("正在加载中");
		loadTask.execute();

		// The stored code is shown before the server replies, and the task's reply may replace it.
		String myInvitationCode = App.getSetting("MyInvitationCode");
		this.showInviteCode(myInvitationCode);
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.bt_invite_friend:// 邀请好友

			// The screen closes when the load fails or is cancelled, so inviteData is set here.
			String title = inviteData.getValue("Title");
			String weiXinSharePic = inviteData.getValue("WeiXinSharePic");
			String content = inviteData.getValue("Content");
			String weiXinShareUrl = inviteData.getValue("WeiXinShareUrl");

			// Title, link, picture and text from the server reply are packed into one node for the
			// share menu.
			JsonNode datanode = WeChatHelper.buildShareParams(title, weiXinShareUrl, weiXinSharePic, content);
			WeChatHelper.shareMenu(this.getMyBaseAct(), datanode);
			break;
		case R.id.titlebar_back:
			exit();
			break;
		}
	}
}
