// Part of the stand-in for the app's web service (which cannot be had), used by tests and the launcher.
package stubserver;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/** Cities, devices, codes, accounts, WeChat and phone binding, invitations, counts, version, feedback. */
final class AccountOps extends Base {
    private final Random random = new Random();

    AccountOps(Db db) {
        super(db);
    }

    public JSONObject GetAppCityList(Req r) {
        return ok("", Db.arr(db.t("cities")));
    }

    public JSONObject SetMobileDevicesInfo(Req r) {
        String device = need(r, "DeviceID", "缺少设备号");
        db.t("devices").removeIf(d -> d.optString("DeviceID").equals(device));
        JSONObject row = Db.pick(r.q, "DeviceID", "CityCode", "Platform", "MobileToken", "MobileUserID", "MobileRequestID");
        db.add("devices", Db.set(row, "Add_Date", Db.now()));
        return ok("", new JSONObject());
    }

    public JSONObject Get_VerificationCodeInfo(Req r) {
        String mobile = r.s("Mobile"), type = r.s("VerificationCodeType");
        checkMobile(mobile);
        if (type.isEmpty()) throw fail("缺少验证码类型");
        boolean known = byAccount(mobile) != null;
        if (type.equals("注册") && known) throw fail("该手机号已注册");
        if (type.equals("重置") && !known) throw fail("该手机号未注册");
        if (type.equals("解绑") && !known) throw fail("该手机号未绑定账号");
        String code = String.format("%06d", random.nextInt(1000000));
        db.add("codes", Db.obj("Mobile", mobile, "VerificationCodeType", type, "VerificationCode", code,
                "CityCode", r.s("CityCode"), "Add_Date", Db.now()));
        return ok("验证码已发送:" + code, new JSONObject());
    }

    public JSONObject SetUserLogin(Req r) {
        String account = need(r, "Account", "请输入账号"), pwd = need(r, "PassWord", "请输入密码");
        JSONObject u = byAccount(account);
        if (u == null || u.optString("PassWord").isEmpty() || !u.optString("PassWord").equals(pwd)) throw fail("账号或密码错误");
        Db.set(u, "Last_Login", Db.now());
        if (!r.s("CityCode").isEmpty()) Db.set(u, "CityCode", r.s("CityCode"));
        return ok("登录成功", record(u));
    }

    public JSONObject SetUserReg(Req r) {
        String account = r.s("Account"), pwd = need(r, "PassWord", "请输入密码");
        checkMobile(account);
        checkCode(account, "注册", r.s("VerificationCode"));
        if (byAccount(account) != null) throw fail("该手机号已注册");
        String invite = r.s("BeInvitationCode");
        JSONObject inviter = invite.isEmpty() ? null : db.find("users", "MyInvitationCode", invite);
        if (!invite.isEmpty() && inviter == null) throw fail("邀请码不存在");
        JSONObject u = newUser(account, r.s("TrueName"));
        Db.set(u, "PassWord", pwd);
        Db.set(u, "Sex", r.s("Sex"));
        Db.set(u, "CityCode", r.s("CityCode"));
        if (!r.s("Pic").isEmpty()) Db.set(u, "Pic", r.s("Pic"));
        Db.set(u, "InvitationSource", r.s("InvitationSource"));
        if (inviter != null) invitedBy(u, inviter);
        return ok("注册成功", record(u));
    }

    private void invitedBy(JSONObject u, JSONObject inviter) {
        Db.set(u, "BeInvitationCode", inviter.optString("MyInvitationCode"));
        Db.set(u, "InvitationUserName", inviter.optString("TrueName"));
        message(inviter.optString("User_ID"), "System", "System", u.optString("User_ID"), "",
                "您邀请的好友" + u.optString("TrueName") + "已加入");
    }

    /** The WeChat user (open id) a log-in code stands for, as WeChat's code exchange answers: the WeChat stand-in issues "<open id>.<nonce>". */
    private static String openId(String code) {
        return code.contains(".") ? code.substring(0, code.indexOf('.')) : code;
    }

    public JSONObject SetUserLoginByWeiXin(Req r) {
        String wx = openId(need(r, "Code", "微信授权失败"));
        JSONObject u = db.find("users", "WX_ID", wx);
        if (u == null) {
            u = newUser("", "微信用户");
            Db.set(u, "WX_ID", wx);
        }
        JSONObject reply = ok("登录成功", record(u));
        return Db.set(reply, "IsShowBinding", u.optString("Account").isEmpty() ? "1" : "0");
    }

    public JSONObject SetWeiXinBinding(Req r) {
        JSONObject u = mustUser(r);
        String mobile = r.s("Account");
        checkMobile(mobile);
        checkCode(mobile, "绑定", r.s("VerificationCode"));
        JSONObject owner = byAccount(mobile);
        if (owner != null && owner != u) throw fail("该手机号已被其他账号绑定");
        Db.set(u, "Account", mobile);
        if (!r.s("TrueName").isEmpty()) Db.set(u, "TrueName", r.s("TrueName"));
        return ok("绑定成功", record(u));
    }

    public JSONObject SetAccountBindingWeiXin(Req r) {
        JSONObject u = mustUser(r);
        String wx = openId(need(r, "Code", "微信授权失败"));
        JSONObject owner = db.find("users", "WX_ID", wx);
        if (owner != null && owner != u) throw fail("该微信已绑定其他账号");
        Db.set(u, "WX_ID", wx);
        return ok("绑定成功", record(u));
    }

    public JSONObject SetRelieveWeiXinBinding(Req r) {
        JSONObject u = mustUser(r);
        if (u.optString("WX_ID").isEmpty()) throw fail("尚未绑定微信");
        if (u.optString("Account").isEmpty()) throw fail("请先绑定手机号");
        Db.set(u, "WX_ID", "");
        return ok("解绑成功", record(u));
    }

    public JSONObject SetRelieveAccountBinding(Req r) {
        JSONObject u = mustUser(r);
        String mobile = u.optString("Account");
        if (mobile.isEmpty()) throw fail("尚未绑定手机号");
        if (!r.s("Account").isEmpty() && !r.s("Account").equals(mobile)) throw fail("手机号与账号不符");
        if (u.optString("WX_ID").isEmpty()) throw fail("请先绑定微信");
        checkCode(mobile, "解绑", r.s("VerificationCode"));
        Db.set(u, "Account", "");
        return ok("解绑成功", record(u));
    }

    public JSONObject SetResetUserInfo(Req r) {
        String account = r.s("Account"), pwd = need(r, "PassWord", "请输入新密码");
        checkMobile(account);
        checkCode(account, "重置", r.s("VerificationCode"));
        JSONObject u = byAccount(account);
        if (u == null) throw fail("该手机号未注册");
        Db.set(u, "PassWord", pwd);
        return ok("密码修改成功", new JSONObject());
    }

    public JSONObject SetBeInvitationCodeInfo(Req r) {
        JSONObject u = mustUser(r);
        String code = need(r, "BeInvitationCode", "请输入邀请码");
        JSONObject inviter = db.find("users", "MyInvitationCode", code);
        if (inviter == null) throw fail("邀请码不存在");
        if (inviter == u) throw fail("不能填写自己的邀请码");
        if (!u.optString("BeInvitationCode").isEmpty()) throw fail("您已填写过邀请码");
        invitedBy(u, inviter);
        Db.set(u, "InvitationSource", r.s("InvitationSource"));
        return ok("提交成功", record(u));
    }

    public JSONObject GetMyInviteFriends(Req r) {
        JSONObject u = mustUser(r);
        String code = u.optString("MyInvitationCode");
        JSONArray friends = new JSONArray();
        for (JSONObject f : db.all("users", "BeInvitationCode", code))
            friends.put(Db.pick(f, "User_ID", "TrueName", "Pic", "Reg_Date"));
        return ok("", Db.obj("MyInvitationCode", code, "MyInvitationCodeImageID", "qr" + code,
                "Title", u.optString("TrueName") + "邀请您一起找好房",
                "Content", "填写邀请码" + code + "注册，看房购房享好礼",
                "WeiXinSharePic", url("/HandlerShowImage.ashx?ImageID=qr" + code + "&ImageWidth=150&ImageHeight=150"),
                "WeiXinShareUrl", url("/Invite.aspx?code=" + code), "Friends", friends,
                "FriendCount", String.valueOf(friends.length())));
    }

    public JSONObject GetMyInfoCount(Req r) {
        JSONObject u = mustUser(r);
        String id = u.optString("User_ID");
        int attention = 0;
        for (JSONObject a : db.all("attention", "User_ID", id)) if ("1".equals(a.optString("Attention_Status"))) attention++;
        int invited = db.all("users", "BeInvitationCode", u.optString("MyInvitationCode")).size();
        return ok("", Db.obj("MyCollectionCount", n("collections", id), "MyAttentionCount", String.valueOf(attention),
                "MyCommentCount", n("comments", id), "MyOnlineAskCount", n("onlineAsks", id),
                "MyFindRoomCount", n("findRooms", id), "MyHouseGroupCount", n("groupSignups", id),
                "MyBookingCount", n("bookings", id), "MyDiscountCount", n("discountSignups", id),
                "YuanBaoRewardInfo", invited == 0 ? "邀请好友注册可得元宝" : "已邀请" + invited + "位好友，获得" + invited * 10 + "元宝"));
    }

    private String n(String table, String user) {
        return String.valueOf(db.all(table, "User_ID", user).size());
    }

    public JSONObject GetVersionInfo(Req r) {
        String platform = r.s("Platform").isEmpty() ? "2" : r.s("Platform");
        JSONObject latest = null;
        for (JSONObject v : db.all("versions", "Platform", platform))
            if (latest == null || Db.num(v.optString("VersionCode"), 0) > Db.num(latest.optString("VersionCode"), 0)) latest = v;
        if (latest == null) throw fail("没有版本信息");
        boolean newer = Db.num(latest.optString("VersionCode"), 0) > Db.num(r.s("VersionCode"), 0);
        JSONObject o = Db.pick(latest, "VersionCode", "VersionName", "Describe");
        Db.set(o, "DownloadUrl", url("/app.apk"));
        return ok(newer ? "发现新版本" : "已是最新版本", Db.set(o, "IsUpdate", newer ? "1" : "0"));
    }

    public JSONObject SetUserFeedback(Req r) {
        String content = need(r, "Content", "请输入反馈内容");
        db.add("feedback", Db.obj("Feedback_ID", db.id("FB"), "User_ID", r.s("User_ID"), "Content", content,
                "Contact", r.s("Contact"), "Add_Date", Db.now()));
        return ok("提交成功", new JSONObject());
    }

    /** The avatar upload (multipart, not SOAP): the image is kept under a new id that becomes the user's Pic. */
    JSONObject upload(JSONObject fields, byte[] image) {
        JSONObject u = user(fields.optString("User_ID"));
        if (u == null) throw fail(fields.optString("User_ID").isEmpty() ? "请先登录" : "用户不存在");
        if (image == null || image.length == 0) throw fail("请选择图片");
        String id = db.id("head" + u.optString("User_ID") + "_");
        db.images.put(id, image);
        Db.set(u, "Pic", id);
        return ok("上传成功", record(u));
    }
}
