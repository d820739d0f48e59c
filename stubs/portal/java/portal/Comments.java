// Portal server stand-in (stubs/portal): the backend's post comment interfaces.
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
 * Stand-in for the portal backend's comments on a post: a post's comments newest first or most
 * praised first (with the post itself at the top), writing, praising and deleting a comment (the
 * post's comment count, channelpostinfo/comnum, is answered by {@link Posts}). Comments and their praise are rows of the {@link Store}'s comment
 * section; the post is a row of {@link Store#posts}, whose commentNum follows its comments.
 */
class Comments {

    private final Store store;

    private Comments(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        Comments c = new Comments(store);
        PortalServer.route("api/circle/postcomment/list", c::newest);
        PortalServer.route("api/circle/postcomment/hot", c::hot);
        PortalServer.route("api/circle/postcomment/save", c::save);
        PortalServer.route("api/circle/postcomment/recommend", c::recommend);
        PortalServer.route("api/circle/postcomment/delete", c::delete);
    }

    /** 评论时间，与帖子的 timeStamp 同样写法 */
    private static String timeStamp(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /** 评论页顶上的帖子 CommentBean.circlePostInfo；favour/oppose 是看的会员 memId 赞过/踩过没有 */
    private JsonObject postInfo(JsonObject post, String memId) {
        String id = str(post, "id");
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "type", "memId", "chalId", "content", "shareUrl", "imgUrl", "createTime", "timeStamp"}) {
            o.addProperty(f, str(post, f));
        }
        o.addProperty("views", String.valueOf(store.views(id)));
        o.addProperty("recommendAdd", String.valueOf(store.praises(id, 0)));
        o.addProperty("recommendSub", String.valueOf(store.praises(id, 1)));
        o.addProperty("favour", store.praised(id, memId, 0) ? 1 : 0);
        o.addProperty("oppose", store.praised(id, memId, 1) ? 1 : 0);
        o.addProperty("commentNum", String.valueOf(store.commentCount(id)));
        o.addProperty("reports", String.valueOf(store.reportsOf(id)));
        o.add("student", Accounts.author(store, str(post, "memId")));
        return o;
    }

    // {memId, postId, pageNum, numPerPage} → CommentBean {status, data:{circlePostInfo, circlePostComments:[{id,
    // postId, content, memId, flag(本人赞过为1), supNum, createTime, timeStamp, student}]}}；帖子不在了 status 0
    private JsonObject page(JsonObject body, List<JsonObject> rows) {
        JsonObject post = store.post(str(body, "postId"));
        if (post == null) {
            return answer(0, "帖子不存在");
        }
        String memId = str(body, "memId");
        int perPage = num(body, "numPerPage", 10);
        int page = Math.max(num(body, "pageNum", 1), 1);
        JsonArray comments = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(page * perPage, rows.size()); i++) {
            JsonObject row = rows.get(i);
            String id = str(row, "id");
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.addProperty("postId", str(row, "postId"));
            c.addProperty("content", str(row, "content"));
            c.addProperty("memId", str(row, "memId"));
            c.addProperty("flag", store.praisedComment(id, memId) ? 1 : 0);
            c.addProperty("supNum", String.valueOf(store.commentPraises(id)));
            c.addProperty("createTime", str(row, "createTime"));
            c.addProperty("timeStamp", timeStamp(row.get("createTime").getAsLong()));
            c.add("student", Accounts.author(store, str(row, "memId")));
            comments.add(c);
        }
        JsonObject data = new JsonObject();
        data.add("circlePostInfo", postInfo(post, memId));
        data.add("circlePostComments", comments);
        JsonObject o = answer(1, "");
        o.add("data", data);
        return o;
    }

    // 最新：新的在前
    private JsonObject newest(JsonObject body) {
        return page(body, store.commentsOf(str(body, "postId")));
    }

    // 最热：赞多的在前
    private JsonObject hot(JsonObject body) {
        return page(body, store.hotCommentsOf(str(body, "postId")));
    }

    // {content, postId, memId} → {status, msg}
    private JsonObject save(JsonObject body) {
        String content = str(body, "content");
        String memId = str(body, "memId");
        if (content == null || content.trim().isEmpty()) {
            return answer(0, "评论内容不能为空");
        }
        if (store.student(memId) == null) {
            return answer(0, "请先登录");
        }
        if (store.post(str(body, "postId")) == null) {
            return answer(0, "帖子不存在");
        }
        store.addComment(str(body, "postId"), memId, content.trim());
        return answer(1, "评论成功");
    }

    // {memId, commentId} → PraiseBean {status, msg, data:{supNum}}；每人只赞一次
    private JsonObject recommend(JsonObject body) {
        String commentId = str(body, "commentId");
        if (store.comment(commentId) == null) {
            return answer(0, "评论不存在");
        }
        if (store.student(str(body, "memId")) == null) {
            return answer(0, "请先登录");
        }
        boolean praised = store.praiseComment(commentId, str(body, "memId"));
        JsonObject o = praised ? answer(1, "") : answer(0, "您已经赞过了");
        JsonObject data = new JsonObject();
        data.addProperty("supNum", String.valueOf(store.commentPraises(commentId)));
        o.add("data", data);
        return o;
    }

    // {id, memId} → {status, msg}；只有评论者本人能删
    private JsonObject delete(JsonObject body) {
        JsonObject comment = store.comment(str(body, "id"));
        if (comment == null) {
            return answer(0, "评论不存在");
        }
        if (!str(comment, "memId").equals(str(body, "memId"))) {
            return answer(0, "只能删除自己的评论");
        }
        store.removeComment(comment);
        return answer(1, "删除成功");
    }
}
