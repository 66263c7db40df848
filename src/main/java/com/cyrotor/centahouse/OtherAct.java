/*
 * Hosts one detail or utility fragment chosen by the "curContent" extra. Several static launchers
 * differ in request code and in whether a serialized JsonNode "record" travels along. The
 * build*Params helpers produce records whose keys the ShowText and ShowUrl branches of onCreate
 * read back. The fragment built in onCreate then receives forwarded activity results and gates the
 * back key; an unknown type shows an error toast and finishes.
 */
package com.cyrotor.centahouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.fragment.CitySelectFragment;
import com.cyrotor.centahouse.fragment.UserFindRoomFragment;
import com.cyrotor.centahouse.fragment.CondoTourDetailFragment;
import com.cyrotor.centahouse.fragment.notmix.EstateDetailInfo_ActivitiesInfoFragment;
import com.cyrotor.centahouse.fragment.notmix.ShopLeadInfoFragment;
import com.cyrotor.centahouse.fragment.notmix.ShowTextFragment;
import com.cyrotor.centahouse.fragment.notmix.ShowUrlFragment;
import com.cyrotor.centahouse.wxapi.WeChatHelper;
import com.ui.widget.JsonNode;
import com.util.ActivityStarter;
import com.util.DataUtils;
import com.util.DialogUtils;

/**
 * 其他页面入口
 * <p>
 * 城市选择，商铺线索详情，查房团详情，活动详情，找房需求，网页，文本
 */
public class OtherAct extends com.cyrotor.base.BaseActivity {
    private BaseFragment fragment;
    private String contentType;

    /**
     * Keys "title" and "text" are exactly the ones the "ShowText" branch of onCreate reads.
     */
    public static final JsonNode buildTextParams(String title, String text) {
        JsonNode rootNode = new JsonNode();
        rootNode.putValue("title", title);
        rootNode.putValue("text", text);

        return rootNode;
    }

    /**
     * Produces the record for the "ShowUrl" branch: title, url and an optional nested "dataRecord"
     * child.
     */
    public static final JsonNode buildUrlParams(String title, String url, JsonNode dataRecord) {
        JsonNode rootNode = new JsonNode();
        rootNode.putValue("title", title);
        rootNode.putValue("url", url);
        rootNode.putChild("dataRecord", dataRecord);

        return rootNode;
    }

    /**
     * Opens the loan page in ShowUrl mode. The URL comes from the "ShowActivitiesUrl" setting, and
     * share parameters are built from the same title and URL.
     */
    public static final void startLoan(Activity parentAct, String price) {
        String url = App.getSetting("ShowActivitiesUrl");
        // An empty price leaves the URL as it is; otherwise the price is appended as a query, e.g.
        // base "B" and price "120" give "B?price=120".
        if (DataUtils.isEmptyString(price)) {
            url = url + "";
        } else {
            url = url + "?price=" + price;
        }

        OtherAct.startWithRecord(parentAct, "ShowUrl", buildUrlParams("乐贷", url, WeChatHelper.buildShareParams("乐贷", url, null, "")));
    }

    /**
     * Reuses the caller's intent, so any extras already on it reach this activity, while
     * curContent and the target class are overwritten; request code 14.
     */
    public static final void startWithIntent(Activity parentAct, String contentType, Intent intent) {
        intent.putExtra("curContent", contentType);
        intent.setClass(parentAct, OtherAct.class);
        ActivityStarter.startActivityForResult(parentAct, intent, 14);
    }

    /**
     * Plain start with a record; no result is returned to the caller.
     */
    public static final void startWithRecord(Activity parentAct, String contentType, JsonNode record) {
        Intent intent = new Intent(parentAct, OtherAct.class);
        intent.putExtra("curContent", contentType);
        intent.putExtra("record", record);
        ActivityStarter.startActivity(parentAct, intent);
    }

    public static final void putDataRecord(JsonNode rootNode, JsonNode dataRecord) {
        rootNode.putChild("dataRecord", dataRecord);
    }

    /**
     * Request code 1 and no record extra.
     */
    public static final void startForResult(Activity parentAct, String contentType) {
        Intent intent = new Intent(parentAct, OtherAct.class);
        intent.putExtra("curContent", contentType);
        ActivityStarter.startActivityForResult(parentAct, intent, 1);
    }

    /**
     * Same as startWithRecord but with request code 13, so the caller can receive a result.
     */
    public static final void startWithRecordForResult(Activity parentAct, String contentType, JsonNode record) {
        Intent intent = new Intent(parentAct, OtherAct.class);
        intent.putExtra("curContent", contentType);
        intent.putExtra("record", record);
        ActivityStarter.startActivityForResult(parentAct, intent, 13);
    }

    /**
     * Sets "isFirst", which only the "city" branch reads and passes to CitySelectFragment.
     */
    public static final void startFirst(Activity parentAct, String contentType) {
        Intent intent = new Intent(parentAct, OtherAct.class);
        intent.putExtra("curContent", contentType);
        intent.putExtra("isFirst", true);
        ActivityStarter.startActivity(parentAct, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏
        initStatusBar();

        contentType = getIntent().getStringExtra("curContent");

        // Each branch assigns the fragment field inside the addFragment call, so the field and the
        // displayed fragment are the same object.
        if ("city".equals(contentType)) {
            // 城市选择
            addFragment(getSupportFragmentManager(), fragment = new CitySelectFragment(getIntent().getBooleanExtra("isFirst", false)), null, null);
        } else if ("ShopLeadInfo".equals(contentType)) {
            // 商铺线索详情
            addFragment(getSupportFragmentManager(), fragment = new ShopLeadInfoFragment((JsonNode) getIntent().getSerializableExtra("record")), null, null);
        } else if ("CondoTourInfo".equals(contentType)) {
            // 查房团详情
            JsonNode record = (JsonNode) getIntent().getSerializableExtra("record");
            // A missing record is replaced by an empty node so the getValue call below still runs
            // on an absent key.
            if (record == null)
                record = new JsonNode();

            addFragment(getSupportFragmentManager(), fragment = new CondoTourDetailFragment(record.getValue("HouseGroup_ID")), null, null);
        } else if ("ActivitiesInfo".equals(contentType)) {
            // 优惠活动详情
            JsonNode record = (JsonNode) getIntent().getSerializableExtra("record");
            if (record == null)
                record = new JsonNode();
            // The nested child set by putDataRecord or buildUrlParams is handed over separately,
            // alongside the whole record.
            JsonNode dataRecord = record.getChild("dataRecord");

            addFragment(getSupportFragmentManager(), fragment = new EstateDetailInfo_ActivitiesInfoFragment(record, dataRecord), null, null);
        } else if ("AddUserFindRoom".equals(contentType)) {
            // 找房需求发布
            addFragment(getSupportFragmentManager(), fragment = new UserFindRoomFragment(), null, null);
        } else if ("ShowUrl".equals(contentType)) {
            JsonNode record = (JsonNode) getIntent().getSerializableExtra("record");
            // Same empty-node fallback, so title, url and dataRecord are all read from one node.
            if (record == null)
                record = new JsonNode();
            addFragment(getSupportFragmentManager(), fragment = new ShowUrlFragment(record.getValue("title"), record.getValue("url"), record.getChild("dataRecord")), null, null);
        } else if ("ShowText".equals(contentType)) {
            JsonNode record = (JsonNode) getIntent().getSerializableExtra("record");
            if (record == null)
                record = new JsonNode();
            addFragment(getSupportFragmentManager(), fragment = new ShowTextFragment(record.getValue("title"), record.getValue("text")), null, null);
        } else {
            // 错误
            DialogUtils.showToast(this, "请求有误！");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the fragment in place of the default handling.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; closing happens only when no fragment exists or its isOK
        // returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment == null || fragment.isOK()) {
                exitWithAnimation();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
