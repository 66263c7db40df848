/*
 * Hosts the estate search fragment and passes it this activity. The launch mode and the initial
 * query travel as "forResult" and "searchStr" extras and are copied into public fields before the
 * fragment is created. Activity results go to the fragment, and the back key closes the screen
 * only when the fragment allows it.
 */
package com.cyrotor.centahouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.fragment.SearchFragment;
import com.util.ActivityStarter;

/**
 * 搜索页面入口
 * <p>
 * 楼盘搜索。
 */
public class SearchAct extends com.cyrotor.base.BaseActivity {
    private BaseFragment fragment;
    public boolean forResult;
    public String searchStr;

    public static final void start(Activity parentAct, int request, String searchStr) {
        Intent intent = new Intent(parentAct, SearchAct.class);
        intent.putExtra("searchStr", searchStr);

        // A positive request code means the caller wants a result; zero or negative starts
        // normally, e.g. request 0 sets forResult false.
        if (request > 0) {
            intent.putExtra("forResult", true);
            ActivityStarter.startActivityForResult(parentAct, intent, request);
        } else {
            intent.putExtra("forResult", false);
            ActivityStarter.startActivity(parentAct, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏
        initStatusBar();

        // Read before the fragment is built, so the fragment sees both fields already set.
        forResult = getIntent().getBooleanExtra("forResult", false);
        searchStr = getIntent().getStringExtra("searchStr");

        // 楼盘搜索
        addFragment(getSupportFragmentManager(), fragment = new SearchFragment(this), null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed; the exit happens only if there is no fragment or its isOK
            // returns true.
            if (fragment == null || fragment.isOK()) {
                exitWithAnimation();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
