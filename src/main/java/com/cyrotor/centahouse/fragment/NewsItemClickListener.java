package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.OtherAct;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.ui.widget.JsonNode;

final class NewsItemClickListener implements View.OnClickListener {
	final NewsListFragment fragment;

	NewsItemClickListener(NewsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NewsViewHolder h = (NewsViewHolder)v.getTag();
		// The URL and title of the clicked news item are opened, with share parameters built from
		// the same item.
		JsonNode item = (JsonNode) fragment.adapter.getItemAt(h.position);
		OtherAct.startWithRecord(fragment.getMyBaseAct(), "ShowUrl",
				OtherAct.buildUrlParams(item.getValue("News_Title"), item.getValue("ShowNewsUrl"),
				WeChatHelper.buildShareParams(item.getValue("News_Title"), item.getValue("ShowNewsUrl"), null, "")));
	}
}
