/*
 * Fetches an estate's photo groups from the city web service and, on the main thread, builds the
 * photos screen from them. It flattens all groups into one list for the pager and records each
 * group's start index in groupStarts and itemPositions. It creates one tab per group in the same
 * order, then installs PhotoPagerAdapter and selects the first page. An empty result or a failure
 * closes the fragment, and so does dismissing the progress dialog.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.WebServiceClient;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.util.DataUtils;
import com.util.DialogUtils;
import com.util.DisplayUtils;
import com.ui.widget.JsonNode;
import com.common.lib.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

final class PhotosLoadTask extends HttpTask {
	final EstatePhotosFragment owner;

	PhotosLoadTask(EstatePhotosFragment owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public Object doInBackground(Object... arg0) {
		JsonNode request = new JsonNode();
		request.putValue("EstateID", owner.estateId);
		WebServiceClient client = App.getNetworkService();
		String json = request.toJsonString();
		// Calls GetPhotoByEstateID with only the estate id.
		return WebServiceClient.soapCall(this, App.getSetting("CityWebservieUrl"), "GetPhotoByEstateID", client.encodeParams(json)).execute();
	}
	@Override
	public void onPostExecute(Object rawData) {
		ResultInfo result = (ResultInfo) rawData;
		if (result.isSuccess()) {
			owner.photoGroups = result.data.getChildList("Obj");
			// With no groups there is nothing to show, so the user is told and the screen closes.
			if (DataUtils.isEmpty(owner.photoGroups)) {
				DialogUtils.showToast(owner.context, "还没有楼盘图片");
				owner.exit();
				return;
			}
			ColorStateList tagTextColor = DisplayUtils.resources.getColorStateList(R.color.color_estate_tag);
			View.OnClickListener clickHandler = new PhotoTabClickListener(owner);
			int margin = DisplayUtils.getDimensionPixels(R.dimen.dp_16);
			// One params object is shared by every tab: 30dp tall, as wide as its text, with a
			// 16dp left margin.
			LinearLayout.LayoutParams convParams = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.getDimensionPixels(R.dimen.dp_30));
			// Together with each tab's left margin, this leaves 16dp between tabs and at both ends
			// of the strip.
			owner.tagLayout.setPadding(0, margin, margin, margin);
			convParams.leftMargin = margin;
			owner.allGroup = new JsonNode();
			owner.allGroup.putValue("PhotoType", "全部");
			List filteredList = new ArrayList();
			owner.allGroup.putChildList("Item", filteredList);
			//判断每个分组的起止位置
			owner.groupStarts = new int[owner.photoGroups.size() + 1];
			for (int i = 0, groupCount = owner.photoGroups.size(); i < groupCount; ++i) {
				JsonNode group = (JsonNode) owner.photoGroups.get(i);
				// Each group's start is the flat list size before its items are appended. Example:
				// groups of 3, 0 and 5 photos give starts 0, 3, 3 and a final 8; the empty group's
				// range is empty.
				owner.itemPositions.put(group, filteredList.size());
				owner.groupStarts[i] = filteredList.size();
				List children = group.getChildList("Item");
				filteredList.addAll(children);
			}
			// The closing total lets refreshTabSelection compute the size of the last group as
			// groupStarts[i + 1] - groupStarts[i].
			owner.groupStarts[owner.photoGroups.size()] = filteredList.size();

			for (int i = 0, groupCount = owner.photoGroups.size(); i < groupCount; ++i) {
				JsonNode group = (JsonNode) owner.photoGroups.get(i);
				TextView tab = new TextView(owner.context);
				tab.setTextColor(tagTextColor);
				tab.setTextSize(14.0f);
				tab.setGravity(Gravity.CENTER);
				tab.setText(group.getValue("PhotoType"));
				tab.setOnClickListener(clickHandler);
				tab.setBackgroundResource(R.drawable.bg_estate_tag);
				tab.setPadding(margin, 0, margin, 0);
				// The group node as tag is what PhotoTabClickListener uses to look up the start
				// index.
				tab.setTag(group);
				owner.tabViews.put(group, tab);
				owner.tagLayout.addView(tab, convParams);
			}
			// The adapter is assigned to the owner before paging starts, because
			// PhotoPageChangeListener ignores events while it is null.
			owner.adapter = new PhotoPagerAdapter(owner, owner.allGroup, new ImageLoader());
			owner.viewPager.setAdapter(owner.adapter);
			owner.viewPager.setCurrentItem(0);
			// Called directly so the first tab and title are set without waiting for a page
			// change.
			owner.refreshTabSelection();
		} else {
			result.showFailure(context);
			// A failed load leaves nothing to show, so the fragment closes after reporting the
			// error.
			owner.exit();
		}
	}
	@Override
	public void onProgressDialogDismiss() {
		// Dismissing the progress dialog closes the photos screen.
		owner.exit();
	}
}
