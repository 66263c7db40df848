/*
 * Personal-info screen that shows the stored user settings and launches the account actions.
 * initViews builds the layout once and wires the rows to onClick. refreshUserInfo runs on each
 * onResume and after the WeChat bind and unbind tasks, setting texts and row visibility from App
 * settings. onClick opens the binding, password and invite screens, starts a WeChat login or the
 * unbind task, or shows a photo menu; onActivityResult crops the picked or captured image and
 * uploads it with UploadHeaderTask2. onResume also consumes a WeChat code left in
 * WXEntryActivity.authCode, clearing it so that code is bound once.
 */
package com.cyrotor.centahouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.common.lib.util.AppPathUtils;
import com.base.task.HttpTask;
import com.cyrotor.base.BaseActivity;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.base.Constants;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.MineAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.wxapi.WXEntryActivity;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.cyrotor.pullmenu.PullUpMenu;
import com.cyrotor.pullmenu.ShareItem;
import com.util.ActivityStarter;
import com.util.AppColors;
import com.common.util.BitmapUtils;
import com.util.DataUtils;
import com.util.DialogUtils;
import com.util.DisplayUtils;

public final class MineInfoFragment extends BaseFragment{
	private View titleBarView;
	private View contentView;

	private View headerLayout;
	private View counselorLayout;
	private View nicknameLayout;
	private View accountLayout;
	private View forgotLayout;
	private View relieveBindingLayout;
	private View bindingWxLayout;
	private View bindingLayout;
	private View relieveBindingWxLayout;

	/**
	 * Shared with UploadHeaderTask2, which copies the new picture into this loader's file for the
	 * header URL.
	 */
	ImageLoader imageLoader = new ImageLoader();
	/**
	 * Holds the latest WeChat bind or unbind task so onDestroy can remove it; both of those tasks
	 * also pass this field to their web call.
	 */
	HttpTask runningTask;

	/**
	 * Builds the title bar and content only on the first call, but looks up rows and registers
	 * listeners on every call; a rerun after request 15 therefore rebinds the same views and hides
	 * the two binding rows again.
	 */
	private void initViews(){
		//标题栏
		if(titleBarView == null){
			titleBarView = addTitlebar(0, "我的个人信息", true);
		}

		//使用Fragment的内容区域作为界面的最外层
		if(contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.mine_info, null);
			layoutRoot.addView(contentView, DisplayUtils.createMatchParentParams());
		}

		headerLayout = contentView.findViewById(R.id.layout_header);
		counselorLayout = contentView.findViewById(R.id.layout_counselor);
		nicknameLayout = contentView.findViewById(R.id.layout_nickname);
		accountLayout = contentView.findViewById(R.id.layout_account);
		relieveBindingLayout = contentView.findViewById(R.id.layout_relieve_binding);
		bindingWxLayout = contentView.findViewById(R.id.layout_binding_wx);
		bindingLayout = contentView.findViewById(R.id.layout_binding);
		relieveBindingWxLayout = contentView.findViewById(R.id.layout_relieve_binding_wx);
		forgotLayout = contentView.findViewById(R.id.layout_forgot);

		//注册点击事件
		contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
		headerLayout.setOnClickListener(this);
		forgotLayout.setOnClickListener(this);
		bindingLayout.setOnClickListener(this);
		counselorLayout.setOnClickListener(this);
		relieveBindingLayout.setOnClickListener(this);
		bindingWxLayout.setOnClickListener(this);
		relieveBindingWxLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);

		//初始隐藏
		bindingLayout.setVisibility(View.GONE);
		relieveBindingLayout.setVisibility(View.GONE);
	}

	/**
	 * 更新用户信息
	 */
	final void refreshUserInfo() {
		//显示昵称
		TextView textView = (TextView) nicknameLayout.findViewById(R.id.inner_text);
		textView.setText(App.getSetting("TrueName"));

		//显示手机账号
		textView = (TextView) accountLayout.findViewById(R.id.inner_text);
		textView.setText(App.getSetting("Account"));

		//显示微信绑定信息
		if(DataUtils.isEmptyString(App.getSetting("WX_ID"))) {
			bindingWxLayout.setVisibility(View.VISIBLE);
		}else{
			bindingWxLayout.setVisibility(View.GONE);
		}

		// The password row follows the account: hidden when Account is empty, shown otherwise.
		if (DataUtils.isEmptyString(App.getSetting("Account"))) {
			forgotLayout.setVisibility(View.GONE);
		} else {
			forgotLayout.setVisibility(View.VISIBLE);
		}

		// layout_login shows only when both Account and WX_ID are non-empty; with either one
		// empty, e.g. a WeChat ID but no account, layout_notlogin shows instead.
		if(!DataUtils.isEmptyString(App.getSetting("Account")) && !DataUtils.isEmptyString(App.getSetting("WX_ID"))) {
			contentView.findViewById(R.id.layout_notlogin).setVisibility(View.GONE);
			contentView.findViewById(R.id.layout_login).setVisibility(View.VISIBLE);

		}else{
			contentView.findViewById(R.id.layout_login).setVisibility(View.GONE);
			contentView.findViewById(R.id.layout_notlogin).setVisibility(View.VISIBLE);
		}

		//显示专属顾问
		String counselor = App.getSetting("InvitationUserName");
		TextView counselorText = (TextView) counselorLayout.findViewById(R.id.inner_text);
		// An empty counselor name leaves blank text in orange-red; in that case a click on the row
		// opens the invite screen in onClick.
		if(DataUtils.isEmptyString(counselor)){
			counselorText.setText("");
			counselorText.setTextColor(AppColors.colorOrangeRed);
		}else{
			counselorText.setText(App.getSetting("InvitationUserName"));
			counselorText.setTextColor(AppColors.colorSlate);
		}

		//显示头像
		loadHeaderImage();
	}

	final void loadHeaderImage(){
		//显示头像
		String imageUrl = App.appendNoWatermark(App.buildImageUrl(App.getSetting("Pic"), 64, 64, true));
		imageLoader.displayCachedImage(imageUrl, (ImageView)headerLayout.findViewById(R.id.inner_header));
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled here; the others go straight to super.
		if(resultCode == Activity.RESULT_OK ) {
			if(requestCode == 3) {
			}else if(requestCode == 15) {
				// Request 15 comes from the account row when no account is stored, and reruns
				// initViews on success.
				initViews();
			} else {
				switch (requestCode){
				case 60:
					// Code 60 crops the URI carried in the returned intent, while 61 crops the
					// header file that PhotoSourceListener also passes to takePhoto; both crop to
					// headerImageSize on each side.
					ActivityStarter.cropImage(getMyBaseAct(), data.getData(), Constants.headerImageSize, Constants.headerImageSize);
					break;
				case 61:
					ActivityStarter.cropImage(getMyBaseAct(), Uri.fromFile(AppPathUtils.getHeaderFile()), Constants.headerImageSize, Constants.headerImageSize);
					break;
				case 62:
					// The image is first decoded from the returned URI's path, scaled to
					// headerImageSize; if that gives nothing, the "data" bitmap in the extras is
					// used, and with neither, nothing is uploaded.
					Uri uri = data.getData();
					Bitmap bitmap = null;
					if (uri != null) {
						bitmap = BitmapUtils.decodeFile(uri.getPath(), Constants.headerImageSize, Constants.headerImageSize);
					}
					if(bitmap == null) {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							bitmap = (Bitmap)bundle.get("data");
						}
					}
					if (bitmap != null){
						try {
							// Written before the task starts, because UploadHeaderTask2 reads this
							// same header file in its background step.
							BitmapUtils.saveToFile(bitmap, AppPathUtils.getHeaderFile());
							HttpTask uploadTask = new UploadHeaderTask2(this, context);
							uploadTask.setProgressDialog("正在上传中...");
							uploadTask.execute();
						} catch (Exception e) {
						}
					}
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
			break;

		case R.id.btn_ok:
			// Logout only asks for confirmation here; LogoutClickListener does the work.
			DialogUtils.showConfirmDialog(context, "是否注销？", new LogoutClickListener(this));
			break;

		case R.id.layout_header:
			// The indices 0 and 1 are the values PhotoSourceListener checks: 0 picks an image, 1
			// takes a photo.
			ShareItem[] items = new ShareItem[]{
				new ShareItem(0, "选择照片"),
				new ShareItem(1, "拍　照")
			};

			BaseActivity baseAct = getMyBaseAct();
			PullUpMenu pullUpMenu = new PullUpMenu(baseAct, baseAct.getPullUpView(), "请选择操作", items);
			pullUpMenu.listener = new PhotoSourceListener(baseAct);
			pullUpMenu.show();
			break;

		case R.id.layout_counselor:
			// The row opens the invite screen only while no counselor is set; with one set, a
			// click does nothing.
			if(DataUtils.isEmptyString(App.getSetting("InvitationUserName"))) {
				MineAct.start(getMyBaseAct(), "Invite");	
			}
			break;

		case R.id.layout_account:
			// An empty account opens binding with request 15; otherwise unbinding opens with
			// request 16, which onActivityResult has no case for.
			if(DataUtils.isEmptyString(App.getSetting("Account"))) {
				MineAct.startForResult(getMyBaseAct(), "Binding", 15);
			}else{
				MineAct.startForResult(getMyBaseAct(), "RelieveBinding", 16);
			}
			break;

		case R.id.layout_forgot:
			MineAct.start(getMyBaseAct(), "ChangePwd");
			break;

		case R.id.layout_relieve_binding:
			MineAct.startForResult(getMyBaseAct(), "RelieveBinding", 16);
			break;

		case R.id.layout_relieve_binding_wx:
			// Stored in runningTask before execute, because the task's web call reads this field.
			runningTask = new RelieveWxBindingTask(this, context);
			runningTask.setProgressDialog("正在解绑中");
			runningTask.execute();
			break;
			
		case R.id.layout_binding_wx:
			//绑定微信
			WeChatHelper.loginWithWeChat(context);			
			break;

		default:
			break;
		}
	}

	@Override
	public final void onDestroy() {
		removeTask(runningTask);
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
		//更新用户信息
		refreshUserInfo();
		
		//处理微信授权代码
		String command = WXEntryActivity.authCode;
		if (!DataUtils.isEmptyString(command)) {
			// runningTask is set before execute, because this task's web call reads the field.
			runningTask = new AccountBindWxTask(this, context, command);
			runningTask.setProgressDialog("正在绑定中");
			runningTask.execute();
			// Cleared after starting, so a later resume does not send the same code again.
			WXEntryActivity.authCode = null;
		}
	}
}
