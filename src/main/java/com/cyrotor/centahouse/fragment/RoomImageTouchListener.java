/*
 * A zoom helper whose click closes the room type fragment, but only at base scale, so a tap on a
 * zoomed image does not exit.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.ui.widget.ImageZoomHelper;

final class RoomImageTouchListener extends ImageZoomHelper {
	final RoomTypeInfoFragment fragment;

	RoomImageTouchListener(RoomTypeInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (isAtBaseScale()) {
			fragment.exit();
		}
	}
}
