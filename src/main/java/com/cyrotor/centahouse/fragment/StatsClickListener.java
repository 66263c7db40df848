/*
 * Handles taps on the stats row children, whose tags bindUserInfo sets to their index. After a
 * login check, indices 0, 2 and 4 open the collection, attention and comment screens.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.MineAct;

final class StatsClickListener implements View.OnClickListener {
    final MineFragment fragment;

    StatsClickListener(MineFragment minefragment){
        this.fragment = minefragment;
    }

    public final void onClick(View view){
        int i = ((Integer)view.getTag()).intValue();
        // The login check runs before the index is used, so nothing opens while logged out.
        if(!App.requireLogin(this.fragment.getMyBaseAct()))
            return;
        if(i == 0){
            MineAct.start(this.fragment.getMyBaseAct(), "MyCollection");
            return;
        }
        if(i == 2){
        	MineAct.start(this.fragment.getMyBaseAct(), "MyAttention");
        	return;
        }
        // Any index other than 0, 2 or 4 falls through and opens nothing.
        if(i == 4)
            MineAct.start(this.fragment.getMyBaseAct(), "MyComment");
        return;
    }
}
