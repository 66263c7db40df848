/*
 * Runs when the dialog's button is clicked. It creates a new CollectTask for the owning fragment's
 * room type and the given button, and stores it in the fragment's collectTask field. It picks the
 * progress message from the current IsCollection flag, then executes the task.
 */
package com.cyrotor.centahouse.fragment;

import android.content.DialogInterface;
import android.widget.ImageView;

import com.util.DialogClickListener;

final class CancelCollectListener implements DialogClickListener {
	private final ImageView button;
	final CollectClickListener parentListener;

	CancelCollectListener(CollectClickListener parentListener, ImageView button) {
		this.parentListener = parentListener;
		this.button = button;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The task is kept on the fragment so that RoomTypeInfoFragment.onDestroy can remove it.
		// The dialog's which argument is not checked, so any button that reaches this listener
		// starts the task.
		parentListener.fragment.collectTask = new CollectTask(
				parentListener.fragment, parentListener.fragment.context, parentListener.fragment.roomType, button);
		// The flag is read before the task flips it. A set flag therefore means this request
		// removes the collection, and the message says so.
		if (parentListener.fragment.roomType.isFlagSet("IsCollection")) {
			parentListener.fragment.collectTask.setProgressDialog("正在取消收藏");
		} else {
			parentListener.fragment.collectTask.setProgressDialog("收藏中...");
		}
		parentListener.fragment.collectTask.execute();
	}
}
