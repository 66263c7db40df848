package com.cyrotor.centahouse.fragment;

/**
 * One row of the mine menu: an icon, a title, and a group-start marker.
 */
public final class MineMenuItem {
    int iconRes;
    // non-null marks the first item of a group
    String showHeader;
    String title;

    public MineMenuItem(int i, String s){
        iconRes = i;
        title = s;
    }
}
