/*
 * Opens the UserLogin screen for a result with request code 3. MineFragment.onActivityResult
 * handles a -1 result for that code by rebuilding the menu and reloading user data.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.MineAct;

final class LoginClickListener implements View.OnClickListener {
    final MineFragment fragment;

    LoginClickListener(MineFragment minefragment){
        fragment = minefragment;
    }

    public final void onClick(View view){
        MineAct.startForResult(fragment.getMyBaseAct(), "UserLogin", 3);
    }
}
