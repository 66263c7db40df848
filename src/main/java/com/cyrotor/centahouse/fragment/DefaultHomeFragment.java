/*
 * Builds and runs the home screen. onActivityCreated inflates the layout and wires the title bar
 * city and search buttons. It also sets up a springback header that fades in the title bar, eight
 * function buttons in two rows, four coloured tiles handled by FunctionClickListener, a news list
 * and a banner pager. It then starts the news and banner tasks. showNews and showBanners rebuild
 * their sections from a list, and hide the section when that list is empty. The fragment reloads
 * both lists after a city result and each time it is unhidden.
 */
package com.cyrotor.centahouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.base.FunctionItem;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.BuyAbilityEvaluateAct;
import com.cyrotor.centahouse.HomeListAct;
import com.cyrotor.centahouse.MapAct;
import com.cyrotor.centahouse.OtherAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.SearchAct;
import com.cyrotor.view.MyViewPager;
import com.cyrotor.view.SpringbackScrollView;
import com.ui.widget.JsonNode;
import com.ui.widget.RoundedColorDrawable;
import com.base.task.HttpTask;
import com.util.AppColors;
import com.util.DataUtils;
import com.util.DialogUtils;
import com.util.DisplayUtils;
import com.common.lib.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class DefaultHomeFragment extends BaseFragment {
	/**
	 * These task references are kept so that each reload, and onDestroy, can remove the previous
	 * task before another starts.
	 */
	private HttpTask newsTask;
	private HttpTask bannerTask;
	private LinearLayout hotHouseLayout;
	private LinearLayout functionsLayout1;
	private LinearLayout functionsLayout2;
	private RelativeLayout headerLayout;

	/**
	 * This listener is used only for the four hot-house tiles; the function buttons and title bar
	 * use the fragment's own onClick.
	 */
	private View.OnClickListener functionClickListener = new FunctionClickListener(this);
	View.OnClickListener newsClickListener = new NewsClickListener(this);
	View titleLayout;
	/**
	 * Holds the header's layout height in pixels, which is the scroll distance over which the
	 * title bar fades in.
	 */
	int titleHeight;
	LinearLayout newsTitleLayout;
	LinearLayout newsLayout;
	MyViewPager bannerPager;
	LinearLayout dotsLayout;
	View activityLayout;
	ImageLoader imageLoader;
	ShopLeadPagerAdapter bannerAdapter;
	/**
	 * Cleared in onPause and when hidden; set in onStart, in onResume and when shown.
	 */
	boolean visible = true;
	/**
	 * A record whose IsZan value is refreshed from a request-13 result. It is cleared after that
	 * use and again at every showBanners call.
	 */
	JsonNode pendingRecord;

	/**
	 * Index 0 is the unselected dot and index 1 the selected one. Every dot is created with index
	 * 0.
	 */
	public static final int[] dotDrawables = {
		R.drawable.home_dot_normal,
		R.drawable.home_dot_select
	};
	/**
	 * Removing the old task first means that only the latest banner load stays registered with the
	 * fragment.
	 */
	private void loadBanners() {
		removeTask(bannerTask);
		bannerTask = new LoadCitiesTask(this, context);
		bannerTask.execute();
	}

	private void loadNews() {
		removeTask(newsTask);
		newsTask = new LoadListingsTask(this, context);
		newsTask.execute();
	}

	// Fades in the title bar background while the header scrolls away.
	void updateTitleAlpha(int scrollY) {
		// Alpha grows linearly with scrolling. With titleHeight 400, scrollY 200 gives 200*255/400
		// = 127, and any scrollY of 400 or more gives 255. A negative scrollY during overscroll is
		// clamped to 0. The status bar gets the same alpha.
		int alpha;
		if (scrollY < titleHeight) {
			alpha = scrollY * 255 / titleHeight;
		} else {
			alpha = 255;
		}
		if (alpha < 0) {
			alpha = 0;
		}
		((ImageView) titleLayout.findViewById(R.id.titlebar_bg)).setAlpha(alpha);
		setStatusBarAlpha(alpha);
	}

	/**
	 * Rebuilds the banner section. A null or empty list hides the whole activity layout, while any
	 * other list gets one dot per item and a fresh adapter.
	 */
	void showBanners(List list) {
		pendingRecord = null;
		// The image loader is created lazily on the first call and then reused by every later
		// adapter.
		if (imageLoader == null) {
			imageLoader = new ImageLoader();
		}
		if (!DataUtils.isEmpty(list)) {
			dotsLayout.removeAllViews();
			int dotSize = DisplayUtils.getDimensionPixels(R.dimen.dp_5);
			// All dots share one params object: 5dp square with an 8dp right margin.
			LinearLayout.LayoutParams params = DisplayUtils.createLayoutParams(dotSize, dotSize);
			params.rightMargin = DisplayUtils.getDimensionPixels(R.dimen.dp_8);
			int count = list.size();
			for (int i = 0; i < count; i++) {
				ImageView dot = new ImageView(context);
				dot.setImageResource(dotDrawables[0]);
				dotsLayout.addView(dot, params);
			}
			// Looping is stopped while the listener, position and adapter are swapped, and
			// restarted once the new adapter is in place.
			bannerPager.stopLoop();
			// Each load sets a new page-change listener, which replaces the earlier one.
			bannerPager.setOnPageChangeListener(new HomeDotPageListener(this));
			bannerPager.setCurrentItem(0, false);
			bannerPager.setAdapter(bannerAdapter = new ShopLeadPagerAdapter(this, list, imageLoader));
			bannerPager.startAutoScroll();
			activityLayout.setVisibility(View.VISIBLE);
			return;
		}
		activityLayout.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the news rows from scratch on each call, so repeated loads never append duplicates.
	 * An empty or null list hides the section title.
	 */
	void showNews(List list) {
		newsLayout.removeAllViews();
		if (DataUtils.isEmpty(list)) {
			newsTitleLayout.setVisibility(View.GONE);
		} else {
			newsTitleLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int count = list.size();
			for (int i = 0; i < count; i++) {
				// The row is inflated without a parent, so the params passed to addView decide its
				// width.
				View item = inflater.inflate(R.layout.item__news_list, null);
				((TextView) item.findViewById(R.id.inner_title)).setText(((JsonNode) list.get(i)).getValue("News_Title"));
				((TextView) item.findViewById(R.id.inner_time)).setText(((JsonNode) list.get(i)).getValue("Add_Dates"));
				item.findViewById(R.id.inner_arrow).setVisibility(View.VISIBLE);
				// The tag carries the row's JsonNode, which NewsClickListener reads to open the
				// article.
				item.setTag(list.get(i));
				item.setOnClickListener(newsClickListener);
				// The divider is shown on all rows except the last. With 3 rows, rows 0 and 1 get
				// lines and row 2 does not.
				if (i + 1 < count) {
					item.findViewById(R.id.inner_line).setVisibility(View.VISIBLE);
				}
				newsLayout.addView(item, params);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.home, null);
		titleLayout = view.findViewById(R.id.layout_title);
		titleLayout.findViewById(R.id.tv_city).setOnClickListener(this);
		titleLayout.findViewById(R.id.btn_search).setOnClickListener(this);
		SpringbackScrollView scrollView = (SpringbackScrollView) view
				.findViewById(R.id.scrollview);
		headerLayout = (RelativeLayout) scrollView
				.findViewById(R.id.layout_header);
		functionsLayout1 = (LinearLayout) scrollView
				.findViewById(R.id.layout_functions);
		functionsLayout2 = (LinearLayout) scrollView
				.findViewById(R.id.layout_functions2);
		newsLayout = (LinearLayout) scrollView
				.findViewById(R.id.layout_consultation);
		newsTitleLayout = (LinearLayout) scrollView
				.findViewById(R.id.layout_consultation_title);
		hotHouseLayout = (LinearLayout) scrollView
				.findViewById(R.id.layout_hot_house);
		activityLayout = scrollView.findViewById(R.id.layout_activity);
		newsTitleLayout.setVisibility(View.GONE);
		newsTitleLayout.findViewById(R.id.inner_btn).setOnClickListener(
				new NewsMoreClickListener(this));
		((TextView) titleLayout.findViewById(R.id.tv_city)).setText(DataUtils.addTrailingSpaces(App.getSettingOrDefault("CityName", "不限")));
		// Reads the explicit layout height, not the measured height, so this works before the
		// first layout pass.
		titleHeight = headerLayout.getLayoutParams().height;
		scrollView.contentView = headerLayout;
		// The header rests at its own height and can stretch to three quarters of the screen
		// width. With a 1080 px width, maxRect.bottom is 810.
		scrollView.normalRect = new Rect(0, 0, 0, headerLayout.getLayoutParams().height);
		scrollView.maxRect = new Rect(0, 0, 0, DisplayUtils.displayMetrics.widthPixels * 3 / 4);
		// The extra stretch is spread over the screen height. With a 500 px header, an 810 px
		// maximum and a 1920 px screen, the ratio is 310/1920 ≈ 0.16.
		scrollView.pullRatio = (float) (scrollView.maxRect.bottom - scrollView.normalRect.bottom)
				/ DisplayUtils.displayMetrics.heightPixels;
		scrollView.setOnScroll(new HomeScrollListener(this));
		int size = DisplayUtils.getDimensionPixels(R.dimen.dp_54);
		// The third FunctionItem argument is the type that onClick switches on, so values 0 to 7
		// must stay in step with its cases.
		List<FunctionItem> items = new ArrayList<FunctionItem>();
		items.add(new FunctionItem(R.drawable.option_daishou, "即将开盘", 0));
		items.add(new FunctionItem(R.drawable.option_zaishou, "热销中", 1));
		items.add(new FunctionItem(R.drawable.option_youhui, "特惠楼盘", 2));
		items.add(new FunctionItem(R.drawable.option_huodong, "活动", 3));
		items.add(new FunctionItem(R.drawable.option_dituzhaofang, "地图找房", 4));
		items.add(new FunctionItem(R.drawable.option_buy_ablity, "能力评估", 5));
		items.add(new FunctionItem(R.drawable.option_bangnizhaofang, "帮你找房", 6));
		items.add(new FunctionItem(R.drawable.option_zhongyuanledai, "乐贷", 7));
		// A width of 0 with a weight lets the buttons in a row share its width equally; one params
		// object serves all eight buttons.
		LinearLayout.LayoutParams params = DisplayUtils.createWeightedLayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		int count = items.size();
		for (int i = 0; i < count; ++i) {
			FunctionItem item = items.get(i);
			View layout = inflater.inflate(R.layout.home__item_btn, null);
			((ImageView) layout.findViewById(R.id.inner_img))
					.setImageResource(item.iconRes);
			((TextView) layout.findViewById(R.id.inner_text)).setText(item.label);
			((TextView) layout.findViewById(R.id.inner_text)).setTextColor(AppColors.colorSlate);
			layout.setTag(item);
			layout.setOnClickListener(this);
			// Indices 0 to 3 fill the first row and 4 to 7 the second, which gives four buttons
			// per row.
			if (i >= 4) {
				functionsLayout2.addView(layout,params);
			} else {
				functionsLayout1.addView(layout, params);
			}
			// The icon is forced to 54dp square after the row is added, overriding the size set in
			// the inflated layout.
			View img = layout.findViewById(R.id.inner_img);
			img.getLayoutParams().width = size;
			img.getLayoutParams().height = size;
		}
		// drawable1 is one instance shared as the background of all four tiles. Each tile's image
		// gets its own colour with top and bottom radii.
		int corner = DisplayUtils
				.getDimensionPixels(R.dimen.dp_4);
		RoundedColorDrawable drawable1 = new RoundedColorDrawable(
                AppColors.colorWhite);
		drawable1.setRadius(corner);
		RoundedColorDrawable drawable2 = new RoundedColorDrawable(
                AppColors.colorLightBlue);
		drawable2.setTopBottomRadii(corner, corner);
		View layout1 = hotHouseLayout.findViewById(R.id.inner_layout1);
		layout1.setOnClickListener(functionClickListener);
		layout1.setBackgroundDrawable(drawable1);
		((ImageView) layout1.findViewById(R.id.inner_img))
				.setBackgroundDrawable(drawable2);
		RoundedColorDrawable drawable3 = new RoundedColorDrawable(
                AppColors.colorLavender);
		drawable3.setTopBottomRadii(corner, corner);
		View layout2 = hotHouseLayout.findViewById(R.id.inner_layout2);
		layout2.setOnClickListener(functionClickListener);
		layout2.setBackgroundDrawable(drawable1);
		((ImageView) layout2.findViewById(R.id.inner_img))
				.setBackgroundDrawable(drawable3);
		RoundedColorDrawable drawable4 = new RoundedColorDrawable(
                AppColors.colorLightGreen);
		drawable4.setTopBottomRadii(corner, corner);
		View layout3 = hotHouseLayout.findViewById(R.id.inner_layout3);
		layout3.setOnClickListener(functionClickListener);
		layout3.setBackgroundDrawable(drawable1);
		((ImageView) layout3.findViewById(R.id.inner_img))
				.setBackgroundDrawable(drawable4);
		RoundedColorDrawable drawable5 = new RoundedColorDrawable(
                AppColors.colorLightCoral);
		drawable5.setTopBottomRadii(corner, corner);
		View layout4 = hotHouseLayout.findViewById(R.id.inner_layout4);
		layout4.setOnClickListener(functionClickListener);
		layout4.setBackgroundDrawable(drawable1);
		((ImageView) layout4.findViewById(R.id.inner_img))
				.setBackgroundDrawable(drawable5);
		// The banner section stays hidden until showBanners receives a non-empty list.
		activityLayout.setVisibility(View.GONE);
		bannerPager = (MyViewPager) activityLayout.findViewById(R.id.viewpager);
		dotsLayout = (LinearLayout) activityLayout.findViewById(R.id.layout_dots);
		RoundedColorDrawable drawable6 = new RoundedColorDrawable(
                AppColors.colorLightGray);
		drawable6.inverted = true;
		drawable6.setRadius(corner);
		dotsLayout.setBackgroundDrawable(drawable6);
		// A width of 0 or less means the pager has not been laid out yet, so a global layout
		// listener is registered to act once it has.
		if (bannerPager.getWidth() <= 0) {
			bannerPager.getViewTreeObserver().addOnGlobalLayoutListener(new HomeLayoutListener(this));
		}
		layoutRoot.addView(view, DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		loadNews();
		loadBanners();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				((TextView) titleLayout.findViewById(R.id.tv_city)).setText(DataUtils.addTrailingSpaces(App.getSetting("CityName")));
				loadNews();
				loadBanners();
				return;
			} else if (requestCode == 14) {
				// The returned intent is passed on unchanged to open the RecommendEstate list.
				HomeListAct.startWithIntent(getMyBaseAct(), "RecommendEstate",
						data);
				return;
			} else if (requestCode == 13) {
				// IsZan is copied only when both the returned record and a pending record exist.
				// The pending reference is then cleared, so a later result cannot update the same
				// record again.
				JsonNode record = (JsonNode) data.getSerializableExtra("Record");
				if (record != null && pendingRecord != null) {
					pendingRecord.putValue("IsZan", record.getValue("IsZan"));
					pendingRecord = null;
				}
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city:
			OtherAct.startForResult(getMyBaseAct(), "city");
			break;

		case R.id.btn_search:
			SearchAct.start(getMyBaseAct(), 0, null);
			break;

		default:
			// A view without a FunctionItem tag matches no case and is ignored. A type outside 0
			// to 7 shows a "to be continued" toast.
			if (v.getTag() instanceof FunctionItem) {
				switch (((FunctionItem) v.getTag()).type) {
				case 0:
					// Types 0 and 1 both open the "looking" list and differ only in the Type
					// extra, 7 or 6.
					Intent intent = new Intent();
					intent.putExtra("Type", 7); //即将开盘
					HomeListAct.startWithIntent(getMyBaseAct(), "looking", intent);
					break;

				case 1:
					Intent intent1 = new Intent();
					intent1.putExtra("Type", 6); //热销中
					HomeListAct.startWithIntent(getMyBaseAct(), "looking", intent1);
					break;

				case 2:
					HomeListAct.start(getMyBaseAct(), "discount");
					break;

				case 3:
					HomeListAct.start(getMyBaseAct(), "HotActivityList");
					break;
					
				case 4:
					MapAct.start(getMyBaseAct());
					break;

				case 5:
					BuyAbilityEvaluateAct.start(getMyBaseAct());
					break;
				case 6:
					OtherAct.startWithIntent(getMyBaseAct(), "AddUserFindRoom", new Intent());
					break;
				case 7:
					OtherAct.startLoan(getMyBaseAct(), null);
					break;

				default:
					DialogUtils.showToast(context, "未完待续...");
					break;
				}
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both task references are removed so their results no longer reach this fragment's views.
		removeTask(newsTask);
		removeTask(bannerTask);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The status bar is reset on every change of visibility.
		super.onHiddenChanged(hidden);
		if (hidden) {
			visible = false;
		} else {
			visible = true;
		}
		setStatusBarColorDefault();
		// A null layoutRoot means the view has not been built, so there is nothing to refresh yet.
		if (!hidden && layoutRoot != null) {
			loadNews();
			loadBanners();
		}
	}

	@Override
	public void onPause() {
		visible = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		visible = true;
		super.onResume();
	}

	@Override
	public void onStart() {
		visible = true;
		super.onStart();
	}
}
