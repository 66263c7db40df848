/*
 * Holds the views of one rating list row for MyCommentFragment, together with the row's adapter
 * position.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * 我的点评列表项缓存
 */
final class RatingItemHolder {
    final MyCommentFragment owner;
    /**
     * The adapter index of the row these views currently show.
     */
    int position;
    /**
     * 标题
     */
    TextView titleView;
    /**
     * 等级
     */
    RatingBar ratingBar;
    /**
     * 名称
     */
    TextView nameView;
    /**
     * 日期
     */
    TextView dateView;
    /**
     * 线
     */
    View lineView;
    View iconView;

    RatingItemHolder(MyCommentFragment owner) {
        this.owner = owner;
    }

}
