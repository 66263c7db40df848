// Part of the stand-in for the app's web service (which cannot be had), used by tests and the launcher.
package stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** One call: the operation name, its XML parameters and the JSON object of strJson (empty when absent). */
final class Req {
    final String op;
    final Map<String, String> params;
    final JSONObject q;

    Req(String op, Map<String, String> params, JSONObject q) {
        this.op = op;
        this.params = params;
        this.q = q;
    }

    /** A top-level JSON value, else an XML parameter, trimmed; "" when missing. */
    String s(String key) {
        if (q.has(key) && !q.isNull(key)) return q.optString(key, "").trim();
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    JSONArray where() {
        JSONArray w = q.optJSONArray("Where");
        return w == null ? new JSONArray() : w;
    }

    /** The value of the first "=" condition on the field in Where (a.User_ID counts as User_ID), else s(field). */
    String eq(String field) {
        JSONArray w = where();
        for (int i = 0; i < w.length(); i++) {
            JSONObject c = w.optJSONObject(i);
            if (c == null) continue;
            String rel = c.optString("Rel", "=");
            if (field.equals(Db.field(c.optString("OpField"))) && (rel.equals("=") || rel.isEmpty()))
                return c.optString("Value", "").trim();
        }
        return s(field);
    }

    String user() {
        return eq("User_ID");
    }

    int pageIndex() {
        return Math.max(1, Math.min(100000, (int) Db.num(s("PageIndex"), 1)));
    }

    int pageSize() {
        return Math.max(1, Math.min(200, (int) Db.num(s("PageSize"), 20)));
    }

    /** Thrown by an operation to answer Code "0" with the message as Mes. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }
}
