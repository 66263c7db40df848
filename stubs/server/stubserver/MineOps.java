// Part of the stand-in for the app's web service (which cannot be had), used by tests and the launcher.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The user's own lists, the message centre, find-room requests, buying-ability evaluation, loan options. */
final class MineOps extends Base {
    static final String[] CATEGORIES = {"Appointment", "Dynamic", "ShopLead", "HouseGroup", "System"};
    private static final String[] COUNT_KEYS = {"UserMsgCount", "UserDynamicCount", "UserShopLeadCount", "UserHouseGroupCount", "UserMsgSystemCount"};
    private static final List<String> CARRIED = Arrays.asList("TotalPriceMin-TotalPriceMax", "IntentionHouse", "DistrictName", "EstFeature", "MinSquare-MaxSquare");
    private final EstateOps estates;

    MineOps(Db db, EstateOps estates) {
        super(db);
        this.estates = estates;
    }

    /** The row with the estate's name, picture, discount and district added (its own keys win). */
    private JSONObject withEstate(JSONObject row) {
        JSONObject o = Db.copy(row), e = db.find("estates", "EstateID", row.optString("EstateID"));
        for (String k : new String[] {"EstateName", "DistrictName", "Default_Img", "Discount_Con", "Ask_Tel", "Address"})
            if (!o.has(k)) Db.set(o, k, e == null ? "" : e.optString(k));
        return o;
    }

    private static String day(String when) {
        return when.length() >= 10 ? when.substring(0, 10) : when;
    }

    // ---- the user's lists ----

    public JSONObject GetMyAttention(Req r) {
        String user = mustUser(r).optString("User_ID");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : newest(db.all("attention", "User_ID", user), "Add_Date")) {
            JSONObject e = db.find("estates", "EstateID", a.optString("EstateID"));
            if (e != null) rows.add(Db.set(Db.set(Db.copy(e), "User_ID", user), "Attention_Status", a.optString("Attention_Status")));
        }
        return list(r, rows);
    }

    public JSONObject GetMyCollection(Req r) {
        String user = mustUser(r).optString("User_ID");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : newest(db.all("collections", "User_ID", user), "Add_Date")) {
            JSONObject t = db.find("roomTypes", "RoomType_ID", c.optString("RoomType_ID"));
            if (t != null) rows.add(Db.set(estates.roomTypeRow(t, user), "User_ID", user));
        }
        return list(r, rows);
    }

    public JSONObject GetMyComment(Req r) {
        String user = mustUser(r).optString("User_ID");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : newest(db.all("comments", "User_ID", user), "Comment_Date"))
            rows.add(Db.set(withEstate(c), "Comment_DateText", day(c.optString("Comment_Date"))));
        return list(r, rows);
    }

    public JSONObject GetMyOnlineAsk(Req r) {
        String user = mustUser(r).optString("User_ID");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : newest(db.all("onlineAsks", "User_ID", user), "Add_Date")) {
            JSONObject o = Db.set(withEstate(a), "Add_DateText", day(a.optString("Add_Date")));
            rows.add(Db.set(o, "Reply_DateText", day(a.optString("Reply_Date"))));
        }
        return list(r, rows);
    }

    public JSONObject GetMyBookingRoom(Req r) {
        String user = mustUser(r).optString("User_ID");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : newest(db.all("bookings", "User_ID", user), "Add_Date"))
            rows.add(Db.set(withEstate(b), "BookingTitle", "预约看房：" + b.optString("Visit_Date")));
        return list(r, rows);
    }

    public JSONObject GetMyDiscount(Req r) {
        String user = mustUser(r).optString("User_ID"), today = Db.now().substring(0, 10);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : newest(db.all("discountSignups", "User_ID", user), "Add_Date")) {
            JSONObject e = db.find("estates", "EstateID", s.optString("EstateID"));
            String end = e == null ? "" : e.optString("DiscountEndDtes");
            String text = end.isEmpty() ? "长期有效" : end.compareTo(today) < 0 ? "已于" + end + "前截止" : end + "截止";
            rows.add(Db.set(withEstate(s), "End_DteText", text));
        }
        return list(r, rows);
    }

    public JSONObject GetMyHouseGroup(Req r) {
        String user = mustUser(r).optString("User_ID");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : newest(db.all("groupSignups", "User_ID", user), "Add_Date")) {
            JSONObject g = db.find("houseGroups", "HouseGroup_ID", s.optString("HouseGroup_ID"));
            if (g == null) continue;
            JSONObject o = groupRow(g);
            for (String k : new String[] {"User_ID", "TrueName", "JoinCnt", "Tel", "EstimateDate"}) Db.set(o, k, s.optString(k));
            rows.add(o);
        }
        return list(r, rows);
    }

    // ---- message centre ----

    /** The messages of a category the user sees: their own, those to everyone (User_ID ""), and one per shop lead of the user's city. */
    private List<JSONObject> messages(String user, String category) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : db.all("messages", "Category", category))
            if (m.optString("User_ID").isEmpty() || m.optString("User_ID").equals(user)) out.add(m);
        if ("ShopLead".equals(category)) for (JSONObject s : db.all("shopLeads", "CityCode", user(user).optString("CityCode")))
            out.add(Db.obj("Msg_ID", "M" + s.optString("ShopLead_ID"), "User_ID", user, "Category", category, "MsgType", category, "OutID", s.optString("ShopLead_ID"),
                    "EstateID", s.optString("EstateID"), "Msg_Con", "为您推荐：" + s.optString("ShopLead_Title"), "MsgDate", s.optString("Add_Dates")));
        return newest(out, "MsgDate");
    }

    private boolean read(String user, JSONObject m) {
        for (JSONObject x : db.all("msgRead", "User_ID", user)) if (x.optString("Msg_ID").equals(m.optString("Msg_ID"))) return true;
        return false;
    }

    public JSONObject GetUserMsgInfo(Req r) {
        String user = mustUser(r).optString("User_ID");
        JSONArray list = new JSONArray();
        JSONObject count = new JSONObject();
        for (int i = 0; i < CATEGORIES.length; i++) {
            List<JSONObject> ms = messages(user, CATEGORIES[i]);
            int unread = 0;
            for (JSONObject m : ms) if (!read(user, m)) unread++;
            list.put(Db.obj("MsgType", CATEGORIES[i], "MsgCon", ms.isEmpty() ? "暂无消息" : ms.get(0).optString("Msg_Con"),
                    "MsgDate", ms.isEmpty() ? "" : ms.get(0).optString("MsgDate")));
            Db.set(count, COUNT_KEYS[i], String.valueOf(unread));
        }
        return Db.set(ok("", list), "Count", count);
    }

    /** The category (extra QueryType, else the MsgType condition); the page returned is marked read. */
    public JSONObject GetUserMsgList(Req r) throws JSONException {
        String user = mustUser(r).optString("User_ID"), cat = r.s("QueryType").isEmpty() ? r.eq("MsgType") : r.s("QueryType");
        if (!Arrays.asList(CATEGORIES).contains(cat)) throw fail("未知的消息类型");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : messages(user, cat)) rows.add(messageRow(Db.set(Db.copy(m), "User_ID", user), cat, user));
        JSONObject reply = list(r, rows);
        JSONArray page = reply.getJSONObject("Obj").getJSONArray("rows");
        for (int i = 0; i < page.length(); i++) {
            JSONObject m = page.getJSONObject(i);
            if (!read(user, m)) db.add("msgRead", Db.obj("User_ID", user, "Msg_ID", m.optString("Msg_ID"), "Read_Date", Db.now()));
        }
        return reply;
    }

    private JSONObject messageRow(JSONObject m, String cat, String user) {
        JSONObject extra = null;
        String out = m.optString("OutID");
        if ("ShopLead".equals(cat)) {
            JSONObject s = db.find("shopLeads", "ShopLead_ID", out);
            extra = s == null ? null : shopLeadRow(s, user);
        } else if ("HouseGroup".equals(m.optString("MsgType")) || "HouseGroup".equals(cat)) {
            JSONObject g = db.find("houseGroups", "HouseGroup_ID", out);
            extra = g == null ? null : groupRow(g);
        } else if (!m.optString("EstateID").isEmpty()) {
            extra = withEstate(Db.obj("EstateID", m.optString("EstateID")));
            Db.set(extra, "Help_Tel", extra.optString("Ask_Tel"));
        }
        if (extra != null) for (java.util.Iterator<String> it = extra.keys(); it.hasNext();) {
            String k = it.next();
            if (!m.has(k)) Db.set(m, k, extra.opt(k));
        }
        return m;
    }

    // ---- find-room requests ----

    /** The form choices (Where) and the 找房 code for PhoneNumber: the request is kept, the phone's owner signed in. */
    public JSONObject SetUserFindRoom(Req r) throws JSONException {
        String phone = r.eq("PhoneNumber");
        checkMobile(phone);
        checkCode(phone, "找房", r.eq("VerificationCode"));
        JSONArray form = estates.searchItems("UserFindRoom", ""), w = r.where(), kept = new JSONArray();
        Map<String, List<String>> names = new LinkedHashMap<>();
        for (int i = 0; i < w.length(); i++) {
            JSONObject c = w.getJSONObject(i);
            String f = Db.field(c.optString("OpField")), v = c.optString("Value").trim();
            if (v.isEmpty() || "不限".equals(v) || f.equals("PhoneNumber") || f.equals("VerificationCode")) continue;
            names.computeIfAbsent(f, k -> new ArrayList<>()).add(optionName(form, f, v));
            if (CARRIED.contains(f)) kept.put(c);
        }
        if (names.isEmpty()) throw fail("请至少填写一项找房需求");
        String district = join(names, "DistrictName"), city = r.eq("CityCode");
        JSONObject e = district.isEmpty() ? null : db.find("estates", "DistrictName", names.get("DistrictName").get(0));
        if (city.isEmpty() && e != null) city = e.optString("CityCode");
        JSONObject u = userForMobile(phone, "");
        JSONObject row = Db.obj("FindRoom_ID", db.id("F"), "User_ID", u.optString("User_ID"), "Describe", join(names, "Describe"),
                "Sub_Dates", Db.now(), "District", district, "Romm_Types", join(names, "IntentionHouse"),
                "Squares", join(names, "MinSquare-MaxSquare"), "Prices", join(names, "TotalPriceMin-TotalPriceMax"),
                "Tags", join(names, "EstFeature"), "Where", kept);
        if (!city.isEmpty()) Db.set(row, "CityCode", city);
        db.add("findRooms", row);
        return ok("找房需求已提交", record(u));
    }

    private static String join(Map<String, List<String>> names, String field) {
        return names.containsKey(field) ? String.join(",", names.get(field)) : "";
    }

    /** The option's display name in the form (any level), else the value itself. */
    private static String optionName(JSONArray items, String field, String value) {
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o == null) continue;
            if (field.equals(o.optString("OpField")) && value.equals(o.optString("Value")) && !o.optString("Name").isEmpty()) return o.optString("Name");
            JSONArray sub = o.optJSONArray("Item");
            String n = sub == null ? value : optionName(sub, field, value);
            if (!n.equals(value)) return n;
        }
        return value;
    }

    private JSONObject findRoomRow(JSONObject f) {
        JSONObject o = Db.copy(f), u = user(f.optString("User_ID"));
        o.remove("Where");
        Db.set(o, "User_Name", u == null ? "" : u.optString("TrueName"));
        return Db.set(o, "Pic", u == null ? "" : u.optString("Pic"));
    }

    public JSONObject GetUserFindRoom(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : newest(new ArrayList<>(db.t("findRooms")), "Sub_Dates")) rows.add(findRoomRow(f));
        return list(r, rows);
    }

    public JSONObject GetMyFindRoom(Req r) {
        String user = mustUser(r).optString("User_ID");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : newest(db.all("findRooms", "User_ID", user), "Sub_Dates")) rows.add(findRoomRow(f));
        return list(r, rows);
    }

    /** Estates meeting the stored request (PrimaryKeyInfo = FindRoom_ID) and the conditions sent. */
    public JSONObject GetEstateListByFindRoom(Req r) throws JSONException {
        JSONObject f = db.find("findRooms", "FindRoom_ID", need(r, "PrimaryKeyInfo", "缺少找房需求编号"));
        if (f == null) throw fail("找房需求不存在");
        JSONArray where = new JSONArray(r.where().toString()), kept = f.optJSONArray("Where");
        for (int i = 0; kept != null && i < kept.length(); i++) where.put(kept.get(i));
        return list(r, liveEstates(), where);
    }

    // ---- buying ability ----

    /** Affordable total = down payment (万) + the loan the monthly payment (元) carries at the base business rate. */
    public JSONObject SetBuyAbilityEvaluate(Req r) throws JSONException {
        double down = Db.num(r.s("DownPayment"), -1), monthly = Db.num(r.s("MonthlyPayments"), -1);
        int years = (int) Db.num(r.s("LoanYears"), 20);
        if (down < 0) throw fail("请输入您当前的购房资金");
        if (monthly <= 0) throw fail("请输入您每月可用于购房支出");
        if (years < 1 || years > 30) throw fail("贷款年限不正确");
        double i = rate("BusinessRate", years) / 1200, n = years * 12;
        double loan = monthly * (1 - Math.pow(1 + i, -n)) / i / 10000, total = down + loan;
        double[] sq = Db.range(r.s("IntentionSquare").isEmpty() ? "90" : r.s("IntentionSquare"));
        double area = Double.isInfinite(sq[0]) ? (Double.isInfinite(sq[1]) ? 90 : sq[1]) : Double.isInfinite(sq[1]) ? sq[0] : (sq[0] + sq[1]) / 2;
        long unit = Math.round(total * 10000 / Math.max(area, 1));
        double star = Math.max(1, Math.min(5, Math.round((1 + total / 250) * 2) / 2.0));
        JSONObject e = Db.copy(r.q);
        Db.set(e, "BuyAbilityEvaluateID", db.id("E"));
        Db.set(e, "Add_Date", Db.now());
        Db.set(e, "Total", String.valueOf(Math.round(total)));
        Db.set(e, "BuyAbilityStar", Db.one(star));
        Db.set(e, "BuyPriceTotals", Math.round(total) + "万");
        Db.set(e, "BuyAbilityUnitPrices", unit + "元/㎡");
        Db.set(e, "APrice", String.valueOf(unit));
        Db.set(e, "APriceUnits", "元/㎡");
        Db.set(e, "BuyAbilityInfo", "首付" + Db.fmt(down) + "万，可贷款约" + Math.round(loan) + "万（" + years + "年），可承受总价约"
                + Math.round(total) + "万、约" + Math.round(area) + "㎡的住房");
        db.add("evaluations", e);
        return evaluation(e, 1);
    }

    public JSONObject GetBuyAbilityEvaluate(Req r) throws JSONException {
        JSONObject e = db.find("evaluations", "BuyAbilityEvaluateID", need(r, "BuyAbilityEvaluateID", "缺少评估编号"));
        if (e == null) throw fail("评估记录不存在");
        return evaluation(e, r.pageIndex());
    }

    private JSONObject evaluation(JSONObject e, int page) {
        double total = Db.num(e.optString("Total"), 0);
        String city = e.optString("CityCode");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject x : liveEstates())
            if ((city.isEmpty() || city.equals(x.optString("CityCode"))) && Db.num(x.optString("TotalPriceMin"), 0) <= total) rows.add(x);
        rows.sort((a, b) -> Double.compare(Db.num(b.optString("TotalPriceMin"), 0), Db.num(a.optString("TotalPriceMin"), 0)));
        JSONObject o = Db.pick(e, "BuyAbilityEvaluateID", "BuyAbilityStar", "BuyPriceTotals", "BuyAbilityUnitPrices",
                "BuyAbilityInfo", "APrice", "APriceUnits", "DownPayment", "LoanYears", "MonthlyPayments", "IntentionSquare");
        Db.set(o, "FeatureColor", colors());
        return ok("", Db.set(o, "EstateList", Db.page(rows, page, 5)));
    }

    // ---- loan options (APP_Service.asmx) ----

    /** Base rate (percent) of a QuerySoure for a loan term. */
    double rate(String source, int years) {
        for (JSONObject x : db.all("itemValues", "QuerySoure", source)) {
            double[] y = Db.range(x.optString("Years"));
            if ("基准利率".equals(x.optString("Name")) && years >= y[0] && years <= y[1]) return Db.num(x.optString("Value"), 4.9);
        }
        return 4.9;
    }

    /** Rows {Name, Value, Value2, SortOrder}; a rate row is given once per loan term (Value2) it applies to. */
    public JSONObject Get_ItemValue(Req r) {
        String source = need(r, "QuerySoure", "缺少查询项");
        List<JSONObject> rows = new ArrayList<>(), terms = db.all("itemValues", "QuerySoure", "MortgageYears");
        for (JSONObject x : db.all("itemValues", "QuerySoure", source)) {
            if (x.optString("Years").isEmpty()) {
                rows.add(Db.set(Db.pick(x, "Name", "Value", "SortOrder"), "Value2", ""));
                continue;
            }
            double[] y = Db.range(x.optString("Years"));
            for (JSONObject t : terms) {
                double v = Db.num(t.optString("Value"), 0);
                if (v >= y[0] && v <= y[1]) rows.add(Db.set(Db.pick(x, "Name", "Value", "SortOrder"), "Value2", t.optString("Value")));
            }
        }
        if (rows.isEmpty()) throw fail("没有数据");
        return ok("", Db.page(rows, 1, rows.size()));
    }
}
