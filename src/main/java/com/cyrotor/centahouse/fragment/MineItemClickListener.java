/*
 * Routes menu row clicks by the title tag that MineFragment.buildMenu sets. Update, fund,
 * settings, feedback, calculator and invite titles act without a login check. Every other title
 * must first pass App.requireLogin and then opens its MineAct screen. A title that matches nothing
 * opens nothing.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.InviteFriendActivity;
import com.cyrotor.centahouse.MineAct;
import com.cyrotor.centahouse.SettingAct;
import com.cyrotor.centahouse.other.MortgageCalculatorAct;
import com.util.DialogUtils;

final class MineItemClickListener implements View.OnClickListener {
    final MineFragment fragment;

    MineItemClickListener(MineFragment mineFragment){
        fragment = mineFragment;
    }

    public final void onClick(View view){
        String s = (String)view.getTag();
        // Tags are compared as literal strings, so any title change in buildMenu must be matched
        // here.
        if("检测更新".equals(s)){
            // The update starts only after the user confirms, through UpdateConfirmListener.
            DialogUtils.showConfirmDialog(fragment.context, "此功能还在开发中，暂时用于下载更新。是否更新应用？", new UpdateConfirmListener(this));
            return;
        } else
        if("爱家基金".equals(s))
        {
            DialogUtils.showToast(fragment.context, "有待实现");
            return;
        } else
        if("设置".equals(s))
        {
        	SettingAct.start(fragment.getMyBaseAct(), "Main");
            return;
        } else
        if("用户反馈".equals(s))
        {
        	SettingAct.start(fragment.getMyBaseAct(), "FeedBack");
            return;
        } else
        if("房贷计算器".equals(s))
        {
            MortgageCalculatorAct.start(fragment.getMyBaseAct());
            return;
        } else
        if("邀请好友".equals(s))
        {
            InviteFriendActivity.start(fragment.getMyBaseAct());
            return;
        }
        // When requireLogin returns false, no screen is opened.
        if(!App.requireLogin(fragment.getMyBaseAct()))
        {
            return;
        } else
        {
            // These first three titles open the same screens that StatsClickListener opens by
            // index.
            if("我的关注".equals(s))
            {
                MineAct.start(fragment.getMyBaseAct(), "MyAttention");
                return;
            }
            if("我的收藏".equals(s))
            {
                MineAct.start(fragment.getMyBaseAct(), "MyCollection");
                return;
            }
            if("我的点评".equals(s))
            {
                MineAct.start(fragment.getMyBaseAct(), "MyComment");
                return;
            }
            // The remaining titles match the five badge rows that MineFragment builds.
            if("我的咨询".equals(s))
            {
                MineAct.start(fragment.getMyBaseAct(), "MyOnlineAsk");
                return;
            }
            if("我的需求".equals(s))
            {
                MineAct.start(fragment.getMyBaseAct(), "MyFindRoom");
                return;
            }
            if("我的看房团".equals(s))
            {
                MineAct.start(fragment.getMyBaseAct(), "MyHouseGroup");
                return;
            }
            if("我的优惠".equals(s))
            {
                MineAct.start(fragment.getMyBaseAct(), "MyDiscount");
                return;
            }
            if("我的预约".equals(s))
            {
                MineAct.start(fragment.getMyBaseAct(), "MyReservation");
                return;
            }
        }
        
        
    }
}
