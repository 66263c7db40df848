/*
 * Turns the header photo-menu choice into an activity launch: index 0 starts image picking, index
 * 1 starts the camera writing into the header file, and any other index does nothing.
 */
package com.cyrotor.centahouse.fragment;

import com.cyrotor.base.BaseActivity;
import com.cyrotor.pullmenu.OnIndexSelectedListener;
import com.util.ActivityStarter;
import com.common.lib.util.AppPathUtils;

final class PhotoSourceListener implements OnIndexSelectedListener {
	private final BaseActivity activity;

	PhotoSourceListener(BaseActivity baseAct) {
		activity = baseAct;
	}

	@Override
	public final void onIndexSelected(int which) {
		if (which == 0) {
			ActivityStarter.pickImage(activity);
		} else if (which == 1) {
			ActivityStarter.takePhoto(activity, AppPathUtils.getHeaderFile());
		}
	}
}
