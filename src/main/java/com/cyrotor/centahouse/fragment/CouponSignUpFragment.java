/*
 * Shows a discount sign-up form for one discount of an estate and submits it through
 * CouponSignUpTask. The form is prefilled from the stored TrueName and Account settings. When
 * Account is non-empty, the name and phone fields are locked and the SMS verification row is
 * hidden; otherwise the user requests a code through MySendSMSView and must enter it. Validation
 * runs on the OK tap, and the last submit task is kept so onDestroy can remove it.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.task.HttpTask;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.MyScrollView;
import com.cyrotor.view.MySendSMSView;
import com.ui.widget.JsonNode;
import com.util.DataUtils;
import com.util.DialogUtils;
import com.util.DisplayUtils;

/**
 * 优惠报名
 */
public final class CouponSignUpFragment extends BaseFragment
{
	private View titlebarView;
	private View contentView;
	
	private EditText		nameInput;
	private EditText		phoneInput;
	private EditText		authCodeInput;
	private MySendSMSView	smsView;
	private View			authCodeLayout;

	private HttpTask		submitTask;

	/**
	 * Package-visible because CouponSignUpTask reads it when building the request.
	 */
	String discountId;
	private JsonNode estateInfo;
	
	public CouponSignUpFragment(String discountId,JsonNode estateInfo)
	{
		this.discountId = discountId;
		this.estateInfo = estateInfo;
	}
	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The null checks stop the title bar and scroll content from being added twice if this
		// callback runs again. The lookups and bindings below still rerun each time.
		if (titlebarView == null) titlebarView = this.addTitlebar(0, "优惠报名", true);
		if (contentView == null)
		{
			contentView = this.getLayoutInflater().inflate(R.layout.estate_info_coupon, null);
			MyScrollView scrollView = new MyScrollView(context);
			scrollView.addView(contentView);
			layoutRoot.addView(scrollView, DisplayUtils.createMatchParentParams());
		}

		((TextView) contentView.findViewById(R.id.title)).setText(estateInfo.getValue("Discount_Con"));
		View descView = contentView.findViewById(R.id.layout_desc);
		((TextView) descView.findViewById(R.id.inner_time)).setText(estateInfo.getValue("DiscountEndDtes"));
		// An empty end date hides the whole description row rather than showing a blank label.
		if(DataUtils.isEmptyString(estateInfo.getValue("DiscountEndDtes")))
			descView.setVisibility(View.GONE);
		this.nameInput = (EditText) contentView.findViewById(R.id.layout_uname).findViewById(R.id.inner_content);
		nameInput.setText(App.getSetting("TrueName"));
		this.phoneInput = (EditText) contentView.findViewById(R.id.layout_phone).findViewById(R.id.inner_content);
		phoneInput.setText(App.getSetting("Account"));
		this.authCodeInput = (EditText) contentView.findViewById(R.id.edt_auth_code);

		this.smsView = (MySendSMSView) contentView.findViewById(R.id.btn_auth_code);
		smsView.setOnClickListener(this);

		this.authCodeLayout = contentView.findViewById(R.id.layout_auth_code);
		// A stored Account makes name and phone read-only and removes the code row.
		if(!DataUtils.isEmptyString(App.getSetting("Account")))
		{
			authCodeLayout.setVisibility(View.GONE);
			nameInput.setEnabled(false);
			phoneInput.setEnabled(false);
		}
		contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public final void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.titlebar_back:
			{
				this.exit();
				break;
			}
			case R.id.btn_ok:
			{
				String uname = nameInput.getText().toString().trim();
				String phone = phoneInput.getText().toString().trim();
				String authCode = authCodeInput.getText().toString().trim();

				// Checks run in field order and stop at the first empty field, showing that
				// field's hint as the message and focusing it.
				if (uname.length() == 0)
				{
					DialogUtils.showToastNearView(context, nameInput, nameInput.getHint().toString());
					nameInput.requestFocus();
					break;
				}
				if (phone.length() == 0)
				{
					DialogUtils.showToastNearView(context, phoneInput, phoneInput.getHint().toString());
					phoneInput.requestFocus();
					break;
				}
				// isShown is false when the code row or an ancestor is hidden. With a stored
				// Account, an empty code is therefore not required and is sent as an empty string.
				if (authCodeLayout.isShown() && authCode.length() == 0)
				{
					DialogUtils.showToastNearView(context, authCodeInput, authCodeInput.getHint().toString());
					authCodeInput.requestFocus();
					break;
				}
				this.submitTask = new CouponSignUpTask(this, context, phone, uname, authCode);
				this.submitTask.setProgressDialog("正在报名中");
				this.submitTask.execute();

				break;
			}
			case R.id.btn_auth_code:
			{
				// A code request needs a non-empty phone number, checked the same way as on
				// submit.
				String phone = phoneInput.getText().toString().trim();
				if (phone.length() == 0)
				{
					DialogUtils.showToastNearView(context, phoneInput, phoneInput.getHint().toString());
					phoneInput.requestFocus();
					break;
				}

				// 送短信
				JsonNode node = new JsonNode();
				node.putValue("Mobile", phone);
				node.putValue("CityCode", App.cityCode);
				node.putValue("VerificationCodeType", "优惠");
				this.smsView.sendSms(node, new CouponSmsCallback(this));

				break;
			}
		}
	}

	@Override
	public final void onDestroy()
	{
		this.removeTask(submitTask);
		super.onDestroy();
	}
}
