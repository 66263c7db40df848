/*
 * Caches one building-news row's views and the list position last bound to it.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.TextView;

final class BuildingDynamicViewHolder {
    int position;
    TextView titleText;
    TextView timeText;
    TextView contentText;
    View line;
}
