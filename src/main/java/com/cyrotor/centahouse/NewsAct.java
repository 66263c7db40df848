/*
 * Hosts one message-list fragment chosen by the "curContent" extra that start puts on the intent.
 * onCreate maps the type string to a fragment and keeps it in the fragment field. That fragment
 * then receives forwarded activity results and decides on back presses whether the screen may
 * close. An unknown or missing type shows an error toast and finishes, leaving the field null.
 */
package com.cyrotor.centahouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.fragment.AppointmentListFragment;
import com.cyrotor.centahouse.fragment.BuildingDynamicFragment;
import com.cyrotor.centahouse.fragment.CondoTourFragment2;
import com.cyrotor.centahouse.fragment.ShopLeadFragment;
import com.cyrotor.centahouse.fragment.SystemMessageFragment;
import com.util.ActivityStarter;
import com.util.DialogUtils;

/**
 * 消息入口
 * <p>
 * 系统消息，预约信息，商铺线索，楼盘动态，查房团等
 */
public class NewsAct extends com.cyrotor.base.BaseActivity {
    /**
     * Stays null when the type is unrecognised; both onActivityResult and onKeyDown check for
     * that.
     */
    private BaseFragment fragment;
    private String contentType;

    /**
     * Launches without a request code, so no result comes back to parentAct.
     */
    public static final void start(Activity parentAct, String contentType) {
        Intent intent = new Intent();
        intent.putExtra("curContent", contentType);
        intent.setClass(parentAct, NewsAct.class);
        ActivityStarter.startActivity(parentAct, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏
        initStatusBar();

        contentType = getIntent().getStringExtra("curContent");

        // Comparing from the literal side keeps a missing extra (null) from throwing; it falls
        // through to the error branch.
        if ("AppointmentList".equals(contentType)) {
            // 预约记录
            addFragment(getSupportFragmentManager(), fragment = new AppointmentListFragment(), null, null);
        } else if ("ShopLeadList".equals(contentType)) {
            // 商铺线索
            addFragment(getSupportFragmentManager(), fragment = new ShopLeadFragment(), null, null);
        } else if ("DynamicList".equals(contentType)) {
            // 楼盘动态
            addFragment(getSupportFragmentManager(), fragment = new BuildingDynamicFragment(), null, null);
        } else if ("HouseGroupList".equals(contentType)) {
            // 查房团
            addFragment(getSupportFragmentManager(), fragment = new CondoTourFragment2(), null, null);
        } else if ("SystemList".equals(contentType)) {
            // 系统消息
            addFragment(getSupportFragmentManager(), fragment = new SystemMessageFragment(), null, null);
        } else {
            // 错误
            DialogUtils.showToast(this, "请求有误！");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the hosted fragment in place of the default handling, so the fragment sees
        // the requests it started.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed. The activity leaves with its exit animation only when there
            // is no fragment or the fragment's isOK returns true; otherwise the fragment keeps the
            // screen open.
            if (fragment == null || fragment.isOK()) {
                exitWithAnimation();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
