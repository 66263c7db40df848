/*
 * Shows a paged, pull-to-refresh list of appointment reminders for the current user. requestData
 * builds a search for each page, and handleResponse sets up a tag style from the first response
 * before handing the response to the base class. createView and bindView build and fill rows
 * through an AppointmentViewHolder. Rows and their phone buttons share one
 * AppointmentClickListener, which reads the holder position that bindView stores. Loading starts
 * in onActivityCreated, and the title bar back button exits.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.widget.JsonNode;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.util.DisplayUtils;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.base.PullListFragment;
import com.cyrotor.base.TagStyle;

/**
 * 约看提醒
 */
public final class AppointmentListFragment extends PullListFragment {

    /**
     * Kept so that initListView adds the title bar only once, even if it is called again.
     */
    private View titleBarView;

    /**
     * Built from the FeatureColor list of the first response only; later responses leave it
     * unchanged.
     */
    private TagStyle adapter2;
    // margin of the item divider: [0] for inner items, [1] for the last item
    private int[] margins = { DisplayUtils.getDimensionPixels(R.dimen.dp_15), 0 };

    private View.OnClickListener itemClickListener = new AppointmentClickListener(this);

    @Override
    public String getEmptyText() {
        return "没有收到提醒消息";
    }

    @Override
    protected ResultInfo requestData(HttpTask cancel, int pageIndex) {
        // Each page request filters by the logged-in user and asks for the appointment query;
        // pageIndex comes from the base list paging.
        SearchRequest where = getQueryWhere();
        where.pageIndex = pageIndex;
        where.addEquals("User_ID", App.userId);
        where.addExtraParam("QueryType", "Appointment");
        return App.getNetworkService().request(cancel, where.toJson());
    }

    @Override
    public void handleResponse(ResultInfo response) {
        if (adapter2 == null) {
            adapter2 = new TagStyle(response.data.getChildList("FeatureColor"));
            adapter2.textSize = 8;
            adapter2.padding = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
            adapter2.margin = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
        }
        super.handleResponse(response);
    }

    @Override
    public View bindView(int position, View cachedView, Object data) {
        JsonNode node = (JsonNode) data;
        // The holder was attached in createView; storing the position here lets the click listener
        // find this row's item after the view is recycled.
        AppointmentViewHolder holder = (AppointmentViewHolder) cachedView.getTag();
        holder.position = position;

        // House-group messages show the title, route and discount in layouts 1 and 2, and any
        // other type shows the message text plus district and estate name in layout 3. Each branch
        // sets all three visibilities because a recycled view may still show the other layout.
        if ("HouseGroup".equals(node.getValue("MsgType"))) {
            holder.titleText.setText(node.getValue("HouseGroup_Title"));
            holder.text1.setText(node.getValue("Line_Info"));
            holder.text2.setText(node.getValue("Super_Discount"));
            holder.layout3.setVisibility(View.GONE);
            holder.layout1.setVisibility(View.VISIBLE);
            holder.layout2.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setText(node.getValue("Msg_Con"));
            holder.text3.setText(node.getValue("DistrictName") + "　" + node.getValue("EstateName"));
            holder.layout1.setVisibility(View.GONE);
            holder.layout2.setVisibility(View.GONE);
            holder.layout3.setVisibility(View.VISIBLE);
        }

        // Only the last row's divider starts at the left edge (margin 0); the others are inset
        // 15dp. For example, with 5 items, position 4 gets margins[1].
        if (position + 1 == adapter.getCount()) {
            ((LinearLayout.LayoutParams)holder.line.getLayoutParams()).leftMargin = margins[1];
        } else {
            ((LinearLayout.LayoutParams)holder.line.getLayoutParams()).leftMargin = margins[0];
        }
        // Reassigning the mutated params makes the view apply the new margin.
        holder.line.setLayoutParams(holder.line.getLayoutParams());
        holder.line.setVisibility(View.VISIBLE);
        return cachedView;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The row is inflated without a parent, so the list supplies its layout params.
        View cachedView = getLayoutInflater().inflate(R.layout.news_appointment_list, null);
        AppointmentViewHolder viewHolder = new AppointmentViewHolder();
        viewHolder.button = cachedView.findViewById(R.id.inner_btn);
        viewHolder.titleText = (TextView)cachedView.findViewById(R.id.inner_title);
        viewHolder.text1 = (TextView)cachedView.findViewById(R.id.inner_text);
        viewHolder.text2 = (TextView)cachedView.findViewById(R.id.inner_text_2);
        viewHolder.text3 = (TextView)cachedView.findViewById(R.id.inner_text_3);
        viewHolder.layout1 = cachedView.findViewById(R.id.inner_layout);
        viewHolder.layout2 = cachedView.findViewById(R.id.inner_layout2);
        viewHolder.layout3 = cachedView.findViewById(R.id.inner_layout3);
        viewHolder.line = cachedView.findViewById(R.id.inner_line);

        // The button gets the same holder as the row, so the shared listener can resolve either
        // tap to one item.
        viewHolder.button.setTag(viewHolder);
        viewHolder.button.setOnClickListener(itemClickListener);

        cachedView.setOnClickListener(itemClickListener);
        cachedView.setTag(viewHolder);
        return cachedView;
    }

    @Override
    public void initListView() {
        if (titleBarView == null) {
            titleBarView = addTitlebar(0, "约看提醒", true);
        }
        super.initListView();
        // The list divider height is zero because each row draws its own divider line.
        listView.setDividerHeight(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the first page once the activity exists.
        startRefresh();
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
