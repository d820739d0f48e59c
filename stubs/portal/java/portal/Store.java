// Portal server stand-in (stubs/portal): the backend's database, in memory.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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

    // ---- 通知 ----

    private int nextNoticeId = 1;

    /**
     * 运营者给会员发一条系统通知（未读）。行：{id, memId, message, sendTime, isOpen, url}；url 是通知页的地址，
     * 末尾留着会员 id 的位置（推送里带的就是它，App 把会员 id 接在后面）
     */
    public synchronized JsonObject addNotice(String memId, String message) {
        JsonObject row = new JsonObject();
        int id = nextNoticeId++;
        row.addProperty("id", id);
        row.addProperty("memId", memId);
        row.addProperty("message", message);
        row.addProperty("sendTime", System.currentTimeMillis());
        row.addProperty("isOpen", 0);
        row.addProperty("url", "http://api.campus.example/app//portal/system/sysnotification/view?id=" + id + "&memId=");
        notifications.add(row);
        return row;
    }

    /** 会员的系统通知，新的在前 */
    public synchronized List<JsonObject> noticesOf(String memId) {
        List<JsonObject> rows = new ArrayList<>();
        for (int i = notifications.size() - 1; i >= 0; i--) {
            JsonObject row = notifications.get(i);
            if (row.get("memId").getAsString().equals(memId)) {
                rows.add(row);
            }
        }
        return rows;
    }

    // ---- 商城 ----

    /** 商城首页的表（轮播图、商品、精品商品、精品店铺），首次用时从参考数据 mallHome 复制；商城后台可在其上增删 */
    private JsonObject mallHome;

    /**
     * 商城首页的表。复制时把轮播图点名的图片（stubs/portal/images 下的占位图）放进文件表，
     * 由 GET .../file/<名> 送出。
     */
    public synchronized JsonObject mallHome() {
        if (mallHome == null) {
            mallHome = data.getAsJsonObject("mallHome").deepCopy();
            Path images = Paths.get(System.getProperty("portal.data", "stubs/portal/data.json")).resolveSibling("images");
            for (JsonElement e : mallHome.getAsJsonArray("mallCarousels")) {
                String name = e.getAsJsonObject().get("picUrl").getAsString();
                if (!name.isEmpty() && !files.containsKey(name)) {
                    try {
                        files.put(name, Files.readAllBytes(images.resolve(name)));
                    } catch (IOException ex) {
                        throw new UncheckedIOException(ex);
                    }
                }
            }
        }
        return mallHome;
    }

    /** 商城的一件商品，没有则 null */
    public synchronized JsonObject mallGoods(String id) {
        for (JsonElement e : mallHome().getAsJsonArray("mallGoods")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- 评论 ----
    // comments 的行：{id, postId, memId, content, createTime}；commentPraises 的行：{commentId, memId}，
    // 一个会员对一条评论只赞一次。帖子行（posts）的评论数 commentNum 随评论的增删更新。

    private int nextCommentId = 1;
    public final List<JsonObject> comments = new ArrayList<>();
    public final List<JsonObject> commentPraises = new ArrayList<>();

    /** 会员评论一个帖子；返回评论行 */
    public synchronized JsonObject addComment(String postId, String memId, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(nextCommentId++));
        c.addProperty("postId", postId);
        c.addProperty("memId", memId);
        c.addProperty("content", content);
        c.addProperty("createTime", System.currentTimeMillis());
        comments.add(c);
        countComments(postId);
        return c;
    }

    public synchronized JsonObject comment(String id) {
        for (JsonObject c : comments) {
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** 删掉一条评论和它得的赞 */
    public synchronized void removeComment(JsonObject c) {
        comments.remove(c);
        commentPraises.removeIf(p -> p.get("commentId").getAsString().equals(c.get("id").getAsString()));
        countComments(c.get("postId").getAsString());
    }

    /** 帖子的评论，新的在前（新列表） */
    public synchronized List<JsonObject> commentsOf(String postId) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).get("postId").getAsString().equals(postId)) {
                out.add(comments.get(i));
            }
        }
        return out;
    }

    /** 帖子的评论，赞多的在前，赞数相同时新的在前（新列表） */
    public synchronized List<JsonObject> hotCommentsOf(String postId) {
        List<JsonObject> out = commentsOf(postId);
        out.sort((a, b) -> commentPraises(b.get("id").getAsString()) - commentPraises(a.get("id").getAsString()));
        return out;
    }

    public synchronized int commentCount(String postId) {
        return commentsOf(postId).size();
    }

    public synchronized int commentPraises(String commentId) {
        int n = 0;
        for (JsonObject p : commentPraises) {
            if (p.get("commentId").getAsString().equals(commentId)) {
                n++;
            }
        }
        return n;
    }

    public synchronized boolean praisedComment(String commentId, String memId) {
        for (JsonObject p : commentPraises) {
            if (p.get("commentId").getAsString().equals(commentId) && p.get("memId").getAsString().equals(memId)) {
                return true;
            }
        }
        return false;
    }

    /** 会员赞一条评论；已赞过则不再算，返回 false */
    public synchronized boolean praiseComment(String commentId, String memId) {
        if (praisedComment(commentId, memId)) {
            return false;
        }
        JsonObject p = new JsonObject();
        p.addProperty("commentId", commentId);
        p.addProperty("memId", memId);
        commentPraises.add(p);
        return true;
    }

    /** 帖子行的 commentNum 记下它现有的评论数 */
    private void countComments(String postId) {
        for (JsonObject p : posts) {
            if (p.get("id").getAsString().equals(postId)) {
                p.addProperty("commentNum", commentCount(postId));
            }
        }
    }
}
