/*
 * Lets a WebView be dragged past its top or bottom edge by moving its own layout bounds, then
 * animates it back on release. onScrollChanged tracks whether the content is at the top or within
 * 10 pixels of the bottom, onLayout records the current bounds, and dispatchTouchEvent shifts the
 * view by half the finger travel while canMove is set. onTouchEvent then pins the content scroll
 * to an edge when a pull was reversed.
 */
package com.cyrotor.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;

public class SpringBackWebView extends WebView {

	private float lastTouchY;
	private boolean atTop=true;
	private boolean atBottom=true;
	private int contentHeight;
	private Rect originalRect = new Rect();
	private int springDirection;
	private boolean canMove=false;

	public SpringBackWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SpringBackWebView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
	}
	public SpringBackWebView(Context context) {
		super(context);
	}
	
	@Override  
	public boolean dispatchTouchEvent(MotionEvent ev) {  
		if (canMove) {
			
		switch (ev.getAction()) {  
		case MotionEvent.ACTION_DOWN:  
			break;  
		case MotionEvent.ACTION_MOVE:  
			boolean canMove=false;
			// Because each layout call runs onLayout and refreshes originalRect, and lastTouchY
			// holds the previous event, dy is the step since the last move added to the current
			// offset: a 20 px finger move shifts the view 10 px.
			int deltaY = (int) (ev.getY() - lastTouchY);
			int dy = (int) (deltaY*0.5f);  
			int top=originalRect.top +dy;
			int bottom=originalRect.bottom +dy;
			
			if(originalRect.top ==0 && (atTop||atBottom ) ){//页面在原始位置时的move处理
				if(atTop&&deltaY>0){
					top=originalRect.top +dy; 
					bottom=originalRect.bottom +dy;  
					canMove=true;//设置为滚动状态
				}else if(atBottom&&deltaY<0){
					top=originalRect.top +dy; 
					bottom=originalRect.bottom +dy;
					canMove=true;//设置为滚动状态
				}
			}else if(originalRect.top >0){//往下拉超过  继续往下拉
				//判断是否收回下拉到第一次的状态
				if((originalRect.top +dy)<0){//收缩到了我们第一次拉出的位置了
					bottom=getHeight();
					top=0; 
				}
				//判断下拉是否手指松开自己弹回
				if(dy<0){//上滑了
					this.springDirection =1;
				}
				canMove=true;//设置为滚动状态
			}else if(originalRect.top <0){//往上拉超过   继续往上拉
				
				if((originalRect.top +dy)>0){//收缩到了我们第一次拉出的位置了
					bottom=getHeight();
					top=0;  
				}
				
				//判断下拉是否手指松开自己弹回
				if(dy>0){//下滑了
					this.springDirection =-1;
				}
				canMove=true;//设置为滚动状态
			}
				
			if (canMove) {  
				this.layout(originalRect.left, top,  
						originalRect.right,bottom );//重新layout  
			}   
			break;  
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:  
		case MotionEvent.ACTION_OUTSIDE:  
			if (originalRect.top != 0) {// 不在原始位置，使用动画恢复到原始位置  
				// The animation starts from the current top offset while the layout snaps straight
				// to the rest position, so the animation alone supplies the visible return.
				TranslateAnimation am = new TranslateAnimation(0, 0, getTop(), 0);  
				am.setDuration(300);  
				this.startAnimation(am);  
				this.layout(originalRect.left, 0,  
						originalRect.right, getHeight());      
			}        
			break;  
		}  
		// Updated for every action so the next move measures from here; with canMove false it is
		// not updated.
		lastTouchY = ev.getY();
		
		}

		return super.dispatchTouchEvent(ev);  
	}  

	public float getwebviewHight(){
		return this.contentHeight;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		originalRect.set(getLeft(), getTop(), getRight(), getBottom());
	}

	/**
	 * 设置WebView是否可下拉回弹
	 * 
	 * @param canMove
	 */
	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		this.contentHeight=(int) (this.getContentHeight()*getScale());
		// Content height is multiplied by getScale to compare in view pixels; being within 10 px
		// of the end counts as the bottom.
		if(contentHeight-(getHeight()+getScrollY())<10){
			atBottom=true;
		}else 
			atBottom=false;
		if(getScrollY()==0){
			atTop=true;
		}else 
			atTop=false;
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result =super.onTouchEvent(ev);
		if (canMove) {
			// A downward pull that reversed (1) pins the content to the top, an upward pull that
			// reversed (-1) pins it to the bottom, and the flag is cleared after each event.
			if (springDirection ==1)  
				scrollTo(0, 0);  
			else if (springDirection ==-1)  
				scrollTo(0, contentHeight -getHeight());  
			
			springDirection =0;
		}
		return result;
	}
	
	
}
