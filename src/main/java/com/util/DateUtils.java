/*
 * Date-string helpers built on shared SimpleDateFormat patterns. compareDates parses two strings
 * with a caller-chosen format and orders them by epoch milliseconds. getCurrentDateTime renders
 * the present moment with the full date-time pattern.
 */
package com.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {
	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
	
	/** 比较日期大小 :format是日期字符串的格式
	 * @return -1 date1 < date2 0表示date1 == date2 1表示date1 > date2 失败则返回-2  **/
	public static final int compareDates(final SimpleDateFormat format, final String date1, final String date2) {
		try {
			final long d1 = format.parse(date1).getTime();
			final long d2 = format.parse(date2).getTime();
			// A string that fails to parse, or a null one, lands in the catch and yields -2, so
			// callers must test for -2 before reading the result as an order.
			return d1 > d2 ? 1 : d1 == d2 ? 0 : -1;
		} catch (Exception e) {
			return -2;
		}
	}
	
	/** 获取当前日期时间串，格式为：yyyy-MM-dd HH:mm:ss */
	public static final String getCurrentDateTime() {
		return DATE_TIME_FORMAT.format(new Date());
	}

}
