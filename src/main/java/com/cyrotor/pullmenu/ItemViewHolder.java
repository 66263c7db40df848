/*
 * Holds the title, check icon and divider of one list row; ListItemAdapter stores it in the row's
 * tag.
 */
package com.cyrotor.pullmenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
	TextView title;
	ImageView checkIcon;
	View divider;

	ItemViewHolder() {
	}
}
