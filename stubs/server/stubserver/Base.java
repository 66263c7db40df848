// Part of the stand-in for the app's web service (which cannot be had), used by tests and the launcher.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the operation classes share: replies, users and codes, estate, group and shop-lead rows.
 * Every public method (Req) -> JSONObject of a subclass is the operation of the same name.
 */
abstract class Base {
    final Db db;

    Base(Db db) {
        this.db = db;
    }

    static JSONObject ok(String mes, Object obj) {
        return Db.obj("Code", "1", "Mes", mes, "Obj", obj);
    }

    static Req.Fail fail(String mes) {
        return new Req.Fail(mes);
    }

    /** A list reply: the rows that meet Where, the asked page of them, and the tag colours. */
    JSONObject list(Req r, List<JSONObject> rows) {
        return list(r, rows, r.where());
    }

    JSONObject list(Req r, List<JSONObject> rows, JSONArray where) {
        JSONObject page = Db.page(Db.filter(rows, where), r.pageIndex(), r.pageSize());
        return Db.set(ok("", page), "FeatureColor", colors());
    }

    /** Newest first by the given date key (rows added later first on a tie). */
    static List<JSONObject> newest(List<JSONObject> rows, String key) {
        java.util.Collections.reverse(rows);
        rows.sort((a, b) -> b.optString(key).compareTo(a.optString(key)));
        return rows;
    }

    JSONArray colors() {
        return Db.arr(db.t("featureColors"));
    }

    static String need(Req r, String key, String mes) {
        String v = r.s(key);
        if (v.isEmpty()) throw fail(mes);
        return v;
    }

    String url(String path) {
        return db.base + path;
    }

    // ---- users ----

    JSONObject user(String id) {
        return id.isEmpty() ? null : db.find("users", "User_ID", id);
    }

    JSONObject mustUser(Req r) {
        if (r.user().isEmpty()) throw fail("请先登录");
        JSONObject u = user(r.user());
        if (u == null) throw fail("用户不存在");
        return u;
    }

    JSONObject byAccount(String mobile) {
        return mobile.isEmpty() ? null : db.find("users", "Account", mobile);
    }

    /**
     * The record the app keeps as its login: no password, no city keys; with the user's IM token,
     * issued on first need as "<user id>.<nonce>" (what the IM stand-in connects as).
     */
    JSONObject record(JSONObject u) {
        if (u.optString("Rongyun_Token").isEmpty())
            Db.set(u, "Rongyun_Token", u.optString("User_ID") + "." + java.util.UUID.randomUUID());
        JSONObject o = Db.pick(u, "User_ID", "Account", "TrueName", "Sex", "WX_ID", "Pic", "MyInvitationCode",
                "BeInvitationCode", "InvitationUserName", "Rongyun_Token");
        Db.set(o, "MyInvitationCodeImageID", "qr" + u.optString("MyInvitationCode"));
        Db.set(o, "HandlerImageYHURL", url("/HandlerImageYH.ashx"));
        String eval = "";
        for (JSONObject e : db.all("evaluations", "User_ID", u.optString("User_ID"))) eval = e.optString("BuyAbilityEvaluateID");
        return Db.set(o, "BuyAbilityEvaluateID", eval);
    }

    JSONObject newUser(String account, String name) {
        long n = 10001;
        for (JSONObject u : db.t("users")) n = Math.max(n, (long) Db.num(u.optString("User_ID"), 0) + 1);
        String id = String.valueOf(n);
        if (name.isEmpty()) name = account.length() >= 4 ? "用户" + account.substring(account.length() - 4) : "用户" + id;
        JSONObject u = db.add("users", Db.obj("User_ID", id, "Account", account, "PassWord", "", "TrueName", name,
                "Sex", "", "WX_ID", "", "Pic", "", "MyInvitationCode", "YQ" + id, "BeInvitationCode", "",
                "InvitationUserName", "", "Reg_Date", Db.now()));
        message(id, "System", "System", "", "", "欢迎加入！您的邀请码是YQ" + id);
        return u;
    }

    /** The owner of a proven mobile number, made on first use. */
    JSONObject userForMobile(String mobile, String name) {
        JSONObject u = byAccount(mobile);
        return u != null ? u : newUser(mobile, name);
    }

    static void checkMobile(String m) {
        if (!m.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
    }

    /** The code last sent to this mobile for this purpose must be the one given. */
    void checkCode(String mobile, String type, String code) {
        if (mobile.isEmpty()) throw fail("请输入手机号码");
        if (code.isEmpty()) throw fail("请输入验证码");
        String sent = null;
        for (JSONObject c : db.all("codes", "Mobile", mobile))
            if (c.optString("VerificationCodeType").equals(type)) sent = c.optString("VerificationCode");
        if (!code.equals(sent)) throw fail("验证码错误");
    }

    JSONObject message(String user, String category, String type, String outId, String estateId, String text) {
        return db.add("messages", Db.obj("Msg_ID", db.id("M"), "User_ID", user, "Category", category, "MsgType", type,
                "OutID", outId, "EstateID", estateId, "Msg_Con", text, "MsgDate", Db.now()));
    }

    // ---- estates, groups, shop leads ----

    JSONObject estate(String id) {
        JSONObject e = db.find("estates", "EstateID", id);
        if (e == null) throw fail("楼盘不存在");
        return e;
    }

    /** The estates the app may list: shown to the app and not withdrawn. */
    List<JSONObject> liveEstates() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : db.t("estates"))
            if (!"已撤盘".equals(e.optString("Status")) && "1".equals(e.optString("ShowToApp"))) out.add(e);
        return out;
    }

    JSONObject group(String id) {
        JSONObject g = db.find("houseGroups", "HouseGroup_ID", id);
        if (g == null) throw fail("看房团不存在");
        return g;
    }

    /** A group row with its estates (HouseGro_Estate). */
    JSONObject groupRow(JSONObject g) {
        JSONObject o = Db.copy(g);
        JSONArray list = new JSONArray();
        for (String id : g.optString("EstateIDs").split(",")) {
            JSONObject e = db.find("estates", "EstateID", id.trim());
            if (e == null) continue;
            JSONObject x = Db.pick(e, "EstateID", "EstateName", "APrice", "Address", "Tag_Info", "XPoint", "YPoint", "DistrictName");
            list.put(Db.set(Db.set(x, "APriceUnit", e.optString("APriceUnits")), "DefaultImg", e.optString("Default_Img")));
        }
        Db.set(o, "ShowGroupNoticeUrl", url("/GroupNotice.aspx?HouseGroup_ID=" + g.optString("HouseGroup_ID")));
        return Db.set(o, "HouseGro_Estate", list);
    }

    JSONObject shopLeadRow(JSONObject s, String user) {
        JSONObject o = Db.copy(s);
        boolean zan = false;
        for (JSONObject z : db.all("zan", "User_ID", user)) zan |= z.optString("ShopLead_ID").equals(s.optString("ShopLead_ID"));
        Db.set(o, "IsZan", zan ? "1" : "0");
        Db.set(o, "ZanCount", String.valueOf(db.all("zan", "ShopLead_ID", s.optString("ShopLead_ID")).size()));
        return Db.set(o, "ShowShopLeadUrl", url("/ShopLead.aspx"));
    }
}
