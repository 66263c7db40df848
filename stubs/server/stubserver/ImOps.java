// Part of the stand-in for the app's web service (which cannot be had), used by tests and the launcher.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat screen's calls: chat groups between a user and a consultant (customer service can join),
 * saved messages, ratings, consultant cards and the question list.
 * Names the original code does not give are those the app's client uses: SetServiceRating,
 * SetRongCloudPrivateMessage, GetConsultantInfo, GetQuestionList.
 */
final class ImOps extends Base {
    ImOps(Db db) {
        super(db);
    }

    private String image(String id) {
        return url("/HandlerShowImage.ashx?ImageID=" + id);
    }

    private JSONObject staff(String empId) {
        JSONObject c = db.find("consultants", "EmpID", empId);
        if (c == null) throw fail("顾问不存在");
        return c;
    }

    private JSONObject member(String id) {
        JSONObject c = db.find("consultants", "EmpID", id);
        if (c != null) return Db.obj("id", id, "UserType", c.optString("UserType"), "UserName", c.optString("EmpName"),
                "HeadUrl", image(c.optString("PicID")), "Mobile", c.optString("Mobile"));
        JSONObject u = user(id);
        return u == null ? null : Db.obj("id", id, "UserType", "用户", "UserName", u.optString("TrueName"),
                "HeadUrl", image(u.optString("Pic")), "Mobile", u.optString("Account"));
    }

    public JSONObject GetRongCloudGroupOrUserInfo(Req r) {
        String id = need(r, "UserID", "缺少会话编号");
        JSONObject g = db.find("imGroups", "GroupID", id);
        JSONArray users = new JSONArray(), services = new JSONArray();
        for (String m : (g == null ? id : g.optString("Members")).split(",")) {
            JSONObject x = member(m.trim());
            if (x != null) users.put(x);
        }
        if (users.length() == 0) throw fail("会话不存在");
        for (JSONObject c : db.all("consultants", "UserType", "客服")) services.put(member(c.optString("EmpID")));
        JSONObject first = users.optJSONObject(0);
        return ok("", Db.obj("GroupID", g == null ? "" : id, "GroupName2", g == null ? first.optString("UserName") : g.optString("GroupName2"),
                "HeadUrl2", g == null ? first.optString("HeadUrl") : g.optString("HeadUrl2"), "users", users, "CustomerServices", services));
    }

    public JSONObject CreateRongCloudGroup(Req r) {
        JSONObject c = staff(need(r, "EmpId", "缺少顾问编号"));
        String user = need(r, "UserId", "请先登录"), estate = r.s("EstateID");
        if (user(user) == null) throw fail("用户不存在");
        JSONObject g = null;
        for (JSONObject x : db.all("imGroups", "UserID", user))
            if (x.optString("EmpID").equals(c.optString("EmpID")) && x.optString("EstateID").equals(estate)) g = x;
        if (g == null) {
            String name = (r.s("EstateName").isEmpty() ? "咨询" : r.s("EstateName")) + "-" + c.optString("EmpName");
            g = db.add("imGroups", Db.obj("GroupID", db.id("IMG"), "EmpID", c.optString("EmpID"), "UserID", user, "EstateID", estate,
                    "GroupName2", name, "HeadUrl2", image(c.optString("PicID")), "Members", user + "," + c.optString("EmpID")));
        }
        return ok("", Db.pick(g, "GroupID", "EmpID", "GroupName2", "HeadUrl2"));
    }

    public JSONObject RongCloudGroupJoinCustomerService(Req r) {
        JSONObject g = db.find("imGroups", "GroupID", need(r, "GroupId", "缺少会话编号"));
        if (g == null) throw fail("会话不存在");
        JSONObject c = db.find("consultants", "UserType", "客服");
        if (c == null) throw fail("暂无在线客服");
        if (!("," + g.optString("Members") + ",").contains("," + c.optString("EmpID") + ","))
            Db.set(g, "Members", g.optString("Members") + "," + c.optString("EmpID"));
        return ok("", Db.obj("userId", c.optString("EmpID"), "name", c.optString("EmpName"), "portraitUri", image(c.optString("PicID"))));
    }

    public JSONObject SaveRongCloudGroupMessage(Req r) {
        if (db.find("imGroups", "GroupID", need(r, "GroupID", "缺少会话编号")) == null) throw fail("会话不存在");
        need(r, "MsgContent", "消息内容为空");
        JSONObject m = Db.pick(r.q, "GroupID", "MsgContent", "SendUserID", "SendUserName", "SendUserHeadUrl", "SendTime", "MsgType", "MsgContentType");
        db.add("imMessages", Db.set(m, "Msg_ID", db.id("IM")));
        return ok("", Db.pick(m, "Msg_ID"));
    }

    public JSONObject SetRongCloudPrivateMessage(Req r) {
        need(r, "SendUserID", "缺少发送人");
        need(r, "ReceiverUserID", "缺少接收人");
        JSONObject m = Db.pick(r.q, "SendUserID", "ReceiverUserID", "MsgType", "SendTime", "ExtraContent", "MsgContent");
        db.add("imMessages", Db.set(m, "Msg_ID", db.id("IM")));
        return ok("", Db.pick(m, "Msg_ID"));
    }

    public JSONObject SetServiceRating(Req r) {
        JSONObject c = staff(need(r, "EmpID", "缺少顾问编号"));
        double star = Db.num(r.s("ServiceStar"), 0);
        if (star < 1 || star > 5) throw fail("请选择评价星级");
        db.add("ratings", Db.obj("EmpID", c.optString("EmpID"), "UserID", r.s("UserID"), "Content", r.s("Content"),
                "ServiceStar", Db.fmt(star), "Add_Date", Db.now()));
        return ok("评价成功", new JSONObject());
    }

    public JSONObject GetConsultantInfo(Req r) {
        JSONObject c = staff(need(r, "ConsultantID", "缺少顾问编号"));
        JSONObject o = Db.pick(c, "EmpID", "EmpName", "Mobile", "Title");
        double sum = 0;
        java.util.List<JSONObject> rs = db.all("ratings", "EmpID", c.optString("EmpID"));
        for (JSONObject x : rs) sum += Db.num(x.optString("ServiceStar"), 0);
        Db.set(o, "ServiceStar", rs.isEmpty() ? "" : Db.one(sum / rs.size()));
        return ok("", Db.set(o, "ImgFilePath", image(c.optString("PicID"))));
    }

    public JSONObject GetQuestionList(Req r) {
        return ok("", Db.arr(db.t("questions")));
    }
}
