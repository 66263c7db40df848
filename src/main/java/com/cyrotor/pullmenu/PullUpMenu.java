/*
 * Builds a bottom menu showing a title, one full-width button per item and a final cancel button.
 * createView inflates the layout and, for each item, sets the label, an optional text colour and
 * the actionId tag. One ItemClickListener is shared by all item buttons. Clicks on the root view
 * or on cancel hide the menu.
 */
package com.cyrotor.pullmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.util.AppColors;
import com.cyrotor.centahouse.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自下而上列表菜单信息类
 */
public final class PullUpMenu extends PullMenuBase {

	public static final int itemColor = AppColors.colorOrangeRed;
	public static final int cancelColor = AppColors.colorSlate;

	/**
	 * 菜单项目选定监听器
	 */
	public OnIndexSelectedListener listener;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 明细项目
	 */
	private List items;

	/**
	 * All entries of items are copied.
	 */
	public PullUpMenu(Context context, FrameLayout container, String title, ShareItem[] items) {
		super(context, container);

		this.title = title;
		this.items = new ArrayList();
		// Items are copied into a new list, so later changes to the array do not alter the menu; a
		// null array throws.
		for(int i = 0; i < items.length; i++) {
			this.items.add(items[i]);
		}
	}

	/**
	 * 创建视图
	 *
	 * @return 视图
	 */
	@Override
	public final View createView() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View rootView = layoutInflater.inflate(R.layout.pullmenu_up_button, null);
		LinearLayout contentPanel = (LinearLayout) rootView.findViewById(R.id.layout_content);
		rootView.setOnClickListener(new MenuDismissListener3(this));

		TextView titleVw = (TextView) rootView.findViewById(R.id.title);
		titleVw.setText(title);

		ItemClickListener itemListener = new ItemClickListener(this);

		int count = items.size();
		for (int i = 0; i < count; i++) {
			ShareItem item = (ShareItem) items.get(i);

			View itemView = layoutInflater.inflate(R.layout.pullmenu_up_button__item, null);
			TextView itemBt = (TextView) itemView.findViewById(R.id.item_button);
			itemBt.setText(item.label);
			// A zero sortOrder keeps the layout's text colour; any other value is used directly as
			// the colour.
			if (item.sortOrder != 0) {
				itemBt.setTextColor(item.sortOrder);
			}
			itemBt.setBackgroundColor(itemColor);
			itemBt.setOnClickListener(itemListener);
			// ItemClickListener casts this tag to Integer and passes it to listener, so the
			// reported index comes from actionId, not from the position i.
			itemBt.setTag(item.actionId);

			contentPanel.addView(itemView);
		}

        View view = layoutInflater.inflate(R.layout.pullmenu_up_button__item, null);
        TextView bt = (TextView) view.findViewById(R.id.item_button);
        bt.setText("取    消");
        bt.setTextColor(Color.WHITE);
        bt.setBackgroundColor(cancelColor);
        bt.setOnClickListener(new CancelClickListener(this));
		contentPanel.addView(view);

		return rootView;
	}

}
