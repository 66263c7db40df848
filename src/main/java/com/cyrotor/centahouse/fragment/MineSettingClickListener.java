/*
 * Opens the MineInfo screen, the same target as MineInfoClickListener. MineFragment attaches it to
 * the settings button, which is visible only when logged in.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.MineAct;

final class MineSettingClickListener implements View.OnClickListener {
    final MineFragment fragment;

    MineSettingClickListener(MineFragment minefragment){
        fragment = minefragment;
    }

    public final void onClick(View view){
        MineAct.start(fragment.getMyBaseAct(), "MineInfo");
    }
}
