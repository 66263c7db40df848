/*
 * Opens a news article from a news row. The row's tag must be the JsonNode set by showNews. Its
 * News_Title and ShowNewsUrl feed both the page parameters and the share parameters, which get
 * null and an empty string for the other two values.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.OtherAct;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.ui.widget.JsonNode;

final class NewsClickListener implements View.OnClickListener {
	final DefaultHomeFragment fragment;

	NewsClickListener(DefaultHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		JsonNode node = (JsonNode) v.getTag();
		OtherAct.startWithRecord(
				fragment.getMyBaseAct(),
				"ShowUrl",
				OtherAct.buildUrlParams(node.getValue("News_Title"),
						node.getValue("ShowNewsUrl"),
						WeChatHelper.buildShareParams(
								node.getValue("News_Title"), node.getValue("ShowNewsUrl"),
								null, "")));
	}
}
