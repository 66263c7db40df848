/*
 * Parses strings into numbers with zero as the fallback for any failure, and builds DecimalFormat
 * objects from patterns, with half-up rounding when requested.
 */
package com.util;

import android.os.Build;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class NumberUtils {
	/**
	 * "#0.00" always shows two decimals, so 3 formats as "3.00".
	 */
	private static DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");
	private static DecimalFormat wholeNumberFormat = new DecimalFormat("#0");
	
	/** 转换字符串为整数，若转换错误则返回零 **/
	public static final int toIntSafe(final String input) {
		int output = 0;
		try {
			// Any failure, including null, an empty string or int overflow, leaves output at 0, so
			// a real "0" and bad input look the same.
			output = Integer.parseInt(input);
		} catch (Exception e) {
			
		}
		return output;
	}
	
	/** 转换字符串为浮点数，若转换错误则返回零 **/
	public static final float toFloatSafe(final String input) {
		float output = 0;
		try {
			output = Float.parseFloat(input);
		} catch (Exception e) {
			
		}
		return output;
	}
	
	public static final double toDoubleSafe(final String input) {
		double output = 0;
		try {
			output = Double.parseDouble(input);
		} catch (Exception e) {
			
		}
		return output;
	}
	
	/** 
	 * 创建十进制格式库
	 * @see {@link DecimalFormat#DecimalFormat(String)} 
	 **/
	public static DecimalFormat createDecimalFormat(final String pattern) {
		return new DecimalFormat(pattern);
	}
	
	/** 创建四舍五入的数字格式对象 **/
	public static final NumberFormat createRoundingFormat(final String pattern) {
		final DecimalFormat df = new DecimalFormat(pattern);
		// The rounding mode is set only when SDK_INT exceeds 8; otherwise DecimalFormat keeps
		// HALF_EVEN, so 2.5 with "#0" formats as 2 instead of 3.
		if (Build.VERSION.SDK_INT > 8) {
			df.setRoundingMode(RoundingMode.HALF_UP);
			df.setRoundingMode(RoundingMode.HALF_UP);
		}
		return df;
	}
}
