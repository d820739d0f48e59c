// Portal server stand-in (stubs/portal): the backend's wallet, sugar-coin, prize and event interfaces.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import static portal.Accounts.num;
import static portal.Accounts.str;
import static portal.PortalServer.answer;
import static portal.PortalServer.escape;

/**
 * Stand-in for the portal backend's wallet interfaces: the member's wallet and sugar-coin ledgers
 * (all, income, expense; in a date range, paged, with the balance), the member's prizes and their
 * details, and the plain HTML pages the app's WebViews open: the events list, an event and its
 * sign-up, the member's events, the sugar-coin task rules and a prize's claim page. Each answers
 * from the {@link Store}; a page answers {"_html": ...}, which {@link PortalServer} sends as text/html.
 */
class Wallet {

    /** 网页里的链接指回本服务器 */
    private static final String PAGES = "http://api.campus.example/campus//portal/";

    private final Store store;

    private Wallet(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        Wallet w = new Wallet(store);
        PortalServer.route("system/account/detail/search", b -> w.purse(b, null));
        PortalServer.route("system/account/detail/income", b -> w.purse(b, "income"));
        PortalServer.route("system/account/detail/expend", b -> w.purse(b, "expense"));
        PortalServer.route("system/studentdealdetail/search", b -> w.sugarcoin(b, null));
        PortalServer.route("system/studentdealdetail/income", b -> w.sugarcoin(b, "income"));
        PortalServer.route("system/studentdealdetail/expend", b -> w.sugarcoin(b, "expense"));
        PortalServer.route("api/my/phasesdrawinfo/winrecord", w::winrecord);
        PortalServer.route("api/my/phasesdrawaward/findsetingdetail", b -> w.prizeDetail(b, "draw"));
        PortalServer.route("api/my/phasesdrawaward/findsetingdetail2", b -> w.prizeDetail(b, "result"));
        PortalServer.route("api/my/phasesdrawaward/finddrawaward", w::claimPage);
        PortalServer.route("api/event/base/findeventbases", w::eventsPage);
        PortalServer.route("api/my/eventbase/getmyeventbase", w::myEventsPage);
        PortalServer.route("api/event/view", w::eventPage);
        PortalServer.route("api/event/signup", w::signupPage);
        PortalServer.route("system/taskrule/help", w::rulesPage);
    }

    /** 路径段 "a/b/c" 的第 i 段（负数从末尾数）；没有则 null */
    private static String segment(JsonObject body, int i) {
        String path = str(body, "_path");
        String[] parts = path == null ? new String[0] : path.split("/");
        int at = i < 0 ? parts.length + i : i;
        return at >= 0 && at < parts.length ? parts[at] : null;
    }

    /** "Y-M-D"（月日可不补零）当天 0 点的毫秒数 */
    private static long day(String date, int plusDays) {
        String[] ymd = date.split("-");
        LocalDate d = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        return d.plusDays(plusDays).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** 会员一个账户在 beginDate 到 endDate（含）之间、该页的账目；日期不对或页外时为 null */
    private List<JsonObject> page(JsonObject body, String account, String kind) {
        String begin = str(body, "beginDate");
        String end = str(body, "endDate");
        if (begin == null || end == null || !begin.matches("\\d+-\\d+-\\d+") || !end.matches("\\d+-\\d+-\\d+")) {
            return null;
        }
        List<JsonObject> rows = store.entries(str(body, "memId"), account, kind, day(begin, 0), day(end, 1));
        int perPage = num(body, "numPerPage", 20);
        int from = (Math.max(num(body, "pageNum", 1), 1) - 1) * perPage;
        return from >= rows.size() ? null : rows.subList(from, Math.min(from + perPage, rows.size()));
    }

    // {memId, beginDate "Y-M-D", endDate "Y-M-D", numPerPage, pageNum} → MyPurseSearchBean
    // data:{account, sysStudentAccountDetails:[{changeReason, createTime, changeAmount}]}；页外没有列表
    private JsonObject purse(JsonObject body, String kind) {
        if (store.student(str(body, "memId")) == null) {
            return answer(0, "用户不存在");
        }
        List<JsonObject> rows = page(body, "money", kind);
        JsonObject data = new JsonObject();
        data.addProperty("account", String.valueOf(store.balance(str(body, "memId"), "money")));
        if (rows != null) {
            JsonArray list = new JsonArray();
            for (JsonObject row : rows) {
                JsonObject item = new JsonObject();
                item.addProperty("changeReason", row.get("reason").getAsString());
                item.addProperty("createTime", row.get("createTime").getAsLong());
                item.addProperty("changeAmount", row.get("amount").getAsInt());
                list.add(item);
            }
            data.add("sysStudentAccountDetails", list);
        }
        JsonObject o = answer(1, "");
        o.add("data", data);
        return o;
    }

    // 同 purse → MySugarCoinSearchBean data:{sweetsmoney, sysStudentDealDetails:[{reason, createTime, tb}]}
    private JsonObject sugarcoin(JsonObject body, String kind) {
        if (store.student(str(body, "memId")) == null) {
            return answer(0, "用户不存在");
        }
        List<JsonObject> rows = page(body, "coin", kind);
        JsonObject data = new JsonObject();
        data.addProperty("sweetsmoney", store.balance(str(body, "memId"), "coin"));
        if (rows != null) {
            JsonArray list = new JsonArray();
            for (JsonObject row : rows) {
                JsonObject item = new JsonObject();
                item.addProperty("reason", row.get("reason").getAsString());
                item.addProperty("createTime", row.get("createTime").getAsLong());
                item.addProperty("tb", row.get("amount").getAsInt());
                list.add(item);
            }
            data.add("sysStudentDealDetails", list);
        }
        JsonObject o = answer(1, "");
        o.add("data", data);
        return o;
    }

    // {memId, pageNum, numPerPage} → MinePrizeBean data:{eventPhasesDrawInfos, eventPhasesResultInfos: [{id, awardName, winTime, level}]}
    private JsonObject winrecord(JsonObject body) {
        String memId = str(body, "memId");
        int perPage = num(body, "numPerPage", 10);
        int from = (Math.max(num(body, "pageNum", 1), 1) - 1) * perPage;
        JsonObject data = new JsonObject();
        for (String list : new String[]{"draw", "result"}) {
            JsonArray rows = new JsonArray();
            int n = 0;
            for (int i = store.prizes.size() - 1; i >= 0; i--) {
                JsonObject p = store.prizes.get(i);
                if (p.get("memId").getAsString().equals(memId) && p.get("list").getAsString().equals(list) && n++ >= from && rows.size() < perPage) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", p.get("id").getAsString());
                    row.addProperty("awardName", p.get("awardName").getAsString());
                    row.addProperty("winTime", p.get("winTime").getAsLong());
                    row.addProperty("level", p.get("level").getAsInt());
                    rows.add(row);
                }
            }
            data.add(list.equals("draw") ? "eventPhasesDrawInfos" : "eventPhasesResultInfos", rows);
        }
        JsonObject o = answer(1, "");
        o.add("data", data);
        return o;
    }

    // {memId, id: 中奖记录} → PrizeDtailBean data:{id, imgUrl, price, name}；findsetingdetail 查抽奖，findsetingdetail2 查活动结果
    private JsonObject prizeDetail(JsonObject body, String list) {
        JsonObject p = store.prize(str(body, "id"));
        if (p == null || !p.get("memId").getAsString().equals(str(body, "memId")) || !p.get("list").getAsString().equals(list)) {
            return answer(0, "没有这个奖品");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", p.get("id").getAsString());
        data.addProperty("imgUrl", p.get("imgUrl").getAsString());
        data.addProperty("price", p.get("price").getAsString());
        data.addProperty("name", p.get("name").getAsString());
        JsonObject o = answer(1, "");
        o.add("data", data);
        return o;
    }

    private static JsonObject html(String title, String body) {
        return PortalServer.page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>");
    }

    /** 活动列表的一段：每个活动一个链接，指向它的页面 */
    private String eventLinks(List<JsonObject> events, String memId) {
        if (events.isEmpty()) {
            return "<p>暂无活动</p>";
        }
        StringBuilder links = new StringBuilder("<ul>");
        for (int i = events.size() - 1; i >= 0; i--) {
            JsonObject e = events.get(i);
            links.append("<li><a href=\"").append(PAGES).append("api/event/view/").append(e.get("id").getAsString()).append('/').append(escape(memId))
                    .append("\">").append(escape(e.get("title").getAsString())).append("</a>（")
                    .append(e.getAsJsonArray("members").size()).append("人报名）</li>");
        }
        return links.append("</ul>").toString();
    }

    // GET findeventbases/<pageNum>/<x>/<y>/<memId> → 全部活动的网页
    private JsonObject eventsPage(JsonObject body) {
        return html("有粒糖·活动", eventLinks(store.events, String.valueOf(segment(body, -1))));
    }

    // GET getmyeventbase/<memId> → 会员报名的活动的网页
    private JsonObject myEventsPage(JsonObject body) {
        String memId = String.valueOf(segment(body, -1));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject e : store.events) {
            if (e.getAsJsonArray("members").contains(new JsonPrimitive(memId))) {
                mine.add(e);
            }
        }
        return html("我的活动", eventLinks(mine, memId));
    }

    // GET view/<eventId>/<memId> → 活动的网页，未报名时带报名链接
    private JsonObject eventPage(JsonObject body) {
        JsonObject e = store.event(segment(body, 0));
        String memId = String.valueOf(segment(body, 1));
        if (e == null) {
            return html("活动不存在", "");
        }
        boolean joined = e.getAsJsonArray("members").contains(new JsonPrimitive(memId));
        return html(e.get("title").getAsString(), "<p>" + escape(e.get("content").getAsString()) + "</p>" + (joined ? "<p>已报名</p>"
                : "<p><a href=\"" + PAGES + "api/event/signup/" + e.get("id").getAsString() + "/" + escape(memId) + "\">我要报名</a></p>"));
    }

    // GET signup/<eventId>/<memId> → 报名，回答结果网页
    private JsonObject signupPage(JsonObject body) {
        if (!store.join(segment(body, 0), segment(body, 1))) {
            return html("报名失败", "<p>活动或用户不存在</p>");
        }
        return html("报名成功", "<p>" + escape(store.event(segment(body, 0)).get("title").getAsString()) + "</p>");
    }

    // GET taskrule/help → 赚糖币的任务规则网页（参考数据 taskRules）
    private JsonObject rulesPage(JsonObject body) {
        StringBuilder rules = new StringBuilder("<ul>");
        for (JsonElement r : store.reference("taskRules").getAsJsonArray()) {
            JsonObject rule = r.getAsJsonObject();
            rules.append("<li>").append(escape(rule.get("name").getAsString())).append("：").append(escape(rule.get("rule").getAsString()))
                    .append("，糖币+").append(rule.get("tb").getAsInt()).append("</li>");
        }
        return html("糖币规则", rules.append("</ul>").toString());
    }

    // GET finddrawaward/<prizeId> → 奖品的领奖网页
    private JsonObject claimPage(JsonObject body) {
        JsonObject p = store.prize(segment(body, -1));
        if (p == null) {
            return html("奖品不存在", "");
        }
        return html("领奖", "<p>" + escape(p.get("awardName").getAsString()) + " " + p.get("level").getAsInt() + "等奖</p><p><img src=\""
                + escape(p.get("imgUrl").getAsString()) + "\"></p><p>" + escape(p.get("name").getAsString()) + " ￥" + escape(p.get("price").getAsString())
                + "</p><p>请凭此页到活动处领取奖品</p>");
    }
}
