/*
 * Shows one estate activity page in a web view under a title bar, with an optional share button.
 * onActivityCreated calls initViews, which builds the title bar and web view once, then loads the
 * address that getUrl builds from the activity record and the stored account setting. The title
 * starts as the record's ActivitiesTitle and is replaced by whatever title the loaded page
 * reports. Sharing hands shareRecord unchanged to WeChatHelper.shareMenu.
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
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.cyrotor.view.MyWebChromeClient;
import com.cyrotor.view.MyWebView;
import com.ui.widget.JsonNode;
import com.util.DialogUtils;
import com.util.DisplayUtils;

public class EstateDetailInfo_ActivitiesInfoFragment extends BaseFragment {
    private View titleView;
    private MyWebView myWebView;
    private JsonNode dataRecord;
    private JsonNode shareRecord;

    public EstateDetailInfo_ActivitiesInfoFragment(JsonNode dataRecord, JsonNode shareRecord) {
        this.dataRecord = dataRecord;
        this.shareRecord = shareRecord;
    }

    /**
     * Appends the activity id and the account setting as query parameters to ShowActivitiesUrl.
     * For a base address "base", id 42 and account "a1" the result is
     * "base?ActivitiesID=42&DistrictAccount=a1". The values are appended as they are, without
     * encoding.
     */
    private String getUrl() {
        String url = String.valueOf(dataRecord.getValue("ShowActivitiesUrl"));
        return url + "?ActivitiesID=" + dataRecord.getValueOrEmpty("ActivitiesID")
            + "&DistrictAccount=" + App.getSetting("Account");
    }

    final void setTitle(String titleStr) {
        ((TextView) titleView.findViewById(R.id.titlebar_title)).setText(titleStr);
    }

    /**
     * Each block runs only while its view field is still null, so calling this again adds no
     * second title bar, share button or web view.
     */
    public void initViews() {
        if (titleView == null) {
            titleView = addTitlebar(0, "", true);
            setTitle(dataRecord.getValue("ActivitiesTitle"));

            // The share button exists only when a share record was supplied. It is pinned to the
            // right edge of the title bar as a 48dp square, with 12dp padding around the icon.
            if (shareRecord != null) {
                RelativeLayout barRoot = (RelativeLayout) titleView;
                int tempInt = DisplayUtils.getDimensionPixels(R.dimen.dp_12);
                int pixelsSmall = DisplayUtils.getDimensionPixels(R.dimen.dp_48);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pixelsSmall, pixelsSmall);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                ImageView mark = new ImageView(context);
                mark.setPadding(tempInt, tempInt, tempInt, tempInt);
                mark.setImageResource(R.drawable.btn_share);
                barRoot.addView(mark, lp);
                mark.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toShare();
                    }
                });
            }
        }
        if (myWebView == null) {
            myWebView = new MyWebView(context);
            // LOAD_NO_CACHE makes every load go to the network instead of the WebView cache.
            myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            myWebView.setShowProgress(true);
            myWebView.setCanMove(false);
            myWebView.setWebChromeClient(new MyWebChromeClient(myWebView) {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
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
        // initViews must run first because it is what creates myWebView.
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

    public void toGood() {
        DialogUtils.showToast(context, "有待实现");
    }

    public void toShare() {
        WeChatHelper.shareMenu(getMyBaseAct(), shareRecord);
    }
}
