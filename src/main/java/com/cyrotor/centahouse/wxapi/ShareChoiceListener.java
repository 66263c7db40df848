/*
 * Turns a choice in the share menu into a WeChat webpage share. The parameters node supplies the
 * title, description, thumbnail URL and link, and the chosen index picks chat or timeline.
 */
package com.cyrotor.centahouse.wxapi;

import com.cyrotor.base.BaseActivity;
import com.cyrotor.pullmenu.OnIndexSelectedListener;
import com.ui.widget.JsonNode;

final class ShareChoiceListener implements OnIndexSelectedListener {

	private final JsonNode params;
	private final BaseActivity host;
	private final boolean includeDescription;

	/**
	 * 分享菜单的选择处理。
	 *
	 * @param attachDescToTitle 朋友圈时，标题是否要附上描述
	 */
	ShareChoiceListener(JsonNode params, BaseActivity host, boolean attachDescToTitle) {
		this.params = params;
		this.host = host;
		this.includeDescription = attachDescToTitle;
	}

	@Override
	public final void onIndexSelected(int index) {
		String title = params.getValue("title");
		String desc = params.getValue("description");
		String thumFullPath = params.getValue("thumUrl");
		// The link always gets the invite parameters appended before either share.
		String link = WeChatHelper.buildInviteUrl(params.getValue("url"));

		if (index == 0) {
			// 分享好友
			WeChatHelper.shareWebpage(host, link, thumFullPath, title, desc, false);

		} else if (index == 1) {
			// 分享朋友圈
			if (includeDescription) {
				// With the flag set, the timeline title becomes title, two spaces and description,
				// e.g. "Flat" and "2 rooms" give "Flat  2 rooms". Indexes other than 0 and 1 do
				// nothing.
				WeChatHelper.shareWebpage(host, link, thumFullPath, title + "  " + desc, desc, true);
			} else {
				WeChatHelper.shareWebpage(host, link, thumFullPath, title, desc, true);
			}
		}
	}

}
