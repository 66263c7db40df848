/*
 * Caches one appointment row's views and the list position last bound to it, for bindView and the
 * click listener.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.TextView;

final class AppointmentViewHolder {
    int position;
    TextView titleText;
    TextView text1;
    TextView text2;
    TextView text3;
    View layout1;
    View layout2;
    View layout3;
    View button;
    View line;
}
