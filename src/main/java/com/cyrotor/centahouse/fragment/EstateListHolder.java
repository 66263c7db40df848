package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Per-row view cache for the estate list: createView fills its views, bindView updates position,
 * and the click listener reads both back.
 */
final class EstateListHolder
{
	final EstateListFragment2 fragment;
	
	EstateListHolder(EstateListFragment2 fg)
	{
		fragment= fg;
	}
	
	LinearLayout tags, arrowContent;
	ImageView image;
	TextView title, price, desc, special, unit;
	int position;
	View addressView;
}
// end of EstateListHolder
