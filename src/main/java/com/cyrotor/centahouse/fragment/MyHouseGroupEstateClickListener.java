/*
 * Opens the estate detail screen for one estate view nested inside a house-group row.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyrotor.centahouse.EstateInfoAct;
import com.ui.widget.JsonNode;

/**
 * 我的看房团项目点击事件
 */
final class MyHouseGroupEstateClickListener implements OnClickListener {

	final MyHouseGroupFragment that;

	MyHouseGroupEstateClickListener(MyHouseGroupFragment activity) {
		that = activity;
	}

	@Override
	public void onClick(View view) {
		// The tag here is the estate's JsonNode, set by bindEstateItem, and not a holder.
		JsonNode node = (JsonNode) view.getTag();
		EstateInfoAct.start(that.getMyBaseAct(), "info", node.getValue("EstateID"));
	}

}
