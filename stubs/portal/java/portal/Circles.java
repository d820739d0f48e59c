// Portal server stand-in (stubs/portal): the backend's circle interfaces.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static portal.Accounts.num;
import static portal.Accounts.str;
import static portal.PortalServer.answer;

/**
 * Stand-in for the portal backend's circle (channel) interfaces: the circle home and its tabs,
 * search by name / attribute / category, categories and attributes, create, detail, follow and
 * unfollow, online members, friend circles, the creator's manage page and the reported posts of a
 * circle. Each answers from the {@link Store}: the circles members created, their follows, who is
 * online where, and the reports made on posts.
 */
class Circles {

    private final Store store;

    private Circles(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        Circles c = new Circles(store);
        PortalServer.route("api/circle/channelinfo/gethome", c::home);
        PortalServer.route("api/circle/channelinfo/gethot", c::hot);
        PortalServer.route("api/circle/channelinfo/getnew", c::newest);
        PortalServer.route("api/circle/channelinfo/liststuchanl", c::followed);
        PortalServer.route("api/circle/channelinfo/listCategoryAndAttribute", c::categories);
        PortalServer.route("api/circle/channelinfo/serch", c::search);
        PortalServer.route("api/circle/channelinfo/create", c::create);
        PortalServer.route("api/circle/channelinfo/findchanldetails", c::details);
        PortalServer.route("api/circle/channelinfo/addchanlattention", c::follow);
        PortalServer.route("api/circle/channelinfo/cancelchanlattention", c::unfollow);
        PortalServer.route("api/circle/channelinfo/findfriendchanl", c::friends);
        PortalServer.route("api/circle/channelinfo/online", c::online);
        PortalServer.route("api/circle/channelinfo/querychannelmanage", c::manage);
        PortalServer.route("api/circle/channelinfo/savefriendchannel", c::saveFriends);
        PortalServer.route("api/circle/chastuon/delete", c::leave);
        PortalServer.route("api/circle/channelpostinfo/reportpost", c::reportedPosts);
        PortalServer.route("api/circle/channelpostinfo/shieldreport", c::shield);
        PortalServer.route("api/circle/channelpostinfo/ignorereport", c::ignore);
    }

    /** 第 pageNum 页（从 1 起），每页 numPerPage 条；没给 numPerPage 时全部 */
    private static <T> List<T> page(List<T> all, JsonObject body) {
        int perPage = num(body, "numPerPage", 0);
        int page = Math.max(num(body, "pageNum", 1), 1);
        int from = perPage > 0 ? Math.min((page - 1) * perPage, all.size()) : 0;
        int to = perPage > 0 ? Math.min(from + perPage, all.size()) : all.size();
        return all.subList(from, to);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = answer(1, "");
        o.add("data", data);
        return o;
    }

    /** 圈子卡片：CircleChannelInforsEntity / SearchContentListBean.DataEntity 读的字段 */
    private JsonObject card(JsonObject c) {
        JsonObject row = new JsonObject();
        row.addProperty("id", str(c, "id"));
        row.addProperty("name", str(c, "name"));
        row.addProperty("img", str(c, "img"));
        row.addProperty("type", c.get("type").getAsInt());
        row.addProperty("categoryId", str(c, "categoryId"));
        row.addProperty("posts", String.valueOf(store.circlePosts(str(c, "id"))));
        row.addProperty("createType", 0);
        row.addProperty("viewFlag", 1);
        row.add("channelCategory", store.reference("circleCategories", str(c, "categoryId")));
        row.add("circleChannelAttribute", store.reference("circleAttributes", str(c, "type")));
        return row;
    }

    private JsonArray cards(List<JsonObject> circles) {
        JsonArray data = new JsonArray();
        for (JsonObject c : circles) {
            data.add(card(c));
        }
        return data;
    }

    // {numPerPage, pageNum, memId} → CircleIndexBean data{circleChannelInfors[], circleTopAdvers[]}
    // 推荐：关注的人多的在前，一样多时新的在前；轮播为参考数据里的首页广告
    private JsonObject home(JsonObject body) {
        List<JsonObject> all = store.circlesNewestFirst();
        all.sort(Comparator.comparingInt((JsonObject c) -> -store.followers(str(c, "id"))));
        JsonObject data = new JsonObject();
        data.add("circleChannelInfors", cards(page(all, body)));
        data.add("circleTopAdvers", store.reference("circleTopAdvers"));
        return ok(data);
    }

    // {numPerPage, pageNum, memId} → CircleIndexBean2 data[]：帖子多的在前，再按关注数
    private JsonObject hot(JsonObject body) {
        List<JsonObject> all = store.circlesNewestFirst();
        all.sort(Comparator.comparingInt((JsonObject c) -> -store.circlePosts(str(c, "id")))
                .thenComparingInt(c -> -store.followers(str(c, "id"))));
        return ok(cards(page(all, body)));
    }

    // {numPerPage, pageNum, memId} → data[]：新建的在前
    private JsonObject newest(JsonObject body) {
        return ok(cards(page(store.circlesNewestFirst(), body)));
    }

    // {numPerPage, pageNum, memId} → data[]：会员关注的圈子，最近关注的在前
    private JsonObject followed(JsonObject body) {
        return ok(cards(page(store.followedCircles(str(body, "memId")), body)));
    }

    // {} → SearchContentDetailBean data{circleChannelCategorys[], circleChannelAttributes[]}
    private JsonObject categories(JsonObject body) {
        JsonObject data = new JsonObject();
        data.add("circleChannelCategorys", store.reference("circleCategories"));
        data.add("circleChannelAttributes", store.reference("circleAttributes"));
        return ok(data);
    }

    // {circleChannelInfor{name | type | categoryId | memId(圈主)}, numPerPage, pageNum[, memId]} → SearchContentListBean data[]
    private JsonObject search(JsonObject body) {
        JsonObject q = body.has("circleChannelInfor") ? body.getAsJsonObject("circleChannelInfor") : new JsonObject();
        String name = str(q, "name");
        String type = str(q, "type");
        String categoryId = str(q, "categoryId");
        String creator = str(q, "memId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : store.circlesNewestFirst()) {
            if ((name == null || str(c, "name").contains(name.trim()))
                    && (type == null || type.equals(str(c, "type")))
                    && (categoryId == null || categoryId.equals(str(c, "categoryId")))
                    && (creator == null || creator.equals(str(c, "memId")))) {
                found.add(c);
            }
        }
        return ok(cards(page(found, body)));
    }

    // CreateCircleBean {name, description, categoryId, type, memId, nickname, img} → {status, msg, data{id}}
    private JsonObject create(JsonObject body) {
        String name = str(body, "name");
        Store.Student creator = store.student(str(body, "memId"));
        if (creator == null) {
            return answer(0, "请先登录");
        }
        if (name == null || name.trim().isEmpty()) {
            return answer(0, "请填写圈子名称");
        }
        if (store.reference("circleCategories", str(body, "categoryId")) == null) {
            return answer(0, "请选择圈子分类");
        }
        if (store.reference("circleAttributes", str(body, "type")) == null) {
            return answer(0, "圈子类型不存在");
        }
        if (store.circleByName(name.trim()) != null) {
            return answer(0, "该圈子已存在");
        }
        JsonObject c = store.addCircle(creator, name.trim(), str(body, "description"), str(body, "categoryId"),
                num(body, "type", 0), str(body, "img"));
        JsonObject data = new JsonObject();
        data.addProperty("id", str(c, "id"));
        JsonObject o = answer(1, "创建成功");
        o.add("data", data);
        return o;
    }

    // {memId, channelId} → CheckConcernBean data{circleChannelInfor{flag, id, img, name, memId, nickname,
    // description, userNum, qrcodeImgUrl}}；打开圈子的会员记为在线
    private JsonObject details(JsonObject body) {
        JsonObject c = store.circle(str(body, "channelId"));
        if (c == null) {
            return answer(0, "圈子不存在");
        }
        String memId = str(body, "memId");
        if (store.student(memId) != null) {
            store.enterCircle(str(c, "id"), memId);
        }
        Store.Student creator = store.student(str(c, "memId"));
        JsonObject info = new JsonObject();
        info.addProperty("flag", store.follows(str(c, "id"), memId) ? 1 : 0);
        info.addProperty("id", str(c, "id"));
        info.addProperty("img", str(c, "img"));
        info.addProperty("name", str(c, "name"));
        info.addProperty("memId", str(c, "memId"));
        info.addProperty("nickname", creator.nickname);
        info.addProperty("description", str(c, "description"));
        info.addProperty("userNum", String.valueOf(store.onlineMembers(str(c, "id")).size()));
        info.addProperty("qrcodeImgUrl", str(c, "qrcodeImgUrl"));
        JsonObject data = new JsonObject();
        data.add("circleChannelInfor", info);
        return ok(data);
    }

    // {memId, chalId} → VoteBackBean {status, msg}
    private JsonObject follow(JsonObject body) {
        String memId = str(body, "memId");
        String chalId = str(body, "chalId");
        if (store.student(memId) == null || store.circle(chalId) == null) {
            return answer(0, "关注失败");
        }
        if (store.follows(chalId, memId)) {
            return answer(0, "已关注");
        }
        store.addFollow(chalId, memId);
        return answer(1, "关注成功");
    }

    // {memId, chalId} → VoteBackBean {status, msg}
    private JsonObject unfollow(JsonObject body) {
        if (!store.removeFollow(str(body, "chalId"), str(body, "memId"))) {
            return answer(0, "未关注");
        }
        return answer(1, "取消关注成功");
    }

    // {id} → FriendShipCircleBean data[]（圈子卡片）
    private JsonObject friends(JsonObject body) {
        List<JsonObject> circles = new ArrayList<>();
        for (String id : store.friendCircles(str(body, "id"))) {
            circles.add(store.circle(id));
        }
        return ok(cards(circles));
    }

    // {channelId, pageNum, numPerPage} → OnlineCountsBackBean data[]{id, nickname, picUrl, hxUsername, ...}
    private JsonObject online(JsonObject body) {
        if (store.circle(str(body, "channelId")) == null) {
            return answer(0, "圈子不存在");
        }
        JsonArray data = new JsonArray();
        for (String memId : page(store.onlineMembers(str(body, "channelId")), body)) {
            Store.Student s = store.student(memId);
            JsonObject row = new JsonObject();
            row.addProperty("id", s.id);
            row.addProperty("nickname", s.nickname);
            row.addProperty("picUrl", s.picUrl);
            row.addProperty("hxUsername", s.hxUsername);
            row.addProperty("schoolId", s.schoolId);
            data.add(row);
        }
        return ok(data);
    }

    // {id} → CircleManageBackBean data{description, memId, type, name, reports, img, totalConcerNumber, todayAddConcern}
    private JsonObject manage(JsonObject body) {
        JsonObject c = store.circle(str(body, "id"));
        if (c == null) {
            return answer(0, "圈子不存在");
        }
        String id = str(c, "id");
        JsonObject data = new JsonObject();
        data.addProperty("description", str(c, "description"));
        data.addProperty("memId", str(c, "memId"));
        data.addProperty("type", str(c, "type"));
        data.addProperty("name", str(c, "name"));
        data.addProperty("reports", String.valueOf(store.reportedPosts(id).size()));
        data.addProperty("img", str(c, "img"));
        data.addProperty("totalConcerNumber", String.valueOf(store.followers(id)));
        data.addProperty("todayAddConcern", String.valueOf(store.followersToday(id)));
        return ok(data);
    }

    // {circleChannelInfor{id, description}, channelId, ids[]} → {status, msg}：至多 5 个友情圈子，不含自己
    private JsonObject saveFriends(JsonObject body) {
        String id = str(body, "channelId");
        JsonObject c = store.circle(id);
        JsonObject info = body.has("circleChannelInfor") ? body.getAsJsonObject("circleChannelInfor") : null;
        String description = str(info, "description");
        if (c == null) {
            return answer(0, "圈子不存在");
        }
        if (description == null || description.trim().isEmpty()) {
            return answer(0, "简介不能为空");
        }
        List<String> ids = new ArrayList<>();
        if (body.has("ids")) {
            for (JsonElement e : body.getAsJsonArray("ids")) {
                String friend = e.getAsString();
                if (store.circle(friend) == null || friend.equals(id)) {
                    return answer(0, "友情圈子不存在");
                }
                if (!ids.contains(friend)) {
                    ids.add(friend);
                }
            }
        }
        if (ids.size() > 5) {
            return answer(0, "最多能添加5个友情圈子");
        }
        c.addProperty("description", description);
        store.setFriendCircles(id, ids);
        return answer(1, "保存成功");
    }

    // RemoveOnlineBean {chalId, stuId} → {status, msg}
    private JsonObject leave(JsonObject body) {
        store.leaveCircle(str(body, "chalId"), str(body, "stuId"));
        return answer(1, "");
    }

    // TextCircleRequestBean {memId, chalId, numPerPage, type, pageNum} → ReportsTextBackBean data[]（被举报的帖子）
    private JsonObject reportedPosts(JsonObject body) {
        JsonObject c = store.circle(str(body, "chalId"));
        if (c == null || !str(c, "memId").equals(str(body, "memId"))) {
            return answer(0, "只有圈主可以管理举报");
        }
        JsonArray data = new JsonArray();
        for (JsonObject post : page(store.reportedPosts(str(c, "id")), body)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(post, "id"));
            row.addProperty("chalId", str(post, "chalId"));
            row.addProperty("memId", str(post, "memId"));
            row.addProperty("content", str(post, "content"));
            row.addProperty("imgUrl", str(post, "imgUrl"));
            row.addProperty("createTime", str(post, "createTime"));
            row.addProperty("timeStamp", str(post, "timeStamp"));
            row.addProperty("reports", store.reportsOf(str(post, "id")));
            row.add("student", Accounts.author(store, str(post, "memId")));
            data.add(row);
        }
        return ok(data);
    }

    // OnlyIdBean {id=帖子id} → {status, msg}：帖子在圈子里屏蔽，举报处理掉
    private JsonObject shield(JsonObject body) {
        JsonObject post = store.post(str(body, "id"));
        if (post == null || store.reportsOf(str(post, "id")) == 0) {
            return answer(0, "没有该举报");
        }
        post.addProperty("shield", 1);
        store.dropReports(str(post, "id"));
        return answer(1, "屏蔽成功");
    }

    // OnlyIdBean {id=帖子id} → {status, msg}：举报作废，帖子照旧
    private JsonObject ignore(JsonObject body) {
        if (store.dropReports(str(body, "id")) == 0) {
            return answer(0, "没有该举报");
        }
        return answer(1, "忽略成功");
    }
}
