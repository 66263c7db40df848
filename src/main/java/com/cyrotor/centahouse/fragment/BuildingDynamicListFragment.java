/*
 * Shows a paged, pull-to-refresh list of building news for the current user, optionally filtered
 * by message type. The type comes from the constructor and is added to every page request in
 * requestData. createView builds rows with a BuildingDynamicViewHolder, and bindView fills them
 * and stores the position that BuildingDynamicClickListener reads. Loading starts in
 * onActivityCreated.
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
import com.util.AppColors;
import com.util.DataUtils;
import com.util.DisplayUtils;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.base.PullListFragment;

/**
 * 楼盘动态
 */
public final class BuildingDynamicListFragment extends PullListFragment {
    // margin of the item divider: [0] for inner items, [1] for the last item
    private int[] margins = { DisplayUtils.getDimensionPixels(R.dimen.dp_14), 0 };
    /**
     * The message-type filter is set once at construction and reused for every page.
     */
    private String msgType;

    public BuildingDynamicListFragment(String msgType) {
        this.msgType = msgType;
    }

    @Override
    public String getEmptyText() {
        return "没有找到楼盘动态";
    }

    @Override
    protected ResultInfo requestData(HttpTask cancel, int pageIndex) {
        SearchRequest where = getQueryWhere();
        where.pageIndex = pageIndex;

        // The MsgType condition is added only when DataUtils reports a type, so without one the
        // query is not narrowed by type.
        if (!DataUtils.isEmptyString(msgType)) {
            where.addEquals("MsgType", msgType);
        }

        where.addEquals("User_ID", App.userId);
        where.addExtraParam("QueryType", "Dynamic");
        return App.getNetworkService().request(cancel, where.toJson());
    }

    @Override
    public void initListView() {
        super.initListView();
        // Rows draw their own divider lines, so the list divider is hidden.
        listView.setDividerHeight(0);
        listView.setBackgroundColor(AppColors.colorOffWhite);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startRefresh();
    }

    /**
     * One listener serves every row; it finds the item through the holder tag instead of holding
     * data itself.
     */
    private View.OnClickListener itemClickListener = new BuildingDynamicClickListener(this);

    @Override
    public View bindView(int position, View cachedView, Object data) {
        JsonNode node = (JsonNode) data;
        BuildingDynamicViewHolder holder = (BuildingDynamicViewHolder) cachedView.getTag();
        // Stored so the click listener finds the current item after the row view is recycled.
        holder.position = position;

        holder.titleText.setText(node.getValue("EstateName"));
        holder.timeText.setText(node.getValue("MsgDate"));
        holder.contentText.setText(node.getValue("Msg_Con"));

        boolean isOpen = "Open".equals(node.getValue("MsgType"));
        // The last row's divider spans the full width (margin 0); all other rows are inset 14dp.
        if (position + 1 == adapter.getCount()) {
            ((LinearLayout.LayoutParams)holder.line.getLayoutParams()).leftMargin = margins[1];
        } else {
            ((LinearLayout.LayoutParams)holder.line.getLayoutParams()).leftMargin = margins[0];
        }
        // Reassigning the mutated params makes the new margin take effect.
        holder.line.setLayoutParams(holder.line.getLayoutParams());
        holder.line.setVisibility(View.VISIBLE);
        return cachedView;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The row is inflated without a parent, so the list supplies its layout params.
        View cachedView = getLayoutInflater().inflate(R.layout.item__dynamic_list, null);
        BuildingDynamicViewHolder viewHolder = new BuildingDynamicViewHolder();
        viewHolder.titleText = (TextView)cachedView.findViewById(R.id.inner_title);
        viewHolder.timeText = (TextView)cachedView.findViewById(R.id.inner_time);
        viewHolder.line = cachedView.findViewById(R.id.inner_line);
        viewHolder.contentText = (TextView)cachedView.findViewById(R.id.inner_content);

        cachedView.setOnClickListener(itemClickListener);
        cachedView.setTag(viewHolder);
        return cachedView;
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
