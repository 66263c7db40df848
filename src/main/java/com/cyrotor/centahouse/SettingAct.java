/*
 * Hosts one settings-area fragment picked by the "curContent" extra that start sets. The chosen
 * fragment is kept in a field that receives forwarded activity results and decides on back presses
 * whether the screen may close. An unknown or missing type shows an error toast and finishes,
 * leaving the field null.
 */
package com.cyrotor.centahouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.fragment.AboutFragment;
import com.cyrotor.centahouse.fragment.CopyrightFragment;
import com.cyrotor.centahouse.fragment.FeedbackFragment;
import com.cyrotor.centahouse.fragment.SettingFragment;
import com.cyrotor.centahouse.fragment.RecommendQrcFragment;
import com.util.ActivityStarter;
import com.util.DialogUtils;

/**
 * 设置页面入口
 * <p>
 * 设置，关于，反馈，推荐二维码，版权信息
 */
public class SettingAct extends com.cyrotor.base.BaseActivity {
    private BaseFragment fragment;
    private String settingType;

    /**
     * Plain start without a request code; settingType must match one of the five strings onCreate
     * recognises, spelled exactly, such as "RecommandQrc".
     */
    public static final void start(Activity parentAct, String settingType) {
        Intent intent = new Intent(parentAct, SettingAct.class);
        intent.putExtra("curContent", settingType);
        ActivityStarter.startActivity(parentAct, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏
        initStatusBar();

        settingType = getIntent().getStringExtra("curContent");

        // Literal-first equals lets a null type fall through to the error branch instead of
        // throwing.
        if ("Main".equals(settingType)) {
            // 设置
            addFragment(getSupportFragmentManager(), fragment = new SettingFragment(), null, null);
        } else if ("About".equals(settingType)) {
            // 关于
            addFragment(getSupportFragmentManager(), fragment = new AboutFragment(), null, null);
        } else if ("FeedBack".equals(settingType)) {
            // 意见反馈
            addFragment(getSupportFragmentManager(), fragment = new FeedbackFragment(), null, null);
        } else if ("RecommandQrc".equals(settingType)) {
            // 推荐二维码
            addFragment(getSupportFragmentManager(), fragment = new RecommendQrcFragment(), null, null);
        } else if ("CopyrightInformation".equals(settingType)) {
            // 版权信息
            addFragment(getSupportFragmentManager(), fragment = new CopyrightFragment(), null, null);
        } else {
            // 错误
            DialogUtils.showToast(this, "请求有误！");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the fragment in place of the default handling.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed; the activity exits with animation only when no fragment
            // exists or its isOK returns true.
            if (fragment == null || fragment.isOK()) {
                exitWithAnimation();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
