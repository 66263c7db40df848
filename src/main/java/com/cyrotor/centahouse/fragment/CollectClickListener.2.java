package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.ImageView;

import com.cyrotor.centahouse.App;
import com.util.DialogUtils;

/**
 * Collects or uncollects the room type. A login is required first.
 */
final class CollectClickListener implements View.OnClickListener {
	private final ImageView button;
	final RoomTypeInfoFragment fragment;

	CollectClickListener(RoomTypeInfoFragment fragment, ImageView button) {
		this.fragment = fragment;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		if (App.requireLogin(fragment.getMyBaseAct())) {
			if (fragment.roomType.isFlagSet("IsCollection")) {
				// Removing a collection asks for confirmation first. Adding one starts the request
				// straight away.
				DialogUtils.showConfirmDialog(
						fragment.context,
						"是否取消收藏？",
						new CancelCollectListener(
								this, button));
			} else {
				fragment.collectTask = new CollectTask(fragment,
						fragment.context, fragment.roomType, button);
				// In this branch IsCollection is already known to be unset, so only the "收藏中..."
				// message can show.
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
