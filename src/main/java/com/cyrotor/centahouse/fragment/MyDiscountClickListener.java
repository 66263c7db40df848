/*
 * Opens the estate detail screen for a tapped row in MyDiscountFragment's list.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyrotor.centahouse.EstateInfoAct;
import com.ui.widget.JsonNode;

/**
 * 我的优惠列表项点击事件
 */
final class MyDiscountClickListener implements OnClickListener {

	final MyDiscountFragment that;

	MyDiscountClickListener(MyDiscountFragment activity) {
		that = activity;
	}

	@Override
	public void onClick(View view) {
		MyDiscountHolder holder = (MyDiscountHolder) view.getTag();
		// The position that bindView stores in the holder maps the tapped view back to its adapter
		// row.
		JsonNode node = (JsonNode) that.adapter.getItemAt(holder.position);

		// Only the content area navigates. Taps on the row root reach this listener with the same
		// holder tag but do nothing.
		if (holder.contentLayout == view) {
			EstateInfoAct.start(that.getMyBaseAct(), "info", node.getValue("EstateID"));
		}
	}

}
