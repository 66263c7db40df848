/*
 * Shows a paged list of house-group tours for the current user, and each row lists its estates in
 * a nested linear layout. requestData asks for house-group messages, and handleResponse builds the
 * tag style that bindEstate needs. bindView fills the row, then reuses, adds or hides
 * divider-and-estate view pairs to match the estate count. Image loading pauses while the list
 * flings and resumes, with a rebind, when scrolling stops. Rows, their two buttons and each estate
 * view have listeners that find the item through view tags.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.widget.JsonNode;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.util.DataUtils;
import com.util.DisplayUtils;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.base.PullListFragment;
import com.cyrotor.base.TagStyle;
import com.common.lib.image.ImageLoader;

import java.util.List;

public final class CondoTourFragment2 extends PullListFragment {

    private View titleBarView;

    /**
     * One params object is shared by every dashed divider added between estate entries; the
     * initializer below sets its 114dp left inset.
     */
    private LinearLayout.LayoutParams lineParams = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getDimensionPixels(R.dimen.line));

    {
        lineParams.leftMargin = DisplayUtils.getDimensionPixels(R.dimen.dp_114);
    }

    /**
     * bindEstate dereferences this for tag chips, so it must exist before any estate is bound.
     */
    private TagStyle adapter3;

    private View.OnClickListener itemClickListener = new CondoTourClickListener2(this);
    private View.OnClickListener estateClickListener = new CondoTourEstateClickListener(this);

    /**
     * False while the list flings, so bindEstate shows a placeholder instead of loading images.
     */
    private boolean showImages = true;
    private ImageLoader imageLoader = new ImageLoader();

    @Override
    public String getEmptyText() {
        return "没有找到楼盘活动";
    }

    @Override
    protected ResultInfo requestData(HttpTask cancel, int pageIndex) {
        SearchRequest where = getQueryWhere();
        where.pageIndex = pageIndex;
        where.addEquals("MsgType", "HouseGroup");
        where.addEquals("a.User_ID", App.userId);
        where.addExtraParam("QueryType", "HouseGroup");
        return App.getNetworkService().request(cancel, where.toJson());
    }

    @Override
    public void handleResponse(ResultInfo response) {
        // Created once, before the base class handles the response, so it already exists when rows
        // are bound.
        if (adapter3 == null) {
            adapter3 = new TagStyle(response.data.getChildList("FeatureColor"));
            adapter3.textSize = 8;
            adapter3.padding = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
            adapter3.margin = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
        }
        super.handleResponse(response);
    }

    @Override
    public void initListView() {
        if (titleBarView == null) {
            titleBarView = addTitlebar(0, "楼盘活动", true);
        }
        super.initListView();
    }

    @Override
    public View bindView(int position, View cachedView, Object data) {
        JsonNode node = (JsonNode) data;
        CondoTourViewHolder holder = (CondoTourViewHolder) cachedView.getTag();
        holder.position = position;

        // The first row hides its top separator; every other row shows it.
        if (position == 0) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        holder.titleText.setText(node.getValue("HouseGroup_Title"));
        holder.dateText.setText(node.getValue("End_Dates"));
        holder.countText.setText(node.getValue("Join_Cnt"));
        holder.introduceText.setText(node.getValue("Line_Info"));
        holder.couponText.setText(node.getValue("Super_Discount"));

        // children alternate: divider line at even index, estate view at the following odd index
        LinearLayout layout = holder.estateLayout;
        List<JsonNode> estateList = node.getChildList("HouseGro_Estate");
        // A tour with no estates hides the whole block but keeps its old child views for later
        // reuse.
        if (DataUtils.isEmpty(estateList)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            int count = estateList.size();
            // When there are more estates than existing pairs, the loop reuses the pairs there are
            // and appends the rest. For example, 3 estates over 2 children reuse i = 0 and append
            // at i = 2 and 4, ending with 6 children.
            if (count + count > layout.getChildCount()) {
                for (int i = 0, length = count + count; i < length; i += 2) {
                    // i >> 1 turns a child index into an estate index; for example, i = 4 gives
                    // estate 2.
                    JsonNode estate = estateList.get(i >> 1);
                    if (i < layout.getChildCount()) {
                        // view available
                        if (i > 0) {
                            layout.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                        bindEstate(layout.getChildAt(i + 1), estate);
                        layout.getChildAt(i + 1).setVisibility(View.VISIBLE);
                    } else {
                        // add to group
                        View line = new View(context);
                        line.setBackgroundResource(R.drawable.line_dash);
                        layout.addView(line, lineParams);
                        if (i == 0) {
                            line.setVisibility(View.GONE);
                        }

                        View view = getLayoutInflater().inflate(R.layout.condo_tour_estate, null);
                        bindEstate(view, estate);
                        layout.addView(view);
                        // The listener is attached only when the view is created; later rebinds
                        // change only the tag that bindEstate sets.
                        view.setOnClickListener(estateClickListener);
                        view.setTag(estate);
                    }
                }
            } else {
                // When enough pairs already exist, the loop walks all of them, rebinding the first
                // count pairs and hiding the rest. For example, 1 estate over 6 children binds
                // child 1 and hides children 2 to 5.
                for (int i = 0, length = count + count, childCount = layout.getChildCount(); i < childCount; i += 2) {
                    if (i == 0) {
                        // first one
                        JsonNode estate = estateList.get(i >> 1);
                        View view = layout.getChildAt(i + 1);
                        bindEstate(view, estate);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        if (i < length) {
                            // exists
                            JsonNode estate = estateList.get(i >> 1);
                            layout.getChildAt(i).setVisibility(View.VISIBLE);
                            View view = layout.getChildAt(i + 1);
                            bindEstate(view, estate);
                            view.setVisibility(View.VISIBLE);
                        } else {
                            // not exists
                            layout.getChildAt(i).setVisibility(View.GONE);
                            layout.getChildAt(i + 1).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        return cachedView;
    }

    private void bindEstate(View view, JsonNode estate) {
        ImageView imageView = (ImageView)view.findViewById(R.id.inner_header);
        // While flinging, the view shows a placeholder instead of starting an image load;
        // onScrollIdle rebinds the rows so the real image loads later.
        if (showImages) {
            String imageUrl = estate.getValue("DefaultImg");
            int width  = imageView.getWidth();
            int height = imageView.getHeight();
            // The image is requested in its small thumbnail form.
            String url = App.getSmallThumbUrl(imageUrl);
            imageLoader.displayImage(url, imageView);
        } else {
            imageView.setImageResource(R.drawable.bg_pic);
        }
        // A view that has not been laid out yet reports width 0, so the loader's size is set only
        // once a measured width exists.
        if (imageView.getWidth() > 0) {
            imageLoader.setSize(imageView.getWidth(), imageView.getHeight());
        }

        // Tagging the view with its current estate lets the estate click listener open the right
        // one after reuse.
        view.setTag(estate);
        ((TextView)view.findViewById(R.id.inner_title)).setText(estate.getValue("EstateName"));
        ((TextView)view.findViewById(R.id.inner_price)).setText(estate.getValue("APrice"));
        // The unit is shown only when the price parses as an integer; a non-numeric price text
        // appears without a unit.
        if (DataUtils.isInteger(estate.getValue("APrice"))) {
            ((TextView)view.findViewById(R.id.inner_unit)).setText(estate.getValue("APriceUnit"));
        } else {
            ((TextView)view.findViewById(R.id.inner_unit)).setText("");
        }
        ((TextView)view.findViewById(R.id.inner_desc)).setText(estate.getValue("Address"));
        // This requires adapter3, which is created in handleResponse.
        adapter3.addTags((LinearLayout)view.findViewById(R.id.inner_tabs), estate.getValue("Tag_Info"));
    }

    @Override
    public void setListData(List data, boolean replace) {
        // New data always starts with images enabled, even if a fling was in progress.
        showImages = true;
        super.setListData(data, replace);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View cachedView = getLayoutInflater().inflate(R.layout.condo_tour, null);
        cachedView.setBackgroundColor(Color.WHITE);

        CondoTourViewHolder viewHolder = new CondoTourViewHolder();
        viewHolder.line = cachedView.findViewById(R.id.inner_line);
        viewHolder.titleText = (TextView)cachedView.findViewById(R.id.inner_title);
        viewHolder.dateText = (TextView)cachedView.findViewById(R.id.inner_time);
        viewHolder.countText = (TextView)cachedView.findViewById(R.id.inner_count);
        viewHolder.introduceText = (TextView)cachedView.findViewById(R.id.inner_introduce);
        viewHolder.couponText = (TextView)cachedView.findViewById(R.id.inner_coupon);
        viewHolder.button1 = cachedView.findViewById(R.id.inner_btn);
        viewHolder.button2 = cachedView.findViewById(R.id.inner_btn_2);
        viewHolder.estateLayout = (LinearLayout)cachedView.findViewById(R.id.inner_layout);

        viewHolder.button1.setOnClickListener(itemClickListener);
        // The two buttons and the row carry the same holder, so the shared listener tells them
        // apart by comparing the tapped view with button1 and button2.
        viewHolder.button1.setTag(viewHolder);
        viewHolder.button2.setOnClickListener(itemClickListener);
        viewHolder.button2.setTag(viewHolder);
        cachedView.setOnClickListener(itemClickListener);
        cachedView.setTag(viewHolder);
        return cachedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startRefresh();
    }

    @Override
    public void onScrollFling() {
        // Rows bound during a fling get placeholders instead of images.
        showImages = false;
    }

    @Override
    public void onScrollIdle() {
        showImages = true;
        // Rebinding the visible rows loads the images that were skipped during the fling.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollTouch() {
        // A touch scroll turns image loading back on without forcing a rebind.
        showImages = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
