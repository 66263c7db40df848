/*
 * Shows a given web address in a web view under a title bar. onActivityCreated calls initViews,
 * which builds the title bar and web view once, then loads the constructor's address unchanged.
 * The three-argument constructor also takes a record. When a record is present, the title bar gets
 * a share button that passes it to WeChatHelper.shareMenu.
 */
package com.cyrotor.centahouse.fragment.notmix;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.cyrotor.view.MyWebChromeClient;
import com.cyrotor.view.MyWebView;
import com.ui.widget.JsonNode;
import com.util.DisplayUtils;

public class ShowUrlFragment extends BaseFragment {
    private View titleView;
    private MyWebView myWebView;
    private String titleStr;
    private String urlStr;
    JsonNode dataRecord;

    /**
     * This constructor leaves dataRecord null, so no share button is shown.
     */
    public ShowUrlFragment(String titleStr, String url) {
        this.titleStr = titleStr;
        urlStr = url;
    }

    public ShowUrlFragment(String titleStr, String url, JsonNode dataRecord) {
        this.titleStr = titleStr;
        urlStr = url;
        this.dataRecord = dataRecord;
    }

    private String getUrl() {
        return urlStr;
    }

    final void setTitle(String titleStr) {
        ((TextView) titleView.findViewById(R.id.titlebar_title)).setText(titleStr);
    }

    /**
     * Both parts are built only while their fields are null, so a repeated call adds nothing.
     */
    public void initViews() {
        if (titleView == null) {
            // The title bar starts out showing titleStr.
            titleView = addTitlebar(0, titleStr, true);
            if (dataRecord != null) {
                RelativeLayout barRoot = (RelativeLayout) titleView;
                int pixelsSmall = DisplayUtils.getDimensionPixels(R.dimen.dp_48);
                // The share button is a 48dp square pinned to the right edge of the title bar.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pixelsSmall, pixelsSmall);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                ImageView mark = new ImageView(context);
                mark.setPadding(0, 0, 0, 0);
                mark.setImageResource(R.drawable.btn_share);
                barRoot.addView(mark, lp);
                mark.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WeChatHelper.shareMenu(getMyBaseAct(), dataRecord);
                    }
                });
            }
        }
        if (myWebView == null) {
            myWebView = new MyWebView(context);
            // The cache is bypassed, so each load fetches the page from the network.
            myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            myWebView.setShowProgress(true);
            myWebView.setCanMove(false);
            myWebView.setWebChromeClient(new MyWebChromeClient(myWebView) {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // Once the page reports a title it replaces titleStr in the title bar.
                    setTitle(title);
                }
            });
            layoutRoot.addView(myWebView, DisplayUtils.createMatchParentParams());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // myWebView is created in initViews, so initViews must run first.
        myWebView.loadUrl(getUrl());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebar_back:
            exit();
            break;
        }
    }

}
