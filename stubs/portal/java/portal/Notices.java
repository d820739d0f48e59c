// Portal server stand-in (stubs/portal): the backend's system notice interfaces and the notice page.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static portal.Accounts.num;
import static portal.Accounts.str;
import static portal.PortalServer.answer;

/**
 * Stand-in for the portal backend's system notices: a member's notice list, the previous or next
 * notice from the one shown, and the plain HTML page each notice's url names (viewing it marks it
 * read). The unread count is answered by {@link Accounts}. Notices are rows of
 * {@link Store#notifications}, added by the operator with {@link Store#addNotice}.
 */
class Notices {

    private final Store store;

    private Notices(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        Notices n = new Notices(store);
        PortalServer.route("api/system/sysnotification/findnotification", n::list);
        PortalServer.route("api/system/sysnotification/jumpcountview", n::jump);
        PortalServer.route("system/sysnotification/view", n::page);
    }

    /** 通知页的地址：通知的 url 后接会员 id */
    private static String pageUrl(JsonObject row) {
        return str(row, "url") + str(row, "memId");
    }

    // {memId, pageNum, numPerPage} → NoticeBean {status, data:[{url, sendTime, isOpen, message}]}，新的在前
    private JsonObject list(JsonObject body) {
        List<JsonObject> rows = store.noticesOf(str(body, "memId"));
        int perPage = num(body, "numPerPage", 20);
        int page = Math.max(num(body, "pageNum", 1), 1);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(page * perPage, rows.size()); i++) {
            JsonObject row = rows.get(i);
            JsonObject notice = new JsonObject();
            notice.addProperty("url", pageUrl(row));
            notice.addProperty("sendTime", row.get("sendTime").getAsLong());
            notice.addProperty("isOpen", row.get("isOpen").getAsInt());
            notice.addProperty("message", str(row, "message"));
            data.add(notice);
        }
        JsonObject o = answer(1, "");
        o.add("data", data);
        return o;
    }

    // {memId, url, action}：action 1 上一条（较新），0 下一条（较旧）→ NoticeUpDownBean {status, url}；
    // 跳到的那条记为已读，没有则 url 为 null
    private JsonObject jump(JsonObject body) {
        List<JsonObject> rows = store.noticesOf(str(body, "memId"));
        int at = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (pageUrl(rows.get(i)).equals(str(body, "url"))) {
                at = i;
            }
        }
        int to = num(body, "action", 0) == 1 ? at - 1 : at + 1;
        JsonObject o = answer(1, "");
        if (at >= 0 && to >= 0 && to < rows.size()) {
            rows.get(to).addProperty("isOpen", 1);
            o.addProperty("url", pageUrl(rows.get(to)));
        }
        return o;
    }

    // GET ?id=&memId= → 通知页（HTML）；会员看过即记为已读
    private JsonObject page(JsonObject body) {
        JsonObject row = null;
        for (JsonObject r : store.noticesOf(str(body, "memId"))) {
            if (str(r, "id").equals(str(body, "id"))) {
                row = r;
            }
        }
        String html;
        if (row == null) {
            html = "<html><head><title>通知不存在</title></head><body><p>通知不存在</p></body></html>";
        } else {
            row.addProperty("isOpen", 1);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(row.get("sendTime").getAsLong()));
            String message = PortalServer.escape(str(row, "message"));
            html = "<html><head><meta charset=\"utf-8\"><title>系统通知</title></head><body><p>" + message
                    + "</p><p>" + time + "</p></body></html>";
        }
        return PortalServer.page(html);
    }
}
