/*
 * Shows the finished home-buying-ability evaluation: a star rating, price figures, an optional
 * description and a list of recommended estates with a "more" button. onActivityCreated inflates
 * the layout once and keeps it invisible, then either calls bindData with the evaluation it was
 * given or starts a page load when it has none. bindData fills the fixed fields and passes the
 * estate list to renderEstates. renderEstates builds one row per estate and decides whether "more"
 * stays visible. setLoadingState and onClick share the button's two children: child 0 is the idle
 * face and child 1 is the loading face.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.base.TagStyle;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.BuyAbilityEvaluateAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.Preferences;
import com.cyrotor.view.MyScrollView;
import com.base.task.HttpTask;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.DataUtils;
import com.util.DisplayUtils;
import com.util.NumberUtils;
import com.common.lib.image.ImageLoader;

import java.util.List;

/**
 * 购房能力评估-完成
 */
public final class BuyAbilityResultFragment extends BaseFragment {
	/**
	 * Owning screen; the OK button returns to its home fragment.
	 */
	BuyAbilityEvaluateAct activity;
	LinearLayout recommendLayout;
	ViewGroup moreButton;
	private LinearLayout baseLayout;

	private TextView descText;

	private MyScrollView scrollView;
	HttpTask loadTask;

	boolean loading;
	/**
	 * Page number sent with list loads; a "more" tap requests one past it.
	 */
	int page = 1;

	/**
	 * Evaluation result the screen renders; may be null, in which case the first page is fetched
	 * instead.
	 */
	JsonNode abilityData;
	private View contentView;

	public BuyAbilityResultFragment(final BuyAbilityEvaluateAct activity, final JsonNode abilityData) {
		this.activity = activity;

		this.abilityData = abilityData;
	}

	/**
	 * Fills every widget from abilityData and must run after onActivityCreated has inflated
	 * contentView and found descText and baseLayout.
	 */
	final void bindData() {
		// The evaluation ID is saved to system preferences, so it outlives this fragment.
		Preferences.System.put(context, "BuyAbilityEvaluateID", abilityData.getValue("BuyAbilityEvaluateID"));
		RatingBar ratingBar = (RatingBar) contentView.findViewById(R.id.rating);
		float ability = NumberUtils.toFloatSafe(abilityData.getValue("BuyAbilityStar"));
		// Star count is BuyAbilityStar rounded half-up, so 3.5 gives 4 stars (3.5 plus 0.5 is 4.0)
		// and 3.2 gives 3 (3.7 truncated).
		ratingBar.setNumStars((int) (0.5f + ability));
		// The half-star step is set again after the star count so the bar's range follows it.
		ratingBar.setStepSize(0.5f);
		ratingBar.setRating(ability);

		scrollView = (MyScrollView) contentView.findViewById(R.id.scrollview);
		scrollView.setOnScroll(new LoadMoreScrollListener(this));
		TextView abilityText = (TextView) contentView.findViewById(R.id.rating_desc);
		abilityText.setText("");
		contentView.findViewById(R.id.ability).setVisibility(View.GONE);

		TextView buyPriceText = (TextView) contentView.findViewById(R.id.price);
		buyPriceText.setText(abilityData.getValue("BuyPriceTotals"));
		TextView buyUnitText = (TextView) contentView.findViewById(R.id.unit_price);
		buyUnitText.setText(abilityData.getValue("BuyAbilityUnitPrices"));

		// The description block is made visible only when BuyAbilityInfo is non-empty; otherwise
		// it keeps its layout default.
		if (!DataUtils.isEmptyString(abilityData.getValue("BuyAbilityInfo"))) {
			descText.setText("您的购房能力：" + abilityData.getValue("BuyAbilityInfo"));
			this.baseLayout.setVisibility(View.VISIBLE);
		}

		// Estates may come as a direct list under EstateList or as EstateList.rows; the second
		// form is tried only when the first is empty.
		List<JsonNode> estates = abilityData.getChildList("EstateList");
		if (DataUtils.isEmpty(estates) && abilityData.getChild("EstateList") != null) {
			JsonNode e = abilityData.getChild("EstateList");
			estates = e.getChildList("rows");
		}

		recommendLayout = (LinearLayout) contentView.findViewById(R.id.layout_recommend_content);
		moreButton = (ViewGroup) contentView.findViewById(R.id.btn_more);
		moreButton.setOnClickListener(this);
		// With no estates, the recommend section is swapped for the "none" view and "more" is
		// hidden.
		if (DataUtils.isEmpty(estates)) {
			contentView.findViewById(R.id.layout_recommend).setVisibility(View.GONE);
			contentView.findViewById(R.id.layout_recommend_none).setVisibility(View.VISIBLE);

			moreButton.setVisibility(View.GONE);
		} else {
			renderEstates(this.recommendLayout, estates, false);

			contentView.findViewById(R.id.layout_recommend).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.layout_recommend_none).setVisibility(View.GONE);
		}

		// The content was set INVISIBLE at inflation and is revealed only here, after every field
		// is filled.
		contentView.setVisibility(View.VISIBLE);
	}

	/**
	 * Marks a load in progress and starts the list request for the given page. Only page 1 or
	 * lower shows a blocking progress dialog, so later pages load behind the button.
	 */
	void loadPage(int page) {
		loading = true;
		loadTask = new EvaluateListTask(this, context, page);
		if (page <= 1) {
			loadTask.setProgressDialog("正在加载中");
		}
		loadTask.execute();
	}

	/**
	 * Adds one inflated row per estate to container, clearing it first unless append is true. The
	 * style for every row's tags is built from the evaluation's FeatureColor list.
	 */
	final void renderEstates(LinearLayout container, List<JsonNode> estates, boolean append) {
		if (!append) {
			container.removeAllViews();
		}
		EstateInfoClickListener2 clickListener = new EstateInfoClickListener2(this);
		ImageLoader imageLoader = new ImageLoader();
		TagStyle build = new TagStyle(abilityData.getChildList("FeatureColor"));

		// Two param sets: the first row in the container gets no top margin, and every later row
		// gets a dp_12 gap.
		LinearLayout.LayoutParams firstPm = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams otherPm = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		otherPm.topMargin = DisplayUtils.getDimensionPixels(R.dimen.dp_12);
		for (int i = 0, size = estates.size(); i < size; i++) {
			JsonNode itemNode = estates.get(i);
			// Inflated without a parent; its layout params come from the addView call below.
			View itemView = getLayoutInflater().inflate(R.layout.item__looking_new, null);
			ImageView itemHeader = (ImageView) itemView.findViewById(R.id.inner_header);

			TextView itemTitle = (TextView) itemView.findViewById(R.id.inner_title);
			itemTitle.setText(itemNode.getValue("EstateName"));

			TextView itemPrice = (TextView) itemView.findViewById(R.id.inner_price);
			itemPrice.setText(itemNode.getValue("APrice"));

			// The unit label is shown only when the estate's APrice is an integer.
			if (DataUtils.isInteger(itemNode.getValue("APrice"))) {
				TextView textView = (TextView) itemView.findViewById(R.id.inner_unit);
				textView.setText(itemNode.getValue("APriceUnits"));
			} else {
				TextView textView = (TextView) itemView.findViewById(R.id.inner_unit);
				textView.setText("");
			}

			LinearLayout itemTabs = (LinearLayout) itemView.findViewById(R.id.inner_tabs);
			build.addTags(itemTabs, itemNode.getValue("Tag_Info"));

			TextView itemDesc = (TextView) itemView.findViewById(R.id.inner_desc);
			itemDesc.setText(itemNode.getValue("Address"));

			TextView itemSpecial = (TextView) itemView.findViewById(R.id.inner_special);
			// An empty Discount_Con shows the estate's Status in silver; otherwise the discount
			// text is shown in orange-red.
			if (itemNode.isValueEmpty("Discount_Con")) {
				itemSpecial.setText(itemNode.getValue("Status"));
				itemSpecial.setTextColor(AppColors.colorSilver);
			} else {
				itemSpecial.setText(itemNode.getValue("Discount_Con"));
				itemSpecial.setTextColor(AppColors.colorOrangeRed);
			}

			// The row's node is kept as its tag, and the one listener created above is shared by
			// all rows.
			itemView.setTag(itemNode);
			itemView.setOnClickListener(clickListener);

			String imgUrl = itemNode.getValue("Default_Img");
			int w = itemHeader.getWidth();
			int h = itemHeader.getHeight();
			imageLoader.displayCachedImage(App.getSmallThumbUrl(imgUrl), itemHeader);

			// The child count is checked per row, so appending to an empty container still gets
			// the margin-free first row.
			if (container.getChildCount() == 0) {
				container.addView(itemView, firstPm);
			} else {
				container.addView(itemView, otherPm);
			}
		}

		// "More" stays visible while recommendLayout holds fewer rows than EstateList.total. For
		// example, 10 rows against a total of 25 keeps it shown and resets it to the idle face,
		// while 25 of 25 hides it. With no EstateList child it is hidden.
		JsonNode listNode = abilityData.getChild("EstateList");
		if (listNode != null) {
			int total = NumberUtils.toIntSafe(listNode.getValue("total"));
			if (recommendLayout.getChildCount() < total) {
				moreButton.setVisibility(View.VISIBLE);
				setLoadingState(false);
			} else {
				moreButton.setVisibility(View.GONE);
			}
		} else {
			moreButton.setVisibility(View.GONE);
		}
	}

	/**
	 * true hides child 0 and shows child 1 (the loading face); false does the reverse.
	 */
	void setLoadingState(boolean loading) {
		if (loading) {
			moreButton.getChildAt(0).setVisibility(View.GONE);
			moreButton.getChildAt(1).setVisibility(View.VISIBLE);
		} else {
			moreButton.getChildAt(1).setVisibility(View.GONE);
			moreButton.getChildAt(0).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Inflation, listener wiring and attachment happen only the first time, so a repeat call
		// reuses the same view.
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.buy_purchasing_ability_third, null);
			contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
			contentView.setVisibility(View.INVISIBLE);

			baseLayout = (LinearLayout) contentView.findViewById(R.id.layout_base);
			descText = (TextView) contentView.findViewById(R.id.tv_ability_description);
			layoutRoot.addView(contentView, DisplayUtils.createMatchParentParams());
		}
		if (abilityData == null) {
			loadPage(page);
		} else {
			bindData();
		}
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			activity.showHomeFragment();
			break;
		case R.id.btn_more:
			// While child 1 (the loading face) is on screen, taps are ignored, so one page is not
			// requested twice.
			if (!moreButton.getChildAt(1).isShown()) {
				loadPage(page + 1);
			}
			break;
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}
}
