/*
 * Builds a feedback form with a multi-line content field, a contact field and a submit button
 * under a titlebar, and sends it through FeedbackTask. onActivityCreated builds the views, and
 * onClick handles both the back button and submit. onDestroy removes any pending submit task
 * before the fragment goes away.
 */
package com.cyrotor.centahouse.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.base.task.HttpTask;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.base.FilterParams;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.util.DialogUtils;
import com.util.DisplayUtils;

/**
 * 意见反馈：填写内容与联系方式后提交
 */
public final class FeedbackFragment extends BaseFragment {
	EditText contentEdit;
	EditText contactEdit;
	private HttpTask submitTask;
	private View titlebar;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The titlebar null check makes the form build once, so a repeated onActivityCreated on
		// the same instance does not add a second form.
		if (titlebar == null) {
			titlebar = addTitlebar(0, "意见反馈", true);
			LinearLayout form = new LinearLayout(context);
			form.setOrientation(LinearLayout.VERTICAL);
			int padding = DisplayUtils.dpToPx(12);
			form.setPadding(padding, padding, padding, padding);
			contentEdit = new EditText(context);
			contentEdit.setHint("请输入您的意见或建议");
			contentEdit.setGravity(Gravity.TOP);
			contentEdit.setMinLines(5);
			contentEdit.setBackgroundColor(Color.WHITE);
			form.addView(contentEdit, DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			contactEdit = new EditText(context);
			contactEdit.setHint("联系方式（手机或邮箱）");
			contactEdit.setSingleLine(true);
			// The contact field starts with the stored Account setting, and the user can edit it.
			contactEdit.setText(App.getSettingOrEmpty("Account"));
			contactEdit.setBackgroundColor(Color.WHITE);
			LinearLayout.LayoutParams params = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = padding;
			form.addView(contactEdit, params);
			// The button is given this fragment as its listener, so it reaches onClick.
			FilterParams.addButton(form, "提  交", this);
			layoutRoot.addView(form, DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the titlebar back id exits; every other click is treated as a submit.
		if (v.getId() == R.id.titlebar_back) {
			exit();
			return;
		}
		String content = contentEdit.getText().toString().trim();
		// Whitespace-only content is rejected too, and the field's own hint doubles as the toast
		// text.
		if (content.length() == 0) {
			DialogUtils.showToastNearView(context, contentEdit, contentEdit.getHint().toString());
			contentEdit.requestFocus();
			return;
		}
		// A new task starts only when canStartTask accepts the previous one, which keeps repeated
		// taps from sending overlapping submissions.
		if (canStartTask(submitTask)) {
			submitTask = new FeedbackTask(this, context, content, contactEdit.getText().toString().trim());
			submitTask.setProgressDialog("正在提交中");
			submitTask.execute();
		}
	}

	@Override
	public void onDestroy() {
		removeTask(submitTask);
		super.onDestroy();
	}
}
