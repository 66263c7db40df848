/*
 * Builds a bottom menu that lays share items out as swipeable pages in a ViewPager, with a title,
 * a row of page dots and a cancel button. The constructor copies the items into a list. createView
 * splits them into pages of up to eight through buildPages and hands those pages to a
 * GridPagerAdapter. It then sizes the pager to one or two rows and adds one dot per page.
 */
package com.cyrotor.pullmenu;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.util.DisplayUtils;
import com.cyrotor.centahouse.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自下而上网格菜单信息类
 */
public final class PullUpGridMenu extends PullMenuBase {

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
	 * All given items are copied.
	 */
	public PullUpGridMenu(Context context, FrameLayout container, String title, ShareItem[] items) {
		super(context, container);

		this.title = title;
		this.items = new ArrayList();
		// A null items array throws here; later changes to the array do not affect the menu.
		for(int i = 0; i < items.length; i++) {
			this.items.add(items[i]);
		}
	}

	/**
	 * 构建页面（以每8项分页）
	 *
	 * @return 页面
	 */
	private List buildPages() {
		List pages = new ArrayList();
		if (this.items == null || this.items.size() <= 0) {
			return pages;
		}

		final int RowItemsCount = 8;

		// (1) 先将每 RowItemsCount 项分为一页
		int itemIndex = 0;
		// Integer division gives the number of full pages. For example, 19 items make 2 pages of
		// 8, and step (2) puts the remaining 3 on a third page.
		for (int i = 0, pageCount = this.items.size() / RowItemsCount; i < pageCount; i++) {
			ShareItem[] pageItems = new ShareItem[RowItemsCount];
			for(int j = 0; j < RowItemsCount; j++) {
				pageItems[j] = (ShareItem) this.items.get(itemIndex);
				++itemIndex;
			}
			pages.add(pageItems);
		}

		// (2) 如果还有未排版的项目，最后放一个分页
		if (itemIndex < this.items.size()) {
			ShareItem[] pageItems = new ShareItem[this.items.size() - itemIndex];
			for(int j = 0, pageJCount = pageItems.length; j < pageJCount; j++) {
				pageItems[j] = (ShareItem) this.items.get(itemIndex);
				++itemIndex;
			}
			pages.add(pageItems);
		}

		return pages;
	}

	/**
	 * 创建视图
	 *
	 * @return 视图
	 */
	@Override
	public final View createView() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View rootView = layoutInflater.inflate(R.layout.pullmenu_up_grid, null);
		rootView.setOnClickListener(new MenuDismissListener(this));

		TextView titleVw = (TextView) rootView.findViewById(R.id.title);
		titleVw.setText(title);

		 // 显示分页滑动列表
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.viewpager);
		GridPagerAdapter pagerAdapter = new GridPagerAdapter(this, buildPages());
		pager.setAdapter(pagerAdapter);
        // The pager is 80dp high when there are no pages, or a single page holding four items or
        // fewer. Every other case gets 160dp, for example 5 items on one page or 9 items across
        // two.
        if (pagerAdapter.getCount() == 0
        	|| (pagerAdapter.getCount() == 1 && ((ShareItem[])pagerAdapter.pages.get(0)).length <= 4)) {
        	pager.getLayoutParams().height = DisplayUtils.dpToPx(80);
        } else {
        	pager.getLayoutParams().height = DisplayUtils.dpToPx(80 * 2);
        }

		// viewpage 下方显示当前页面位置点
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.viewpager_dots);
		// Each dot gets 2dp, doubled, as horizontal padding on both sides.
		final int padding = DisplayUtils.dpToPx(2) * 2;
        for (int i = 0, count = pagerAdapter.getCount(); i < count; i++) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(R.drawable.pullmenu_dot_normal);
            iv.setPadding(padding, 0, padding, 0);
            layout.addView(iv);
        }
        ((ImageView)layout.getChildAt(0)).setImageResource(R.drawable.pullmenu_dot_select);
        layout.setTag(0);
        pager.setOnPageChangeListener(new DotPageChangeListener(this, layout));

        // 添加取消事件
        Button bt = (Button) rootView.findViewById(R.id.btn_cancel);
		bt.setText("取    消");
        bt.setOnClickListener(new MenuConfirmListener(this));

		return rootView;
	}

}
