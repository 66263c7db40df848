/*
 * Caches the views of one requirement row and its adapter position, for use by MyFindRoomFragment
 * and its click listener.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 我的购房需求列表项缓存
 */
final class MyFindRoomHolder {
    final MyFindRoomFragment that;

    /**
     * tab
     */
    LinearLayout tabsLayout;
    /**
     * 要求
     */
    TextView areaView;
    /**
     * 标题
     */
    TextView titleView;
    /**
     * 时间
     */
    TextView dateView;
    /**
     * 内容
     */
    LinearLayout contentLayout;
    /**
     * 线
     */
    View lineView;
    /**
     * Set by bindView on every bind and read by MyFindRoomClickListener to fetch the row's
     * JsonNode.
     */
    int position;

    MyFindRoomHolder(MyFindRoomFragment activity) {
        that = activity;
    }

}
