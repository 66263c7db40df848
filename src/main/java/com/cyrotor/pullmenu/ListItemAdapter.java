/*
 * Builds and binds the rows of one UpListMenu list for a ListAdapter. createView inflates a row
 * and stores an ItemViewHolder in its tag, and bindView fills that row from a JsonNode's "Name".
 * selected marks the highlighted row by identity; the level click listeners change it before
 * calling notifyDataSetChanged. Dividers appear only when showLines is set, and that needs adapter
 * to be assigned so the last row can be found.
 */
package com.cyrotor.pullmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.centahouse.R;
import com.util.AppColors;
import com.util.DisplayUtils;
import com.ui.widget.JsonNode;
import com.ui.widget.ListAdapter;
import com.ui.widget.ViewFactory;

final class ListItemAdapter implements ViewFactory {
	final UpListMenu menu;
	/**
	 * Compared with ==, so an equal but distinct node is not highlighted.
	 */
	public JsonNode selected;
	ListAdapter adapter;
	boolean showLines;
	private int normalColor;
	private int focusColor;
	private int[] lineMargins;

	public ListItemAdapter(UpListMenu menu, JsonNode selected) {
		this.menu = menu;
		this.normalColor = AppColors.colorSlate;
		this.focusColor = AppColors.colorOrangeRed;
		// Divider margins: indented for ordinary rows, flush for the last row
		this.lineMargins = new int[] { DisplayUtils.getDimensionPixels(R.dimen.dp_15), 0 };
		this.selected = selected;
	}

	@Override
	public final View bindView(int position, View convertView, Object item) {
		JsonNode node = (JsonNode) item;
		// convertView must come from createView, since the holder is read from its tag without a
		// check.
		ItemViewHolder viewHolder = (ItemViewHolder) convertView.getTag();
		viewHolder.title.setText(node.getValue("Name"));
		if (this.selected == node) {
			viewHolder.title.setTextColor(this.focusColor);
			convertView.setBackgroundResource(R.drawable.bg_search_focus);
		} else {
			viewHolder.title.setTextColor(this.normalColor);
			convertView.setBackgroundResource(R.drawable.bg_search_normal);
		}
		// When showLines is false, the divider keeps whatever visibility the row layout gives it.
		if (this.showLines) {
			// With 5 items, position 4 is the last row and gets margin 0; positions 0 to 3 get the
			// dp_15 indent.
			if (position + 1 == this.adapter.getCount()) {
				((LinearLayout.LayoutParams) viewHolder.divider.getLayoutParams()).leftMargin = this.lineMargins[1];
			} else {
				((LinearLayout.LayoutParams) viewHolder.divider.getLayoutParams()).leftMargin = this.lineMargins[0];
			}
			// Reassigning the params makes the changed margin take effect.
			viewHolder.divider.setLayoutParams(viewHolder.divider.getLayoutParams());
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		ItemViewHolder viewHolder = new ItemViewHolder();
		View contentView = inflater.inflate(R.layout.pullmenu_down_list__item, null);
		viewHolder.title = (TextView) contentView.findViewById(R.id.item_text);
		viewHolder.checkIcon = (ImageView) contentView.findViewById(R.id.item_check);
		// The check icon is hidden in every row.
		viewHolder.checkIcon.setVisibility(View.GONE);
		viewHolder.divider = contentView.findViewById(R.id.item_line);
		contentView.setTag(viewHolder);
		return contentView;
	}
}
