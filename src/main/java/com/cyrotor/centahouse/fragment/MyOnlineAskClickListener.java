/*
 * Opens the estate detail screen, using the row's EstateID, when the content area of a
 * consultation row in MyOnlineAskFragment is tapped.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyrotor.centahouse.EstateInfoAct;
import com.ui.widget.JsonNode;

/**
 * 我的咨询列表项点击事件
 */
final class MyOnlineAskClickListener implements OnClickListener {

	final MyOnlineAskFragment that;

	MyOnlineAskClickListener(MyOnlineAskFragment activity) {
		that = activity;
	}

	@Override
	public void onClick(View view) {
		MyOnlineAskHolder holder = (MyOnlineAskHolder) view.getTag();
		JsonNode node = (JsonNode) that.adapter.getItemAt(holder.position);
		// Taps on the row root reach this listener too, but they are ignored. Only the content
		// layout navigates.
		if (holder.contentLayout == view) {
			EstateInfoAct.start(that.getMyBaseAct(), "info", node.getValue("EstateID"));
		}
	}

}
