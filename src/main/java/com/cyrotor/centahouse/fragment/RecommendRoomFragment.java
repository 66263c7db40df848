/*
 * Shows a paged, pull-to-refresh list of find-room requests from all users in the current city.
 * requestData asks the "GetUserFindRoom" service for one page at a time. handleResponse builds the
 * tag style from the first response before the base class stores the rows. createView and bindView
 * then fill each row through a RoomItemHolder. The scroll callbacks switch avatar loading off
 * during a fling and back on at idle.
 */
package com.cyrotor.centahouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.base.PullListFragment;
import com.cyrotor.base.TagStyle;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.HomeListAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.data.WebServiceClient;
import com.cyrotor.view.CircleImageView;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.DisplayUtils;

import java.util.List;

/**
 * 大家在找：所有用户提交的购房需求列表
 */
public final class RecommendRoomFragment extends PullListFragment {

    /**
     * One listener instance serves every row; it finds the row's data through the RoomItemHolder
     * tag.
     */
    private View.OnClickListener itemClickListener = new RecommendItemClickListener(this);
    private ImageLoader imageLoader = new ImageLoader();
    /**
     * adapter4 is created on the first response only. bindView relies on it, so rows must not be
     * bound before a response has been handled.
     */
    private TagStyle adapter4;

    private int titlebarColor = DisplayUtils.resources.getColor(R.color.bg_titlebar);
    /**
     * imagesEnabled is false during a fling, so bindView then shows only the placeholder avatar.
     */
    private boolean imagesEnabled;
    private View titlebar;
    private int dp2Size = DisplayUtils.getDimensionPixels(R.dimen.dp_2);
    private LinearLayout.LayoutParams itemLayoutParams = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    {
        // Field initializers run first, so itemLayoutParams already exists when this block sets
        // its 8dp right margin.
        itemLayoutParams.rightMargin = DisplayUtils.getDimensionPixels(R.dimen.dp_8);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = getLayoutInflater().inflate(R.layout.user_find_room_new, null);
        RoomItemHolder holder = new RoomItemHolder();
        holder.titleText = (TextView) view.findViewById(R.id.inner_title);
        holder.timeText = (TextView) view.findViewById(R.id.inner_time);
        holder.areaText = (TextView) view.findViewById(R.id.inner_area);
        holder.tabsLayout = (LinearLayout) view.findViewById(R.id.inner_tabs);
        holder.innerLayout = (LinearLayout) view.findViewById(R.id.inner_layout);
        holder.bottomView = view.findViewById(R.id.inner_bottom);
        holder.headerImage = (CircleImageView) view.findViewById(R.id.inner_header);

        // tabsLayout gets its own listener and holder tag because setting a listener makes it
        // clickable, so taps on the tags still open the item.
        holder.tabsLayout.setOnClickListener(itemClickListener);
        holder.tabsLayout.setTag(holder);
        view.setOnClickListener(itemClickListener);
        view.setTag(holder);
        return view;
    }

    @Override
    public View bindView(int pos, View view, Object item) {
        JsonNode data = (JsonNode) item;
        RoomItemHolder holder = (RoomItemHolder) view.getTag();
        // The position is refreshed on every bind because row views are reused for different
        // items.
        holder.position = pos;

        holder.titleText.setText(data.getValue("Describe"));
        // The name and submit date are separated by a full-width space.
        holder.timeText.setText(data.getValue("User_Name") + "　" + data.getValue("Sub_Dates"));
        String areaText = "";
        if (!data.isValueEmpty("District")) {
            areaText = areaText + data.getValue("District") + "　";
        }
        if (!data.isValueEmpty("Romm_Types")) {
            areaText = areaText + data.getValue("Romm_Types") + "　";
        }
        if (!data.isValueEmpty("Squares")) {
            areaText = areaText + data.getValue("Squares") + "　";
        }
        if (!data.isValueEmpty("Prices")) {
            areaText = areaText + "￥" + data.getValue("Prices");
        }
        holder.areaText.setText(areaText);
        adapter4.addTags(holder.tabsLayout, data.getValue("Tags"));
        // An avatar is loaded only while imagesEnabled is true; otherwise the bg_person drawable
        // is set directly.
        if (imagesEnabled) {
            String smallThumbUrl = App.getSmallThumbUrl(data.getValue("Pic"));
            int width = holder.headerImage.getWidth();
            int height = holder.headerImage.getHeight();
            imageLoader.displayImageWithDefault(App.appendNoWatermark(smallThumbUrl),
                    holder.headerImage, R.drawable.bg_person);
        } else {
            holder.headerImage.setImageResource(R.drawable.bg_person);
        }

        holder.bottomView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    protected ResultInfo requestData(HttpTask task, int pageIndex) {
        // Each page request filters on the city code; the service URL comes from the
        // "CityWebservieUrl" setting.
        SearchRequest request = new SearchRequest();
        request.pageIndex = pageIndex;
        request.addEquals("CityCode", App.cityCode);
        WebServiceClient client = App.getNetworkService();
        String requestJson = request.toRequestJson();
        return WebServiceClient.callService(task, App.getSetting("CityWebservieUrl"), "GetUserFindRoom",
                client.wrapRequest(requestJson)).getResult();
    }

    @Override
    public String getEmptyText() {
        return "没有找到购房需求";
    }

    @Override
    public void handleResponse(ResultInfo result) {
        // Only the first response supplies the "FeatureColor" list; later responses reuse the same
        // TagStyle.
        if (adapter4 == null) {
            adapter4 = new TagStyle(result.data.getChildList("FeatureColor"));
            adapter4.textSize = 10;
            adapter4.padding = DisplayUtils.getDimensionPixels(R.dimen.dp_12);
            adapter4.margin = DisplayUtils.getDimensionPixels(R.dimen.dp_8);
        }
        super.handleResponse(result);
    }

    @Override
    public void setListData(List dataList, boolean replace) {
        // Images are re-enabled before new data is bound, so fresh rows load avatars even if a
        // fling was the last scroll event.
        imagesEnabled = true;
        super.setListData(dataList, replace);
    }

    @Override
    public void initListView() {
        // The title bar is added only once, even if initListView runs again.
        if (titlebar == null)
            titlebar = addTitlebar(0, "大家在找", true);
        super.initListView();
        listView.setDividerHeight(0);
        listView.setBackgroundColor(AppColors.colorOffWhite);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5 with RESULT_OK is handled here: it opens "RecommendEstate" with the
        // returned data and reloads the list. Everything else goes to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            HomeListAct.startWithIntent(getMyBaseAct(), "RecommendEstate", data);
            startRefresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:
                exit();
                return;
        }
    }

    @Override
    public void onScrollFling() {
        imagesEnabled = false;
    }

    @Override
    public void onScrollIdle() {
        // notifyDataSetChanged rebinds the visible rows, which now load the avatars skipped during
        // the fling.
        imagesEnabled = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollTouch() {
        imagesEnabled = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested as soon as the fragment's activity is created.
        startRefresh();
    }
}
