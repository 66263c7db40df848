package com.cyrotor.centahouse.fragment.notmix;

import android.app.Activity;
import android.content.Intent;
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
import com.cyrotor.centahouse.EstateInfoAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.cyrotor.data.WebServiceClient;
import com.cyrotor.pullmenu.PullMenuBase;
import com.cyrotor.view.MyWebChromeClient;
import com.cyrotor.view.MyWebView;
import com.cyrotor.view.MyWebViewClient;
import com.ui.widget.JsonNode;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.util.DialogUtils;
import com.util.DisplayUtils;

public class ShopLeadInfoFragment extends BaseFragment {
    private View titleView;
    private View contentView;
    private MyWebView myWebView;
    private ImageView btnGood;
    /**
     * Kept in a field so the background code can pass the running task to soapCall.
     */
    HttpTask task;
    JsonNode dataRecord;

    public ShopLeadInfoFragment(JsonNode dataRecord) {
        this.dataRecord = dataRecord;
    }

    /**
     * Combines ShowShopLeadUrl with the current user id and the lead id, so user 7 and lead 42
     * give "base?User_ID=7&ShopLead_ID=42". toShare reuses this address as the shared link.
     */
    private String getUrl() {
        String url = String.valueOf(dataRecord.getValue("ShowShopLeadUrl"));
        return url + "?User_ID=" + App.userId + "&ShopLead_ID=" + dataRecord.getValue("ShopLead_ID");
    }

    final void setTitle(String titleStr) {
        ((TextView) titleView.findViewById(R.id.titlebar_title)).setText(titleStr);
    }

    /**
     * When IsZan is set, the button gets the focused icon and the state is 1; otherwise it gets
     * the plain icon and the state is 0. Passing true also calls the page's SetShopLeadZan with
     * that state, which needs the page to be loaded already.
     */
    final void setZan(boolean isCallJs) {
        int zanState;
        if (dataRecord.isFlagSet("IsZan")) {
            btnGood.setImageResource(R.drawable.btn_good_focus);
            zanState = 1;
        } else {
            zanState = 0;
            btnGood.setImageResource(R.drawable.btn_good);
        }
        if (isCallJs)
            myWebView.webView.loadUrl("javascript:SetShopLeadZan(" + zanState + ")");
    }

    public void initViews() {
        if (titleView == null) {
            titleView = addTitlebar(0, "", true);

            RelativeLayout barRoot = (RelativeLayout) titleView;
            int pixelsSmall = DisplayUtils.getDimensionPixels(R.dimen.dp_48);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pixelsSmall, pixelsSmall);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            ImageView mark = new ImageView(context);
            mark.setPadding(0, 0, 0, 0);
            mark.setImageResource(R.drawable.btn_share);
            barRoot.addView(mark, lp);
            mark.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    toShare();
                }
            });
        }
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.shop_lead_info, null);

            myWebView = (MyWebView) contentView.findViewById(R.id.webview);
            btnGood = (ImageView) contentView.findViewById(R.id.btn_good);
            btnGood.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // toGood runs only when App.requireLogin returns true for the hosting
                    // activity.
                    if (App.requireLogin(getMyBaseAct()))
                        toGood();
                }
            });
            // This passes false because initViews runs before onActivityCreated loads the page, so
            // there is no page script to call yet.
            setZan(false);

            myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            myWebView.setWebChromeClient(new MyWebChromeClient(myWebView) {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    setTitle(title);
                }
            });
            myWebView.setWebViewClient(new MyWebViewClient(myWebView) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url != null) {
                        if (url.startsWith("callnumber://")) {
                            String number = url.substring("callnumber://".length());
                            call("是否呼叫 " + number + " ？", number);
                            return true;
                        } else if (url.startsWith("yhgotoestate://")) {
                            String number = url.substring("yhgotoestate://".length());
                            EstateInfoAct.start(getMyBaseAct(), "info", number);
                            return true;
                        }
                    }
                    view.loadUrl(url);
                    return true;
                }
            });
            myWebView.setShowProgress(true);
            myWebView.setCanMove(false);
            layoutRoot.addView(contentView, DisplayUtils.createMatchParentParams());
        }
    }

    @Override
    public boolean isOK() {
        if (getMyBaseAct().getPullUpView().isShown()) {
            PullMenuBase.resetLayout(getMyBaseAct().getPullUpView());
            return false;
        }
        return super.isOK();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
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
        task = new HttpTask(context) {

            @Override
            public Object doInBackground(Object... params) {
                JsonNode node = new JsonNode();
                node.putValue("ShopLead_ID", dataRecord.getValue("ShopLead_ID"));
                // The requested Status is the opposite of the current flag: "0" withdraws a like
                // and "1" adds one. The flag itself stays unchanged until the server confirms.
                node.putValue("Status", dataRecord.isFlagSet("IsZan") ? "0" : "1");
                node.putValue("User_ID", App.userId);
                WebServiceClient client = App.getNetworkService();
                HttpTask currentTask = task;
                String json = node.toJsonString();
                return WebServiceClient.soapCall(
                        currentTask,
                        App.getSetting("CityWebservieUrl"),
                        "SetShopLeadZan",
                        client.buildRequestJson(json)).parseResult();
            }

            @Override
            public void onPostExecute(Object obj) {
                ResultInfo result = (ResultInfo) obj;
                if (result.isSuccess()) {
                    // Flips IsZan the same way the request did, then refreshes the icon and the
                    // page through setZan(true).
                    dataRecord.putValue("IsZan", dataRecord.isFlagSet("IsZan") ? "0" : "1");
                    // hand the updated record back to the calling activity
                    Intent data = new Intent();
                    data.putExtra("Record", dataRecord);
                    getMyBaseAct().setResult(Activity.RESULT_OK, data);

                    setZan(true);
                    DialogUtils.showToast(context, result.message);
                } else {
                    result.showFailure(context);
                }
            }
        };
        // The progress message depends on whether this call withdraws a like or adds one.
        if (dataRecord.isFlagSet("IsZan"))
            task.setProgressDialog("正在取消赞");
        else
            task.setProgressDialog("正在点赞中");
        task.execute();
    }

    public void toShare() {
        // Builds share parameters from the lead's title, page address, thumbnail-sized picture
        // address and tag, instead of sharing the raw record.
        JsonNode node = WeChatHelper.buildShareParams(
                dataRecord.getValue("ShopLead_Title"),
                getUrl(),
                App.appendThumbSize(App.getImageUrl(dataRecord.getValue("ShopLead_Pic"))),
                dataRecord.getValue("ShopLead_Tag"));
        WeChatHelper.shareMenu(getMyBaseAct(), node);
    }
}
