/*
 * Opens the "UserFindRoom" list screen through HomeListAct when the find-room fragment's right
 * title-bar button is tapped.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.HomeListAct;

final class OpenFindRoomClickListener implements View.OnClickListener {
    final UserFindRoomFragment fragment;

    OpenFindRoomClickListener(UserFindRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        HomeListAct.start(fragment.getMyBaseAct(), "UserFindRoom");
    }
}
