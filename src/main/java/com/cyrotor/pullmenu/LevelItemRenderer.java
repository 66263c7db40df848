/*
 * Builds and binds the rows of one cascade list. createView inflates a row and stores an
 * ItemViewHolder2 as its tag. bindView then sets the node's "Name", colours it with selectedColor
 * when the node is the same object as selectedLevel, and optionally shows the divider. The owning
 * menu updates selectedLevel and calls notifyDataSetChanged so the rows rebind.
 */
package com.cyrotor.pullmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.centahouse.R;
import com.ui.widget.JsonNode;
import com.ui.widget.ListAdapter;
import com.ui.widget.ViewFactory;
import com.util.AppColors;
import com.util.DisplayUtils;

final class LevelItemRenderer implements ViewFactory {
	ListAdapter adapter;
	/**
	 * When true, adapter must also be set, since bindView reads its item count.
	 */
	boolean showDivider;
	public JsonNode selectedLevel;

	private int normalColor = AppColors.colorSlate;
	private int selectedColor = AppColors.colorOrangeRed;
	// [0]: margin for regular rows, [1]: margin for the last row
	private int[] dividerMargins = {
			DisplayUtils.getDimensionPixels(R.dimen.dp_15), 0 };

	public LevelItemRenderer(JsonNode selectedLevel) {
		this.selectedLevel = selectedLevel;
	}

	@Override
	public final View bindView(int position, View view, Object item) {
		JsonNode level = (JsonNode) item;

		// view must come from createView, which puts the holder in its tag.
		ItemViewHolder2 ivh = (ItemViewHolder2) view.getTag();

		ivh.text.setText((level.getValue("Name")));
		if (selectedLevel == level) {
			ivh.text.setTextColor(selectedColor);
		} else {
			ivh.text.setTextColor(normalColor);
		}
		// Only the last row's divider spans the full width. With a count of 5, positions 0 to 3
		// get the dp_15 indent and position 4 gets margin 0.
		if (showDivider) {
			if (position + 1 == adapter.getCount()) {
				((LinearLayout.LayoutParams) ivh.divider.getLayoutParams()).leftMargin = dividerMargins[1];
			} else {
				((LinearLayout.LayoutParams) ivh.divider.getLayoutParams()).leftMargin = dividerMargins[0];
			}
			// Setting the changed params again makes the view lay itself out with the new margin.
			ivh.divider.setLayoutParams(ivh.divider.getLayoutParams());
			ivh.divider.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		ItemViewHolder2 ivh = new ItemViewHolder2();

		View view = inflater.inflate(R.layout.pullmenu_down_list__item, null);
		ivh.text = (TextView) view.findViewById(R.id.item_text);
		ivh.check = (ImageView) view.findViewById(R.id.item_check);
		ivh.divider = view.findViewById(R.id.item_line);

		ivh.check.setVisibility(View.GONE);

		view.setTag(ivh);

		return view;
	}
}
