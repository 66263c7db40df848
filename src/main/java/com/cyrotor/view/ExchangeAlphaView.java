/*
 * Cross-fades two layers with one alpha value: the first layer is drawn at alpha and the second on
 * top at 255 minus alpha. The mode field picks the layers. setBitmaps sets 1 for two images,
 * setText sets 2 for the same text in two colors, and otherwise two full-canvas color fills are
 * drawn when either color is nonzero. setExchangeAlpha drives the fade and redraws.
 */
package com.cyrotor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyrotor.centahouse.R;
import com.util.AppColors;
import com.util.DisplayUtils;

/**
 * 按透明度在两种颜色、两张图片或两种颜色的文字之间切换。
 */
public class ExchangeAlphaView extends View {
	/**
	 * Extra pixels added to a measured text size, taken from the dp_4 dimension once when the
	 * class loads.
	 */
	public static int paddingPx = DisplayUtils.getDimensionPixels(R.dimen.dp_4);

	private float textSize;
	private String text;
	/**
	 * mode starts at 0, so the colors show only until setBitmaps or setText is called.
	 */
	private int alpha, startColor, endColor, mode;
	private Bitmap firstBitmap, secondBitmap;
	private Rect textBounds = new Rect();
	private Paint paint = new Paint();

	public ExchangeAlphaView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
	}

	public ExchangeAlphaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public ExchangeAlphaView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setStyle(Paint.Style.STROKE);
	}

	public ExchangeAlphaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		paint.setStyle(Paint.Style.STROKE);
	}

	public final void setColors(int startColor, int endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
	}

	public final void setBitmaps(int startResId, int endResId) {
		Bitmap firstBitmap = BitmapFactory.decodeResource(getResources(), startResId);
		Bitmap secondBitmap = BitmapFactory.decodeResource(getResources(), endResId);

		mode = 1;
		this.firstBitmap = firstBitmap;
		this.secondBitmap = secondBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Both bitmaps stretch into the padded content area. E.g. alpha 64 draws the first at 64
		// and the second at 191, so the second dominates.
		if (mode == 1) {
			paint.setAlpha(alpha);
			canvas.drawBitmap(firstBitmap, //
					new Rect(0, 0, firstBitmap.getWidth(), firstBitmap.getHeight()), //
					new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()), //
					paint);

			paint.setAlpha(255 - alpha);
			canvas.drawBitmap(secondBitmap, //
					new Rect(0, 0, secondBitmap.getWidth(), secondBitmap.getHeight()), //
					new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()), //
					paint);

		} else if (mode == 2) {
			// 绘制原始文字
			paint = new Paint();
			// A fresh Paint per layer replaces the field, so the stroke style set in the
			// constructors no longer applies afterward.
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			paint.setColor(startColor);
			paint.setAlpha(alpha);
			// The text is centered using textBounds as last filled by onMeasure.
			canvas.drawText(text, // 绘制文字
					getWidth() / 2 - textBounds.width() / 2, getHeight() / 2 + textBounds.height() / 2, paint);

			// 绘制上层文字
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			paint.setColor(endColor);
			paint.setAlpha(255 - alpha);
			canvas.drawText(text, // 绘制文字
					getWidth() / 2 - textBounds.width() / 2, getHeight() / 2 + textBounds.height() / 2, paint);

		} else if (startColor != 0 || endColor != 0) {
			// drawARGB fills the whole canvas, padding included, using only the RGB parts of the
			// colors; their own alpha is replaced by the fade values.
			canvas.drawARGB(alpha, AppColors.red(startColor), AppColors.green(startColor), AppColors.blue(startColor));
			canvas.drawARGB(255 - alpha, AppColors.red(endColor), AppColors.green(endColor), AppColors.blue(endColor));

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mode == 2) {
			// 非固定尺寸时按文字大小测量
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);

			// A non-exact width becomes text width plus horizontal padding plus paddingPx. E.g. 40
			// px of text with 2 px padding on each side gives 44 plus paddingPx.
			if (widthMode != MeasureSpec.EXACTLY) {
				paint.setTextSize(textSize);
				paint.getTextBounds(text, 0, text.length(), textBounds);
				float textWidth = textBounds.width();
				widthSize = (int) (textWidth + getPaddingLeft() + getPaddingRight()) + paddingPx;
			}
			if (heightMode != MeasureSpec.EXACTLY) {
				paint.setTextSize(textSize);
				paint.getTextBounds(text, 0, text.length(), textBounds);
				float textHeight = textBounds.height();
				heightSize = (int) (textHeight + getPaddingTop() + getPaddingBottom()) + paddingPx;
			}
			setMeasuredDimension(widthSize, heightSize);

		} else {
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			// Other modes take the given size only when both dimensions are exact and nonzero;
			// otherwise View's default measuring applies.
			if ((widthMode == MeasureSpec.EXACTLY ? widthSize : 0) != 0 && (heightMode == MeasureSpec.EXACTLY ? heightSize : 0) != 0) {
				setMeasuredDimension(widthSize, heightSize);
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	public void setExchangeAlpha(int alpha) {
		// Used as given with no clamping: 0 shows only the second layer and 255 only the first.
		this.alpha = alpha;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		// Text switches the view to mode 2 and requests a new layout, because the measured size
		// depends on the text.
		mode = 2;
		requestLayout();
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		paint.setTextSize(textSize);
	}

}
