/*
 * Zoom handler for a room type pager image; a click closes the room type fragment only while the
 * image is at base scale.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.ui.widget.ImageZoomHelper;

final class RoomImageZoomHelper extends ImageZoomHelper
{
	final RoomTypeAdapter2 adapter;

	RoomImageZoomHelper(RoomTypeAdapter2 adapter)
	{
		this.adapter = adapter;
	}
	@Override
	public final void onClick(View v)
	{
		if(this.isAtBaseScale())
		{
			adapter.owner.exit();
		}
	}
}
