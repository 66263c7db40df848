/*
 * Shows a consultation form for one estate, with the estate name and address as its header, and
 * sends the typed question through SubmitConsultationTask. The text is trimmed and must be 1 to 50
 * characters before a task starts. The last started task is kept so onDestroy can remove it.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.task.HttpTask;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.MyScrollView;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;
import com.util.DisplayUtils;

/**
 * 在线咨询
 */
public final class OnlineConsultationFragment extends BaseFragment
{
	private View titlebarView;
	private View contentView;
	
	private EditText		contentInput;
	
	private HttpTask		submitTask;

	/**
	 * Both estate fields are package-visible because SubmitConsultationTask reads them for the
	 * request.
	 */
	String estateId;
	JsonNode estateInfo;

	public OnlineConsultationFragment(String estateId,JsonNode estateInfo)
	{
		this.estateId = estateId;
		this.estateInfo=estateInfo;
	}
	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (titlebarView == null) titlebarView = this.addTitlebar(0, "在线咨询", true);
		// Built only once, so a repeated onActivityCreated does not add a second scroll view; the
		// header text is rebound each time.
		if (contentView == null)
		{
			contentView = this.getLayoutInflater().inflate(R.layout.estate_info_consultation, null);
			MyScrollView scrollView = new MyScrollView(context);
			scrollView.addView(contentView);
			layoutRoot.addView(scrollView, DisplayUtils.createMatchParentParams());
		}
		
		this.contentInput = (EditText) contentView.findViewById(R.id.edt_content);
		
		contentView.findViewById(R.id.btn_ok).setOnClickListener(this);

		((TextView) contentView.findViewById(R.id.title)).setText(estateInfo.getValue("EstateName"));
		((TextView) contentView.findViewById(R.id.layout_desc).findViewById(R.id.inner_content)).setText(estateInfo.getValue("Address"));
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
				String content = contentInput.getText().toString().trim();
				// Length is counted after trimming, in UTF-16 units. So 50 common Chinese
				// characters pass and 51 are refused, and surrounding spaces never count.
				if (content.length() == 0)
				{
					DialogUtils.showToastNearView(context, contentInput, "请输入咨询信息！");
					contentInput.requestFocus();
					break;
				}
				if (content.length() > 50)
				{
					DialogUtils.showToastNearView(context, contentInput, "不能超过50个字哦！");
					contentInput.requestFocus();
					break;
				}
				
				this.submitTask = new SubmitConsultationTask(this, context, content);
				this.submitTask.setProgressDialog("正在提交");
				this.submitTask.execute();
				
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
