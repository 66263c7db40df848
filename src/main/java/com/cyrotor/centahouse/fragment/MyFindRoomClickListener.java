/*
 * Opens HomeListAct for a tapped requirement row in MyFindRoomFragment, whether the tap lands on
 * the row or on its tag strip.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.cyrotor.centahouse.HomeListAct;
import com.ui.widget.JsonNode;

/**
 * 我的购房需求列表项点击事件
 */
final class MyFindRoomClickListener implements OnClickListener {

	final MyFindRoomFragment that;

	MyFindRoomClickListener(MyFindRoomFragment activity) {
		that = activity;
	}

	@Override
	public void onClick(View view) {
		MyFindRoomHolder holder = (MyFindRoomHolder) view.getTag();
		JsonNode node = (JsonNode) that.adapter.getItemAt(holder.position);
		Intent intent = new Intent();
		// HomeListAct.putData stores the row's JsonNode in the intent, and the screen is then
		// started in RecommendForAllEstate mode.
		HomeListAct.putData(intent, node);
		HomeListAct.startWithIntent(that.getMyBaseAct(), "RecommendForAllEstate", intent);
	}

}
