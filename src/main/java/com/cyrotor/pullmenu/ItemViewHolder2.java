/*
 * Caches one list row's text, check mark and divider views.
 */
package com.cyrotor.pullmenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder2 {
	TextView text;
	ImageView check;
	View divider;
}
