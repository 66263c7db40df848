/*
 * Static helpers that search and copy lists of JsonNode records and build filter-condition nodes.
 * They also turn numeric ranges and option strings into display text.
 */
package com.util;

import com.ui.widget.JsonNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class DataUtils {
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Scans linearly for the first node whose value under field equals id. A null or empty list,
	 * or no match, returns -1. equals is called on the node's value, so every node scanned must
	 * hold a non-null value for field.
	 */
	public static int indexOfByField(final String id, final List<JsonNode> nodes, final String field) {
		if (nodes != null && nodes.size() != 0) {
			for (int i = 0, size = nodes.size(); i < size; ++i) {
				final JsonNode node = nodes.get(i);
				if (node.getValue(field).equals(id)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Matching goes through JsonNode's equals via List.indexOf; a null or empty list or a null
	 * node gives -1 without searching.
	 */
	public static int indexOf(List<JsonNode> nodes, JsonNode n) {
		if (isEmpty(nodes) || isNull(n)) {
			return -1;
		}
		return nodes.indexOf(n);
	}
	
	/**
	 * Packs the four arguments into a fresh node under the keys Name, Value, Rel and OpField.
	 */
	public static JsonNode createCondition(String opField, String name, String value, String Rel) {
		final JsonNode ret = new JsonNode();
		ret.putValue("Name", name);
		ret.putValue("Value", value);
		ret.putValue("Rel", Rel);
		ret.putValue("OpField", opField);
		return ret;
	}
	
	/**
	 * Zero on either side marks that bound as open: (0,0) gives "", (0,500) gives "-500", (80,0)
	 * gives "80-", and (80,120) gives "80-120".
	 */
	public static String formatRange(final int mininum, final int maximum) {
		if (mininum == 0 && maximum == 0) {
			return "";
		} else if (mininum == 0) {
			return "-" + maximum;
		} else if (maximum == 0) {
			return mininum + "-";
		} else {
			return mininum + "-" + maximum;
		}
	}
	
	/**
	 * Uses the same open-bound rule as formatRange, but a one-sided range gets the unit and a
	 * suffix instead of a dash. With unit "m", (0,90) gives "90m以下", (60,0) gives "60m以上" and
	 * (60,90) gives "60-90m". A null unit counts as empty.
	 */
	public static String formatRangeWithUnit(final int mininum, final int maximum, String unit) {
		if (unit == null) {
			unit = "";
		}
		if (mininum == 0) {
			if (maximum == 0) {
				return "";
			} else {
				return maximum + unit + "以下";
			}
		} else {
			if (maximum == 0) {
				return mininum + unit + "以上";
			} else {
				return mininum + "-" + maximum + unit;
			}
		}
	}
	
	/**
	 * Null, empty and the literal 不限 all become an empty string; any other value passes through
	 * unchanged.
	 */
	public static String normalizeUnlimited(String unlimited) {
		if (unlimited == null || unlimited.length() == 0) {
			unlimited = "";
		} else if ("不限".equals(unlimited)) {
			unlimited = "";
		}
		return unlimited;
	}
	
	/** 确定参数的引用是否为空 **/
	public static boolean isNull(Object o) {
		return o == null;
	}
	
	/** 确定列表是否无内容 **/
	public static boolean isEmpty(List<JsonNode> nodes) {
		return nodes == null || nodes.size() == 0;
	}
	
	/** 复制列表 **/
	public static List<JsonNode> copyList(List<JsonNode> source) {
		// The copy holds the same node references, so a change to a node shows through both lists.
		// A null or empty source still yields a fresh empty list, never null.
		final List<JsonNode> ls = new ArrayList<JsonNode>();
		if (!isEmpty(source)) {
			for (int i = 0, n = source.size(); i < n; ++i) {
				ls.add(source.get(i));
			}
			return ls;
		}
		return ls;
	}
	
	/**
	 * Accepts exactly what Integer.parseInt accepts: "-12" and "+7" pass, while null, "", "1.5"
	 * and values beyond int range fail.
	 */
	public static boolean isInteger(String a) {
		try {
			Integer.parseInt(a);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/** 确定指定字符串为空 **/
	public static boolean isEmptyString(String s) {
		return s == null || s.length() == 0;
	}
	
	/** 在字符串后面添加两个空格 **/
	public static String addTrailingSpaces(final String src) {
		// String.valueOf turns a null src into the text "null", so null yields "null" followed by
		// two spaces.
		return new StringBuilder(String.valueOf(src)).append("  ").toString();
	}
}
