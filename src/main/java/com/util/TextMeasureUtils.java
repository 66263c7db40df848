/*
 * Measures text width in pixels using a TextView's current paint, rounding the float width to the
 * nearest int.
 */
package com.util;

import android.text.TextPaint;
import android.widget.TextView;

public abstract class TextMeasureUtils {
	
	/** 计算指定的字符串在指定的文本视图上的宽度 **/
	public static int measureTextWidth(TextView textView, String text) {
		return (int) (textView.getPaint().measureText(text) + 0.5f);
	}
	
	/** 计算一定数量的零字符在指定的文本视图上所占用的宽度 **/
	public static int measureZeroPlaceholderWidth(TextView textView, String placeholder) {
		final TextPaint textPaint = textView.getPaint(); 
	    final StringBuilder builder = new StringBuilder();
	    // Only the placeholder's length matters: each character is replaced by '0', so "abc" is
	    // measured as "000".
	    for (int i = 0, len = placeholder.length(); i < len; ++i) {
	    	builder.append('0');
	    }
	    return (int) (textPaint.measureText(builder.toString()) + 0.5f);
	}
}
