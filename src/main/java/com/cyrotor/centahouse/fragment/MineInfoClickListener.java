/*
 * Opens the MineInfo screen. MineFragment attaches this listener to the avatar when the user is
 * logged in.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.MineAct;

final class MineInfoClickListener implements View.OnClickListener {
    final MineFragment fragment;

    MineInfoClickListener(MineFragment minefragment){
        fragment = minefragment;
    }

    public final void onClick(View view){
        MineAct.start(fragment.getMyBaseAct(), "MineInfo");
    }
}
