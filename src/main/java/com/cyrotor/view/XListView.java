/*
 * ListView with a pull-down refresh header and a load-more footer. Moves at the top grow the
 * header by the finger travel divided by 1.8; on release, a header taller than pullRefreshHeight
 * sets refreshing, puts the header in state 2 and calls onRefresh, then a Scroller animates the
 * header back through computeScroll. Load-more is started from onScroll, from drags or release at
 * the list end, and from footer clicks, guarded by pullLoadEnabled and loadingMore.
 */
package com.cyrotor.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.util.DisplayUtils;
import com.cyrotor.centahouse.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	// pullListener
	public PullToRefreshListener pullListener;
	/**
	 * Set by startLoadMore to block repeated loads; in this class only setPullLoadEnable(true)
	 * clears it.
	 */
	public boolean loadingMore;
	// header
	public LinearLayout headerContainer;
	public XListViewHeader headerView;
	public XListViewFooter footerView;
	private TextView headerTime;
	private Scroller scroller;
	// scroll vars
	private float lastRawY = -1;
	private AbsListView.OnScrollListener scrollListener;
	private int totalItemCount;

	// refresh
	public int pullRefreshHeight = DisplayUtils.dpToPx(60);
	private boolean pullRefreshEnabled = true;
	/**
	 * Set when a refresh starts; nothing in this class sets it back to false.
	 */
	public boolean refreshing = false;

	// load more
	private boolean pullLoadEnabled;
	private boolean footerAdded = false;
	private final int footerHeight = DisplayUtils.dpToPx(60);

	private Runnable delayedRunnable;
	/**
	 * Only 0 is ever assigned, so computeScroll always applies scroller positions to the header.
	 */
	private int scrollingHeader;
	private Handler handler = new Handler();

	RelativeLayout headerContent;

	private LoadingListener loadingListener;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.scroller = new Scroller(context, new DecelerateInterpolator());
		// The call goes to super because setOnScrollListener is overridden to store an outside
		// listener, which keeps this view's own onScroll hook in place.
		super.setOnScrollListener(this);

		this.headerContainer = new LinearLayout(context);
		this.headerContainer.setOrientation(LinearLayout.VERTICAL);

		this.headerView = new XListViewHeader(context);
		this.headerContent = ((RelativeLayout) this.headerView
				.findViewById(R.id.xlistview_header_content));
		this.headerTime = ((TextView) this.headerView
				.findViewById(R.id.xlistview_header_time));
		this.headerContainer.addView(this.headerView);

		addHeaderView(this.headerContainer);

		this.footerView = new XListViewFooter(context);

		headerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener(){
					
					@Override
					public void onGlobalLayout() {
						// Recomputed as one third of the header width on every global layout pass.
						headerView.contentWidth = headerView.getWidth()/3;
				}
			});
	}

	/**
	 * 开始加载更多
	 */
	final void startLoadMore() {
		if ((pullLoadEnabled) && (!loadingMore)) {
			loadingMore = true;
			footerView.setState(2);
			if (pullListener != null)
				pullListener.onLoadMore();
		}
	}

	/**
	 * 重置Header高度
	 */
	public final void resetHeaderHeight() {
		int visiableHeight = headerView.getVisiableHeight();
		// Nothing to animate when the header is hidden, or when refreshing and already at or below
		// the refresh height.
		if ((visiableHeight == 0) || (refreshing && visiableHeight <= pullRefreshHeight))
			return;
		int startY1 = 0;
		if ((refreshing) && (visiableHeight > pullRefreshHeight))
			startY1 = pullRefreshHeight;
		this.scrollingHeader = 0;
		// If pullRefreshHeight is 180 px and 300 px show while refreshing, the scroll runs from
		// 300 by -120 down to 180 over 400 ms; when not refreshing it ends at 0.
		scroller.startScroll(0, visiableHeight, 0, startY1 - visiableHeight, 400);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			if (this.scrollingHeader == 0) {
				headerView.setVisiableHeight(this.scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Auto load-more needs the list end to be visible and more than 10 items, a count that
		// includes the header and footer.
		if ((firstVisibleItem + visibleItemCount != totalItemCount) 
			|| (totalItemCount <= 10)) {
			return;
		}
		startLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
	}
	
	public final void updateCountText(int totalNum, int page) {
		XListViewHeader header = headerView;
		// Totals of 0 and -1 both blank the text; a page above the total raises the total to
		// match.
		if (totalNum == 0) {
			header.totalText.setText("");
		} else if (totalNum == -1) {
			header.totalText.setText("");
		} else {
			if (page > totalNum) {
				totalNum = page;
			}
			header.totalText.setText("当前数量：" + page + "，总数量：" + totalNum);
		}
	}
	
	/**
	 * 修改Header高度
	 * @param delta
	 */
	public final void updateHeaderHeight(float delta) {
		this.headerView.setVisiableHeight((int) delta + this.headerView.getVisiableHeight());
		if ((pullRefreshEnabled) && (!this.refreshing)) {
			if (this.headerView.getVisiableHeight() > this.pullRefreshHeight)
				this.headerView.setState(1);
			else
				this.headerView.setState(0);
		}

		// Keeps the list pinned to its first row while the header is resized.
		setSelection(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 marks no active gesture, so a move that arrives without a down event still gets a
		// start point.
		if (lastRawY == -1)
			lastRawY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			if (delayedRunnable != null)
				handler.removeCallbacks(delayedRunnable);
			lastRawY = ev.getRawY();
			break;
			
			
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastRawY;
			lastRawY = ev.getRawY();

			if (getFirstVisiblePosition() == 0
					&& (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
				// A 90 px drag adds 50 px of header height.
				updateHeaderHeight(deltaY / 1.8f);
				return super.onTouchEvent(ev);
			}

			if (getLastVisiblePosition() == totalItemCount - 1) {
				if ((footerView.getBottomMargin() > 0) || (deltaY < 0)) {
					startLoadMore();
				}
			}
			break;
			
			
		// Up, cancel and any other action end the gesture: release past the threshold starts a
		// refresh, then resetHeaderHeight settles the header.
		default:
			lastRawY = -1;
			if (getFirstVisiblePosition() == 0) {
				if ((pullRefreshEnabled) && (this.headerView.getVisiableHeight() > this.pullRefreshHeight)) {
					this.refreshing = true;
					this.headerView.setState(2);
					if (this.pullListener != null) {
						this.pullListener.onRefresh();
					}
				}
				this.resetHeaderHeight();
			} else if ((getLastVisiblePosition() == this.totalItemCount - 1)) {
					startLoadMore();
			}
			break;
		}
		
		return super.onTouchEvent(ev);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// footerAdded keeps the footer from being attached more than once, however many adapters
		// are set.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setMyListener(LoadingListener loadingListener) {
		this.loadingListener = loadingListener;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		this.scrollListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		this.pullLoadEnabled = enable;
		// Disabling collapses the footer content to zero height and drops its click handler;
		// enabling restores wrap-content height (-2), clears loadingMore and shows the progress
		// state.
		if (!pullLoadEnabled) {
			XListViewFooter footer = footerView;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footer.contentView
					.getLayoutParams();
			layoutParams.height = 0;
			footer.contentView.setLayoutParams(layoutParams);
			footerView.setOnClickListener(null);
		} else {
			loadingMore = false;
			XListViewFooter footer = footerView;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footer.contentView.getLayoutParams();
			layoutParams.height = -2;
			footer.contentView.setLayoutParams(layoutParams);
			footerView.setState(2);
			footerView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if (pullLoadEnabled && !loadingMore) {
						startLoadMore();
					}
				}
			});
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		this.pullRefreshEnabled = enable;
		if (!pullRefreshEnabled)
			headerContent.setVisibility(View.INVISIBLE);
		else
			headerContent.setVisibility(View.VISIBLE);
	}

	public void setRefreshTime(String time) {
		this.headerTime.setText(time);
	}

	public void setXListViewListener(PullToRefreshListener listener) {
		this.pullListener = listener;
	}
}
