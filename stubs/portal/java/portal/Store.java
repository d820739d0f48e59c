// Portal server stand-in (stubs/portal): the backend's database, in memory.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the portal backend's database: members, the SMS codes it sent, uploaded files and the
 * rows of later tables, all in memory, plus the reference data read from the plain data file
 * (stubs/portal/data.json, or the file named by system property portal.data).
 */
public class Store {

    /** 一个会员（学生）账号 */
    public static class Student {
        public String id;
        public String username; // 手机号
        public String password;
        public String nickname;
        public int sex;
        public String schoolId;
        public String picUrl;
        public String hxUsername;
        public String wxOpenid;
        public String qqOpenid;
        public long createTime;
        public long lastLogin;
        public int loginNum;
    }

    /** 一条发出的验证码；verified 在校验通过后置位，用掉后删除 */
    private static class SmsCode {
        String code;
        boolean verified;
    }

    private final JsonObject data;
    private final Map<String, Student> students = new LinkedHashMap<>();
    private final Map<String, SmsCode> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private int nextStudentId = 1;
    private int nextFileId = 1;

    // 以后各期的表：帖子、圈子、系统通知（每行带 memId）
    public final List<JsonObject> posts = new ArrayList<>();
    public final List<JsonObject> channels = new ArrayList<>();
    public final List<JsonObject> notifications = new ArrayList<>();

    public Store(String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text).getAsJsonObject();
    }

    /** 参考数据的一段，如 "schools"、"regions" */
    public JsonElement reference(String name) {
        return data.get(name);
    }

    public synchronized JsonObject school(String id) {
        for (JsonElement e : data.getAsJsonArray("schools")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonArray schools() {
        return data.getAsJsonArray("schools");
    }

    // ---- 会员 ----

    public synchronized Student student(String id) {
        return id == null ? null : students.get(id);
    }

    public synchronized Student studentByPhone(String phone) {
        for (Student s : students.values()) {
            if (s.username.equals(phone)) {
                return s;
            }
        }
        return null;
    }

    public synchronized Student studentByOpenid(String wxOpenid, String qqOpenid) {
        for (Student s : students.values()) {
            if ((wxOpenid != null && wxOpenid.equals(s.wxOpenid)) || (qqOpenid != null && qqOpenid.equals(s.qqOpenid))) {
                return s;
            }
        }
        return null;
    }

    public synchronized Student addStudent(String phone, String password, String nickname, String schoolId) {
        Student s = new Student();
        s.id = String.valueOf(nextStudentId++);
        s.username = phone;
        s.password = password;
        s.nickname = nickname;
        s.schoolId = schoolId;
        s.hxUsername = "hx" + s.id;
        s.createTime = System.currentTimeMillis();
        students.put(s.id, s);
        return s;
    }

    // ---- 短信验证码 ----

    /** 为手机号和类型（0 注册，1 换手机号，2 找回密码）发一条新验证码，并像短信那样打印出来 */
    public synchronized String issueSmsCode(String phone, int type) {
        SmsCode c = new SmsCode();
        c.code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, c);
        String[] use = {"注册", "更换手机号", "找回密码"};
        System.out.println("[portal] SMS to " + phone + ": 验证码" + c.code + "，用于" + use[type] + "，请勿泄露。");
        return c.code;
    }

    /** 测试读短信：最后一次为该手机号和类型发出的验证码，没有则 null */
    public synchronized String smsCode(String phone, int type) {
        SmsCode c = codes.get(phone + "/" + type);
        return c == null ? null : c.code;
    }

    /** 核对用户填的验证码；对上了就记为已验证 */
    public synchronized boolean verifySmsCode(String phone, String code) {
        boolean ok = false;
        for (int type = 0; type < 3; type++) {
            SmsCode c = codes.get(phone + "/" + type);
            if (c != null && c.code.equals(code)) {
                c.verified = true;
                ok = true;
            }
        }
        return ok;
    }

    /** 手机号在该类型下已验证过验证码则用掉它并返回 true */
    public synchronized boolean useVerifiedCode(String phone, int type) {
        SmsCode c = codes.get(phone + "/" + type);
        if (c == null || !c.verified) {
            return false;
        }
        codes.remove(phone + "/" + type);
        return true;
    }

    // ---- 文件 ----

    /** 存下上传的字节，返回文件名 */
    public synchronized String putFile(String ext, byte[] bytes) {
        String name = (nextFileId++) + "." + ext;
        files.put(name, bytes);
        return name;
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    // ---- 以后各期表上的计数 ----

    public synchronized int count(List<JsonObject> table, String memId) {
        int n = 0;
        for (JsonObject row : table) {
            if (row.has("memId") && row.get("memId").getAsString().equals(memId)) {
                n++;
            }
        }
        return n;
    }

    /** 会员未读（isOpen 为 0）的系统通知数 */
    public synchronized int unreadNotifications(String memId) {
        int n = 0;
        for (JsonObject row : notifications) {
            if (row.get("memId").getAsString().equals(memId) && row.get("isOpen").getAsInt() == 0) {
                n++;
            }
        }
        return n;
    }

    // ---- 我的：收货地址、地区 ----

    /** 收货地址，每行 {id, memberId, name, phone, provinceId, cityId, areaId, address, postcode, isDefault} */
    public final List<JsonObject> addresses = new ArrayList<>();
    private int nextAddressId = 1;

    public synchronized String newAddressId() {
        return String.valueOf(nextAddressId++);
    }

    public synchronized JsonObject address(String id) {
        for (JsonObject row : addresses) {
            if (row.get("id").getAsString().equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** 会员的地址，按新增的先后 */
    public synchronized List<JsonObject> addressesOf(String memberId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : addresses) {
            if (row.get("memberId").getAsString().equals(memberId)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** 参考数据里的一个地区（省、市或区），没有则 null */
    public JsonObject region(int id) {
        for (JsonElement e : data.getAsJsonArray("regions")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 上级为 parentId 的地区；parentId 为 0 时是各省 */
    public List<JsonObject> regionsUnder(int parentId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("regions")) {
            if (e.getAsJsonObject().get("parentId").getAsInt() == parentId) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }
}
