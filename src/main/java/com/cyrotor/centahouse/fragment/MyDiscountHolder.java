/*
 * Caches the child views of one discount row, plus the row's adapter position, so that binding and
 * click handling avoid repeated findViewById lookups.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 我的优惠列表项缓存
 */
final class MyDiscountHolder {
	final MyDiscountFragment that;
	/**
	 * 优惠时间标题
	 */
	TextView dateTitleView;
	/**
	 * 项目名称
	 */
	TextView estateView;
	/**
	 * 姓名和账号
	 */
	TextView personView;
	/**
	 * 优惠内容
	 */
	TextView titleView;
	/**
	 * 缩略图
	 */
	ImageView headerView;
	/**
	 * 优惠时间
	 */
	TextView dateView;

	/**
	 * 内容
	 */
	View contentLayout;
	/**
	 * 线
	 */
	View lineView;
	/**
	 * The adapter index of the row these views currently show. bindView rewrites it on every bind.
	 */
	int position;

	MyDiscountHolder(MyDiscountFragment activity) {
		that = activity;
	}

}
