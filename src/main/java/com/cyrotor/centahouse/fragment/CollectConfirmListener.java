/*
 * Starts the collection toggle task once the user confirms removal in the dialog that
 * CollectClickListener shows for a pager page. It reaches the owning RoomTypeFragment through
 * parent.adapter, so the parent must come from the adapter constructor.
 */
package com.cyrotor.centahouse.fragment;

import android.content.DialogInterface;
import android.widget.ImageView;

import com.ui.widget.JsonNode;

final class CollectConfirmListener implements com.util.DialogClickListener
{
	final CollectClickListener parent;
	private final ImageView collectButton;
	private final JsonNode roomInfo;

	CollectConfirmListener(CollectClickListener collectClickListener, ImageView imageView, JsonNode roomInfo)
	{
		this.parent = collectClickListener;
		this.collectButton = imageView;
		this.roomInfo = roomInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The task is stored in owner.loadTask so the fragment's onDestroy removes it.
		parent.adapter.owner.loadTask = new CollectionToggleTask(parent.adapter.owner, parent.adapter.owner.context, roomInfo, collectButton);
		if (roomInfo.isFlagSet("IsCollection"))	parent.adapter.owner.loadTask.setProgressDialog("正在取消收藏");
		else									parent.adapter.owner.loadTask.setProgressDialog("收藏中...");
		parent.adapter.owner.loadTask.execute();
	}
}
