// Portal server stand-in (stubs/portal): the backend's post interfaces (posts in circles).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static portal.Accounts.num;
import static portal.Accounts.str;
import static portal.PortalServer.answer;

/**
 * Stand-in for the portal backend's post interfaces: a circle's posts (all, today's, this week's,
 * this month's, newest first, paged) with the circle's header, publishing text, picture, vote,
 * audio and video posts, deleting one's own post, praise and oppose, voting, the comment count,
 * shielding and reporting a post with the report reasons, and the server's picture library. Each
 * answers from the {@link Store}: rows of {@link Store#posts} and the posts section at its end.
 */
class Posts {

    /** 每个圈子的帖子页签：1 最新，2 今日，3 本周，4 本月 */
    private static final int[] TAGS = {1, 2, 3, 4};

    private final Store store;

    Posts(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        Posts p = new Posts(store);
        PortalServer.route("api/circle/channelpostinfo/listpost", body -> p.list(body, Store.Since.ALL));
        PortalServer.route("api/circle/channelpostinfo/todaypost", body -> p.list(body, Store.Since.TODAY));
        PortalServer.route("api/circle/channelpostinfo/weekpost", body -> p.list(body, Store.Since.WEEK));
        PortalServer.route("api/circle/channelpostinfo/monthpost", body -> p.list(body, Store.Since.MONTH));
        PortalServer.route("api/circle/channelpostinfo/create", p::create);
        PortalServer.route("api/circle/channelpostinfo/delete", p::delete);
        PortalServer.route("api/circle/channelpostinfo/recommend", body -> p.praise(body, 0));
        PortalServer.route("api/circle/channelpostinfo/noreconmmend", body -> p.praise(body, 1));
        PortalServer.route("api/circle/channelpostinfo/comnum", p::commentCount);
        PortalServer.route("api/circle/circlevotepost/createvotepost", p::createVote);
        PortalServer.route("api/circle/votedeitem/update", p::vote);
        PortalServer.route("api/circle/circleaudiopost/createaudio", p::createMedia);
        PortalServer.route("api/circle/circlevideopost/createvideopost", p::createMedia);
        PortalServer.route("api/circle/chanlimg/list", p::library);
        PortalServer.route("api/circle/membershieldpost/create", p::shield);
        PortalServer.route("api/circle/reportreason/list", p::reasons);
        PortalServer.route("api/circle/reportcontent/create", p::report);
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = answer(1, msg);
        o.add("data", data);
        return o;
    }

    private static JsonObject obj(JsonObject o, String name) {
        return o != null && o.has(name) && o.get(name).isJsonObject() ? o.getAsJsonObject(name) : null;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // TextCircleRequestBean {memId, chalId, numPerPage, type, pageNum}（音视频页为 RequestBean，numPerPage 为字符串）
    // → TextCircleBean / MultiMediaBean / VoteCircleBean {status, data{tagList, channelInfor{id, name, img, type, memId,
    // posts, userNum, createTime, postInfos[帖子]}}}；帖子新的在前，略去被屏蔽的；列出即记为该会员看过、在圈子里在线
    private JsonObject list(JsonObject body, Store.Since since) {
        JsonObject c = store.circle(str(body, "chalId"));
        if (c == null) {
            return answer(0, "圈子不存在");
        }
        String memId = str(body, "memId");
        String chalId = str(c, "id");
        if (store.student(memId) != null) {
            store.enterCircle(chalId, memId);
        }
        List<JsonObject> all = store.circlePostsFor(chalId, memId, since);
        int perPage = Math.max(num(body, "numPerPage", 10), 1);
        int page = Math.max(num(body, "pageNum", 1), 1);
        JsonArray postInfos = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(page * perPage, all.size()); i++) {
            store.viewPost(str(all.get(i), "id"), memId);
            postInfos.add(postInfo(all.get(i), memId));
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", chalId);
        info.addProperty("name", str(c, "name"));
        info.addProperty("img", str(c, "img"));
        info.addProperty("type", c.get("type").getAsInt());
        info.addProperty("memId", str(c, "memId"));
        info.addProperty("posts", String.valueOf(store.circlePosts(chalId)));
        info.addProperty("userNum", String.valueOf(store.onlineMembers(chalId).size()));
        info.addProperty("createTime", str(c, "createTime"));
        info.add("postInfos", postInfos);
        JsonArray tags = new JsonArray();
        for (int tag : TAGS) {
            tags.add(tag);
        }
        JsonObject data = new JsonObject();
        data.add("tagList", tags);
        data.add("channelInfor", info);
        return ok("", data);
    }

    /** 一个帖子，如列表里的那样：TextPostInfos / VotePostInfos / MultiMediaInnerBean 读的字段，flag 等是 memId 这个会员的 */
    JsonObject postInfo(JsonObject post, String memId) {
        String id = str(post, "id");
        JsonObject row = new JsonObject();
        for (String name : new String[]{"id", "memId", "chalId", "content", "imgUrl", "sourceUrl", "shareUrl", "createTime", "timeStamp"}) {
            row.addProperty(name, str(post, name));
        }
        row.addProperty("type", str(post, "type"));
        row.addProperty("status", 1);
        row.addProperty("views", store.views(id));
        row.addProperty("recommendAdd", String.valueOf(store.praises(id, 0)));
        row.addProperty("recommendSub", String.valueOf(store.praises(id, 1)));
        row.addProperty("commentNum", String.valueOf(post.get("commentNum").getAsInt()));
        row.addProperty("favour", store.praised(id, memId, 0) ? 1 : 0);
        row.addProperty("oppose", store.praised(id, memId, 1) ? 1 : 0);
        row.addProperty("reports", store.reportsOf(id));
        if (post.has("voteItems")) {
            String chosen = store.votedItem(id, memId);
            JsonArray items = new JsonArray();
            int amount = 0;
            for (JsonElement e : post.getAsJsonArray("voteItems")) {
                String itemId = str(e.getAsJsonObject(), "id");
                JsonObject item = new JsonObject();
                item.addProperty("id", itemId);
                item.addProperty("content", str(e.getAsJsonObject(), "content"));
                item.addProperty("votes", store.votesFor(itemId));
                item.addProperty("flag", itemId.equals(chosen) ? 1 : 0);
                amount += store.votesFor(itemId);
                items.add(item);
            }
            row.add("voteItems", items);
            row.addProperty("voteAmount", amount);
            row.addProperty("flag", chosen != null ? 1 : 0);
        }
        row.add("student", Accounts.author(store, str(post, "memId")));
        return row;
    }

    /** 发帖前的检查：会员和圈子都在，返回错误回答，没错为 null */
    private JsonObject refuse(String memId, JsonObject circle) {
        if (store.student(memId) == null) {
            return answer(0, "请先登录");
        }
        if (circle == null) {
            return answer(0, "圈子不存在");
        }
        return null;
    }

    // TextSendBean {imgUrl, memId, content, chalId} → TextSendBackBean {status, msg}：文字帖须有文字，图文帖须有文字或图片
    private JsonObject create(JsonObject body) {
        JsonObject c = store.circle(str(body, "chalId"));
        JsonObject refused = refuse(str(body, "memId"), c);
        if (refused != null) {
            return refused;
        }
        if (empty(str(body, "content")) && (empty(str(body, "imgUrl")) || c.get("type").getAsInt() == 0)) {
            return answer(0, "请输入内容");
        }
        store.addPost(store.student(str(body, "memId")), c, str(body, "content"), str(body, "imgUrl"), null);
        return answer(1, "发布成功");
    }

    // RequestBean {chalId, content, memId, sourceUrl, imgUrl} → {status, msg}：音频帖（封面 imgUrl）和视频帖（缩略图 imgUrl）
    private JsonObject createMedia(JsonObject body) {
        JsonObject c = store.circle(str(body, "chalId"));
        JsonObject refused = refuse(str(body, "memId"), c);
        if (refused != null) {
            return refused;
        }
        if (empty(str(body, "sourceUrl"))) {
            return answer(0, "没有音视频文件");
        }
        store.addPost(store.student(str(body, "memId")), c, str(body, "content"), str(body, "imgUrl"), str(body, "sourceUrl"));
        return answer(1, "发布成功");
    }

    // CreateVoteBean {imgUrl, memId, content, chalId, voteItems[{content}]} → VoteBackBean {status, msg}：主题和 2 到 4 个选项
    private JsonObject createVote(JsonObject body) {
        JsonObject c = store.circle(str(body, "chalId"));
        JsonObject refused = refuse(str(body, "memId"), c);
        if (refused != null) {
            return refused;
        }
        if (empty(str(body, "content"))) {
            return answer(0, "请填写内容");
        }
        List<String> options = new ArrayList<>();
        if (body.has("voteItems") && body.get("voteItems").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("voteItems")) {
                String option = str(e.getAsJsonObject(), "content");
                if (empty(option)) {
                    return answer(0, "请填写投票选项");
                }
                options.add(option);
            }
        }
        if (options.size() < 2 || options.size() > 4) {
            return answer(0, "投票选项须为2到4个");
        }
        store.addVotePost(store.student(str(body, "memId")), c, str(body, "content"), str(body, "imgUrl"), options);
        return answer(1, "发布成功");
    }

    // VoteRequestBean {circleVoteItem{id}, memId} → VoteBackBean {status, msg}：每人每帖只投一次
    private JsonObject vote(JsonObject body) {
        String memId = str(body, "memId");
        String itemId = str(obj(body, "circleVoteItem"), "id");
        JsonObject post = store.postOfVoteItem(itemId);
        if (store.student(memId) == null || post == null) {
            return answer(0, "投票项不存在");
        }
        if (store.votedItem(str(post, "id"), memId) != null) {
            return answer(0, "您已经投过票了");
        }
        store.addVote(str(post, "id"), itemId, memId);
        return answer(1, "投票成功");
    }

    // ActionRequestBean {circlePostInfo{memId, id}} → ActionBean {status, msg, data{id, recommendAdd, recommendSub}}；
    // action 0 赞、1 踩，每人对每帖各一次；成功时 msg 为糖币提示（赞或踩各花 1 个糖币）
    private JsonObject praise(JsonObject body, int action) {
        JsonObject info = obj(body, "circlePostInfo");
        String memId = str(info, "memId");
        JsonObject post = store.post(str(info, "id"));
        if (store.student(memId) == null || post == null) {
            return answer(0, "帖子不存在");
        }
        String id = str(post, "id");
        if (store.praised(id, memId, action)) {
            return answer(0, action == 0 ? "您已经赞过了" : "您已经踩过了");
        }
        store.addPraise(id, memId, action);
        store.reward(memId, -1, action == 0 ? "点赞" : "踩");
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("recommendAdd", String.valueOf(store.praises(id, 0)));
        data.addProperty("recommendSub", String.valueOf(store.praises(id, 1)));
        return ok(action == 0 ? "点赞成功 糖币-1" : "踩成功 糖币-1", data);
    }

    // OnlyIdBean {id}（或 RequestBean.id）→ {status, data:"评论数"}
    private JsonObject commentCount(JsonObject body) {
        JsonObject post = store.post(str(body, "id"));
        if (post == null) {
            return answer(0, "帖子不存在");
        }
        JsonObject o = answer(1, "");
        o.addProperty("data", String.valueOf(post.get("commentNum").getAsInt()));
        return o;
    }

    // RequestBean {id, memId} → {status, msg}：只有作者能删
    private JsonObject delete(JsonObject body) {
        JsonObject post = store.post(str(body, "id"));
        if (post == null) {
            return answer(0, "帖子不存在");
        }
        if (!str(post, "memId").equals(str(body, "memId"))) {
            return answer(0, "只能删除自己的帖子");
        }
        store.deletePost(str(post, "id"));
        return answer(1, "删除成功");
    }

    // RequestBean {circleMemberShieldPost{postId, memId, chanlId}} → {status, msg}：该会员的列表里不再有此帖
    private JsonObject shield(JsonObject body) {
        JsonObject s = obj(body, "circleMemberShieldPost");
        JsonObject post = store.post(str(s, "postId"));
        if (store.student(str(s, "memId")) == null || post == null) {
            return answer(0, "帖子不存在");
        }
        store.shieldPost(str(post, "id"), str(s, "memId"));
        return answer(1, "屏蔽成功");
    }

    // 无请求字段 → ReportReasonBean {status, data[{id, reasonReasonContent}]}：参考数据 reportReasons，最后一项由会员自填
    private JsonObject reasons(JsonObject body) {
        return ok("", store.reference("reportReasons"));
    }

    // RequestBean {circleReportContent{postId, memId, content, reasonId, chalId}} → {status, msg}：
    // 举报记到圈子区的举报里（圈主的被举报帖子），理由为所选理由或自填的文字
    private JsonObject report(JsonObject body) {
        JsonObject r = obj(body, "circleReportContent");
        JsonObject post = store.post(str(r, "postId"));
        JsonObject reason = store.reference("reportReasons", str(r, "reasonId"));
        if (store.student(str(r, "memId")) == null || post == null || reason == null) {
            return answer(0, "举报失败");
        }
        String text = empty(str(r, "content")) ? str(reason, "reasonReasonContent") : str(r, "content").trim();
        store.addReport(str(post, "id"), str(post, "chalId"), str(r, "memId"), text);
        return answer(1, "举报成功");
    }

    // RequestBean {pageNum, numPerPage} → PicListBean {status, data[{url}]}：服务器图库（参考数据 chanlImgs）
    private JsonObject library(JsonObject body) {
        List<String> names = store.libraryImages();
        int perPage = Math.max(num(body, "numPerPage", 20), 1);
        int page = Math.max(num(body, "pageNum", 1), 1);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(page * perPage, names.size()); i++) {
            JsonObject pic = new JsonObject();
            pic.addProperty("url", "http://file.circle.example/app/file/" + names.get(i));
            data.add(pic);
        }
        return ok("", data);
    }
}
