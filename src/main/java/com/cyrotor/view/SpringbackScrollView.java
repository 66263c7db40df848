/*
 * Adds a stretch effect by growing contentView's height while the user drags down from the top of
 * the scroll. The public normalRect gives the resting height and maxRect the largest stretch, and
 * release restores the resting height. Without a contentView, touches pass straight to
 * MyScrollView.
 */
package com.cyrotor.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SpringbackScrollView extends MyScrollView{
	
	public View contentView;
	
	public Rect normalRect= new Rect();
	public Rect maxRect= new Rect();
	
	private float lastY;
	
	//用于记录按下是否在顶部
	private boolean topOnDown=false;
	private boolean bottomOnDown=false;
	private boolean pulling=false;
	public float pullRatio=0.5f;

	public SpringbackScrollView(Context context) {
		super(context);
	}
	public SpringbackScrollView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	private boolean isAtTop() {
		
        return (getScrollY()==0);  
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (contentView==null) {
			return super.dispatchTouchEvent(ev);
		}else {
			boolean isMove=false;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Whether the gesture starts at the top decides whether later moves may stretch.
				topOnDown=isAtTop();
				bottomOnDown=false;
				lastY=ev.getY();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
				if(pulling){
					contentView.getLayoutParams().height = normalRect.bottom-normalRect.top;
					contentView.setLayoutParams(contentView.getLayoutParams());
					topOnDown = false;
					bottomOnDown = false;
					pulling = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (topOnDown||bottomOnDown) {
					// lastY stays fixed while stretching, so dy is the total drag since the
					// stretch began.
					int dy=(int) (ev.getY()-lastY);
					if ((topOnDown&&dy>0)||(bottomOnDown&&dy<0)||(bottomOnDown&&topOnDown)) {
						isMove=true;
					}
					if (isMove) {
						int offsetDy=(int) (dy*pullRatio);
						
						int calculateNewBottom=normalRect.bottom-normalRect.top+offsetDy;
						// With normal 0..400, max bottom 500 and pullRatio 0.5, a 300 px drag
						// gives offset 150, above the 100 px headroom, so the height is capped at
						// 500; a 100 px drag gives 450.
						int newBottom=offsetDy>(maxRect.bottom-normalRect.bottom)?maxRect.bottom-normalRect.top: calculateNewBottom;
						contentView.getLayoutParams().height = newBottom;
						contentView.setLayoutParams(contentView.getLayoutParams());
						pulling = true;
					}
				}
				else {
					// A move that began away from the top re-anchors lastY and rechecks the top on
					// each event, so reaching the top mid-gesture arms the stretch.
					lastY=ev.getY();
					topOnDown=isAtTop();
					bottomOnDown=false;
				}
				break;
			}
			return super.dispatchTouchEvent(ev);
		}
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
}
