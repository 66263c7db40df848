/*
 * Opens only to finish immediately in onCreate, after base setup and status bar initialisation
 * have run.
 */
package com.cyrotor.centahouse;

import android.os.Bundle;

/**
 * 推送结果页面，启动后立即关闭
 */
public class PushResultAct extends com.cyrotor.base.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏
        initStatusBar();

        finish();
    }
}
