/*
 * Footer row for XListView, inflated from a layout with a content area, a progress bar and a hint
 * label. setState shows the ready hint for 1, the progress bar for 2 and the normal hint for any
 * other value. The content area's bottom margin can be read and set, and negative values are
 * ignored.
 */
package com.cyrotor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.centahouse.R;

public final class XListViewFooter extends LinearLayout {
	
	private Context context;
	private View progressBar;
	View contentView;
	private TextView hintView;

	public XListViewFooter(Context context) {
		super(context);
		this.context = context;

		// Inflated with a null parent, so its size comes from the match-parent, wrap-content
		// params set just after.
		LinearLayout element = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
		addView(element);
		element.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		this.contentView = element.findViewById(R.id.xlistview_footer_content);
		this.progressBar = element.findViewById(R.id.xlistview_footer_progressbar);
		this.hintView = ((TextView) element.findViewById(R.id.xlistview_footer_hint_textview));
	}

	public final int getBottomMargin() {
		 LayoutParams layoutParams = (LayoutParams) this.contentView.getLayoutParams();
		 return layoutParams.bottomMargin;
	}

	public final View getContentView() {
		return this.contentView;
	}

	public final void setBottomMargin(int height) {
		if (height < 0)
			return;
		LayoutParams layoutParams = (LayoutParams) this.contentView.getLayoutParams();
		layoutParams.bottomMargin = height;
		this.contentView.setLayoutParams(layoutParams);
	}

	/**
	 * 
	 * 设置状态
	 * @param state
	 */
	public final void setState(int state){
		
		// Both children are hidden first, so only the branch below decides what shows.
		this.hintView.setVisibility(View.INVISIBLE);
		this.progressBar.setVisibility(View.INVISIBLE);
		this.hintView.setVisibility(View.INVISIBLE);
		
		if (state == 1){
			this.hintView.setVisibility(View.VISIBLE);
			this.hintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == 2){
			this.progressBar.setVisibility(View.VISIBLE);
		} else{
			this.hintView.setVisibility(View.VISIBLE);
			this.hintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

}
