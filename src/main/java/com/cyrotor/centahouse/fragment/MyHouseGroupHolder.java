/*
 * Caches one house-group row's views, including the layout that holds its estate sub-views,
 * together with the row's adapter position.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 我的看房团列表项缓存
 */
final class MyHouseGroupHolder {

    /**
     * 按钮
     */
    View buttonView;
    /**
     * 标题
     */
    TextView titleView;
    /**
     * 时间
     */
    TextView dateView;
    /**
     * 优惠
     */
    TextView couponView;
    /**
     * 名额
     */
    TextView countView;
    /**
     * 简介
     */
    TextView introduceView;
    /**
     * 项目列表布局
     */
    LinearLayout estateLayout;
    /**
     * 线
     */
    View lineView;
    /**
     * Written by bindView and read by MyHouseGroupClickListener to find the row's JsonNode.
     */
    int position;

}
