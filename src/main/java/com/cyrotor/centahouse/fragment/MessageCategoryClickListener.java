/*
 * Opens the message list for a category row. The row's tag, set by MessageFragment.bindView to a
 * type key, picks the list name passed to NewsAct.start, and a missing or unknown tag opens
 * nothing.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.NewsAct;

final class MessageCategoryClickListener implements View.OnClickListener {
	final MessageFragment fragment;

	MessageCategoryClickListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The tag is a String type key, and a null tag matches no branch.
		String tag = (String)v.getTag();
		if ("Appointment".equals(tag)) {
			// 约看提醒
			NewsAct.start(fragment.getMyBaseAct(), "AppointmentList");
		} else if ("ShopLead".equals(tag)) {
			// 楼盘推荐
			NewsAct.start(fragment.getMyBaseAct(), "ShopLeadList");
		} else if ("Dynamic".equals(tag)) {
			// 楼盘动态
			NewsAct.start(fragment.getMyBaseAct(), "DynamicList");
		} else if ("HouseGroup".equals(tag)) {
			// 楼盘活动
			NewsAct.start(fragment.getMyBaseAct(), "HouseGroupList");
		} else if ("System".equals(tag)) {
			// 系统消息
			NewsAct.start(fragment.getMyBaseAct(), "SystemList");
		}
	}
}
