// Part of the stand-in for the app's web service (which cannot be had), used by tests and the launcher.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store: every array of objects in data.json is a table of rows, other top-level values are
 * settings; calls add rows and tables. Also the condition evaluation and paging of list queries.
 */
final class Db {
    final String base;
    final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    final Map<String, Object> settings = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    private int seq = 100;

    Db(String json, String base) throws JSONException {
        this.base = base;
        JSONObject d = new JSONObject(json.replace("${base}", base));
        for (Iterator<String> it = d.keys(); it.hasNext();) {
            String k = it.next();
            Object v = d.get(k);
            JSONArray a = v instanceof JSONArray ? (JSONArray) v : null;
            if (a != null && a.length() > 0 && a.opt(0) instanceof JSONObject) {
                for (int i = 0; i < a.length(); i++) t(k).add(a.getJSONObject(i));
            } else {
                settings.put(k, v);
            }
        }
    }

    List<JSONObject> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JSONObject find(String table, String key, String value) {
        for (JSONObject r : t(table)) if (r.optString(key).equals(value)) return r;
        return null;
    }

    List<JSONObject> all(String table, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : t(table)) if (r.optString(key).equals(value)) out.add(r);
        return out;
    }

    JSONObject add(String table, JSONObject row) {
        t(table).add(row);
        return row;
    }

    /** A new id: the prefix and a number unique in this store. */
    String id(String prefix) {
        return prefix + (++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Date date(String s) {
        for (String f : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat p = new SimpleDateFormat(f);
                p.setLenient(false);
                if (s.length() == f.length()) return p.parse(s);
            } catch (Exception e) {
                // try the next form
            }
        }
        return null;
    }

    /** The number at the start of s ("89㎡" gives 89), else the fallback. */
    static double num(String s, double fallback) {
        if (s == null) return fallback;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*-?\\d+(\\.\\d+)?").matcher(s);
        return m.find() ? Double.parseDouble(m.group().trim()) : fallback;
    }

    static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : one(v);
    }

    static String one(double v) {
        return String.format(java.util.Locale.ROOT, "%.1f", v);
    }

    static String fmt4(double v) {
        return String.format(java.util.Locale.ROOT, "%.4f", v);
    }

    // ---- JSON helpers (unchecked) ----

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) set(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject set(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v == null ? "" : v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject copy(JSONObject o) {
        JSONObject c = new JSONObject();
        for (Iterator<String> it = o.keys(); it.hasNext();) {
            String k = it.next();
            set(c, k, o.opt(k));
        }
        return c;
    }

    /** A new object with just these keys of src ("" when missing). */
    static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) set(o, k, src == null ? "" : src.opt(k) == null ? "" : src.opt(k));
        return o;
    }

    static JSONArray arr(List<?> l) {
        JSONArray a = new JSONArray();
        for (Object x : l) a.put(x);
        return a;
    }

    /** Every scalar becomes a string, as the app reads all values as strings. */
    static Object strings(Object v) {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v, c = new JSONObject();
            for (Iterator<String> it = o.keys(); it.hasNext();) {
                String k = it.next();
                set(c, k, strings(o.opt(k)));
            }
            return c;
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v, c = new JSONArray();
            for (int i = 0; i < a.length(); i++) c.put(strings(a.opt(i)));
            return c;
        }
        if (v instanceof List) return strings(arr((List<?>) v));
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
    }

    // ---- list queries ----

    /** "a.User_ID" is "User_ID". */
    static String field(String opField) {
        return opField.substring(opField.indexOf('.') + 1).trim();
    }

    /** A condition with Logic "or" is OR-ed with the one before it; the groups are AND-ed. */
    static boolean matches(JSONObject row, JSONArray where) {
        boolean all = true;
        Boolean group = null;
        for (int i = 0; i < where.length(); i++) {
            JSONObject c = where.optJSONObject(i);
            if (c == null) continue;
            boolean v = test(row, c);
            if ("or".equalsIgnoreCase(c.optString("Logic")) && group != null) {
                group = group || v;
            } else {
                if (group != null) all &= group;
                group = v;
            }
        }
        return group == null ? all : all && group;
    }

    /** One condition; a field the row does not have, an empty Value (except with "<>") or "不限" does not filter. */
    static boolean test(JSONObject row, JSONObject c) {
        String f = field(c.optString("OpField")), value = c.optString("Value", "").trim();
        String rel = c.optString("Rel", "=").trim();
        if (f.isEmpty() || "不限".equals(value) || (value.isEmpty() && !rel.equals("<>"))) return true;
        int dash = f.indexOf('-');
        if (!row.has(f) && dash > 0) {
            String a = f.substring(0, dash), b = f.substring(dash + 1);
            if (!row.has(a) || !row.has(b)) return true;
            double[] r = range(value);
            return num(row.optString(a), 0) <= r[1] && num(row.optString(b), 0) >= r[0];
        }
        if (!row.has(f)) return true;
        String have = row.optString(f).trim();
        switch (rel) {
            case "<>":
                return value.isEmpty() ? !have.isEmpty() : !in(have, value);
            case "like":
            case "Alllike":
                return have.contains(value);
            case ">=-<=":
                double[] r = range(value);
                double n = num(have, Double.NaN);
                return !Double.isNaN(n) && n >= r[0] && n <= r[1];
            default:
                return in(have, value);
        }
    }

    /** Equal, or one of the comma-separated values (tags such as "学区房,地铁房"). */
    private static boolean in(String have, String value) {
        if (have.equals(value)) return true;
        for (String p : have.split(",")) if (p.trim().equals(value)) return true;
        return false;
    }

    /** "100-500", "-500" or "100-" as {low, high}. */
    static double[] range(String v) {
        int d = v.indexOf('-', 1);
        if (v.startsWith("-")) d = 0;
        String lo = d < 0 ? v : v.substring(0, d), hi = d < 0 ? v : v.substring(d + 1);
        return new double[] {num(lo, Double.NEGATIVE_INFINITY), num(hi, Double.POSITIVE_INFINITY)};
    }

    static List<JSONObject> filter(List<JSONObject> rows, JSONArray where) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) if (matches(r, where)) out.add(r);
        return out;
    }

    /** {"rows": that page, "total": all rows}. */
    static JSONObject page(List<JSONObject> rows, int index, int size) {
        int from = Math.min(rows.size(), (index - 1) * size), to = Math.min(rows.size(), from + size);
        return obj("rows", arr(rows.subList(from, to)), "total", String.valueOf(rows.size()));
    }
}
