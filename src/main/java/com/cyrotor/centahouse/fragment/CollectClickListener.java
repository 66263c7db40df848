package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.ImageView;

import com.cyrotor.centahouse.App;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;

/**
 * Collect toggle for one page; removal asks for confirmation, adding runs at once.
 */
final class CollectClickListener implements View.OnClickListener
{
	final RoomTypeAdapter2 adapter;
	private final JsonNode roomInfo;
	private final ImageView collectButton;

	CollectClickListener(RoomTypeAdapter2 pagerAdapter, JsonNode roomInfo, ImageView collectButton)
	{
		this.adapter = pagerAdapter;
		this.roomInfo = roomInfo;
		this.collectButton = collectButton;
	}
	
	@Override
	public final void onClick(View view)
	{
		// Nothing happens unless the user is logged in.
		if (App.requireLogin(this.adapter.owner.getMyBaseAct()))
		{
			if (roomInfo.isFlagSet("IsCollection"))
			{
				DialogUtils.showConfirmDialog(adapter.context, "是否取消收藏？", new CollectConfirmListener(this, collectButton, roomInfo));
			}
			else
			{
				// Stored in the fragment's loadTask so onDestroy cancels it, replacing any earlier
				// reference.
				adapter.owner.loadTask = new CollectionToggleTask(adapter.owner, adapter.owner.context, roomInfo, collectButton);
				if (roomInfo.isFlagSet("IsCollection"))	adapter.owner.loadTask.setProgressDialog("正在取消收藏");
				else									adapter.owner.loadTask.setProgressDialog("收藏中...");
				adapter.owner.loadTask.execute();
			}
		}
	}
}
