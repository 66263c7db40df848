/*
 * Shows the user's collected room types as a paged pull-to-refresh list of swipe rows, fetched by
 * requestData and filled by createView and bindView. Row taps go to one CollectionClickListener;
 * confirming a removal calls cancelCollection, which starts CancelCollectionTask and keeps it in
 * cancelTask so onDestroy can remove it. Thumbnails pause during a fling and load again when
 * scrolling stops.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ui.widget.JsonNode;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.WebServiceClient;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.base.PullListFragment;
import com.cyrotor.base.TagStyle;
import com.daimajia.swipe.SwipeLayout;
import com.common.lib.image.ImageLoader;

import java.util.List;

public final class MyCollectionFragment extends PullListFragment {
	private View titleBar;
	private TagStyle tagHelper;
	private View.OnClickListener clickListener = new CollectionClickListener(this);
	private boolean showImage = true;
	private ImageLoader imageLoader = new ImageLoader();
	/**
	 * Latest remove task, replaced on each cancellation.
	 */
	HttpTask cancelTask;

	/**
	 * Static entry used by CancelCollectionListener; the task shows a progress dialog while the
	 * request runs and, on success, removes node from the list.
	 */
	static void cancelCollection(MyCollectionFragment fragment, CollectionViewHolder holder, JsonNode node) {
		fragment.cancelTask = new CancelCollectionTask(fragment, fragment.context, holder, node);
		fragment.cancelTask.setProgressDialog("正在取消收藏");
		fragment.cancelTask.execute();
	}
	
	@Override
	public View createView(LayoutInflater inflater) {
		// The layout root must be a SwipeLayout; it is cast and returned as the row view.
		View convertView = inflater.inflate(R.layout.mine_my_collection, null);
		CollectionViewHolder holder = new CollectionViewHolder(this, (byte) 0);
		convertView.setTag(holder);
		holder.headerImage = (ImageView) convertView.findViewById(R.id.inner_header);
		holder.titleView = (TextView) convertView.findViewById(R.id.inner_title);
		holder.priceView = (TextView) convertView.findViewById(R.id.inner_price);
		holder.priceLeftView = (TextView) convertView.findViewById(R.id.inner_price_left);
		holder.priceRightView = (TextView) convertView.findViewById(R.id.inner_price_right );
		holder.cancelButton = (TextView) convertView.findViewById(R.id.inner_btn);
		holder.descView = (TextView) convertView.findViewById(R.id.inner_desc);
		
		// The cancel button and the swipe layout's child at index 1 carry the holder as their tag,
		// which CollectionClickListener reads; taps on the latter open the room-type page.
		holder.cancelButton.setTag(holder);
		holder.cancelButton.setOnClickListener(clickListener);
		
		SwipeLayout lytLyout = (SwipeLayout) convertView;
		lytLyout.getChildAt(1).setTag(holder);
		lytLyout.getChildAt(1).setOnClickListener(clickListener);
		lytLyout.setShowMode(
				SwipeLayout.ShowMode.LayDown);
		holder.swipeLayout=lytLyout;
		return lytLyout;
    }

	@Override
	public View bindView(int position, View convertView, Object object) {
		JsonNode jsonNode = (JsonNode) object;
		CollectionViewHolder holder = (CollectionViewHolder) convertView.getTag();
		// Lets the click listener fetch the item this row currently shows.
		holder.position = position;
		holder.titleView.setText(jsonNode.getValue("RoomTypeInfo"));
		holder.priceView.setText(jsonNode.getValue("RoomTypePrices"));
		holder.priceLeftView.setText(jsonNode.getValue("RoomTypePricePartOne"));
		holder.priceRightView.setText(jsonNode.getValue("RoomTypePricePartTwo"));
		// The district and estate name are joined with a full-width space.
		holder.descView.setText(jsonNode.getValue("DistrictName") + "　" + jsonNode.getValue("EstateName"));
		// While flinging, the bg_pic placeholder is shown; onScrollIdle rebinds the rows to load
		// the thumbnail from PicID.
		if (showImage) {
			holder.headerImage.getWidth();
			holder.headerImage.getHeight();
			imageLoader.displayImage(
					App.getSmallThumbUrl(jsonNode.getValue("PicID")), holder.headerImage);
		} else {
			holder.headerImage.setImageResource(R.drawable.bg_pic);
		}
		// The header size is given to the loader only after the view has been measured.
		if (holder.headerImage.getWidth() > 0) {
			imageLoader.setSize(holder.headerImage.getWidth(), holder.headerImage.getHeight());
		}
		return convertView;
	}

	@Override
	protected ResultInfo requestData(HttpTask task, int index) {
		SearchRequest request = getQueryWhere();
		request.pageIndex=index;
		// Filters only on the current user; index chooses the page of GetMyCollection.
		request.addEquals("User_ID", App.userId);
		return WebServiceClient.soapCall(
				task, App.getSetting("CityWebservieUrl"), "GetMyCollection",
				App.getNetworkService().buildRequestJson(
				request.toJson())).execute();
	}

	@Override
	public String getEmptyText() {
		return "您还没有收藏";
    }

	@Override
	public void handleResponse(ResultInfo result) {
		// The style is set up once, from the first response's FeatureColor list.
		if (tagHelper == null) {
			tagHelper = new TagStyle(result.data.getChildList("FeatureColor"));
		}
		super.handleResponse(result);
	}
	
	@Override
	public void setListData(List list, boolean replace) {
		// New data turns thumbnail loading back on.
		showImage = true;
		super.setListData(list, replace);
	}

	@Override
	public void initListView() {
		// The title bar is added only on the first call.
		if (titleBar == null) {
			titleBar = addTitlebar(0, "我的收藏", true);
		}
		// The adapter must exist before super.initListView().
		adapter = new CollectionAdapter(this, context, this);
		super.initListView();
	}

	@Override
	public void onScrollFling() {
		showImage = false;
	}

	@Override
	public void onScrollIdle() {
		showImage = true;
		// Rebinds rows so thumbnails skipped during the fling are loaded.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollTouch() {
		showImage = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads the first page once the activity is created.
		startRefresh();
	}

	@Override
	public void onClick(View v) {
		// Only the title bar back button is handled.
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Hands the last remove task to removeTask before the base class tears down.
		removeTask(cancelTask);
		super.onDestroy();
	}
}
