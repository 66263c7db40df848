/*
 * Caches one search row's views; createView sets it as the row tag, bindView fills it and records
 * position, and ItemClickHandler reads it back.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder
{
    final EstateSearchFragment owner;

    ViewHolder( final EstateSearchFragment fragment )
    {
        owner = fragment;
    }

    int position;
    ImageView headerImage;
    TextView unitText;
    TextView titleText;
    TextView priceText;
    LinearLayout tabsLayout;
    TextView descText;
    TextView specialText;
    View addressLayout;
    LinearLayout arrowContent;
}
