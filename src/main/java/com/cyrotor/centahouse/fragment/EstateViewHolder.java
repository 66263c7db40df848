/*
 * Holds the views of one estate row plus the adapter position last bound into it. createView fills
 * the views, bindView updates the position, and the click listener reads both.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class EstateViewHolder
{
	View addressLayout;
	LinearLayout arrowLayout;
	LinearLayout tabsLayout;
	TextView descView;
	ImageView headerImage;
	int position;
	TextView priceView;
	TextView specialView;
	TextView titleView;
	final EstateListFragment owner;
	TextView unitView;

	private EstateViewHolder(EstateListFragment owner)
	{
		this.owner = owner;
	}
	
	/**
	 * The byte argument is ignored. Other package code builds holders through this form, because
	 * the one-argument constructor is private.
	 */
	EstateViewHolder(EstateListFragment owner, byte b)
	{
		this(owner);
	}

}
