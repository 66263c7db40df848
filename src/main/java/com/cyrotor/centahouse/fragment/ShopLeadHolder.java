/*
 * Row view cache for shop leads, kept as the row's tag; position is refreshed on each bind.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ShopLeadHolder
{
	TextView title;
	ImageView image;
	int position;
	LinearLayout tabs;
	View innerView;
}
// end of ShopLeadHolder
