/*
 * Shows a paged list of estates for one find-room record, fetched from the city web service.
 * requestData builds each page query from the record given to the constructor. handleResponse
 * builds the shared tag style once and passes the page to the base list. createView builds each
 * row with its holder, and bindView fills it. A loadImages flag, set by the scroll callbacks,
 * holds back image loading while the list is flung.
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

import com.common.lib.image.ImageLoader;
import com.cyrotor.base.PullListFragment;
import com.cyrotor.base.TagStyle;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.data.WebServiceClient;
import com.base.task.HttpTask;
import com.base.task.ResultInfo;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.DataUtils;
import com.util.DisplayUtils;

import java.util.List;

public final class EstateListFragment2 extends PullListFragment
{
	private TagStyle tagStyle;
	
	/**
	 * One listener serves every row; it tells the address area from other views by comparing the
	 * tapped view with holder.addressView.
	 */
	private View.OnClickListener clickListener= new EstateListClickListener(this);
	private ImageLoader imageLoader = new ImageLoader();
	private View titleBar;
	/**
	 * False only while the list is flinging; bindView then shows the placeholder instead of
	 * requesting thumbnails.
	 */
	private boolean loadImages= true;
	
	private final LinearLayout.LayoutParams iconParams= 
			DisplayUtils.createLayoutParams(
					DisplayUtils.getDimensionPixels(R.dimen.dp_10), 
					DisplayUtils.getDimensionPixels(R.dimen.dp_10));
	
	private final LinearLayout.LayoutParams lineParams= 
							DisplayUtils.createLayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 0);
	
	private final int padding= DisplayUtils.getDimensionPixels(R.dimen.dp_4);
	private final int textSize= 10;
	private final int tagColor= 
			DisplayUtils.resources.getColor(R.color.text_c0c0c0);

	/**
	 * Its FindRoom_ID scopes every page request.
	 */
	private JsonNode record;
	public EstateListFragment2(JsonNode record)
	{
		super();
		this.record= record;
	}

	/**
	 * The result comes from execute() on the given task and is returned as is. Each page reuses
	 * the base query and sets the page index. It filters by the app's city code and ShowToApp = 1,
	 * and sends the record's FindRoom_ID as PrimaryKeyInfo.
	 */
	@Override
	protected final ResultInfo requestData(HttpTask task, int page)
	{
		SearchRequest req= getQueryWhere();
		req.pageIndex= page;
		req.addEquals("CityCode", App.cityCode);
		req.addEquals("ShowToApp", "1");
		req.addExtraParam("PrimaryKeyInfo", record.getValue("FindRoom_ID"));
		
		WebServiceClient client= App.getNetworkService();
		String json= req.toJson();
		return WebServiceClient.createRequest(task, 
						App.getSetting("CityWebservieUrl"), 
						"GetEstateListByFindRoom", 
						client.wrapParams(json)).execute();
	}

	/**
	 * The tag style comes from the FeatureColor list of the first response only. It is set before
	 * super.handleResponse, because bindView calls tagStyle.addTags with no null check.
	 */
	@Override
	public final void handleResponse(ResultInfo response)
	{
		if (tagStyle== null)
		{
			tagStyle= new TagStyle(response.data.getChildList("FeatureColor"));
			
			tagStyle.textSize= 8;
			tagStyle.padding= 
					DisplayUtils.getDimensionPixels(R.dimen.dp_6);
			tagStyle.margin= 
					DisplayUtils.getDimensionPixels(R.dimen.dp_6);
		}
		super.handleResponse(response);
	}

	/**
	 * New data resets loadImages, so freshly bound rows load images even if the last scroll ended
	 * in a fling.
	 */
	@Override
	public final void setListData(List list, boolean replace)
	{
		loadImages= true;
		super.setListData(list, replace);
	}

	/**
	 * The same holder is the tag of the root, the address view and the tags strip, so the listener
	 * finds it whichever of these was tapped.
	 */
	@Override
	public final View createView(LayoutInflater layout)
	{
		View view= layout.inflate(R.layout.item__looking_new, null);
		EstateListHolder holder= new EstateListHolder(this);
		view.setTag(holder);
		holder.image= (ImageView)view.findViewById(R.id.inner_header);
		holder.unit= (TextView)view.findViewById(R.id.inner_unit);
		holder.title= (TextView)view.findViewById(R.id.inner_title);
		holder.price= (TextView)view.findViewById(R.id.inner_price);
		holder.tags= (LinearLayout)view.findViewById(R.id.inner_tabs);
		holder.desc= (TextView)view.findViewById(R.id.inner_desc);
		holder.special= (TextView)view.findViewById(R.id.inner_special);
		holder.arrowContent= (LinearLayout)view.findViewById(R.id.inner_arrow_content);
	
		holder.addressView= view.findViewById(R.id.layout_address);
		holder.addressView.setOnClickListener(clickListener);
		holder.addressView.setTag(holder);
	
		holder.tags.setOnClickListener(clickListener);
		holder.tags.setTag(holder);
		
		view.setOnClickListener(clickListener);
		
		
		
		return view;
	}

	@Override
	public final View bindView(int pos, View view, Object item)
	{
		JsonNode data= (JsonNode) item;
		EstateListHolder holder= (EstateListHolder) view.getTag();
		holder.position= pos;
		
		holder.title.setText(data.getValue("EstateName"));
		holder.price.setText(data.getValue("APrice"));
		holder.desc.setText(data.getValue("Address"));
		
		// An empty Discount_Con falls back to Status in silver; a discount text is shown in
		// orange-red.
		if (data.isValueEmpty("Discount_Con"))
		{
			holder.special.setText(data.getValue("Status"));
			holder.special.setTextColor(AppColors.colorSilver);
		}
		else
		{
			holder.special.setText(data.getValue("Discount_Con"));
			holder.special.setTextColor(AppColors.colorOrangeRed);
		}
		
		// Units appear only beside a whole-number price: APrice "12000" gets APriceUnits, while a
		// non-numeric price gets an empty unit.
		if (DataUtils.isInteger(data.getValue("APrice")))
			holder.unit.setText(data.getValue("APriceUnits"));
		else
			holder.unit.setText("");
		
		tagStyle.addTags(holder.tags, data.getValue("Tag_Info"));
		
		List list= data.getChildList("Additional");
		
		// With no Additional items the whole feature block is hidden, and its child views stay
		// attached for reuse.
		if (list== null || list.size()== 0)
			holder.arrowContent.setVisibility(View.GONE);
		else
		{
			// children come in pairs: a feature row followed by a divider line
			if (list.size()+list.size() < holder.arrowContent.getChildCount())
			{
				// This branch runs when there are more children than needed (2n < count). Children
				// are walked in pairs, with a row at even indices and a divider after it. Example
				// with 2 items and 6 children: rows 0 and 2 and divider 1 show, while divider 3,
				// row 4 and divider 5 are hidden. The i+1 check guards an odd child count.
				int len1= holder.arrowContent.getChildCount();
				int len2= list.size();
				
				for (int i= 0, j= 0; i< len1; i+=2, j++)
				{
					if (j< len2)
					{
						View row1= holder.arrowContent.getChildAt(i);
						bindFeatureRow((ViewGroup)row1, (JsonNode)list.get(j));
						row1.setVisibility(View.VISIBLE);
						if (j+1 < len2)
							holder.arrowContent.getChildAt(i+1).setVisibility(View.VISIBLE);
						else
							holder.arrowContent.getChildAt(i+1).setVisibility(View.GONE);
					}
					else
					{
						holder.arrowContent.getChildAt(i).setVisibility(View.GONE);
						if (i+1< len1)
							holder.arrowContent.getChildAt(i+1).setVisibility(View.GONE);
					}
				}
			}
			else
			{
				// reuse existing rows, then add new rows and dividers as needed
				for (int i= 0, len= list.size(), size= holder.arrowContent.getChildCount(); i< len; i++)
				{
					// Rows sit at index 2i and dividers at 2i+1. Because size is the child count
					// before the loop, any index at or past it is created and appended in order.
					// Example with 3 items and 2 children: row 0 and divider 1 are reused, then
					// rows 2 and 4 and dividers 3 and 5 are added. Divider 5 is hidden because it
					// follows the last item.
					if (i+i< size)
					{
						View row1= holder.arrowContent.getChildAt(i+i);
						bindFeatureRow((ViewGroup)row1, (JsonNode)list.get(i));
						row1.setVisibility(View.VISIBLE);
					}
					else
					{
						// New rows match what bindFeatureRow expects: child 0 is the icon and
						// child 1 the text.
						LinearLayout row1= new LinearLayout(context);
						row1.setOrientation(LinearLayout.HORIZONTAL);
						row1.setPadding(0, padding, 0, padding);
						row1.setGravity(Gravity.CENTER_VERTICAL);
						
						ImageView image= new ImageView(context);
						image.setScaleType(ImageView.ScaleType.FIT_START);
						row1.addView(image, iconParams);
						
						TextView text= new TextView(context);
						text.setTextSize(textSize);
						text.setTextColor(tagColor);
						text.setPadding(padding, 0, 0, 0);
						row1.addView(text);
						holder.arrowContent.addView(row1);
						bindFeatureRow(row1, (JsonNode)list.get(i));
					}
					
					// The divider after the last item is hidden so the block ends without a
					// trailing line.
					if (i+i+1 < size)
					{
						if (i+1 >= len)
							holder.arrowContent.getChildAt(i+i+1).setVisibility(View.GONE);
						else
							holder.arrowContent.getChildAt(i+i+1).setVisibility(View.VISIBLE);
					}
					else
					{
						View line= getLayoutInflater().inflate(R.layout._line_dash, null);
						line.setBackgroundDrawable(null);
						holder.arrowContent.addView(line, lineParams);
						if (i+1 >= len)
							holder.arrowContent.getChildAt(i+i+1).setVisibility(View.GONE);
					}
				}
			}
			holder.arrowContent.setVisibility(View.VISIBLE);
		}
		
		// While flinging, rows get the bg_pic placeholder; onScrollIdle rebinds them so the
		// thumbnail is requested once the list stops.
		if (loadImages)
		{
			String url=  data.getValue("Default_Img");
			holder.image.getWidth();
			holder.image.getHeight();
			
			imageLoader.displayImage(
					App.getSmallThumbUrl(url), 
					holder.image);
		}
		else
			holder.image.setImageResource(R.drawable.bg_pic);
		
		// Before the first layout the width is 0 and the loader is not resized.
		if (holder.image.getWidth()> 0) 
			imageLoader.setSize(holder.image.getWidth(), holder.image.getHeight());
		
		
		
		return view;
	}

	/**
	 * Child 0 is an icon, shown only for the two names that have a feature drawable; any other or
	 * empty name hides it. Child 1 always gets the record's value text.
	 */
	private static void bindFeatureRow(ViewGroup row, JsonNode record)
	{
		String name= record.getValue("name");
		
		if (!DataUtils.isEmptyString(name))
		{
			if ("地铁".equals(name))
			{
				ImageView image= (ImageView)row.getChildAt(0);
				image.setImageResource(R.drawable.ic_feature_subway);
				row.getChildAt(0).setVisibility(View.VISIBLE);
			}
			else if ("学校".equals(name))
			{
				ImageView image= (ImageView)row.getChildAt(0);
				image.setImageResource(R.drawable.ic_feature_school);
				row.getChildAt(0).setVisibility(View.VISIBLE);
			}
			else
				row.getChildAt(0).setVisibility(View.GONE);
		}
		else
			row.getChildAt(0).setVisibility(View.GONE);
		
		TextView text= (TextView)row.getChildAt(1);
		text.setText(record.getValue("value"));
	}

	@Override
	public final String getEmptyText()
	{
		return "没有找到符合要求的楼盘";
	}

	@Override
	public final void initListView()
	{
		if (titleBar== null)
		{
			titleBar= addTitlebar(
					0, "推荐楼盘", true);
		}
		
		super.initListView();
	}

	/**
	 * Rebinding the visible rows replaces the placeholders shown during a fling.
	 */
	@Override
	public final void onScrollIdle()
	{
		loadImages= true;
		
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onScrollTouch()
	{
		loadImages= true;
	}

	@Override
	public final void onScrollFling()
	{
		loadImages= false;
	}

	@Override
	public final void onActivityCreated(Bundle state)
	{
		super.onActivityCreated(state);
		startRefresh();
	}

	/**
	 * Only the title bar's back button is handled, and it leaves through exit().
	 */
	@Override
	public final void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.titlebar_back:
			exit();
			break;
		}
	}
	
}
// end of EstateListFragment2
