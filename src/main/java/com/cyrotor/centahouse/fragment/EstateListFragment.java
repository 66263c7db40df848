/*
 * Shows a paged, filterable list of estates for the current city and binds each result into a
 * reusable row. requestData builds a search request from three inputs: the condition view's query,
 * the typed keyword and searchType. handleResponse creates the shared tag renderer from the first
 * response and then passes the response to the base class. searchType sets a fixed status filter,
 * a feature filter that is locked in the condition menu, and a query code. It also decides whether
 * back closes the screen or switches the main tab. Thumbnail loading pauses while the list flings
 * and resumes, with a rebind, once scrolling stops.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.image.ImageLoader;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.DataUtils;
import com.util.DisplayUtils;
import com.cyrotor.base.ConditionListFragment;
import com.cyrotor.base.TagStyle;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.MainAct;
import com.cyrotor.centahouse.MapAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.SearchAct;
import com.cyrotor.data.SearchRequest;

import java.util.ArrayList;
import java.util.List;

public final class EstateListFragment extends ConditionListFragment
{
	/**
	 * 0 is the plain list; 1 to 7 choose preset filters in requestData and reloadIfEmpty, and any
	 * value above 0 makes back close the screen.
	 */
	private int searchType;
	private TagStyle tagRenderer;
	/**
	 * Free-text search, matched against estate and district names. It is replaced by the search
	 * screen's result and emptied by the clear button.
	 */
	private String keyword = "";
	private View titleBar;
	/**
	 * False while the list flings; bindView then shows a placeholder picture instead of fetching
	 * thumbnails.
	 */
	private boolean imageLoadEnabled = true;
	private View.OnClickListener itemClickListener = new EstateItemClickListener(this);
	private ImageLoader imageLoader = new ImageLoader();
	private int padding = DisplayUtils.getDimensionPixels(R.dimen.dp_4);
	private int textSize = 10;
	private int textColor = DisplayUtils.resources.getColor(R.color.text_c0c0c0);
	private LinearLayout.LayoutParams iconParams = DisplayUtils.createLayoutParams(DisplayUtils.getDimensionPixels(R.dimen.dp_10), DisplayUtils.getDimensionPixels(R.dimen.dp_10));
	/**
	 * Layout params for the dashed separators that bindView adds between feature rows.
	 */
	private LinearLayout.LayoutParams lineParams = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
	
	public EstateListFragment()
	{
		setHasStatusBar(true);
	}
	
	public EstateListFragment(int searchType, String keyword)
	{
		this.keyword = keyword;
		this.searchType = searchType;
		if( this.searchType == 0 )
			setHasStatusBar(true);
	}
	
	/**
	 * The row, the tabs strip and the address area share one holder as their tag. This lets the
	 * single click listener find the row position from any of them: the address area opens the
	 * map, and the row or tabs open the details.
	 */
	@Override
	public final View createView(LayoutInflater inflater)
	{
		View view = inflater.inflate(R.layout.item__looking_new, null);
		EstateViewHolder holder = new EstateViewHolder(this, (byte)0);
		view.setTag(holder);
		holder.headerImage = (ImageView)view.findViewById(R.id.inner_header);
        holder.unitView = (TextView)view.findViewById(R.id.inner_unit);
        holder.titleView = (TextView)view.findViewById(R.id.inner_title);
        holder.priceView = (TextView)view.findViewById(R.id.inner_price);
        holder.tabsLayout = (LinearLayout)view.findViewById(R.id.inner_tabs);
        holder.descView = (TextView)view.findViewById(R.id.inner_desc);
        holder.specialView = (TextView)view.findViewById(R.id.inner_special);
        holder.arrowLayout = (LinearLayout)view.findViewById(R.id.inner_arrow_content);
        holder.addressLayout = view.findViewById(R.id.layout_address);
		holder.tabsLayout.setOnClickListener(itemClickListener);
		holder.tabsLayout.setTag(holder);
		holder.addressLayout.setOnClickListener(itemClickListener);
		holder.addressLayout.setTag(holder);
		view.setOnClickListener(itemClickListener);
		return view;
	}

	@Override
	public final View bindView(int position, View view, Object obj)
	{
		JsonNode data = (JsonNode)obj;
		EstateViewHolder holder = (EstateViewHolder)view.getTag();
		holder.position = position;
		holder.titleView.setText(data.getValue("EstateName"));
		holder.priceView.setText(data.getValue("APrice"));
		holder.descView.setText(data.getValue("Address"));
		// A row with a discount shows it in orange-red; otherwise it shows the plain status in
		// silver.
		if( data.isValueEmpty("Discount_Con") )
		{
			holder.specialView.setText(data.getValue("Status"));
			holder.specialView.setTextColor(AppColors.colorSilver);
		}
		else
		{
			holder.specialView.setText(data.getValue("Discount_Con"));
			holder.specialView.setTextColor(AppColors.colorOrangeRed);
		}
		// The unit is cleared when there is no price, so a recycled row doesn't keep the previous
		// estate's unit.
		if ( !DataUtils.isEmptyString(data.getValue("APrice")) )
			holder.unitView.setText(data.getValue("APriceUnits"));
		else
			holder.unitView.setText("");
		// Relies on tagRenderer, which handleResponse creates from the first response.
		tagRenderer.addTags(holder.tabsLayout, data.getValue("Tag_Info"));
		List list = data.getChildList("Additional");
		// arrowLayout alternates children: the feature row for item k sits at index 2k and its
		// separator at 2k+1. Rows are reused across binds, and new ones are added only when
		// needed.
		if( list != null && list.size() != 0 )
		{
			// fewer features than existing rows: reuse rows and hide the rest
			if( list.size() + list.size() < holder.arrowLayout.getChildCount() )
			{
				int i = holder.arrowLayout.getChildCount();
				int j = list.size();
				int k = 0;
				// Walks even indexes only. It binds and shows the first j rows, shows a row's
				// separator only when another feature follows, and hides every row and separator
				// past the list.
				for( int idx = 0; idx < i; idx+=2 )
				{
					if( k < j )
					{
						View child = holder.arrowLayout.getChildAt(idx);
						bindFeatureRow((ViewGroup)child, (JsonNode)list.get(k));
						child.setVisibility(View.VISIBLE);
						if( k + 1 < j )
						{
							child = holder.arrowLayout.getChildAt(idx + 1);
							child.setVisibility(View.VISIBLE);
						}
						else
						{
							child = holder.arrowLayout.getChildAt(idx + 1);
							child.setVisibility(View.GONE);
						}
					}
					else
					{
						View child = holder.arrowLayout.getChildAt(idx);
						child.setVisibility(View.GONE);
						if( idx + 1 < i )
						{
							child = holder.arrowLayout.getChildAt(idx + 1);
							child.setVisibility(View.GONE);
						}
					}
					k++;
				}
			}
			else
			{
				// Example: 3 features and 2 existing children. k=0 reuses row 0 and shows
				// separator 1. k=1 adds row 2 and separator 3. k=2 adds row 4 and a hidden
				// separator 5.
				int j = list.size();
				int i = holder.arrowLayout.getChildCount();
				for( int k = 0; k < j; k++ )
				{
					if( k + k < i )
					{
						View child = holder.arrowLayout.getChildAt(k + k);
						bindFeatureRow((ViewGroup)child, (JsonNode)list.get(k));
						child.setVisibility(View.VISIBLE);
					}
					else
					{
						// The new row matches the layout bindFeatureRow expects: icon at child 0,
						// text at child 1.
						LinearLayout linearLayout = new LinearLayout(context);
						linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						linearLayout.setPadding(0, padding, 0, padding);
						linearLayout.setGravity(Gravity.CENTER_VERTICAL);
						ImageView imageView = new ImageView(context);
						imageView.setScaleType(ImageView.ScaleType.FIT_START);
						linearLayout.addView(imageView, iconParams);
						TextView textView = new TextView(context);
						textView.setTextSize(textSize);
						textView.setTextColor(textColor);
						textView.setPadding(padding, 0, 0, 0);
						linearLayout.addView(textView);
						holder.arrowLayout.addView(linearLayout);
						bindFeatureRow((ViewGroup)linearLayout, (JsonNode)list.get(k));
					}
					if( k + k + 1 < i )
					{
						if( k + 1 >= j )
						{
							View child = holder.arrowLayout.getChildAt(k + k + 1);
							child.setVisibility(View.GONE);
						}
						else
						{
							View child = holder.arrowLayout.getChildAt(k + k + 1);
							child.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						// Adds the separator at index 2k+1 so later rows keep the even/odd
						// alternation. It is hidden when this is the last feature.
						LinearLayout linearLayout = holder.arrowLayout;
						View line = getLayoutInflater().inflate(R.layout._line_dash, null);
						line.setBackgroundDrawable(null);
						linearLayout.addView(line, lineParams);
						if( k + 1 >= j )
						{
							View child = holder.arrowLayout.getChildAt(k + k + 1);
							child.setVisibility(View.GONE);
						}
					}
				}
			}
			holder.arrowLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.arrowLayout.setVisibility(View.GONE);
		}
		
		// While flinging, the placeholder is shown; onScrollIdle rebinds visible rows so their
		// thumbnails load.
		if( imageLoadEnabled )
		{
			ImageLoader imageLoader = this.imageLoader;
			String url = data.getValue("Default_Img");
			holder.headerImage.getWidth();
			holder.headerImage.getHeight();
			imageLoader.displayImage(App.getSmallThumbUrl(url), holder.headerImage);
		}
		else
		{
			holder.headerImage.setImageResource(R.drawable.bg_pic);
		}
		
		// Width stays 0 until the image view has been laid out, so the loader only gets a size
		// once a row has been measured.
		if( holder.headerImage.getWidth() > 0 )
			imageLoader.setSize(holder.headerImage.getWidth(), holder.headerImage.getHeight());
		return view;
	}

	@Override
	public final String getEmptyText()
	{
		return "没有找到楼盘信息";
	}

	@Override
	protected final ResultInfo requestData(HttpTask task, int pageIndex)
	{
		SearchRequest search = conditionView.getBaseQueryWhere();
		search.pageIndex = pageIndex;
		search.addEquals("ShowToApp", "1");
		search.addEquals("CityCode", App.cityCode);
		// The keyword is matched against the estate name with a like condition, or-combined with a
		// district name condition.
		if( !DataUtils.isEmptyString(keyword) )
		{
			search.addLike("EstateName", keyword);
			search.addConditionWithLogic("DistrictName", keyword, "Alllike", "or");
		}
		// searchType 2 to 5 force an EstFeature filter.
		String reloaded = reloadIfEmpty();
		if( !DataUtils.isEmptyString(reloaded) )
			search.addEquals("EstFeature", reloaded);
		// Types 6 and 7 each require one fixed status. Every other type only excludes one status
		// value.
		if( searchType == 6 )
		{
			search.addEquals("Status", "销售中");
		}
		else if( searchType == 7 )
		{
			search.addEquals("Status", "准备中");
		}
		else
		{
			search.addNotEquals("Status", "已撤盘");
		}
		search.addExtraParam("ConditionName", "EstateListAll");
		search.addExtraParam("ShowTop", "EstateListAll");
		String queryType;
		// Maps searchType to the query code sent to the server; 0 and any unlisted type use the
		// default code.
		switch( searchType )
		{
		case 7:
			queryType = "017";
			break;

		case 6:
			queryType = "016";
			break;

		case 5:
			queryType = "015";
			break;

		case 4:
			queryType = "014";
			break;

		case 3:
			queryType = "012";
			break;

		case 1:
			queryType = "020";
			break;

		case 2:
			queryType = "013";
			break;

		default:
			queryType = "010";
			break;
		}
		search.addExtraParam("QueryType", queryType);
		return App.getNetworkService().queryEstates(task, search.toJson());
		
	}

	@Override
	public final void handleResponse(ResultInfo info)
	{
		// Built once, from the FeatureColor list of the first response, before the response is
		// passed on to the base class.
		if( tagRenderer == null )
		{
			tagRenderer = new TagStyle(info.data.getChildList("FeatureColor"));
			tagRenderer.textSize = 8;
			tagRenderer.padding = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
			tagRenderer.margin = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
		}
		super.handleResponse(info);
	}

	@Override
	public final void onSearchItemsLoaded(List list)
	{
		// When searchType forces a feature, the EstFeature condition is disabled. Its items are
		// cut down to the single forced value, marked as default, so the menu matches the filter
		// requestData adds.
		String reloaded = reloadIfEmpty();
		if( !DataUtils.isEmptyString(reloaded) )
		{
			JsonNode search = null;
			int i = list.size();
			for( int j = 0; j < i; j++ )
			{
				if( !"EstFeature".equals(((JsonNode)list.get(j)).getValue("OpField")) )
					continue;
				search = (JsonNode)list.get(j);
				search.putValue("Disabled", "1");
				break;
			}

			// If no item carries the forced value, Item becomes empty. Without an EstFeature
			// condition, the loaded list stays unchanged.
			if( search != null )
			{
				List list1 = search.getChildList("Item");
				List list2 = new ArrayList();
				int k = list1.size();
				for( int l = 0; l < k; l++ )
				{
					if( !reloaded.equals(((JsonNode)list1.get(l)).getValue("Value")) )
						continue;
					((JsonNode)list1.get(l)).putValue("IsDefault", "1");
					list2.add((JsonNode)list1.get(l));
					break;
				}

				search.putChildList("Item", list2);
			}
		}
	}

	@Override
	public final void setListData(List list, boolean replace)
	{
		// New data turns image loading back on, even if the last scroll state was a fling.
		imageLoadEnabled = true;
		super.setListData(list, replace);
	}

	/**
	 * Expects an icon at child 0 and text at child 1. Only two names get an icon; any other or
	 * empty name hides it, but the value text is still set.
	 */
	private static void bindFeatureRow(ViewGroup viewGroup, JsonNode feature)
	{
		String name = feature.getValue("name");
		if( !DataUtils.isEmptyString(name) )
		{
			if( "地铁".equals(name) )
			{
				((ImageView)viewGroup.getChildAt(0)).setImageResource(R.drawable.ic_feature_subway);
				viewGroup.getChildAt(0).setVisibility(View.VISIBLE);
			} else
			if( "学校".equals(name) )
			{
				((ImageView)viewGroup.getChildAt(0)).setImageResource(R.drawable.ic_feature_school);
				viewGroup.getChildAt(0).setVisibility(View.VISIBLE);
			} else
			{
				viewGroup.getChildAt(0).setVisibility(View.GONE);
			}
		} else
		{
			viewGroup.getChildAt(0).setVisibility(View.GONE);
		}
		((TextView)viewGroup.getChildAt(1)).setText(feature.getValue("value"));
	}

	@Override
	public final void initListView()
	{
		// The title bar is added only once; later calls reuse it.
		if( titleBar == null )
		{
			titleBar = addTitlebar(1, "请输入楼盘或区域名", this.searchType > 0);
			titleBar.findViewById(R.id.titlebar_clear).setOnClickListener(this);
			updateTitle(keyword);
		}
		super.initListView();
	}

	/**
	 * The title text comes from the keyword field, and the argument only decides whether the clear
	 * button shows. Every caller passes keyword.
	 */
	private void updateTitle(String s)
	{
		((TextView)titleBar.findViewById(R.id.titlebar_title)).setText(keyword);
		if( DataUtils.isEmptyString(s) )
			titleBar.findViewById(R.id.titlebar_clear).setVisibility(View.INVISIBLE);
		else
			titleBar.findViewById(R.id.titlebar_clear).setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the feature value forced by searchType 2 to 5, or null for any other type.
	 */
	private String reloadIfEmpty()
	{
		String ret_value = null;
		switch (searchType) {
			case 2:
				ret_value = "学区房";
				break;
			case 3:
				ret_value = "地铁房";
				break;
			case 4:
				ret_value = "精装修";
				break;
			case 5:
				ret_value = "品牌地产";
				break;
			default:
				break;
		}
		return ret_value;
	}

	@Override
	public final void onScrollFling()
	{
		imageLoadEnabled = false;
	}

	/**
	 * Rebinds the visible rows so that any rows shown with a placeholder during a fling load their
	 * thumbnails.
	 */
	@Override
	public final void onScrollIdle()
	{
		imageLoadEnabled = true;
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onScrollTouch()
	{
		imageLoadEnabled = true;
	}

	/**
	 * While the pull menu is open, this call only closes it and returns false. The base check runs
	 * only when no menu is shown.
	 */
	@Override
	public final boolean isOK()
	{
		boolean flag;
		if( conditionView.isPullMenuShown() )
		{
			conditionView.hidePullMenu();
			flag = false;
		}
		else
		{
			flag = super.isOK();
		}
		return flag;
	}

	@Override
	public final void onActivityCreated(Bundle bundle)
	{
		super.onActivityCreated(bundle);
		// Loads the first page as soon as the hosting activity exists.
		reload();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// -1 is Activity.RESULT_OK, and request code 2 is the one onClick passes to
		// SearchAct.start. The list reloads even when no intent comes back.
		if( resultCode == -1 && requestCode == 2 )
		{
			if( intent != null )
			{
				keyword = intent.getStringExtra("Search");
				updateTitle(keyword);
			}
			reload();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public final void onClick(View view)
	{
		switch( view.getId() ) {
			case R.id.titlebar_back:
				// On a preset list, back closes the screen; on the plain list, it switches the
				// main activity to its first tab.
				if( searchType > 0 )
					exit();
				else
					MainAct.getInstance().selectTab(0);
				break;
			case R.id.titlebar_clear:
				keyword = "";
				updateTitle(keyword);
				reload();
				break;
			case R.id.titlebar_layout_center:
				SearchAct.start(getMyBaseAct(), 2, keyword);
				break;
			case R.id.titlebar_other:
				MapAct.start(getMyBaseAct());
				break;
			default:
				break;
		}
	}

	@Override
	public final void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// layoutRoot is null until the view exists, so the status bar colour is set only once the
		// view is built.
		if( !hidden && layoutRoot != null )
			setStatusBarColorDefault();
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		setStatusBarColorDefault();
	}

}
