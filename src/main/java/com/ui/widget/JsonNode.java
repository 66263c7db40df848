/*
 * Tree of string values, child nodes and lists of child nodes, converted to and from JSON text
 * with org.json. parse walks a JSONObject recursively and puts each member into one of three maps
 * according to its type. toJsonString rebuilds a JSONObject from those maps. The two child maps
 * are created lazily. The getters return the raw value, an empty-string fallback, or a boolean
 * reading of it.
 */
package com.ui.widget;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonNode implements Serializable {

	/**
	 * When filled by parse or putValue, every value is a string, but the map is public and
	 * untyped.
	 */
	public HashMap values = new HashMap(8, 1);

	private HashMap children;

	private HashMap childLists;

	/**
	 * Returns null for an absent key; a value that is not a string would fail this cast.
	 */
	public final String getValue(String key) {
		return (String) this.values.get(key);
	}

	public final void putChild(String key, JsonNode node) {
		if (this.children == null)
			this.children = new HashMap(2, 1f);
		// Putting a key a second time replaces the earlier child.
		this.children.put(key, node);
	}

	public final void putValue(String key, String value) {
		this.values.put(key, value);
	}

	public final void putChildList(String key, List list) {
		if (this.childLists == null)
			this.childLists = new HashMap(2, 1f);
		this.childLists.put(key, list);
	}

	public final boolean hasValue(String key) {
		return this.values.containsKey(key);
	}

	public final String getValueOrEmpty(String key) {
		String value = (String) this.values.get(key);
		if (value == null) {
			value = "";
		}
		return value;
	}

	/**
	 * Only the fixed placeholder string is turned into an empty string; a missing value still
	 * returns null.
	 */
	public final String getValueIgnoringUnlimited(String key) {
		String value = (String) this.values.get(key);
		if ("不限".equals(value)) {
			value = "";
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public final JsonNode getChild(String key) {
		// The empty map is created even for a read, so an unknown key returns null instead of
		// throwing.
		if (this.children == null) {
			this.children = new HashMap(2, 1f);
		}
		return (JsonNode) this.children.get(key);
	}

	@SuppressWarnings("unchecked")
	public final List getChildList(String key) {
		if (this.childLists == null) {
			this.childLists = new HashMap(2, 1f);
		}
		return (List) this.childLists.get(key);
	}

	public final boolean isFlagSet(String key) {
		// Only the exact string "1" counts; unlike getBoolean, "true" does not.
		return "1".equals(getValue(key));
	}

	/**
	 * True for "1" or "true" in any case.
	 */
	public final boolean getBoolean(String key) {
		String value = getValue(key);
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	/**
	 * Reads a JSON object: scalars become string values (null is skipped), objects child nodes,
	 * arrays child lists; scalar array elements become nodes {"Value": x}.
	 */
	public static JsonNode parse(String json) throws JSONException {
		return fromJson(new JSONObject(json));
	}

	private static JsonNode fromJson(JSONObject json) throws JSONException {
		JsonNode node = new JsonNode();
		// Each member goes into exactly one of the three maps, chosen by its JSON type.
		for (java.util.Iterator keys = json.keys(); keys.hasNext();) {
			String key = (String) keys.next();
			Object value = json.get(key);
			if (value instanceof JSONObject) {
				node.putChild(key, fromJson((JSONObject) value));
			} else if (value instanceof JSONArray) {
				JSONArray array = (JSONArray) value;
				// Lists keep array order. Elements that are not objects, inner arrays included,
				// are stored only as their string form.
				List list = new java.util.ArrayList(array.length());
				for (int i = 0; i < array.length(); i++) {
					Object item = array.get(i);
					if (item instanceof JSONObject) {
						list.add(fromJson((JSONObject) item));
					} else {
						JsonNode wrapper = new JsonNode();
						// For example, [1, "a"] becomes two nodes with Value "1" and "a", and a
						// JSON null element becomes "null".
						wrapper.putValue("Value", String.valueOf(item));
						list.add(wrapper);
					}
				}
				node.putChildList(key, list);
			} else if (value != JSONObject.NULL) {
				// Numbers and booleans are stored as text, so 3 becomes "3"; JSON null members are
				// dropped.
				node.putValue(key, String.valueOf(value));
			}
		}
		return node;
	}

	public final boolean isValueEmpty(String key) {
		String value = getValue(key);
		// An absent key and an empty value both count as empty.
		return (value == null) || (value.length() == 0);
	}

	private JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry entry : (Set<java.util.Map.Entry>) this.values.entrySet()) {
			// Values are written back as strings, so a number that was parsed as 3 comes out as
			// "3".
			json.put((String) entry.getKey(), entry.getValue());
		}

		if (this.children != null) {
			for (Map.Entry entry : (Set<java.util.Map.Entry>) this.children.entrySet()) {
				json.put((String) entry.getKey(), ((JsonNode) entry.getValue()).toJsonObject());
			}
		}

		if (this.childLists != null) {
			for (Map.Entry entry : (Set<java.util.Map.Entry>) this.childLists.entrySet()) {
				JSONArray nodeArray = new JSONArray();
				for (int index = 0, count = ((List) entry.getValue()).size(); index < count; index++) {
					// Each list item is written as an object, so a wrapped scalar comes back as
					// {"Value": x} rather than as the bare element.
					nodeArray.put(index, ((JsonNode) ((List) entry.getValue()).get(index)).toJsonObject());
				}
				json.put((String) entry.getKey(), nodeArray);
			}
		}

		return json;
	}

	public final String toJsonString() {
		// Returns "{}" if building the object throws, for example when a child list holds
		// something that is not a JsonNode.
		String output = "{}";
		try {
			output = toJsonObject().toString();
		} catch (Exception e) {
		}
		return output;
	}
}
