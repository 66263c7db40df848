/*
 * Caches the views of one consultation row, including the answer block that is toggled on
 * Reply_EmpID, together with the row's adapter position.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.TextView;

/**
 * 我的咨询列表项缓存
 */
final class MyOnlineAskHolder {
    final MyOnlineAskFragment that;

    /**
     * 标题
     */
    TextView titleView;
    /**
     * 问题
     */
    TextView askView;
    /**
     * 回答
     */
    TextView answerView;
    /**
     * 回复人员名称
     */
    TextView replyNameView;
    /**
     * 问题时间
     */
    TextView askTimeView;
    /**
     * 回答时间
     */
    TextView answerTimeView;
    /**
     * 回答信息布局
     */
    View replyLayout;
    /**
     * 内容
     */
    View contentLayout;
    /**
     * 线
     */
    View lineView;
    /**
     * Updated on every bind. MyOnlineAskClickListener uses it to fetch the row's JsonNode from the
     * adapter.
     */
    int position;

    MyOnlineAskHolder(MyOnlineAskFragment activity) {
        that = activity;
    }

}
