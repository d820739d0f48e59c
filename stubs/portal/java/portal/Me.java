// Portal server stand-in (stubs/portal): the backend's "me" interfaces (addresses, regions, help).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static portal.Accounts.num;
import static portal.Accounts.str;
import static portal.PortalServer.answer;
import static portal.PortalServer.escape;

/**
 * Stand-in for the portal backend's "me" interfaces: a member's mall addresses (list, add, edit,
 * delete, one default at a time), the region picker's provinces and their cities or areas, the
 * help page (plain HTML from the help entries of the reference data), and a member's own lists on
 * the profile and "my posts" screens: the posts he published, the posts he commented on and the
 * events he signed up for. Each answers from the {@link Store}.
 */
class Me {

    /** 地址行里由请求填写的字段：文字的和数的 */
    private static final String[] TEXTS = {"name", "phone", "address", "postcode"};
    private static final String[] NUMBERS = {"provinceId", "cityId", "areaId", "isDefault"};

    private final Store store;

    private Me(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        Me m = new Me(store);
        PortalServer.route("api/mall/malladdress/findmalladdresss", m::addresses);
        PortalServer.route("api/mall/malladdress/createmalladdress", m::createAddress);
        PortalServer.route("api/mall/malladdress/updatemalladdress", m::updateAddress);
        PortalServer.route("api/mall/malladdress/deletemalladdresss", m::deleteAddresses);
        PortalServer.route("api/my/region/findprov", m::provinces);
        PortalServer.route("api/my/region/findcity", m::cities);
        PortalServer.route("api/my/helpinfo/findcontentinfos", m::help);
        PortalServer.route("api/my/postinfo/self", body -> m.posts(body, m.store.postsBy(str(body, "memId"))));
        PortalServer.route("api/my/postinfo/comment", body -> m.posts(body, m.store.commentedPosts(str(body, "memId"))));
        PortalServer.route("api/my/phasesapplydetail/findapplydetail", m::events);
    }

    /** 第 pageNum 页（每页 numPerPage 行，从 1 起）的行 */
    private static List<JsonObject> page(List<JsonObject> rows, JsonObject body) {
        int perPage = Math.max(num(body, "numPerPage", 10), 1);
        int from = (Math.max(num(body, "pageNum", 1), 1) - 1) * perPage;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + perPage, rows.size()));
    }

    // MineFollowIfBean {memId, pageNum, numPerPage} → MineNoteBean {status, data:[帖子，如圈子帖子列表里的那样（赞、踩、
    // 投票的标记是 memId 这个会员的）]}：self 为会员发的帖子，comment 为他评论过的帖子，新的在前
    private JsonObject posts(JsonObject body, List<JsonObject> rows) {
        if (store.student(str(body, "memId")) == null) {
            return answer(0, "用户不存在");
        }
        Posts posts = new Posts(store);
        JsonArray data = new JsonArray();
        for (JsonObject post : page(rows, body)) {
            data.add(posts.postInfo(post, str(body, "memId")));
        }
        JsonObject o = answer(1, "");
        o.add("data", data);
        return o;
    }

    // MyActiveInfoBean {eventPhasesApplyDetail{createrId}, pageNum, numPerPage} → MyActiviteBbean {status,
    // data:[{eventPhasesApply{title, startTime(发布日), endTime(无，空), applyPeoples}}]}：会员报名的活动，新发布的在前
    private JsonObject events(JsonObject body) {
        String memId = str(body.has("eventPhasesApplyDetail") ? body.getAsJsonObject("eventPhasesApplyDetail") : null, "createrId");
        if (store.student(memId) == null) {
            return answer(0, "用户不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonObject e : page(store.eventsJoined(memId), body)) {
            JsonObject apply = new JsonObject();
            apply.addProperty("title", str(e, "title"));
            apply.addProperty("startTime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(e.get("createTime").getAsLong())));
            apply.addProperty("endTime", "");
            apply.addProperty("applyPeoples", e.getAsJsonArray("members").size());
            JsonObject row = new JsonObject();
            row.add("eventPhasesApply", apply);
            data.add(row);
        }
        JsonObject o = answer(1, "");
        o.add("data", data);
        return o;
    }

    // {mallAddress:{memberId}} → FindMallAdrBean {status, data:[{id, name, phone, provinceId, cityId, areaId,
    // province:{name}, city:{name}, area:{name}, address, postcode, isDefault, fullAddress}]}
    private JsonObject addresses(JsonObject body) {
        JsonObject mallAddress = body.has("mallAddress") ? body.getAsJsonObject("mallAddress") : null;
        String memberId = str(mallAddress, "memberId");
        if (store.student(memberId) == null) {
            return answer(0, "用户不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : store.addressesOf(memberId)) {
            data.add(bean(row));
        }
        JsonObject o = answer(1, "");
        o.add("data", data);
        return o;
    }

    // ReceiveAdrBean {name, phone, provinceId, cityId, areaId, address, postcode, memberId, isDefault} → {status, msg}
    private JsonObject createAddress(JsonObject body) {
        JsonObject row = new JsonObject();
        row.addProperty("memberId", str(body, "memberId"));
        fill(row, body);
        String wrong = check(row);
        if (wrong != null) {
            return answer(0, wrong);
        }
        row.addProperty("id", store.newAddressId());
        store.addresses.add(row);
        keepOneDefault(row);
        return answer(1, "新增成功");
    }

    // UpdataAdrBean {id, 以及新增时的各字段}，或只设默认 {id, memberId, isDefault} → {status, msg}；没给的字段不变
    private JsonObject updateAddress(JsonObject body) {
        JsonObject row = store.address(str(body, "id"));
        if (row == null || !row.get("memberId").getAsString().equals(str(body, "memberId"))) {
            return answer(0, "地址不存在");
        }
        JsonObject changed = row.deepCopy();
        fill(changed, body);
        String wrong = check(changed);
        if (wrong != null) {
            return answer(0, wrong);
        }
        for (String name : changed.keySet()) {
            row.add(name, changed.get(name));
        }
        keepOneDefault(row);
        return answer(1, "修改成功");
    }

    // DeleteAdrBean {ids:[id...]} → {status, msg}
    private JsonObject deleteAddresses(JsonObject body) {
        JsonArray ids = body.has("ids") ? body.getAsJsonArray("ids") : new JsonArray();
        int removed = 0;
        for (JsonElement id : ids) {
            JsonObject row = store.address(id.getAsString());
            if (row != null && store.addresses.remove(row)) {
                removed++;
            }
        }
        return removed == 0 ? answer(0, "地址不存在") : answer(1, "删除成功");
    }

    // 无参数 → CityBean {status, data:[{id, name}]}：各省
    private JsonObject provinces(JsonObject body) {
        return regions(0);
    }

    // {parentId} → CityBean：省下的市，或市下的区（没有区的市回答空表）
    private JsonObject cities(JsonObject body) {
        int parentId = num(body, "parentId", 0);
        if (parentId == 0 || store.region(parentId) == null) {
            return answer(0, "地区不存在");
        }
        return regions(parentId);
    }

    // 任意请求 → 帮助页 HTML（{"_html": ...}）：参考数据 helpInfos 的每一条 {title, content}
    private JsonObject help(JsonObject body) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>帮助</title></head><body>");
        for (JsonElement e : store.reference("helpInfos").getAsJsonArray()) {
            JsonObject info = e.getAsJsonObject();
            html.append("<h3>").append(escape(str(info, "title"))).append("</h3><p>")
                    .append(escape(str(info, "content"))).append("</p>");
        }
        return PortalServer.page(html.append("</body></html>").toString());
    }

    private JsonObject regions(int parentId) {
        JsonArray data = new JsonArray();
        for (JsonObject region : store.regionsUnder(parentId)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", region.get("id").getAsInt());
            row.addProperty("name", region.get("name").getAsString());
            data.add(row);
        }
        JsonObject o = answer(1, "");
        o.add("data", data);
        return o;
    }

    /** 把请求里给出的地址字段写进行 */
    private static void fill(JsonObject row, JsonObject body) {
        for (String name : TEXTS) {
            if (str(body, name) != null) {
                row.addProperty(name, str(body, name));
            }
        }
        for (String name : NUMBERS) {
            if (str(body, name) != null) {
                row.addProperty(name, num(body, name, 0));
            }
        }
    }

    /** 地址的毛病，按表单的顺序；没有则 null */
    private String check(JsonObject row) {
        String name = str(row, "name");
        String phone = str(row, "phone");
        String address = str(row, "address");
        String postcode = str(row, "postcode");
        if (store.student(str(row, "memberId")) == null) {
            return "用户不存在";
        } else if (name == null || name.trim().isEmpty()) {
            return "请填写姓名";
        } else if (phone == null || !phone.matches("1\\d{10}")) {
            return "手机号格式错误";
        } else if (!inRegion(num(row, "provinceId", 0), num(row, "cityId", 0), num(row, "areaId", 0))) {
            return "请选择地区";
        } else if (address == null || address.length() < 5 || address.length() > 60) {
            return "详细地址须为5-60个字";
        } else if (postcode == null || postcode.trim().isEmpty()) {
            return "请填写邮政编码";
        }
        return null;
    }

    /** 市属于省，区属于市；没有区的市以市本身为区 */
    private boolean inRegion(int provinceId, int cityId, int areaId) {
        JsonObject province = store.region(provinceId);
        JsonObject city = store.region(cityId);
        JsonObject area = store.region(areaId);
        if (province == null || city == null || area == null || province.get("parentId").getAsInt() != 0
                || city.get("parentId").getAsInt() != provinceId) {
            return false;
        }
        return areaId == cityId ? store.regionsUnder(cityId).isEmpty() : area.get("parentId").getAsInt() == cityId;
    }

    /** 设为默认的地址是会员唯一的默认地址 */
    private void keepOneDefault(JsonObject row) {
        if (num(row, "isDefault", 0) != 1) {
            return;
        }
        for (JsonObject other : store.addressesOf(row.get("memberId").getAsString())) {
            if (other != row) {
                other.addProperty("isDefault", 0);
            }
        }
    }

    private JsonObject bean(JsonObject row) {
        JsonObject o = row.deepCopy();
        o.remove("memberId");
        String full = "";
        for (String level : new String[]{"province", "city", "area"}) {
            int id = num(row, level + "Id", 0);
            // 没有区的市：区即是市，不再重复它的名字
            String name = level.equals("area") && id == num(row, "cityId", 0) ? "" : store.region(id).get("name").getAsString();
            JsonObject named = new JsonObject();
            named.addProperty("name", name);
            o.add(level, named);
            full += name;
        }
        o.addProperty("fullAddress", full + str(row, "address"));
        return o;
    }
}
