/*
 * Base for the app's fragments: it inflates a root layout with or without a status-bar
 * placeholder, keeps its __root LinearLayout as layoutRoot, and stacks title bars into it.
 * setHasStatusBar must be called before the view is created, and addTitlebar only after
 * onActivityCreated has set layoutRoot. Status-bar calls go to the host, so it must be a
 * BaseActivity. Closing depends on setIfAddToBackStack: pop the back stack, or finish the
 * activity.
 */
package com.cyrotor.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.centahouse.R;
import com.util.DataUtils;
import com.util.DialogUtils;
import com.util.DisplayUtils;
import com.util.KeyboardUtils;

public class BaseFragment extends com.ui.widget.BaseFragment {

    /**
     * Read only in onCreateView, so changing it after the view exists has no effect.
     */
    private boolean hasStatusBar;
    /**
     * True makes exit pop the back stack; false, the default, makes it finish the activity with
     * animation.
     */
    private boolean isAddToBackStack;
    public LinearLayout layoutRoot;

    /**
     * Type 0 adds a plain bar and type 1 a search bar, both full width and 48dp high, with this
     * fragment handling their clicks; any other type adds nothing and returns null.
     */
    public View addTitlebar(int type, String titlebarText, boolean needBack) {
        View titlebar = null;

        if (type == 0) {
            titlebar = getLayoutInflater()
                    .inflate(R.layout._titlebar, null);

            if (needBack) {
                View backView = titlebar
                        .findViewById(R.id.titlebar_back);
                backView.setOnClickListener(this);
                backView.setVisibility(View.VISIBLE);
            }

            ((TextView) titlebar.findViewById(R.id.titlebar_title))
                    .setText(titlebarText);

            layoutRoot.addView(
                    titlebar,
                    DisplayUtils.createLayoutParams(
                            -1, DisplayUtils
                                    .getDimensionPixels(R.dimen.dp_48)));

        } else if (type == 1) {
            titlebar = getLayoutInflater().inflate(
                    R.layout._titlebar_search, null);
            // On the search bar the back button is removed from layout unless needed, and the
            // center and right areas also report clicks to this fragment.
            if (needBack)
                titlebar.findViewById(R.id.titlebar_back)
                        .setOnClickListener(this);
            else
                titlebar.findViewById(R.id.titlebar_back)
                        .setVisibility(View.GONE);

            titlebar.findViewById(R.id.titlebar_layout_center)
                    .setOnClickListener(this);

            titlebar.findViewById(R.id.titlebar_other)
                    .setOnClickListener(this);

            ((TextView) titlebar.findViewById(R.id.titlebar_title))
                    .setText(titlebarText);

            layoutRoot.addView(
                    titlebar,
                    DisplayUtils.createLayoutParams(
                            -1, DisplayUtils
                                    .getDimensionPixels(R.dimen.dp_48)));
        }
        return titlebar;
    }

    /**
     * 调用拨打电话功能
     *
     * @param message
     *            自定义对话框标题
     * @param phone
     *            号码
     */
    public void call(String message, String phone) {
        // An empty number shows no dialog; a null message gets a default prompt, and dialing
        // happens only after the user confirms.
        if (DataUtils.isEmptyString(phone)) {
            return;
        }

        if (message == null) {
            message = "是否拨打电话？";
        }

        DialogUtils.showConfirmDialog(context, message, new PhoneDialListener(this, phone));
    }

    /*
     * 关闭Fragment
     */
    public void exit() {
        if (isAddToBackStack) {
            getFragmentManager().popBackStack();
        } else {
            getMyBaseAct().exitWithAnimation();
        }
    }

    /**
     * 关闭Fragment及activity
     */
    public void exitNoAnimation() {
        getMyBaseAct().finish();
    }

    /**
     * 获取当前Fragment
     */
    public BaseFragment getFragment() {
        return this;
    }

    /**
     * 获取基类Activity
     */
    public BaseActivity getMyBaseAct() {
        // Throws ClassCastException if the host activity is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set after super so the root view exists; subclasses add their views to it from here on.
        layoutRoot = (LinearLayout) findViewById(R.id.__root);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (hasStatusBar) {
            return getLayoutInflater().inflate(R.layout.main_layout, null);
        } else {
            return getLayoutInflater()
                    .inflate(R.layout.main_layout_no_statusbar, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the soft keyboard each time the fragment leaves the foreground.
        KeyboardUtils.hideKeyboard(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sizes the status-bar placeholder every time the fragment resumes.
        showStatusBarView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * 设置是否有状态栏
     */
    public void setHasStatusBar(boolean hasStatusBar) {
        this.hasStatusBar = hasStatusBar;
    }

    /**
     * 设置是否退出时添加到退出栈
     */
    public BaseFragment setIfAddToBackStack(boolean isAddToBackStack) {
        this.isAddToBackStack = isAddToBackStack;
        return this;
    }

    /**
     * 设置状态栏背景色透明度
     */
    public void setStatusBarAlpha(int alpha) {
        // A hidden fragment, such as one hidden by BaseActivity.addFragment, leaves the shared
        // status bar alone.
        if (!isHidden()) {
            getMyBaseAct().setStatusBarAlpha(alpha);
        }
    }

    /**
     * 设置状态栏背景颜色
     */
    public void setStatusBarColor(int color) {
        getMyBaseAct().setStatusBarColor(color);
    }

    /**
     * 重置标题栏颜色
     */
    public void setStatusBarColorDefault() {
        getMyBaseAct().resetStatusBarColor();
    }

    /**
     * 显示状态栏
     */
    public void showStatusBarView() {
        // Content runs under the status bar only with the translucent tint, so only then is the
        // _statusbar view sized to statusBarHeight and shown; layouts without it are skipped.
        if (getMyBaseAct().isStatusBarEnabled()) {
            View statusBarView = findViewById(R.id._statusbar);
            if (statusBarView != null) {
                statusBarView.getLayoutParams().height = getMyBaseAct().statusBarHeight;
                statusBarView
                        .setLayoutParams(statusBarView.getLayoutParams());
                statusBarView.setVisibility(View.VISIBLE);
            }
        }
    }
}
