/*
 * Collects paging, an ordered list of Where conditions and extra key/value parameters for a list
 * query, and serialises them into the request JSON. The String constructor reads the same shape
 * back. Conditions keep the order they were added in a JSONArray, and extra parameters keep
 * insertion order in a LinkedHashMap.
 */
package com.cyrotor.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 列表查询：条件、分页和附加参数，写成请求 JSON
 */
public final class SearchRequest {

	/** 页码，从 1 开始 */
	public int pageIndex = 1;
	/**
	 * Rows per page: 20 unless set directly or read from JSON.
	 */
	public int pageSize = 20;
	/** 是否同时返回查询条件列表 */
	public boolean queryTerms;

	/**
	 * Condition objects in the order they were added; each has OpField, Value, Rel, Logic and
	 * Code.
	 */
	private final JSONArray where = new JSONArray();
	private final Map<String, String> extraParams = new LinkedHashMap<String, String>();

	public SearchRequest() {
	}

	/** 由请求 JSON 还原：页码、条件和附加参数 */
	public SearchRequest(String json) {
		try {
			JSONObject request = new JSONObject(json);
			// Any key other than the four known ones becomes an extra parameter, so a round trip
			// through toJson keeps it. IsGetQueryTerms counts as true only for the text "1".
			for (Iterator<String> keys = request.keys(); keys.hasNext();) {
				String key = keys.next();
				if ("Where".equals(key)) {
					JSONArray conditions = request.getJSONArray(key);
					for (int i = 0; i < conditions.length(); i++) where.put(conditions.get(i));
				} else if ("PageIndex".equals(key)) pageIndex = request.getInt(key);
				else if ("PageSize".equals(key)) pageSize = request.getInt(key);
				else if ("IsGetQueryTerms".equals(key)) queryTerms = "1".equals(request.getString(key));
				else extraParams.put(key, request.getString(key));
			}
		} catch (JSONException e) {
			// Malformed JSON, or a known field of the wrong type, is rethrown as an unchecked
			// IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}

	public void addConditionWithCode(String opField, String value, String rel, String logic, String code) {
		JSONObject condition = new JSONObject();
		try {
			condition.put("OpField", opField);
			// A null value or code is replaced so that the key is always present in the condition.
			condition.put("Value", value == null ? "" : value);
			condition.put("Rel", rel);
			condition.put("Logic", logic);
			condition.put("Code", code == null ? "" : code);
		} catch (Exception e) {
		}
		where.put(condition);
	}

	public void addConditionWithLogic(String opField, String value, String rel, String logic) {
		addConditionWithCode(opField, value, rel, logic, "");
	}

	public void addCondition(String opField, String value, String rel) {
		// addCondition always joins with "and". For example, addEquals("Price", "100") adds
		// {OpField: Price, Value: 100, Rel: =, Logic: and} with an empty Code.
		addConditionWithLogic(opField, value, rel, "and");
	}

	public void addEquals(String field, String value) {
		addCondition(field, value, "=");
	}

	public void addNotEquals(String field, String value) {
		addCondition(field, value, "<>");
	}

	public void addLike(String field, String value) {
		addCondition(field, value, "like");
	}

	public void addExtraParam(String key, String value) {
		extraParams.put(key, value);
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			// Paging is sent as strings; for example, pageIndex 2 is written as "2".
			json.put("PageIndex", String.valueOf(pageIndex));
			json.put("PageSize", String.valueOf(pageSize));
			json.put("IsGetQueryTerms", queryTerms ? "1" : "0");
			json.put("Where", where);
			// Extra parameters are written last, so one named like a standard key replaces the
			// value put above.
			for (Map.Entry<String, String> e : extraParams.entrySet()) {
				json.put(e.getKey(), e.getValue());
			}
		} catch (Exception e) {
		}
		return json.toString();
	}

	public String toRequestJson() {
		return toJson();
	}
}
