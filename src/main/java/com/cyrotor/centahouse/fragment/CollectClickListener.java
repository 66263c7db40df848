/*
 * Handles taps on a room type's collect button in one of two setups: a pager page, where adapter
 * is set and fragment is null, or the single room type page, where fragment is set. Nothing
 * happens until App.requireLogin returns true. A room type already flagged IsCollection gets a
 * confirmation dialog first. An unflagged one starts the network task at once, and the task is
 * kept on the owning fragment so that fragment's onDestroy can remove it.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.ImageView;

import com.cyrotor.centahouse.App;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;

/**
 * Collect toggle for one room type, either a pager page (adapter set) or the single room type
 * page (fragment set); removal asks for confirmation, adding runs at once. A login is required
 * first.
 */
final class CollectClickListener implements View.OnClickListener
{
	/**
	 * Each constructor sets one of adapter and fragment and nulls the other, and onClick branches
	 * on whether adapter is null.
	 */
	final RoomTypeAdapter2 adapter;
	final RoomTypeInfoFragment fragment;
	private final JsonNode roomInfo;
	private final ImageView collectButton;

	CollectClickListener(RoomTypeAdapter2 pagerAdapter, JsonNode roomInfo, ImageView collectButton)
	{
		this.adapter = pagerAdapter;
		this.fragment = null;
		this.roomInfo = roomInfo;
		this.collectButton = collectButton;
	}

	CollectClickListener(RoomTypeInfoFragment fragment, ImageView button)
	{
		this.adapter = null;
		this.fragment = fragment;
		this.roomInfo = fragment.roomType;
		this.collectButton = button;
	}
	
	@Override
	public final void onClick(View view)
	{
		if (adapter == null)
		{
			onRoomTypeInfoClick();
			return;
		}
		if (App.requireLogin(this.adapter.owner.getMyBaseAct()))
		{
			if (roomInfo.isFlagSet("IsCollection"))
			{
				DialogUtils.showConfirmDialog(adapter.context, "是否取消收藏？", new CollectConfirmListener(this, collectButton, roomInfo));
			}
			else
			{
				adapter.owner.loadTask = new CollectionToggleTask(adapter.owner, adapter.owner.context, roomInfo, collectButton);
				// This branch runs only when the flag is unset, so the check picks the adding
				// message.
				if (roomInfo.isFlagSet("IsCollection"))	adapter.owner.loadTask.setProgressDialog("正在取消收藏");
				else									adapter.owner.loadTask.setProgressDialog("收藏中...");
				adapter.owner.loadTask.execute();
			}
		}
	}

	private void onRoomTypeInfoClick() {
		if (App.requireLogin(fragment.getMyBaseAct())) {
			if (fragment.roomType.isFlagSet("IsCollection")) {
				DialogUtils.showConfirmDialog(
						fragment.context,
						"是否取消收藏？",
						new CancelCollectListener(
								this, collectButton));
			} else {
				fragment.collectTask = new CollectTask(fragment,
						fragment.context, fragment.roomType, collectButton);
				if (fragment.roomType.isFlagSet("IsCollection")) {
					fragment.collectTask
							.setProgressDialog("正在取消收藏");
				} else {
					fragment.collectTask
							.setProgressDialog("收藏中...");
				}
				fragment.collectTask.execute();
			}
		}
	}
}
