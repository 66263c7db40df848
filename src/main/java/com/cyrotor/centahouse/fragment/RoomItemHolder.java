/*
 * Caches the views of one request row plus the list position that bindView last gave it.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.view.CircleImageView;

final class RoomItemHolder {
    TextView titleText;
    TextView timeText;
    TextView areaText;
    LinearLayout tabsLayout;
    LinearLayout innerLayout;
    CircleImageView headerImage;
    View bottomView;
    int position;
}
