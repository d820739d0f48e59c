// Portal server stand-in (stubs/portal): the backend's database, in memory.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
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

    /** 读参考数据，并把它点名的图片（数据文件旁 images 下的占位图）放进文件表，由 GET .../file/<名> 送出 */
    public Store(String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text).getAsJsonObject();
        try (DirectoryStream<Path> images = Files.newDirectoryStream(Paths.get(dataFile).resolveSibling("images"))) {
            for (Path image : images) {
                files.put(image.getFileName().toString(), Files.readAllBytes(image));
            }
        }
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

    public synchronized JsonObject mallHome() {
        if (mallHome == null) {
            mallHome = data.getAsJsonObject("mallHome").deepCopy();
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

    // ---- 钱包 ----

    // 账目：{id, memId, account ("money" 钱包 / "coin" 糖币), kind ("income" 收入 / "expense" 支出), amount, reason, createTime}
    public final List<JsonObject> ledger = new ArrayList<>();
    // 中奖：{id, memId, list ("draw" 抽奖中奖 / "result" 活动结果), awardName, level, winTime, name, price, imgUrl}
    public final List<JsonObject> prizes = new ArrayList<>();
    // 活动：{id, title, content, createTime, members: [memId...]}
    public final List<JsonObject> events = new ArrayList<>();
    private int nextLedgerId = 1;
    private int nextPrizeId = 1;
    private int nextEventId = 1;

    /** 记一笔账：amount 为正是收入，为负是支出 */
    public synchronized JsonObject entry(String memId, String account, int amount, String reason, long time) {
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(nextLedgerId++));
        row.addProperty("memId", memId);
        row.addProperty("account", account);
        row.addProperty("kind", amount > 0 ? "income" : "expense");
        row.addProperty("amount", amount);
        row.addProperty("reason", reason);
        row.addProperty("createTime", time);
        ledger.add(row);
        return row;
    }

    /** 给会员记一笔糖币（如登录、点赞的奖励；负数为扣除），其他各期调用 */
    public synchronized JsonObject reward(String memId, int amount, String reason) {
        return entry(memId, "coin", amount, reason, System.currentTimeMillis());
    }

    /** 任务规则（参考数据 taskRules）里该任务奖励的糖币 */
    public synchronized int taskReward(String task) {
        for (JsonElement e : data.getAsJsonArray("taskRules")) {
            if (e.getAsJsonObject().get("task").getAsString().equals(task)) {
                return e.getAsJsonObject().get("tb").getAsInt();
            }
        }
        return 0;
    }

    /** 登录奖励：当天第一次登录记一笔糖币，返回要提示的话；当天已奖励过返回 "" */
    public synchronized String loginReward(String memId) {
        String reason = "每日登录";
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        if (!entries(memId, "coin", null, today, Long.MAX_VALUE).stream().anyMatch(r -> r.get("reason").getAsString().equals(reason))) {
            int tb = taskReward("login");
            reward(memId, tb, reason);
            return reason + "，糖币+" + tb;
        }
        return "";
    }

    /** 会员一个账户在 [from, to) 内的账目，kind 为 null 时收支都要；新的在前 */
    public synchronized List<JsonObject> entries(String memId, String account, String kind, long from, long to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : ledger) {
            long time = row.get("createTime").getAsLong();
            if (row.get("memId").getAsString().equals(memId) && row.get("account").getAsString().equals(account)
                    && (kind == null || row.get("kind").getAsString().equals(kind)) && time >= from && time < to) {
                out.add(row);
            }
        }
        out.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return out;
    }

    /** 会员一个账户的余额：全部账目之和 */
    public synchronized int balance(String memId, String account) {
        int sum = 0;
        for (JsonObject row : entries(memId, account, null, Long.MIN_VALUE, Long.MAX_VALUE)) {
            sum += row.get("amount").getAsInt();
        }
        return sum;
    }

    /** 会员中了一个奖（抽奖 "draw" 或活动结果 "result"） */
    public synchronized JsonObject addPrize(String memId, String list, String awardName, int level, String name, String price, String imgUrl) {
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(nextPrizeId++));
        row.addProperty("memId", memId);
        row.addProperty("list", list);
        row.addProperty("awardName", awardName);
        row.addProperty("level", level);
        row.addProperty("winTime", System.currentTimeMillis());
        row.addProperty("name", name);
        row.addProperty("price", price);
        row.addProperty("imgUrl", imgUrl);
        prizes.add(row);
        return row;
    }

    public synchronized JsonObject prize(String id) {
        for (JsonObject row : prizes) {
            if (row.get("id").getAsString().equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** 发布一个活动 */
    public synchronized JsonObject addEvent(String title, String content) {
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(nextEventId++));
        row.addProperty("title", title);
        row.addProperty("content", content);
        row.addProperty("createTime", System.currentTimeMillis());
        row.add("members", new JsonArray());
        events.add(row);
        return row;
    }

    /** 会员报名一个活动；活动或会员不存在时返回 false */
    public synchronized boolean join(String eventId, String memId) {
        JsonObject e = event(eventId);
        if (e == null || student(memId) == null) {
            return false;
        }
        if (!e.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(memId))) {
            e.getAsJsonArray("members").add(memId);
        }
        return true;
    }

    public synchronized JsonObject event(String id) {
        for (JsonObject row : events) {
            if (row.get("id").getAsString().equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** 会员报名的活动，新发布的在前 */
    public synchronized List<JsonObject> eventsJoined(String memId) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(memId))) {
                out.add(events.get(i));
            }
        }
        return out;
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

    // ---- 圈子 ----
    // channels 的行即圈子：{id, name, description, categoryId, type(属性id), memId(圈主), img, qrcodeImgUrl, createTime}。
    // 帖子区的 posts 行至少有 {id, chalId, memId, content}；被圈主屏蔽的帖子带 shield=1，列帖子时应略去。

    private int nextCircleId = 1;
    private int nextReportId = 1;
    /** 关注：{chalId, memId, time} */
    private final List<JsonObject> follows = new ArrayList<>();
    /** 圈子 id → 在线会员 id（进入圈子时加入，chastuon/delete 时移除） */
    private final Map<String, List<String>> online = new HashMap<>();
    /** 圈子 id → 友情圈子 id */
    private final Map<String, List<String>> friendCircles = new HashMap<>();
    /** 举报：{id, postId, chalId, memId, reason, time}；圈主屏蔽或忽略后删除 */
    public final List<JsonObject> reports = new ArrayList<>();

    /** 参考数据一段（数组）里 id 为该值的一项，没有则 null */
    public synchronized JsonObject reference(String name, String id) {
        for (JsonElement e : data.getAsJsonArray(name)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 会员建一个圈子（channelinfo/create 所用），连同它的二维码图片；返回圈子行 */
    public synchronized JsonObject addCircle(Student creator, String name, String description, String categoryId, int type, String img) {
        JsonObject c = new JsonObject();
        String id = String.valueOf(nextCircleId++);
        c.addProperty("id", id);
        c.addProperty("name", name);
        c.addProperty("description", description);
        c.addProperty("categoryId", categoryId);
        c.addProperty("type", type);
        c.addProperty("memId", creator.id);
        c.addProperty("img", img);
        c.addProperty("qrcodeImgUrl", "http://file.circles.example/app/file/" + putFile("png", qrPng("http://www.town.example/circle/" + id)));
        c.addProperty("createTime", System.currentTimeMillis());
        channels.add(c);
        return c;
    }

    private static byte[] qrPng(String text) {
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized JsonObject circle(String id) {
        for (JsonObject c : channels) {
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    public synchronized JsonObject circleByName(String name) {
        for (JsonObject c : channels) {
            if (c.get("name").getAsString().equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** 全部圈子，新建的在前（新列表） */
    public synchronized List<JsonObject> circlesNewestFirst() {
        List<JsonObject> all = new ArrayList<>(channels);
        java.util.Collections.reverse(all);
        return all;
    }

    public synchronized JsonObject post(String id) {
        for (JsonObject p : posts) {
            if (p.get("id").getAsString().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** 圈子里没被屏蔽的帖子数 */
    public synchronized int circlePosts(String chalId) {
        int n = 0;
        for (JsonObject p : posts) {
            if (p.has("chalId") && p.get("chalId").getAsString().equals(chalId) && !p.has("shield")) {
                n++;
            }
        }
        return n;
    }

    public synchronized boolean follows(String chalId, String memId) {
        for (JsonObject f : follows) {
            if (f.get("chalId").getAsString().equals(chalId) && f.get("memId").getAsString().equals(memId)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void addFollow(String chalId, String memId) {
        JsonObject f = new JsonObject();
        f.addProperty("chalId", chalId);
        f.addProperty("memId", memId);
        f.addProperty("time", System.currentTimeMillis());
        follows.add(f);
    }

    public synchronized boolean removeFollow(String chalId, String memId) {
        return follows.removeIf(f -> f.get("chalId").getAsString().equals(chalId) && f.get("memId").getAsString().equals(memId));
    }

    public synchronized int followers(String chalId) {
        return followersSince(chalId, 0);
    }

    /** 今天（本地时间 0 点起）新关注的人数 */
    public synchronized int followersToday(String chalId) {
        long midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        return followersSince(chalId, midnight);
    }

    private int followersSince(String chalId, long since) {
        int n = 0;
        for (JsonObject f : follows) {
            if (f.get("chalId").getAsString().equals(chalId) && f.get("time").getAsLong() >= since) {
                n++;
            }
        }
        return n;
    }

    /** 会员关注的圈子，最近关注的在前 */
    public synchronized List<JsonObject> followedCircles(String memId) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            JsonObject f = follows.get(i);
            JsonObject c = circle(f.get("chalId").getAsString());
            if (f.get("memId").getAsString().equals(memId) && c != null) {
                out.add(c);
            }
        }
        return out;
    }

    /** 会员进入圈子：记为在线（帖子区列圈子帖子时也调用） */
    public synchronized void enterCircle(String chalId, String memId) {
        List<String> members = online.computeIfAbsent(chalId, k -> new ArrayList<>());
        if (!members.contains(memId)) {
            members.add(memId);
        }
    }

    public synchronized void leaveCircle(String chalId, String memId) {
        List<String> members = online.get(chalId);
        if (members != null) {
            members.remove(memId);
        }
    }

    /** 圈子的在线会员 id，先进入的在前（新列表） */
    public synchronized List<String> onlineMembers(String chalId) {
        return new ArrayList<>(online.getOrDefault(chalId, new ArrayList<>()));
    }

    public synchronized List<String> friendCircles(String chalId) {
        return new ArrayList<>(friendCircles.getOrDefault(chalId, new ArrayList<>()));
    }

    public synchronized void setFriendCircles(String chalId, List<String> ids) {
        friendCircles.put(chalId, new ArrayList<>(ids));
    }

    /** 会员举报圈子里的一个帖子（帖子区 reportcontent/create 调用）；返回举报行 */
    public synchronized JsonObject addReport(String postId, String chalId, String memId, String reason) {
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(nextReportId++));
        r.addProperty("postId", postId);
        r.addProperty("chalId", chalId);
        r.addProperty("memId", memId);
        r.addProperty("reason", reason);
        r.addProperty("time", System.currentTimeMillis());
        reports.add(r);
        return r;
    }

    /** 圈子里有待处理举报的帖子，最近被举报的在前 */
    public synchronized List<JsonObject> reportedPosts(String chalId) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = reports.size() - 1; i >= 0; i--) {
            JsonObject r = reports.get(i);
            JsonObject p = post(r.get("postId").getAsString());
            if (r.get("chalId").getAsString().equals(chalId) && p != null && !out.contains(p)) {
                out.add(p);
            }
        }
        return out;
    }

    public synchronized int reportsOf(String postId) {
        int n = 0;
        for (JsonObject r : reports) {
            if (r.get("postId").getAsString().equals(postId)) {
                n++;
            }
        }
        return n;
    }

    /** 删掉帖子的全部举报，返回删掉的条数 */
    public synchronized int dropReports(String postId) {
        int before = reports.size();
        reports.removeIf(r -> r.get("postId").getAsString().equals(postId));
        return before - reports.size();
    }

    // ---- 帖子 ----
    // posts 的行即帖子：{id, chalId, memId(作者), type(圈子的属性：0 文字,1 图文,2 音频,6 视频,7 投票,8 游戏), content, imgUrl,
    // sourceUrl(音视频), shareUrl, createTime(毫秒), timeStamp, commentNum}；投票帖另有 voteItems [{id, content}]。
    // commentNum 由评论区在加、删评论时改。

    /** 列帖子的时间段（按发帖时间）：全部、今天、本周（周一起）、本月 */
    public enum Since { ALL, TODAY, WEEK, MONTH }

    private int nextPostId = 1;
    private int nextVoteItemId = 1;
    /** 赞和踩：{postId, memId, action(0 赞, 1 踩)}，每人对每帖每样一次 */
    private final List<JsonObject> praises = new ArrayList<>();
    /** 投票：{postId, itemId, memId}，每人每帖一票 */
    private final List<JsonObject> votes = new ArrayList<>();
    /** 会员屏蔽的帖子：{postId, memId} */
    private final List<JsonObject> shields = new ArrayList<>();
    /** 帖子 id → 看过它的会员 id */
    private final Map<String, java.util.Set<String>> viewers = new HashMap<>();

    /** 会员在圈子里发一个帖子（文字、图文、音频、视频；channelpostinfo/create 等所用），帖子类型为圈子的属性；返回帖子行 */
    public synchronized JsonObject addPost(Student author, JsonObject circle, String content, String imgUrl, String sourceUrl) {
        JsonObject p = new JsonObject();
        String id = String.valueOf(nextPostId++);
        long now = System.currentTimeMillis();
        p.addProperty("id", id);
        p.addProperty("chalId", circle.get("id").getAsString());
        p.addProperty("memId", author.id);
        p.addProperty("type", circle.get("type").getAsInt());
        p.addProperty("content", content == null ? "" : content.trim());
        p.addProperty("imgUrl", imgUrl);
        p.addProperty("sourceUrl", sourceUrl);
        p.addProperty("shareUrl", "http://www.town.example/post/" + id);
        p.addProperty("createTime", now);
        p.addProperty("timeStamp", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(now)));
        p.addProperty("commentNum", 0);
        posts.add(p);
        return p;
    }

    /** 投票帖：主题、背景图和选项 */
    public synchronized JsonObject addVotePost(Student author, JsonObject circle, String content, String imgUrl, List<String> options) {
        JsonObject p = addPost(author, circle, content, imgUrl, null);
        JsonArray items = new JsonArray();
        for (String option : options) {
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(nextVoteItemId++));
            item.addProperty("content", option);
            items.add(item);
        }
        p.add("voteItems", items);
        return p;
    }

    /** 圈子里会员看得到的帖子（未删、未被圈主屏蔽、未被他自己屏蔽），发于该时间段内，新的在前 */
    public synchronized List<JsonObject> circlePostsFor(String chalId, String memId, Since since) {
        java.time.LocalDate today = java.time.LocalDate.now();
        java.time.LocalDate from = since == Since.TODAY ? today
                : since == Since.WEEK ? today.with(java.time.DayOfWeek.MONDAY)
                : since == Since.MONTH ? today.withDayOfMonth(1) : java.time.LocalDate.MIN.plusDays(1);
        long start = since == Since.ALL ? 0 : from.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<JsonObject> out = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            JsonObject p = posts.get(i);
            if (p.get("chalId").getAsString().equals(chalId) && !p.has("shield") && !shielded(p.get("id").getAsString(), memId)
                    && p.get("createTime").getAsLong() >= start) {
                out.add(p);
            }
        }
        return out;
    }

    /** 会员发的帖子（未删、未被圈主屏蔽），新的在前 */
    public synchronized List<JsonObject> postsBy(String memId) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            JsonObject p = posts.get(i);
            if (p.get("memId").getAsString().equals(memId) && !p.has("shield")) {
                out.add(p);
            }
        }
        return out;
    }

    /** 作者删帖：帖子和它的赞、票、屏蔽、举报一起去掉 */
    public synchronized void deletePost(String postId) {
        posts.removeIf(p -> p.get("id").getAsString().equals(postId));
        praises.removeIf(r -> r.get("postId").getAsString().equals(postId));
        votes.removeIf(r -> r.get("postId").getAsString().equals(postId));
        shields.removeIf(r -> r.get("postId").getAsString().equals(postId));
        dropReports(postId);
    }

    public synchronized void viewPost(String postId, String memId) {
        if (memId != null && !memId.isEmpty()) {
            viewers.computeIfAbsent(postId, k -> new java.util.HashSet<>()).add(memId);
        }
    }

    /** 看过帖子的会员数 */
    public synchronized int views(String postId) {
        return viewers.getOrDefault(postId, java.util.Collections.emptySet()).size();
    }

    public synchronized void addPraise(String postId, String memId, int action) {
        JsonObject r = new JsonObject();
        r.addProperty("postId", postId);
        r.addProperty("memId", memId);
        r.addProperty("action", action);
        praises.add(r);
    }

    public synchronized boolean praised(String postId, String memId, int action) {
        for (JsonObject r : praises) {
            if (r.get("postId").getAsString().equals(postId) && r.get("memId").getAsString().equals(memId)
                    && r.get("action").getAsInt() == action) {
                return true;
            }
        }
        return false;
    }

    /** 帖子的赞数（action 0）或踩数（1） */
    public synchronized int praises(String postId, int action) {
        int n = 0;
        for (JsonObject r : praises) {
            if (r.get("postId").getAsString().equals(postId) && r.get("action").getAsInt() == action) {
                n++;
            }
        }
        return n;
    }

    /** 投票项所在的投票帖，没有则 null */
    public synchronized JsonObject postOfVoteItem(String itemId) {
        for (JsonObject p : posts) {
            if (p.has("voteItems")) {
                for (JsonElement e : p.getAsJsonArray("voteItems")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(itemId)) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    public synchronized void addVote(String postId, String itemId, String memId) {
        JsonObject r = new JsonObject();
        r.addProperty("postId", postId);
        r.addProperty("itemId", itemId);
        r.addProperty("memId", memId);
        votes.add(r);
    }

    /** 会员在投票帖里投的那一项的 id，没投则 null */
    public synchronized String votedItem(String postId, String memId) {
        for (JsonObject r : votes) {
            if (r.get("postId").getAsString().equals(postId) && r.get("memId").getAsString().equals(memId)) {
                return r.get("itemId").getAsString();
            }
        }
        return null;
    }

    public synchronized int votesFor(String itemId) {
        int n = 0;
        for (JsonObject r : votes) {
            if (r.get("itemId").getAsString().equals(itemId)) {
                n++;
            }
        }
        return n;
    }

    public synchronized void shieldPost(String postId, String memId) {
        if (!shielded(postId, memId)) {
            JsonObject r = new JsonObject();
            r.addProperty("postId", postId);
            r.addProperty("memId", memId);
            shields.add(r);
        }
    }

    public synchronized boolean shielded(String postId, String memId) {
        for (JsonObject r : shields) {
            if (r.get("postId").getAsString().equals(postId) && r.get("memId").getAsString().equals(memId)) {
                return true;
            }
        }
        return false;
    }

    /** 服务器图库的图片名（参考数据 chanlImgs，文件表里的占位图） */
    public synchronized List<String> libraryImages() {
        List<String> names = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("chanlImgs")) {
            names.add(e.getAsString());
        }
        return names;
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

    /** 会员评论过的帖子（还在、未被圈主或他自己屏蔽），最近评论的在前，每帖一次 */
    public synchronized List<JsonObject> commentedPosts(String memId) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject p = post(comments.get(i).get("postId").getAsString());
            if (comments.get(i).get("memId").getAsString().equals(memId) && p != null && !out.contains(p)
                    && !p.has("shield") && !shielded(p.get("id").getAsString(), memId)) {
                out.add(p);
            }
        }
        return out;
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
