/*
 * Closes the scan screen on click; finish is called without setting any result.
 */
package com.cyrotor.centahouse;

import android.view.View;

/**
 * 扫描界面的返回按钮：关闭界面，不返回结果。
 */
final class QRCodeClickListener implements View.OnClickListener {
	private final QRCodeAct activity;

	QRCodeClickListener(QRCodeAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
