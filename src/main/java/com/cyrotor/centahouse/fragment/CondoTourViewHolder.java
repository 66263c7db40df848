/*
 * Caches one tour row's views, its two action buttons, the nested estate layout and the list
 * position last bound to it.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class CondoTourViewHolder {
    int position;
    TextView titleText;
    TextView dateText;
    TextView countText;
    TextView introduceText;
    TextView couponText;
    View line;
    View button1;
    View button2;

    LinearLayout estateLayout;
}
