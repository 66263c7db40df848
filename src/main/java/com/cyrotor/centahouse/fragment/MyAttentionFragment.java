/*
 * Shows the user's followed estates as a paged pull-to-refresh list of swipe rows. requestData
 * fetches each page by a SOAP call, handleResponse builds the tag styler from the first response,
 * and createView and bindView build and fill rows whose clickable views share one
 * AttentionClickListener. Unfollowing runs from that listener through a confirm dialog to
 * CancelAttentionTask, which is kept in cancelTask so onDestroy can remove it. Thumbnail loading
 * pauses while the list flings and resumes on idle, when the adapter is told to rebind rows.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.cyrotor.data.WebServiceClient;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.base.PullListFragment;
import com.cyrotor.base.TagStyle;
import com.daimajia.swipe.SwipeLayout;
import com.common.lib.image.ImageLoader;

import java.util.List;

/**
 * 我的关注
 */
public final class MyAttentionFragment extends PullListFragment {
	private View titleBar;
	/**
	 * Tag styler built from the first response's FeatureColor list; bindView calls addTags on it,
	 * so rows must not bind before handleResponse has run once.
	 */
	private TagStyle tagHelper;
	private View.OnClickListener clickListener = new AttentionClickListener(this);
	/**
	 * False only while the list is flinging; bindView then shows the placeholder instead of
	 * loading the thumbnail.
	 */
	private boolean showImage = true;
	private ImageLoader imageLoader = new ImageLoader();
	/**
	 * Latest unfollow task, set by CancelAttentionListener and replaced on each unfollow.
	 */
	HttpTask cancelTask;
	/**
	 * Sizes and colors for the feature rows and dividers that bindView creates when arrowLayout
	 * has too few children.
	 */
	private int smallPadding = DisplayUtils.getDimensionPixels(R.dimen.dp_4);
	/**
	 * Passed to TextView.setTextSize, so the value is in sp.
	 */
	private int textSize = 10;
	private int textColor = DisplayUtils.resources.getColor(R.color.text_c0c0c0);
	private LinearLayout.LayoutParams iconParams = DisplayUtils.createLayoutParams(
			DisplayUtils.getDimensionPixels(R.dimen.dp_10),
			DisplayUtils.getDimensionPixels(R.dimen.dp_10));
	private LinearLayout.LayoutParams dividerParams = DisplayUtils.createLayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, 0);
	
	/**
	 * Fills one feature row whose child 0 is an ImageView icon and child 1 a TextView. The icon
	 * shows only for the two names that have a subway or school drawable and is hidden for any
	 * other or empty name; the text is set to the item's value in every case.
	 */
	private static void bindFeature(ViewGroup layout, JsonNode node) {
		String feature = node.getValue("name");
		if (!DataUtils.isEmptyString(feature)) {
			if ("地铁".equals(feature)) {
				((ImageView) layout.getChildAt(0)).setImageResource(R.drawable.ic_feature_subway);
				layout.getChildAt(0).setVisibility(View.VISIBLE);
			} else if ("学校".equals(feature)) {
				((ImageView) layout.getChildAt(0)).setImageResource(R.drawable.ic_feature_school);
				layout.getChildAt(0).setVisibility(View.VISIBLE);
			} else {
				layout.getChildAt(0).setVisibility(View.GONE);
			}
		} else {
			layout.getChildAt(0).setVisibility(View.GONE);
		}
		((TextView) layout.getChildAt(1)).setText(node.getValue("value"));
	}
	
	@Override
	public View createView(LayoutInflater inflater) {
		// The root of mine_my_attention must be a SwipeLayout, because it is cast to one below.
		View convertView = inflater.inflate(R.layout.mine_my_attention, null);
		AttentionViewHolder holder = new AttentionViewHolder(this, (byte) 0);
		// The tag on the root lets bindView find this holder when the row is reused.
		convertView.setTag(holder);
		holder.headerImage = (ImageView) convertView.findViewById(R.id.inner_header);
		holder.unitView = (TextView) convertView.findViewById(R.id.inner_unit);
		holder.titleView = (TextView) convertView.findViewById(R.id.inner_title);
		holder.priceView = (TextView) convertView.findViewById(R.id.inner_price);
		holder.tabsLayout = (LinearLayout) convertView.findViewById(R.id.inner_tabs);
		holder.descView = (TextView) convertView.findViewById(R.id.inner_desc);
		holder.specialView = (TextView) convertView.findViewById(R.id.inner_special);
		holder.arrowLayout = (LinearLayout) convertView.findViewById(R.id.inner_arrow_content);
		holder.addressLayout = convertView.findViewById(R.id.layout_address);
		holder.attentionButton = convertView.findViewById(R.id.inner_btn);
		
		// Every view that gets clickListener also gets the holder as its tag, since
		// AttentionClickListener reads the holder from the tapped view.
		holder.attentionButton.setTag(holder);
		holder.attentionButton.setOnClickListener(clickListener);
		
		// Taps on the tag strip fall through to the listener's last branch and open the estate
		// page.
		holder.tabsLayout.setOnClickListener(clickListener);
		holder.tabsLayout.setTag(holder);
		holder.addressLayout.setTag(holder);
		holder.addressLayout.setOnClickListener(clickListener);
		SwipeLayout swipeLayout = (SwipeLayout) convertView;
		
		// The swipe layout's child at index 1 also opens the estate page when tapped.
		swipeLayout.getChildAt(1).setTag(holder);
		swipeLayout.getChildAt(1).setOnClickListener(clickListener);
		holder.swipeLayout=swipeLayout;
		swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
		return convertView;
	}

	@Override
	public View bindView(int position, View convertView, Object object) {
		JsonNode estate = (JsonNode) object;
		AttentionViewHolder holder = (AttentionViewHolder) convertView.getTag();
		// Recorded so the click listener fetches the item this row now shows.
		holder.position = position;
		holder.titleView.setText(estate.getValue("EstateName"));
		holder.priceView.setText(estate.getValue("APrice"));
		holder.descView.setText(estate.getValue("Address"));
		// With no discount text, the sales status shows in silver; otherwise the discount text
		// shows in orange-red.
		if (estate.isValueEmpty("Discount_Con")) {
			holder.specialView.setText(estate.getValue("Status"));
			holder.specialView.setTextColor(AppColors.colorSilver);
		} else {
			holder.specialView.setText(estate.getValue("Discount_Con"));
			holder.specialView.setTextColor(AppColors.colorOrangeRed);
		}
		// The unit suffix is shown only when APrice parses as an integer; otherwise it is cleared
		// so a reused row drops its old unit.
		if (DataUtils.isInteger(estate.getValue("APrice"))) {
			holder.unitView.setText(estate.getValue("APriceUnits"));
		} else {
			holder.unitView.setText("");
		}
		tagHelper.addTags(holder.tabsLayout, estate.getValue("Tag_Info"));
		// arrowLayout children alternate between feature row (even index) and divider (odd index),
		// so feature k sits at 2k and its trailing divider at 2k+1.
		List<JsonNode> features = estate.getChildList("Additional");
		// A null or empty feature list hides the whole block.
		if (features == null || features.size() == 0) {
			holder.arrowLayout.setVisibility(View.GONE);
		} else {
			// When there are more than 2n children for n features, rows are reused and the extras
			// hidden. For example, with 2 features and 6 children, rows 0 and 2 and divider 1
			// show, while divider 3 and children 4 and 5 are hidden.
			if (features.size() + features.size() < holder.arrowLayout.getChildCount()) {
				int childCount = holder.arrowLayout.getChildCount();
				int childIndex = 0;
				int featureCount = features.size();
				// i walks the even indices; childIndex equals i/2, the feature for that row.
				for (int i = 0; i < childCount; i += 2) {
					if (childIndex < featureCount) {
						View child = holder.arrowLayout.getChildAt(i);
						bindFeature((ViewGroup) child, features.get(childIndex));
						child.setVisibility(View.VISIBLE);
						// A divider shows only between two visible features, never after the last
						// one.
						if ((childIndex + 1) < featureCount) {
							holder.arrowLayout.getChildAt(i + 1).setVisibility(View.VISIBLE);
						} else {
							holder.arrowLayout.getChildAt(i + 1).setVisibility(View.GONE);
						}
					} else {
						holder.arrowLayout.getChildAt(i).setVisibility(View.GONE);
						if ((i + 1) < childCount) {
							holder.arrowLayout.getChildAt(i + 1).setVisibility(View.GONE);
						}
					}
					childIndex++;
				}
			} else {
				// With 2n or more children, existing rows are reused and missing row/divider pairs
				// are appended; childCount keeps the count from before the loop. For example, with
				// 2 features and 2 children, row 0 and divider 1 are reused and shown, then row 2
				// and divider 3 are appended, with divider 3 hidden.
				int featureCount = features.size();
				int childCount = holder.arrowLayout.getChildCount();
				for (int index = 0; index < featureCount; index++) {
					if (index + index < childCount) {
						View child = holder.arrowLayout.getChildAt(index + index);
						bindFeature((ViewGroup) child, features.get(index));
						child.setVisibility(View.VISIBLE);
					} else {
						// The new row matches what bindFeature expects: an ImageView at child 0
						// and a TextView at child 1.
						LinearLayout layout = new LinearLayout(context);
						layout.setOrientation(LinearLayout.HORIZONTAL);
						layout.setPadding(0, smallPadding, 0, smallPadding);
						layout.setGravity(Gravity.CENTER_VERTICAL);
						ImageView imageView = new ImageView(context);
						imageView.setScaleType(ImageView.ScaleType.FIT_START);
						layout.addView(imageView, iconParams);
						TextView textView = new TextView(context);
						textView.setTextSize(textSize);
						textView.setTextColor(textColor);
						textView.setPadding(smallPadding, 0, 0, 0);
						layout.addView(textView);
						
						holder.arrowLayout.addView(layout);
						bindFeature(layout, features.get(index));
					}
					// The divider after a feature is hidden when that feature is the last and
					// shown otherwise; it is inflated and appended when the original layout had no
					// child at that index.
					if (index + index + 1 < childCount) {
						if (index + 1 >= featureCount) {
							holder.arrowLayout.getChildAt(index + index + 1).setVisibility(View.GONE);
						} else {
							holder.arrowLayout.getChildAt(index + index + 1).setVisibility(View.VISIBLE);
						}
					} else {
						View line = getLayoutInflater().inflate(R.layout._line_dash, null);
						line.setBackgroundDrawable(null);
						holder.arrowLayout.addView(line, dividerParams);
						if (index + 1 >= featureCount) {
							holder.arrowLayout.getChildAt(index + index + 1).setVisibility(View.GONE);
						}
					}
				}
			}
			holder.arrowLayout.setVisibility(View.VISIBLE);
		}
		// While flinging, the bg_pic placeholder replaces the thumbnail; onScrollIdle rebinds the
		// rows to load it.
		if (showImage) {
			holder.headerImage.getWidth();
			holder.headerImage.getHeight();
			imageLoader.displayImage(
					App.getSmallThumbUrl(estate.getValue("Default_Img")), holder.headerImage);
		} else {
			holder.headerImage.setImageResource(R.drawable.bg_pic);
		}
		// Once the header image has been laid out (width > 0), its size is handed to the loader;
		// rows not yet measured skip this.
		if (holder.headerImage.getWidth() > 0) {
			imageLoader.setSize(holder.headerImage.getWidth(), holder.headerImage.getHeight());
		}
		
		return convertView;
	}

	@Override
	protected ResultInfo requestData(HttpTask forTask, int page) {
		SearchRequest request = getQueryWhere();
		request.pageIndex = page;
		// Only estates with Attention_Status "1" for the current user are requested, and page
		// selects which page.
		request.addEquals("Attention_Status", "1");
		request.addEquals("User_ID", App.userId);
		return WebServiceClient.soapCall(
				forTask, App.getSetting("CityWebservieUrl"), "GetMyAttention",
				App.getNetworkService().buildRequestJson(request.toJson())).execute();
	}

	@Override
	public String getEmptyText() {
		return "您还没有关注楼盘";
	}

	@Override
	public void handleResponse(ResultInfo result) {
		// Built once, from the first response, before the result is passed to the base class.
		if (tagHelper == null) {
			tagHelper = new TagStyle(result.data.getChildList("FeatureColor"));
			tagHelper.textSize = 8;
			tagHelper.margin = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
			tagHelper.padding = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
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
		// The title bar is added only once, but the adapter is recreated on each call.
		if (titleBar == null) {
			titleBar = addTitlebar(0, "我的关注", true);
		}
		// The adapter must be assigned before super.initListView(), which uses it.
		adapter = new AttentionAdapter(this, context, this);
		super.initListView();
	}

	@Override
	public void onScrollFling() {
		showImage = false;
	}

	@Override
	public void onScrollIdle() {
		showImage = true;
		// Rebinding lets rows bound during the fling load their thumbnails now that showImage is
		// true.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollTouch() {
		showImage = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads the first page as soon as the activity is created.
		startRefresh();
	}

	@Override
	public void onClick(View v) {
		// Only the title bar back button is handled; other ids are ignored.
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Hands the last unfollow task to removeTask before the base class tears down.
		removeTask(cancelTask);
		super.onDestroy();
	}
}
