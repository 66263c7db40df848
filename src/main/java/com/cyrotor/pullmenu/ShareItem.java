/*
 * Describes one grid-menu entry: a label, an optional icon, and the action id reported when the
 * entry is tapped. create builds the entry for a given channel id, using a fixed label and
 * drawable for that channel.
 */
package com.cyrotor.pullmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cyrotor.centahouse.R;

public final class ShareItem {
	int sortOrder;
	/**
	 * Stays -1 when no action id is given.
	 */
	int actionId = -1;
	String label;
	Drawable icon;
	
	public ShareItem() {
		this(-1, null, null);
	}
	
	public ShareItem(int actionId, String label) {
		this(actionId, label, null);
	}

	private ShareItem(int actionId, String label, Drawable icon) {
		this.label = label;
		this.icon = icon;
		this.actionId = actionId;
	}
	
	public static ShareItem create(Context context, int channelId, int actionId) {
		ShareItem shareItem = null;
		switch (channelId) {
			case 1000: {
				shareItem = new ShareItem(actionId, "微信", context.getResources().getDrawable(R.drawable.action_weixin));
				break;
			}
			case 1001: {
				shareItem = new ShareItem(actionId, "朋友圈", context.getResources().getDrawable(R.drawable.action_friends));
				break;
			}
		}
		// Null for any channel id other than 1000 or 1001.
		return shareItem;
	}
}
