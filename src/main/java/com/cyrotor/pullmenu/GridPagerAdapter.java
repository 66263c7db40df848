/*
 * Supplies the pages of a pull-up grid menu to a ViewPager; each entry of pages is a ShareItem
 * array shown as one page. createPage builds a page on its first request, and pageViews caches it
 * by position, so a page scrolled away and back reuses the same view. Each cell carries its
 * ShareItem as its tag and sends taps to GridItemClickListener. Taps on a row's background go to
 * GridHeaderClickListener, which hides the menu.
 */
package com.cyrotor.pullmenu;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.centahouse.R;
import com.util.DisplayUtils;

import java.util.HashMap;
import java.util.List;

final class GridPagerAdapter extends PagerAdapter {

	List pages;
	/**
	 * Cache of built page views keyed by boxed position; destroyItem removes a page from the pager
	 * but leaves it in this cache.
	 */
	public HashMap pageViews;
	PullUpGridMenu menu;
	private View.OnClickListener headerClickListener;
	private View.OnClickListener itemClickListener;
	private LinearLayout.LayoutParams rowParams;
	private LinearLayout.LayoutParams cellParams;
	private LayoutInflater inflater;
	private Context context;

	public GridPagerAdapter(PullUpGridMenu menu, List pages) {
		this.headerClickListener = new GridHeaderClickListener(this);
		this.itemClickListener = new GridItemClickListener(this);
		this.menu = menu;
		this.context = this.menu.context;
		this.inflater = LayoutInflater.from(this.context);
		this.pages = pages;
		this.pageViews = new HashMap();
		// Rows are full width and 80 dp tall; every cell shares one params object with zero width
		// and full height.
		this.rowParams = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(80));
		this.cellParams = DisplayUtils.createWeightedLayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) this.pageViews.get(position));
	}

	@Override
	public final int getCount() {
		return this.pages.size();
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		if (this.pageViews.get(position) == null) {
			this.pageViews.put(position, createPage(position));
		}
		((ViewPager) container).addView((View) this.pageViews.get(position), 0);
		return this.pageViews.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is enough to match them.
		return view == object;
	}

	// Lays the page's items out in rows of four, padding the last row with empty cells
	private LinearLayout createPage(int pageIndex) {
		LinearLayout pageView = new LinearLayout(this.context);
		pageView.setOrientation(LinearLayout.VERTICAL);
		int count = 0;
		LinearLayout rowView = null;
		// count is the cell index within the current row and wraps to 0 after four, so the next
		// item starts a new row.
		for (ShareItem shareItem : (ShareItem[]) this.pages.get(pageIndex)) {
			if (count == 0) {
				rowView = new LinearLayout(this.context);
				pageView.addView(rowView, rowParams);
				// Taps that land on the row outside any cell hide the menu.
				rowView.setOnClickListener(this.headerClickListener);
			}
			View itemView = this.inflater.inflate(R.layout.pullmenu_up_grid__item, null);
			TextView txtTitle = (TextView) itemView.findViewById(R.id.item_text);
			txtTitle.setText(shareItem.label);
			ImageView imgIcon = (ImageView) itemView.findViewById(R.id.item_img);
			imgIcon.setImageDrawable(shareItem.icon);
			itemView.setTag(shareItem);
			itemView.setOnClickListener(this.itemClickListener);
			rowView.addView(itemView, cellParams);
			count++;
			if (count == 4) {
				count = 0;
			}
		}
		// With 6 items the loop ends with count 2, so two blank cells fill the second row to four.
		// An empty page adds no rows and never touches the null rowView.
		if (count > 0) {
			for (int num = count; num < 4; num++) {
				View view = this.inflater.inflate(R.layout.pullmenu_up_grid__item, null);
				// Blank cells get no background, tag or click listener.
				view.setBackgroundDrawable(null);
				rowView.addView(view, cellParams);
			}
		}
		return pageView;
	}
}
