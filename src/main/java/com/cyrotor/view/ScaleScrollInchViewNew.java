/*
 * Implements a two-thumb range slider over a labelled scale: the upper thumb sets the right
 * (maximum) end, the lower thumb the left (minimum) end, and a filled bar spans between them over
 * a grey track. onDraw converts the current values to pixels through unitsPerPixel and places the
 * thumbs on the first draw or after setRange. It then converts the thumb positions back to values
 * and reports them to the listener. Touch moves hit-test each thumb and move it within the track,
 * keeping at least minGapPx between the thumbs, then trigger a redraw. A toast warns once per
 * gesture when a move would break the gap.
 */
package com.cyrotor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Toast;

import com.cyrotor.centahouse.App;
import com.util.DisplayUtils;

public class ScaleScrollInchViewNew extends View {
	/**
	 * Smallest pixel gap between the two thumbs; both onDraw and handleDrag enforce it.
	 */
	private final static int minGapPx = DisplayUtils.dpToPx(20);// 左右最小滑动距离
	private Paint trackPaint;// 轨道画笔
	private Paint rangePaint;// 选中范围画笔
	private Paint linePaint;
	private Paint pointerStrokePaint;
	private Paint pointerFillPaint;
	private float tickSpacing;// 每一格间的距离
	private Paint tickPaint;
	private float scaleFactor = 10;
	private int minValue = 0, maxValue = 1000;
	// 每隔100画一条线
	private int stepValue = 100;
	private int thumbSize = DisplayUtils.dpToPx(24);// 箭头的大小
	private int padding = DisplayUtils.dpToPx(24);// 两边的空白区域
	private Paint accentPaint;
	/**
	 * Extra hit radius beyond the thumb radius: with 24 dp thumbs, a touch within 12 + 16 = 28 dp
	 * of a thumb's stored centre grabs it.
	 */
	private int touchTolerance = DisplayUtils.dpToPx(16);
	private Point rightThumb, leftThumb; // 指向轨道的大箭头
	/**
	 * The track spans 60 to 66 dp from the top; ticks and labels sit above it, the right thumb
	 * above them, and the left thumb below the track.
	 */
	private int trackTop = DisplayUtils.dpToPx(60);
	private Paint textPaint;
	private int trackBottom = DisplayUtils.dpToPx(66);
	private int tickOffset = DisplayUtils.dpToPx(16);
	private int innerThumbSize = DisplayUtils.dpToPx(22);// 箭头内部的小圆心
	private boolean showLabels = true;// 是否显示标签
	private boolean interactive = true;
	public OnRangeChangeListener listener;
	// 是否隐藏轨迹
	private boolean hideTrack = false;
	private boolean warned = false;// 是否已提示过左右值关系
	// 滑动速度的大小
	private int maxVelocity = 1000;
	// 当前选择的最小最大值
	private int currentMin = minValue, currentMax = maxValue;

	public ScaleScrollInchViewNew(Context context) {
		super(context);
		initPaints();
	}

	public ScaleScrollInchViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public ScaleScrollInchViewNew(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	/** 是否拖动了 */
	protected boolean dragging;

	private VelocityTracker velocityTracker;

	/** 初始化画笔各个东西 */
	private void initPaints() {
		rightThumb = new Point();
		leftThumb = new Point();
		accentPaint = new Paint();
		accentPaint.setColor(Color.CYAN);
		accentPaint.setAntiAlias(true);
		accentPaint.setStyle(Style.STROKE);
		accentPaint.setStrokeWidth(4);

		textPaint = new Paint();
		textPaint.setColor(Color.parseColor("#fb9499"));
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.FILL);
		textPaint.setStrokeWidth(1);
		textPaint.setTextSize(DisplayUtils.dpToPx(12));
		// 红色，上半部分粗线
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Style.FILL_AND_STROKE);
		linePaint.setColor(Color.RED);
		linePaint.setStrokeWidth(DisplayUtils.dpToPx(2));
		// 刻度线的画笔
		tickPaint = new Paint();
		tickPaint.setAntiAlias(true);
		tickPaint.setStyle(Style.FILL_AND_STROKE);
		tickPaint.setColor(Color.RED);
		tickPaint.setStrokeWidth(DisplayUtils.dpToPx(1));

		pointerStrokePaint = new Paint();
		pointerStrokePaint.setAntiAlias(true);

		// The stroke width equals the difference between outer and inner diameter, so the left
		// thumb's circle is drawn as a ring.
		pointerStrokePaint.setStrokeWidth(thumbSize - innerThumbSize);
		pointerStrokePaint.setStyle(Style.STROKE);
		pointerStrokePaint.setColor(Color.RED);
		// 大箭头内部
		pointerFillPaint = new Paint();
		pointerFillPaint.setAntiAlias(true);
		pointerFillPaint.setStyle(Style.FILL_AND_STROKE);
		pointerFillPaint.setColor(Color.parseColor("#fb9499"));
		// 两个箭头所夹住的地方
		rangePaint = new Paint();
		rangePaint.setAntiAlias(true);
		rangePaint.setStyle(Style.FILL_AND_STROKE);
		rangePaint.setColor(Color.parseColor("#f04345"));
		// 底部轨迹
		trackPaint = new Paint();
		trackPaint.setAntiAlias(true);
		trackPaint.setStyle(Style.FILL_AND_STROKE);
		trackPaint.setColor(Color.parseColor("#b3b3b3"));
		setMax(1000);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = measureWidth(widthMeasureSpec);
		int measuredHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// AT_MOST and UNSPECIFIED heights both fall back to 200 dp.
		if (specMode == MeasureSpec.AT_MOST) {

			specSize = DisplayUtils.dpToPx(200);
		} else if (specMode == MeasureSpec.EXACTLY) {
			// 精确模式使用给定尺寸
		} else {

			// UNSPECIFIED uses the same default height as AT_MOST.
			specSize = DisplayUtils.dpToPx(200);
		}
		return specSize;
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST) {

			specSize = DisplayUtils.dpToPx(200);

		} else if (specMode == MeasureSpec.EXACTLY) {
			// 精确模式使用给定尺寸
		} else {

			// An unconstrained width returns Integer.MAX_VALUE, unlike the height.
			specSize = Integer.MAX_VALUE;
		}
		return specSize;
	}

	public void setMin(int min) {
		// Zero or negative is ignored, so minValue can be raised but not set back to 0; it is not
		// checked against maxValue.
		if (min > 0)
			minValue = min;
	}

	public void setMax(int max) {
		// A max that is not above the current minValue leaves the scale unchanged.
		if (max > 0 && max > minValue)
			maxValue = max;
	}

	public void setRange(int min, int max) {
		// Both ends are clamped into the scale. With 0..1000, setRange(-5, 0) yields 0..1000,
		// because a max of 0 and a max below minValue both become maxValue.
		if (min < minValue)
			min = minValue;
		if (min > maxValue)
			min = maxValue;
		if (max < minValue)
			max = maxValue;
		if (max == 0 || max > maxValue)
			max = maxValue;
		this.currentMin = min;
		this.currentMax = max;
		// Zeroing both x coordinates makes the next onDraw rebuild selectedRect and re-place both
		// thumbs from the new values.
		rightThumb.x = 0;
		leftThumb.x = 0;
		invalidate();
	}

	int leftOffset = 0;
	int rightOffset = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Uses the span from minValue to maxValue: width 1000 px with 24 px padding each side
		// and range 0..1000 gives about 1.049 units per pixel.
		unitsPerPixel = (float) (maxValue - minValue) / (getWidth() - padding * 2);// 每像素对应的数值
		// Worked example: width 1000, padding 24, range 0..1000 gives unitsPerPixel 1000/952 ≈
		// 1.0504. currentMin 200 gives leftOffset (int)(190.4 + 0.5) = 190 and leftX 214;
		// currentMax 800 gives rightOffset 190 and rightX 786.
		leftOffset = (int) ((currentMin - minValue) / unitsPerPixel + 0.5f);
		rightOffset = (int) ((maxValue - currentMax) / unitsPerPixel + 0.5f);
		leftX = leftOffset + padding;
		rightX = getWidth() - rightOffset - padding;
		// 对右区间判断
		if (rightX - leftX < minGapPx) {
			// Only the right end moves outward, so the bar is never narrower than minGapPx.
			rightX = leftX + minGapPx;
		}

		// 画底线--灰色
		RectF track = new RectF();
		track.left = padding;
		track.right = (getWidth() - padding);
		track.top = trackTop;
		track.bottom = trackBottom;

		// selectedRect and both thumb positions are set from the range on the first draw and
		// after each setRange; otherwise dragging alone moves them.
		if (selectedRect == null || rightThumb.x == 0) {
			selectedRect = new RectF();
			selectedRect.left = leftX;
			selectedRect.right = rightX;
			selectedRect.top = trackTop;
			selectedRect.bottom = trackBottom;
		}

		if (rightThumb.x == 0) // 第一次初始化
		{
			// The centre is stored at half a thumb from the top, but the circle is drawn 4 px
			// lower; handleDrag hit-tests the stored point.
			rightThumb.set(rightX, thumbSize / 2);// 大箭头的位置
		}
		Log.d("GZB", "topPointx的值：" + rightThumb.x);
		// 大箭头
		canvas.drawCircle(rightThumb.x, rightThumb.y + 4, thumbSize / 2,
				linePaint);// top
		canvas.drawCircle(rightThumb.x, rightThumb.y + 4, innerThumbSize / 2,
				pointerFillPaint);// top中间

		// 小竖线从大的圆心到轨迹
		canvas.drawLine(rightThumb.x, rightThumb.y + 4 + thumbSize / 2,
				rightThumb.x, track.top, linePaint);// top画线

		// 画从左到右的小竖线
		if (!hideTrack) {
			canvas.drawRoundRect(track, 10, 10, trackPaint);
			drawTicks(canvas);
		}
		// 画中间选中的矩形
		canvas.drawRoundRect(selectedRect, 10, 10, rangePaint);
		if (leftThumb.x == 0)// 第一次初始化
			leftThumb.set(leftX,
					(int) (track.top - thumbSize / 2 + track.bottom));// 大箭头要画的左右位置
		canvas.drawLine(leftThumb.x, track.bottom, leftThumb.x, track.bottom
				+ (track.top - thumbSize), linePaint);// leftThumb画线的左右位置
		// 箭头
		canvas.drawCircle(leftThumb.x, track.top - thumbSize / 2
				+ track.bottom, thumbSize / 2, pointerStrokePaint);// 画左边的箭
		// Runs on every draw, so the listener also hears redraws not caused by a drag.
		notifyChange(canvas);

	}

	private void notifyChange(Canvas canvas) {
		// Truncation can lose a unit on the round trip: with the numbers above, leftX 214 gives
		// (214 - 24) * 1.0504 = 199.6, which becomes 199 rather than 200, while rightX 786 gives
		// 800. Only the outer ends are clamped.
		leftValue = minValue + (int) ((leftThumb.x - padding) * unitsPerPixel);
		rightValue = minValue + (int) ((rightThumb.x - padding) * unitsPerPixel);
		if (leftValue <= minValue) {
			leftValue = minValue;
		}
		if (rightValue >= maxValue) {
			rightValue = maxValue;
		}
		if (listener != null)
			listener.onRangeChanged(leftValue, rightValue);
	}

	/** 画从左到右的小竖线 */
	private void drawTicks(Canvas canvas) {
		canvas.save();
		// Every tick label is minValue + i * stepValue, placed one step apart up to maxValue.
		tickSpacing = stepValue / unitsPerPixel;
		for (int i = 0; i * stepValue <= maxValue - minValue; i++) {
			Log.d("GZB", "drawMyLine");
			// Each tick is drawn at x = padding and the canvas is shifted by tickSpacing after it;
			// restore undoes the accumulated shift.
			canvas.drawLine(padding, trackTop - tickOffset, padding, trackTop
					- DisplayUtils.dpToPx(2), tickPaint);// 竖线
			String tick = minValue + i * stepValue + "";
			float measureText = textPaint.measureText(tick);
			Rect t = new Rect();
			textPaint.getTextBounds(tick, 0, tick.length(), t);

			// The label is centred horizontally on the tick, with its baseline half a text height
			// above the tick's top.
			canvas.drawText(tick, padding - measureText / 2, trackTop
					- tickOffset - t.height() / 2, textPaint);
			canvas.translate(tickSpacing, 0);
		}
		canvas.restore();
	}

	int leftValue = 0;
	int rightValue = 0;

	/**
	 * Values computed in the last onDraw; 0 before the first draw.
	 */
	public int getCurrentLeftValue() {
		return leftValue;

	}

	public int getCurrentRightValue() {
		return rightValue;
	}

	/** 重设速度追踪器 */
	private void resetVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		} else {
			velocityTracker.clear();
		}
	}

	/** 回收速度追踪器 */
	public void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tracker is obtained on the first event and again after each release has recycled it.
		if (velocityTracker == null) {
			resetVelocityTracker();
		}
		if (velocityTracker != null) {
			velocityTracker.addMovement(event);// 添加移动事件
		}

		boolean right = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragging = true;
			break;
		case MotionEvent.ACTION_UP:
			warned = false;
			// Velocity is in pixels per second, capped at maxVelocity in either direction.
			velocityTracker.computeCurrentVelocity(1000, maxVelocity);// 计算滑动速度
			float fl = velocityTracker.getXVelocity();// 计算X速度；每秒1000pixel
			if (Math.abs(fl) > 200) {
			}
			Log.d("GZB", "滑动的速度值：" + fl);
			try {
				recycleVelocityTracker();
			} catch (Exception e) {

			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves count only after a down has set dragging; otherwise the event is not consumed.
			if (dragging) {
				handleDrag(event.getX(), event.getY());
				break;
			}
			return right;
		default:
			break;
		}
		return true;
	}

	RectF selectedRect = null;
	int leftX = 0;
	int rightX = 0;

	/** 处理拖动事件 */
	private void handleDrag(float x, float y) {
		// 确保不超出边界
		Log.d("GZB", "Xy的值为：" + x + ":::" + y);
		// 判断两点之间的距离大于球的半径则不是从此处拖控件的
		int rightResult = (int) Math.sqrt(Math.abs(x - rightThumb.x)
				* Math.abs(x - rightThumb.x) + Math.abs(y - rightThumb.y)
				* Math.abs(y - rightThumb.y));
		int leftResult = (int) Math.sqrt(Math.abs(x - leftThumb.x)
				* Math.abs(x - leftThumb.x) + Math.abs(y - leftThumb.y)
				* Math.abs(y - leftThumb.y));
		Log.d("GZB", "rightResult的值为" + rightResult);
		// 点击大箭头范围偏差值
		if (rightResult < thumbSize / 2 + touchTolerance) {
			Log.d("GZB", "onTouchEvent的值为top" + x);
			int xtoint = (int) (x + 0.5);
			if (xtoint > getWidth() - padding)
				xtoint = getWidth() - padding;
			if (xtoint < padding)
				xtoint = padding;
			// The right thumb accepts a gap equal to minGapPx; a rejected move leaves the thumb
			// where it was.
			if (xtoint - leftThumb.x >= minGapPx) {
				rightThumb.set(xtoint, rightThumb.y);
				selectedRect.right = (xtoint);
			}
			// Redraws only when the gap holds; otherwise the toast shows once until ACTION_UP
			// clears warned.
			if ((rightThumb.x - leftThumb.x >= minGapPx)) {
				invalidate();
			} else {
				if (!warned) {
					Toast.makeText(App.appContext, "右边值不能小于左边", Toast.LENGTH_LONG)
							.show();
					warned = true;
				}
			}
		}
		if (leftResult < thumbSize / 2 + touchTolerance) {
			Log.d("GZB", "onTouchEvent的值为below" + x);
			int xleft = (int) (x + 0.5);
			if (xleft < padding)
				xleft = padding;
			if (xleft > getWidth() - padding)
				xleft = getWidth() - padding;
			// Strictly greater, so the left thumb cannot come as close as the right thumb can: it
			// stops one pixel further away.
			if (rightThumb.x - xleft > minGapPx) {
				leftThumb.set(xleft, leftThumb.y);
				selectedRect.left = (xleft);
			} else {
				if (!warned) {
					Toast.makeText(App.appContext, "右边值不能小于左边", Toast.LENGTH_LONG)
							.show();
					warned = true;
				}
			}
			Log.d("GZB", "LEFT的xleft:below" + xleft + ":" + leftThumb.x);
			if ((rightThumb.x - leftThumb.x >= minGapPx)) {
				invalidate();
			} else {
				if (!warned) {
					Toast.makeText(App.appContext, "右边值不能小于左边", Toast.LENGTH_LONG)
							.show();
					warned = true;
				}
			}
		}

	}

	/**
	 * Set only in onDraw, so it is 0 until the first draw; notifyChange and drawTicks run after it
	 * has been set.
	 */
	private float unitsPerPixel = 0f;// 每像素对应的数值

	public interface OnRangeChangeListener {
		public void onRangeChanged(int left, int right);
	}

	/**
	 * Replaces any previous listener; passing null stops notifications.
	 */
	public void setOnValueChangeListener(OnRangeChangeListener listener) {
		this.listener = listener;
	}
}
