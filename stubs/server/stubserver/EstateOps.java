// Part of the stand-in for the app's web service (which cannot be had), used by tests and the launcher.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Estates (lists, map, detail, photos, room types), condition lists, estate actions, house tours, home feed. */
final class EstateOps extends Base {
    EstateOps(Db db) {
        super(db);
    }

    // ---- condition lists ----

    /** The named condition list for a city; "@districts", "@rooms", "@features", "@squares", "@geo" become options. */
    JSONArray searchItems(String name, String city) throws JSONException {
        JSONArray tpl = ((JSONObject) db.settings.get("searchItems")).optJSONArray(name), out = new JSONArray();
        for (int i = 0; tpl != null && i < tpl.length(); i++) {
            JSONObject c = new JSONObject(tpl.getJSONObject(i).toString());
            if (c.opt("Item") instanceof String) Db.set(c, "Item", options(c.getString("Item"), c, city));
            out.put(c);
        }
        return out;
    }

    private JSONArray options(String kind, JSONObject item, String city) {
        if (kind.equals("@geo")) return geo(city);
        String f = item.optString("OpField"), rel = kind.equals("@squares") ? ">=-<=" : "=";
        JSONArray a = new JSONArray();
        if (!"0".equals(item.optString("All")) && !"ItemMultiple".equals(item.optString("Type")))
            a.put(Db.set(option("不限", "", f, rel), "IsDefault", "1"));
        JSONObject opts = (JSONObject) db.settings.get("options");
        if (kind.equals("@districts")) {
            for (String d : districts(liveEstates(), city).keySet()) a.put(option(d, d, f, rel));
        } else {
            JSONArray list = opts.optJSONArray(kind.substring(1));
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONArray pair = list.optJSONArray(i);
                String n = pair == null ? list.optString(i) : pair.optString(0), v = pair == null ? n : pair.optString(1);
                a.put(option(n, v, f, rel));
            }
        }
        return a;
    }

    private static JSONObject option(String name, String value, String opField, String rel) {
        return Db.obj("Name", name, "Value", value, "OpField", opField, "Rel", rel, "Code", value);
    }

    /** District name -> {sum of X, sum of Y, estate count} over the rows of a city ("" = all cities). */
    static Map<String, double[]> districts(List<JSONObject> rows, String city) {
        Map<String, double[]> m = new LinkedHashMap<>();
        for (JSONObject e : rows) {
            if (!city.isEmpty() && !city.equals(e.optString("CityCode"))) continue;
            double[] d = m.computeIfAbsent(e.optString("DistrictName"), k -> new double[3]);
            d[0] += Db.num(e.optString("XPoint"), 0);
            d[1] += Db.num(e.optString("YPoint"), 0);
            d[2]++;
        }
        return m;
    }

    /** The map's area item: districts (with centres) and subway lines (with Remark) and stations. */
    private JSONArray geo(String city) {
        JSONObject c = db.find("cities", "CityCode", city);
        String cx = c == null ? "" : c.optString("XPoint"), cy = c == null ? "" : c.optString("YPoint");
        JSONArray areas = new JSONArray().put(xy(option("不限", "", "DistrictName", "="), cx, cy));
        for (Map.Entry<String, double[]> d : districts(liveEstates(), city).entrySet()) {
            double[] v = d.getValue();
            areas.put(xy(option(d.getKey(), d.getKey(), "DistrictName", "="), Db.fmt4(v[0] / v[2]), Db.fmt4(v[1] / v[2])));
        }
        Map<String, JSONObject> lines = new LinkedHashMap<>();
        for (JSONObject s : db.all("subways", "CityCode", city)) {
            JSONObject line = lines.get(s.optString("Line"));
            if (line == null) {
                line = xy(option(s.optString("Line"), s.optString("Line"), "SubwayInfo", "like"), s.optString("X"), s.optString("Y"));
                Db.set(line, "Remark", s.optString("Remark"));
                Db.set(line, "Item", new JSONArray().put(xy(option("不限", "", "SubwayInfo", "like"), s.optString("X"), s.optString("Y"))));
                lines.put(s.optString("Line"), line);
            }
            line.optJSONArray("Item").put(xy(option(s.optString("Station"), s.optString("Station"), "SubwayInfo", "like"),
                    s.optString("X"), s.optString("Y")));
        }
        JSONArray subway = new JSONArray().put(xy(option("不限", "", "SubwayInfo", "like"), cx, cy));
        for (JSONObject l : lines.values()) subway.put(l);
        return new JSONArray().put(Db.set(option("区域", "", "DistrictName", "="), "Item", areas))
                .put(Db.set(option("地铁", "", "SubwayInfo", "like"), "Item", subway));
    }

    private static JSONObject xy(JSONObject o, String x, String y) {
        return Db.set(Db.set(o, "X", x), "Y", y);
    }

    public JSONObject GetSearchItem(Req r) throws JSONException {
        return ok("", searchItems(need(r, "ConditionName", "缺少条件名称"), r.eq("CityCode")));
    }

    // ---- estate lists ----

    public JSONObject GetEstateListAll(Req r) throws JSONException {
        JSONObject reply = list(r, liveEstates());
        if ("1".equals(r.s("IsGetQueryTerms"))) {
            String name = r.s("ConditionName").isEmpty() ? "EstateListAll" : r.s("ConditionName");
            Db.set(reply, "SearchItem", searchItems(name, r.eq("CityCode")));
        }
        return reply;
    }

    public JSONObject GetEstateInfoByMap(Req r) throws JSONException {
        List<JSONObject> found = Db.filter(liveEstates(), r.where()), rows = new ArrayList<>();
        boolean districts = Db.num(r.s("MapZoom"), 15) < 12;
        if (districts) {
            for (Map.Entry<String, double[]> d : districts(found, "").entrySet()) {
                double[] v = d.getValue();
                rows.add(Db.obj("DistrictName", d.getKey(), "EstateCount", Db.fmt(v[2]),
                        "DistrictXPoint", Db.fmt4(v[0] / v[2]), "DistrictYPoint", Db.fmt4(v[1] / v[2])));
            }
        } else {
            double x = Db.num(r.s("CenterXPoint"), Double.NaN), y = Db.num(r.s("CenterYPoint"), Double.NaN);
            double km = Db.num(r.s("Distance"), 0);
            for (JSONObject e : found) {
                double ex = Db.num(e.optString("XPoint"), 0), ey = Db.num(e.optString("YPoint"), 0);
                if (km > 0 && !Double.isNaN(x) && !Double.isNaN(y) && distance(x, y, ex, ey) > km) continue;
                JSONObject o = Db.pick(e, "EstateID", "EstateName", "XPoint", "YPoint");
                rows.add(Db.set(o, "APrices", e.optString("APrice") + e.optString("APriceUnits")));
            }
        }
        JSONObject reply = ok("", Db.page(rows, 1, Math.max(1, rows.size())));
        Db.set(reply, "ReturnType", districts ? "DistrictInfo" : "EstateInfo");
        String name = r.s("ConditionName").isEmpty() ? "EstateInfoMap" : r.s("ConditionName");
        return Db.set(reply, "SearchItem", searchItems(name, r.eq("CityCode")));
    }

    /** Kilometres between two lng/lat points. */
    static double distance(double x1, double y1, double x2, double y2) {
        double a = Math.toRadians(y1), b = Math.toRadians(y2), dl = Math.toRadians(x2 - x1);
        double h = Math.sin((b - a) / 2) * Math.sin((b - a) / 2) + Math.cos(a) * Math.cos(b) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 12742 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ---- one estate ----

    public JSONObject GetEstateDetailInfo(Req r) {
        JSONObject e = estate(need(r, "EstateID", "缺少楼盘编号"));
        String id = e.optString("EstateID"), user = r.s("User_ID");
        JSONObject o = Db.copy(e);
        Db.set(o, "WeiXinShareUrl", url("/Estate.aspx?EstateID=" + id));
        Db.set(o, "Attention_Status", attention(user, id) != null ? "1" : "0");
        JSONObject g = null;
        for (JSONObject x : db.t("houseGroups"))
            if (g == null && (',' + x.optString("EstateIDs") + ',').contains(',' + id + ',') && x.optString("End_Dates").compareTo(Db.now().substring(0, 10)) >= 0) g = x;
        Db.set(o, "IsHouseGroup", g == null ? "0" : "1");
        Db.set(o, "HouseGroup_ID", g == null ? "" : g.optString("HouseGroup_ID"));
        Db.set(o, "HGroupEndDateText", g == null ? "" : g.optString("HouseGroup_Title") + " 报名截止" + g.optString("End_Dates"));
        Db.set(o, "HGroupJoinCnts", g == null ? "" : "已报名" + g.optString("Join_Cnt") + "人");
        Db.set(o, "Detail", details(e, false));
        Db.set(o, "Detail2", details(e, true));
        JSONArray acts = new JSONArray(), comments = new JSONArray(), consultants = new JSONArray(), browse = new JSONArray();
        for (JSONObject a : newest(db.all("activities", "EstateID", id), "AddDate"))
            if (acts.length() < 3) acts.put(activityRow(a));
        for (JSONObject c : newest(db.all("comments", "EstateID", id), "Comment_Date"))
            if (comments.length() < 3) comments.put(commentRow(c));
        for (JSONObject c : db.all("consultants", "EstateID", id)) consultants.put(Db.pick(c, "EmpID", "EmpName", "Mobile", "PicID", "Title"));
        for (JSONObject b : newest(db.all("browse", "User_ID", user), "Browse_Date")) {
            JSONObject be = db.find("estates", "EstateID", b.optString("EstateID"));
            if (be != null && !b.optString("EstateID").equals(id) && browse.length() < 5) browse.put(be);
        }
        Db.set(o, "Activities", acts);
        Db.set(o, "Comment", comments);
        Db.set(o, "RoomType", Db.arr(roomTypes(id, user)));
        Db.set(o, "Consultant", consultants);
        Db.set(o, "Browse", browse);
        if (!user.isEmpty()) {
            db.t("browse").removeIf(b -> b.optString("User_ID").equals(user) && b.optString("EstateID").equals(id));
            db.add("browse", Db.obj("User_ID", user, "EstateID", id, "Browse_Date", Db.now()));
        }
        return Db.set(ok("", o), "FeatureColor", colors());
    }

    /** Label/value pairs; an "InfoWrap" key starts a new section. The full list is for the base-info page; the short inline one has no section breaks. */
    private static JSONArray details(JSONObject e, boolean full) {
        String[][] rows = {{"参考均价", e.optString("APrice") + e.optString("APriceUnits")}, {"楼盘地址", e.optString("Address")},
            {"开盘时间", e.optString("OpenDate")}, {"InfoWrap1", ""}, {"开发商", e.optString("Developer")},
            {"物业类型", e.optString("PropertyType")}, {"主力户型", e.optString("IntentionHouse").replace(',', '/')},
            {"面积区间", e.optString("MinSquare") + "-" + e.optString("MaxSquare") + "㎡"}, {"InfoWrap2", ""},
            {"所在区域", e.optString("DistrictName")}, {"销售状态", e.optString("Status")}, {"周边地铁", e.optString("SubwayInfo")}};
        JSONArray a = new JSONArray();
        for (int i = 0; i < (full ? rows.length : 8); i++) if (full || !rows[i][0].startsWith("InfoWrap")) a.put(Db.obj(rows[i][0], rows[i][1]));
        return a;
    }

    JSONObject attention(String user, String estate) {
        for (JSONObject a : db.all("attention", "User_ID", user)) if (a.optString("EstateID").equals(estate)) return a;
        return null;
    }

    /** Room types with display prices and this user's collection flag. */
    List<JSONObject> roomTypes(String estateId, String user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : db.all("roomTypes", "EstateID", estateId)) out.add(roomTypeRow(t, user));
        return out;
    }

    JSONObject roomTypeRow(JSONObject t, String user) {
        JSONObject e = db.find("estates", "EstateID", t.optString("EstateID")), o = Db.copy(t);
        boolean collected = false;
        for (JSONObject c : db.all("collections", "User_ID", user)) collected |= c.optString("RoomType_ID").equals(t.optString("RoomType_ID"));
        Db.set(o, "Squares", t.optString("Squares") + "㎡");
        Db.set(o, "RoomTypePrices", "约" + t.optString("RoomTypePrice") + "万/套");
        Db.set(o, "RoomTypePricePartOne", "总价");
        Db.set(o, "RoomTypePricePartTwo", "");
        Db.set(o, "IsCollection", collected ? "1" : "0");
        for (String k : new String[] {"EstateName", "DistrictName", "Ask_Tel", "CityCode"}) Db.set(o, k, e == null ? "" : e.optString(k));
        return o;
    }

    JSONObject activityRow(JSONObject a) {
        JSONObject o = Db.copy(a);
        Db.set(o, "AddDateText", a.optString("AddDate").length() >= 10 ? a.optString("AddDate").substring(0, 10) : a.optString("AddDate"));
        Db.set(o, "BeforeDay", ago(a.optString("AddDate")));
        return Db.set(o, "ShowActivitiesUrl", url("/Activities.aspx"));
    }

    static String ago(String when) {
        java.util.Date d = Db.date(when);
        if (d == null) return when;
        long days = (System.currentTimeMillis() - d.getTime()) / 86400000L;
        return days <= 0 ? "今天" : days < 30 ? days + "天前" : days < 365 ? days / 30 + "个月前" : days / 365 + "年前";
    }

    JSONObject commentRow(JSONObject c) {
        JSONObject o = Db.copy(c), u = user(c.optString("User_ID"));
        Db.set(o, "Comment_DateText", c.optString("Comment_Date").length() >= 10 ? c.optString("Comment_Date").substring(0, 10) : "");
        return Db.set(o, "Pic", u == null ? "" : u.optString("Pic"));
    }

    public JSONObject GetPhotoByEstateID(Req r) {
        String id = estate(need(r, "EstateID", "缺少楼盘编号")).optString("EstateID");
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        for (JSONObject p : db.all("photos", "EstateID", id))
            groups.computeIfAbsent(p.optString("PhotoType"), k -> new JSONArray()).put(Db.pick(p, "ImageID", "ImgDes", "PhotoType"));
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> g : groups.entrySet()) out.put(Db.obj("PhotoType", g.getKey(), "Item", g.getValue()));
        return ok("", out);
    }

    public JSONObject GetRoomTypeByEstateID(Req r) {
        String id = estate(need(r, "EstateID", "缺少楼盘编号")).optString("EstateID");
        return ok("", Db.arr(roomTypes(id, r.s("User_ID"))));
    }

    public JSONObject SetUserCollection(Req r) {
        String user = mustUser(r).optString("User_ID"), id = need(r, "RoomType_ID", "缺少户型编号");
        JSONObject t = db.find("roomTypes", "RoomType_ID", id);
        if (t == null) throw fail("户型不存在");
        db.t("collections").removeIf(c -> c.optString("User_ID").equals(user) && c.optString("RoomType_ID").equals(id));
        if ("0".equals(r.s("Status"))) return ok("已取消收藏", new JSONObject());
        db.add("collections", Db.obj("User_ID", user, "RoomType_ID", id, "EstateID", t.optString("EstateID"), "Add_Date", Db.now()));
        return ok("收藏成功", new JSONObject());
    }

    public JSONObject SetUserAttention(Req r) {
        String user = mustUser(r).optString("User_ID"), id = estate(need(r, "EstateID", "缺少楼盘编号")).optString("EstateID");
        db.t("attention").removeIf(a -> a.optString("User_ID").equals(user) && a.optString("EstateID").equals(id));
        if ("0".equals(r.s("Attention_Status"))) return ok("已取消关注", new JSONObject());
        db.add("attention", Db.obj("User_ID", user, "EstateID", id, "Attention_Status", "1", "Add_Date", Db.now()));
        return ok("关注成功", new JSONObject());
    }

    public JSONObject Get_ActivitiesList(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : newest(new ArrayList<>(db.t("activities")), "AddDate")) rows.add(activityRow(a));
        return list(r, rows);
    }

    public JSONObject GetCommentList(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : newest(new ArrayList<>(db.t("comments")), "Comment_Date")) rows.add(commentRow(c));
        List<JSONObject> all = Db.filter(rows, r.where());
        JSONObject avg = new JSONObject();
        for (String k : new String[] {"Comment_Value", "HX_Value", "PT_Value", "ZB_Value"}) {
            double sum = 0;
            for (JSONObject c : all) sum += Db.num(c.optString(k), 0);
            Db.set(avg, "AVG" + k, all.isEmpty() ? "0" : Db.one(sum / all.size()));
        }
        return Db.set(list(r, rows), "CommentAVG", avg);
    }

    public JSONObject SetComment(Req r) {
        JSONObject u = mustUser(r), e = estate(need(r, "EstateID", "缺少楼盘编号"));
        String text = need(r, "Comment_Con", "请输入评论内容");
        double hx = Db.num(r.s("HX_Value"), 0), pt = Db.num(r.s("PT_Value"), 0), zb = Db.num(r.s("ZB_Value"), 0);
        if (hx <= 0 || pt <= 0 || zb <= 0) throw fail("请为楼盘打分");
        String mean = r.s("Comment_Value").isEmpty() ? Db.one((hx + pt + zb) / 3) : r.s("Comment_Value");
        String name = r.s("User_Name").isEmpty() ? u.optString("TrueName") : r.s("User_Name");
        db.add("comments", Db.obj("Comment_ID", db.id("C"), "EstateID", e.optString("EstateID"), "EstateName", e.optString("EstateName"),
                "User_ID", u.optString("User_ID"), "User_Name", name, "Comment_Con", text, "Comment_Value", mean,
                "HX_Value", Db.fmt(hx), "PT_Value", Db.fmt(pt), "ZB_Value", Db.fmt(zb), "Comment_Date", Db.now()));
        return ok("评论成功", new JSONObject());
    }

    public JSONObject SetOnlineAsk(Req r) {
        JSONObject u = mustUser(r), e = estate(need(r, "EstateID", "缺少楼盘编号"));
        String text = need(r, "Describe", "请输入咨询内容");
        if (text.length() > 50) throw fail("咨询内容不能超过50个字");
        db.add("onlineAsks", Db.obj("Ask_ID", db.id("Q"), "EstateID", e.optString("EstateID"), "EstateName", e.optString("EstateName"),
                "User_ID", u.optString("User_ID"), "Describe", text, "Add_Date", Db.now(), "Reply_EmpID", "",
                "Reply_TrueName", "", "Reply_Des", "", "Reply_Date", ""));
        return ok("提交成功，置业顾问会尽快回复您", new JSONObject());
    }

    public JSONObject SetBookingRoom(Req r) {
        JSONObject u = mustUser(r), e = estate(need(r, "EstateID", "缺少楼盘编号"));
        String name = need(r, "Booking_TrueName", "请输入姓名"), tel = r.s("Boking_Tel"), when = r.s("Visit_Date");
        checkMobile(tel);
        java.util.Date d = Db.date(when);
        if (d == null) throw fail("请选择看房时间");
        if (d.getTime() < System.currentTimeMillis()) throw fail("看房时间不能早于现在");
        String id = e.optString("EstateID");
        db.add("bookings", Db.obj("Booking_ID", db.id("B"), "User_ID", u.optString("User_ID"), "EstateID", id,
                "EstateName", e.optString("EstateName"), "Booking_TrueName", name, "Boking_Tel", tel, "Visit_Date", when, "Add_Date", Db.now()));
        message(u.optString("User_ID"), "Appointment", "Estate", id, id, "您预约了" + when + "到" + e.optString("EstateName") + "看房");
        return ok("预约成功", new JSONObject());
    }

    /** The signed-in user, or (not signed in, or a code given) the owner of the proven mobile. */
    private JSONObject signUpUser(Req r, String tel, String type, String name) {
        checkMobile(tel);
        if (r.s("User_ID").isEmpty() || !r.s("VerificationCode").isEmpty()) checkCode(tel, type, r.s("VerificationCode"));
        return r.s("User_ID").isEmpty() ? userForMobile(tel, name) : mustUser(r);
    }

    public JSONObject SetUserDiscount(Req r) {
        String did = need(r, "Discount_ID", "缺少优惠编号"), name = need(r, "TrueName", "请输入姓名");
        JSONObject e = db.find("estates", "Discount_ID", did);
        if (e == null) throw fail("优惠不存在");
        String end = e.optString("DiscountEndDtes");
        if (!end.isEmpty() && end.compareTo(Db.now().substring(0, 10)) < 0) throw fail("该优惠已结束");
        JSONObject u = signUpUser(r, r.s("Tel"), "优惠", name);
        String user = u.optString("User_ID"), id = e.optString("EstateID");
        for (JSONObject s : db.all("discountSignups", "User_ID", user))
            if (s.optString("Discount_ID").equals(did)) throw fail("您已报名该优惠");
        db.add("discountSignups", Db.obj("Signup_ID", db.id("DS"), "User_ID", user, "Discount_ID", did, "EstateID", id,
                "TrueName", name, "Account", r.s("Tel"), "Add_Date", Db.now()));
        message(user, "Dynamic", "Discount", id, id, "您已报名" + e.optString("EstateName") + "优惠：" + e.optString("Discount_Con"));
        return ok("报名成功", record(u));
    }

    // ---- house tours ----

    public JSONObject GetGroupListInfo(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : db.t("houseGroups")) rows.add(groupRow(g));
        return list(r, newest(rows, "End_Dates"));
    }

    public JSONObject GetGroupDetailLight(Req r) {
        JSONObject g = group(need(r, "HouseGroup_ID", "缺少看房团编号"));
        return ok("", Db.pick(g, "HouseGroup_ID", "HouseGroup_Title", "End_Dates", "Join_Cnt", "Line_Info", "Super_Discount", "EstimateDates"));
    }

    public JSONObject GetGroupDetailInfo(Req r) {
        JSONObject g = group(need(r, "HouseGroup_ID", "缺少看房团编号"));
        return Db.set(ok("", groupRow(g)), "FeatureColor", colors());
    }

    public JSONObject SetHouseGroupPerson(Req r) {
        JSONObject g = group(need(r, "HouseGroup_ID", "缺少看房团编号"));
        String name = need(r, "TrueName", "请输入姓名"), gid = g.optString("HouseGroup_ID");
        int count = (int) Db.num(r.s("JoinCnt"), 1);
        if (count < 1) throw fail("请输入参团人数");
        if (g.optString("End_Dates").compareTo(Db.now().substring(0, 10)) < 0) throw fail("该看房团已截止报名");
        JSONObject u = signUpUser(r, r.s("Tel"), "参团", name);
        String user = u.optString("User_ID");
        for (JSONObject s : db.all("groupSignups", "User_ID", user))
            if (s.optString("HouseGroup_ID").equals(gid)) throw fail("您已报名该看房团");
        db.add("groupSignups", Db.obj("Signup_ID", db.id("GS"), "User_ID", user, "HouseGroup_ID", gid, "TrueName", name,
                "JoinCnt", String.valueOf(count), "Tel", r.s("Tel"), "EstimateDate", r.s("EstimateDate"), "Add_Date", Db.now()));
        Db.set(g, "Join_Cnt", String.valueOf((int) Db.num(g.optString("Join_Cnt"), 0) + count));
        message(user, "HouseGroup", "HouseGroup", gid, "", "您已报名" + g.optString("HouseGroup_Title"));
        message(user, "Appointment", "HouseGroup", gid, "", g.optString("HouseGroup_Title") + "，集合：" + g.optString("CollectiveInfo"));
        return ok("报名成功", record(u));
    }

    // ---- home feed ----

    public JSONObject GetShopLeadList(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : db.t("shopLeads")) rows.add(shopLeadRow(s, r.user()));
        return list(r, newest(rows, "Add_Dates"));
    }

    public JSONObject SetShopLeadZan(Req r) {
        String user = mustUser(r).optString("User_ID"), id = need(r, "ShopLead_ID", "缺少推荐编号");
        if (db.find("shopLeads", "ShopLead_ID", id) == null) throw fail("推荐不存在");
        db.t("zan").removeIf(z -> z.optString("User_ID").equals(user) && z.optString("ShopLead_ID").equals(id));
        if ("0".equals(r.s("Status"))) return ok("已取消点赞", new JSONObject());
        db.add("zan", Db.obj("User_ID", user, "ShopLead_ID", id, "Add_Date", Db.now()));
        return ok("点赞成功", new JSONObject());
    }

    public JSONObject GetNewsList(Req r) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : db.t("news")) rows.add(Db.set(Db.copy(n), "ShowNewsUrl", url("/News.aspx?News_ID=" + n.optString("News_ID"))));
        newest(rows, "Add_Dates");
        if (!"1".equals(r.s("QueryType"))) return list(r, rows);
        JSONArray tabs = new JSONArray(), where = new JSONArray(r.where().toString());
        for (JSONObject t : db.t("newsTypes")) tabs.put(Db.pick(t, "ItemCode", "ItemName"));
        if (tabs.length() > 0)
            where.put(Db.obj("OpField", "News_Type", "Value", tabs.getJSONObject(0).optString("ItemCode"), "Rel", "=", "Logic", "and"));
        return Db.set(list(r, rows, where), "NewsTitle", tabs);
    }

    public JSONObject Get_HotActivityList(Req r) {
        String city = r.eq("CityCode");
        JSONArray all = new JSONArray(), top = new JSONArray();
        for (JSONObject h : newest(new ArrayList<>(db.t("hotActivities")), "CreateDates")) {
            if (!city.isEmpty() && !city.equals(h.optString("CityCode"))) continue;
            all.put(h);
            if ("1".equals(h.optString("IsRecommend"))) top.put(h);
        }
        JSONObject reply = ok("", Db.obj("HotActivityList", all, "Recommend", top));
        return Db.set(reply, "ShowHotActivityUrl", url("/HotActivity.aspx?CityCode=" + city));
    }
}
