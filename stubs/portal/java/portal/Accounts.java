// Portal server stand-in (stubs/portal): the backend's account interfaces.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static portal.PortalServer.answer;

/**
 * Stand-in for the portal backend's account interfaces: member login, register, password reset,
 * profile update and QQ/WeChat unbind, SMS verification codes, the school list, the member info of
 * the menu header and the unread notification count. Each answers from the {@link Store}.
 */
class Accounts {

    private final Store store;

    private Accounts(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        Accounts a = new Accounts(store);
        PortalServer.route("system/student/login", a::login);
        PortalServer.route("system/student/create", a::create);
        PortalServer.route("system/student/replace", a::replace);
        PortalServer.route("system/student/update", a::update);
        PortalServer.route("system/student/unbindwx", a::unbindwx);
        PortalServer.route("system/student/unbindqq", a::unbindqq);
        PortalServer.route("system/verificationcode/findverificationcode", a::findCode);
        PortalServer.route("system/verificationcode/verifyverificationcode", a::verifyCode);
        PortalServer.route("api/my/schoolinfo/list", a::schools);
        PortalServer.route("api/circle/member/querymeminfo", a::memberInfo);
        PortalServer.route("api/system/sysnotification/findnotificationcount", a::notificationCount);
    }

    /** 字段的字符串值；没有或为 null 时返回 null */
    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String name, int otherwise) {
        String s = str(o, name);
        return s == null || s.isEmpty() ? otherwise : Integer.parseInt(s);
    }

    /** 帖子、评论、举报行里的发帖者或评论者（没有这个会员则 null）：{id, hxUsername, nickname, picUrl, schoolInfo{name}} */
    static JsonObject author(Store store, String memId) {
        Store.Student s = store.student(memId);
        if (s == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("hxUsername", s.hxUsername);
        o.addProperty("nickname", s.nickname);
        o.addProperty("picUrl", s.picUrl);
        JsonObject school = store.school(s.schoolId);
        if (school != null) {
            JsonObject info = new JsonObject();
            info.addProperty("name", school.get("name").getAsString());
            o.add("schoolInfo", info);
        }
        return o;
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static boolean isPassword(String s) {
        return s != null && s.length() >= 6 && s.length() <= 16;
    }

    // {username, password} → LoginBackBean
    private JsonObject login(JsonObject body) {
        Store.Student s = store.studentByPhone(str(body, "username"));
        if (s == null || !s.password.equals(str(body, "password"))) {
            return answer(0, "用户名或密码错误");
        }
        s.loginNum++;
        s.lastLogin = System.currentTimeMillis();
        JsonObject data = new JsonObject();
        data.addProperty("id", s.id);
        data.addProperty("username", s.username);
        data.addProperty("nickname", s.nickname);
        data.addProperty("picUrl", s.picUrl);
        data.addProperty("hxUsername", s.hxUsername);
        data.addProperty("schoolId", s.schoolId);
        data.add("schoolInfo", schoolInfo(s.schoolId));
        data.addProperty("wechatId", s.wxOpenid);
        data.addProperty("qqId", s.qqOpenid);
        data.addProperty("postNum", String.valueOf(store.count(store.posts, s.id)));
        data.addProperty("createChanlNum", String.valueOf(store.count(store.channels, s.id)));
        data.addProperty("loginNum", String.valueOf(s.loginNum));
        data.addProperty("lastLogin", String.valueOf(s.lastLogin));
        data.addProperty("createTime", String.valueOf(s.createTime));
        JsonObject o = answer(1, store.loginReward(s.id)); // 当天第一次登录奖励糖币，app 以 msg 提示
        o.add("data", data);
        return o;
    }

    private JsonObject schoolInfo(String schoolId) {
        JsonObject school = store.school(schoolId);
        if (school == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", schoolId);
        info.addProperty("name", school.get("name").getAsString());
        info.addProperty("province", school.get("province").getAsString());
        info.addProperty("city", school.get("city").getAsString());
        return info;
    }

    // {username, nickname, schoolId, password}；手机号须先用注册验证码（type 0）验证过
    private JsonObject create(JsonObject body) {
        String phone = str(body, "username");
        String password = str(body, "password");
        String schoolId = str(body, "schoolId");
        String nickname = str(body, "nickname");
        if (!isPhone(phone)) {
            return answer(0, "手机号格式错误");
        }
        if (!isPassword(password)) {
            return answer(0, "密码须为6-16位字符");
        }
        if (store.school(schoolId) == null) {
            return answer(0, "请选择学校");
        }
        if (store.studentByPhone(phone) != null) {
            return answer(0, "该手机号已注册");
        }
        if (!store.useVerifiedCode(phone, 0)) {
            return answer(0, "请先验证手机号");
        }
        if (nickname == null || nickname.trim().isEmpty()) {
            nickname = "用户" + phone.substring(phone.length() - 4);
        }
        store.addStudent(phone, password, nickname, schoolId);
        return answer(1, "注册成功");
    }

    // 已登录改密码 {id, password}；忘记密码 {username, password}，手机号须先用 type 2 的验证码验证过
    private JsonObject replace(JsonObject body) {
        String password = str(body, "password");
        if (!isPassword(password)) {
            return answer(0, "密码须为6-16位字符");
        }
        Store.Student s;
        if (str(body, "id") != null) {
            s = store.student(str(body, "id"));
            if (s == null) {
                return answer(0, "用户不存在");
            }
        } else {
            String phone = str(body, "username");
            s = phone == null ? null : store.studentByPhone(phone);
            if (s == null) {
                return answer(0, "该手机号未注册");
            }
            if (!store.useVerifiedCode(phone, 2)) {
                return answer(0, "请先验证手机号");
            }
        }
        s.password = password;
        return answer(1, "修改成功");
    }

    // {id, 以及要改的 nickname / sex / schoolId / username(新手机号，须先用 type 1 验证) / picUrl / wxOpenid / qqOpenid}
    private JsonObject update(JsonObject body) {
        Store.Student s = store.student(str(body, "id"));
        if (s == null) {
            return answer(0, "用户不存在");
        }
        String nickname = str(body, "nickname");
        String schoolId = str(body, "schoolId");
        String phone = str(body, "username");
        String wx = str(body, "wxOpenid");
        String qq = str(body, "qqOpenid");
        if (nickname != null && nickname.trim().isEmpty()) {
            return answer(0, "昵称不能为空");
        }
        if (schoolId != null && store.school(schoolId) == null) {
            return answer(0, "学校不存在");
        }
        if (phone != null && !phone.equals(s.username)) {
            if (!isPhone(phone)) {
                return answer(0, "手机号格式错误");
            }
            if (store.studentByPhone(phone) != null) {
                return answer(0, "该手机号已被绑定");
            }
            if (!store.useVerifiedCode(phone, 1)) {
                return answer(0, "请先验证手机号");
            }
        }
        Store.Student other = store.studentByOpenid(wx, qq);
        if (other != null && other != s) {
            return answer(0, wx != null && wx.equals(other.wxOpenid) ? "该微信已绑定其他账号" : "该QQ已绑定其他账号");
        }
        if (nickname != null) {
            s.nickname = nickname;
        }
        if (body.has("sex")) {
            s.sex = num(body, "sex", s.sex);
        }
        if (schoolId != null) {
            s.schoolId = schoolId;
        }
        if (phone != null) {
            s.username = phone;
        }
        if (str(body, "picUrl") != null) {
            s.picUrl = str(body, "picUrl");
        }
        if (wx != null) {
            s.wxOpenid = wx;
        }
        if (qq != null) {
            s.qqOpenid = qq;
        }
        return answer(1, "修改成功");
    }

    // {id}
    private JsonObject unbindwx(JsonObject body) {
        Store.Student s = store.student(str(body, "id"));
        if (s == null) {
            return answer(0, "用户不存在");
        }
        s.wxOpenid = null;
        return answer(1, "解绑成功");
    }

    // {id}
    private JsonObject unbindqq(JsonObject body) {
        Store.Student s = store.student(str(body, "id"));
        if (s == null) {
            return answer(0, "用户不存在");
        }
        s.qqOpenid = null;
        return answer(1, "解绑成功");
    }

    // {student:{username[, id]}, type}：0 注册，1 更换手机号，2 找回密码
    private JsonObject findCode(JsonObject body) {
        JsonObject student = body.has("student") ? body.getAsJsonObject("student") : null;
        String phone = str(student, "username");
        int type = num(body, "type", -1);
        if (!isPhone(phone)) {
            return answer(0, "手机号格式错误");
        }
        boolean registered = store.studentByPhone(phone) != null;
        if (type == 0 && registered) {
            return answer(0, "该手机号已注册");
        } else if (type == 1 && store.student(str(student, "id")) == null) {
            return answer(0, "用户不存在");
        } else if (type == 1 && registered) {
            return answer(0, "该手机号已被绑定");
        } else if (type == 2 && !registered) {
            return answer(0, "该手机号未注册");
        } else if (type < 0 || type > 2) {
            return answer(0, "验证码类型错误");
        }
        store.issueSmsCode(phone, type);
        return answer(1, "验证码已发送");
    }

    // {student:{username}, clientVC}
    private JsonObject verifyCode(JsonObject body) {
        JsonObject student = body.has("student") ? body.getAsJsonObject("student") : null;
        String phone = str(student, "username");
        String code = str(body, "clientVC");
        if (phone == null || code == null || !store.verifySmsCode(phone, code)) {
            return answer(0, "验证码错误");
        }
        return answer(1, "验证成功");
    }

    // {pageNum, numPerPage} → data:[{id, name, spell}]
    private JsonObject schools(JsonObject body) {
        JsonArray all = store.schools();
        int perPage = num(body, "numPerPage", 0);
        int page = Math.max(num(body, "pageNum", 1), 1);
        int from = perPage > 0 ? (page - 1) * perPage : 0;
        int to = perPage > 0 ? Math.min(from + perPage, all.size()) : all.size();
        JsonArray data = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject school = all.get(i).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("id", school.get("id").getAsString());
            row.addProperty("name", school.get("name").getAsString());
            row.addProperty("spell", school.get("spell").getAsString());
            data.add(row);
        }
        JsonObject o = answer(1, "");
        o.add("data", data);
        return o;
    }

    // {id} → UnitownUserInfoBean
    private JsonObject memberInfo(JsonObject body) {
        Store.Student s = store.student(str(body, "id"));
        if (s == null) {
            return answer(0, "用户不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", s.id);
        data.addProperty("nickname", s.nickname);
        data.addProperty("sex", s.sex);
        data.addProperty("picUrl", s.picUrl);
        data.addProperty("hxUsername", s.hxUsername);
        data.addProperty("wxOpenid", s.wxOpenid);
        data.addProperty("qqOpenid", s.qqOpenid);
        data.addProperty("postNum", String.valueOf(store.count(store.posts, s.id)));
        data.addProperty("createChanlNum", String.valueOf(store.count(store.channels, s.id)));
        data.add("schoolInfo", schoolInfo(s.schoolId));
        JsonObject o = answer(1, "");
        o.add("data", data);
        return o;
    }

    // {memId} → Notice_num {status, data:{count}}
    private JsonObject notificationCount(JsonObject body) {
        JsonObject data = new JsonObject();
        data.addProperty("count", store.unreadNotifications(str(body, "memId")));
        JsonObject o = answer(1, "");
        o.add("data", data);
        return o;
    }
}
