/*
 * Holds the views of one two-cell activity row and its row position, from which the click listener
 * finds the left item and the right item at 2*position+1.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class HotActivityViewHolder {
  int position;
  ImageView leftImage;
  TextView leftTitle;
  View leftItem;
  ImageView rightImage;
  TextView rightTitle;
  View rightItem;
}
