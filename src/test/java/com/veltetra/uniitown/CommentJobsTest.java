/*
 * Drives the comment screen end to end under Robolectric: each test seeds circles, posts, comments
 * and praises straight into PortalServer.store(), then reaches the comments by launching the app
 * logged in and tapping through the circle home and a circle. openComments is the shared path, and
 * it leaves the circle and comment screen controllers in fields that the tests later use to read
 * the launch intent or close the screen. Rows are read as the pipe-joined strings that
 * AppScreen.rows returns, and the header post is read by asking the adapter for position 1. Timing
 * relies on AppScreen.waitFor polling with a timeout, because the screens load their data
 * asynchronously.
 */
package com.veltetra.uniitown;

import static com.veltetra.uniitown.AppScreen.close;
import static com.veltetra.uniitown.AppScreen.next;
import static com.veltetra.uniitown.AppScreen.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltetra.uniitown.activity.CircleCategoryContentActivity;
import com.veltetra.uniitown.activity.CommentActivity;
import com.veltetra.uniitown.fragment.BaseFragment2;
import com.veltetra.uniitown.utils.eui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import portal.PortalServer;
import portal.Store;

/** The comment jobs: a post's comments reached from its row in a circle, writing, praising and deleting a comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {
    /**
     * Set by openComments and read afterwards, when the comment screen is closed back onto this
     * circle.
     */
    private ActivityController<CircleCategoryContentActivity> circleScreen;
    /**
     * Set by every openComments call; the tests read its launch intent for the post id and use it
     * to reach the hottest tab.
     */
    private ActivityController<CommentActivity> comments;

    /**
     * Appends the last five digits of System.nanoTime, 0 to 99999, so circles made in one run of
     * the shared store rarely clash by name; for example, "x" becomes "x12345".
     */
    private static String unique(String name) {
        return name + System.nanoTime() % 100000;
    }

    /**
     * Takes an account from AppScreen.account and overwrites only its nickname, so the rows and
     * header show that name.
     */
    private static Store.Student member(String nickname) {
        Store.Student s = AppScreen.account("secret1");
        s.nickname = nickname;
        return s;
    }

    /** The list of a tab page of a screen built on BaseFragment2 (the circle home, a circle, the comments). */
    private static ListView page(FragmentActivity screen, String tag, int tab) {
        // The parent fragment must be a BaseFragment2, otherwise the cast fails; the tag picks
        // which screen's pager is meant.
        Fragment parent = screen.getSupportFragmentManager().findFragmentByTag(tag);
        return (ListView) ((BaseFragment2) parent).mFragmentList.get(tab).getScrollableView();
    }

    /** The row view of the list's data row i (headers left out), scrolled onto the screen. */
    private static View row(ListView list, int i) {
        // Data index i is shifted past the header rows. setSelection scrolls that row into view,
        // and the child index is taken relative to the first visible position; for example, one
        // header, i = 9 and first visible 5 give child 5.
        int at = list.getHeaderViewsCount() + i;
        list.setSelection(at);
        AppScreen.idle();
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /** The member starts the app, opens the circle from the circle home's 最新 tab and taps the comment control of its first post. */
    private ListView openComments(Store.Student member, JsonObject circle) throws Exception {
        // Each call starts a fresh logged-in app, so the loop in the first test can reopen
        // comments for another circle.
        ActivityController<? extends Activity> main = AppScreen.startLoggedIn(member);
        // Tab index 3 of the "content" pager is the circle home tab that the javadoc above names.
        ListView newest = page((FragmentActivity) main.get(), "content", 3);
        String name = circle.get("name").getAsString();
        // A row belongs to the circle when its pipe-joined text begins with the circle name and
        // "|"; the loop below finds the first such row, which the wait guarantees exists.
        assertTrue(AppScreen.waitFor(() -> rows(newest).stream().anyMatch(r -> r.startsWith(name + "|")), 5000));
        int at = 0;
        while (!rows(newest).get(at).startsWith(name + "|")) {
            at++;
        }
        // The position counts the header rows, while the id argument is the bare data index.
        newest.performItemClick(null, newest.getHeaderViewsCount() + at, at);
        circleScreen = next(CircleCategoryContentActivity.class);
        ListView posts = page(circleScreen.get(), "category_content", 0);
        assertTrue(AppScreen.waitFor(() -> rows(posts).size() > 0, 3000));
        // Some post row layouts have no rl_comment, so the tap falls back to tv_comment; the post
        // types tried in the first test depend on this.
        View control = row(posts, 0).findViewById(R.id.rl_comment);
        (control != null ? control : row(posts, 0).findViewById(R.id.tv_comment)).performClick();
        AppScreen.idle();
        comments = next(CommentActivity.class);
        ListView newestComments = page(comments.get(), "category_content", 0);
        // The adapter appears only after the comment screen's fragment loads, so this wait is what
        // makes the returned list usable.
        assertTrue(AppScreen.waitFor(() -> newestComments.getAdapter() != null, 3000));
        return newestComments;
    }

    /** The post at the top of a comment list: its count of comments. */
    private static String headerCount(ListView list) {
        // Position 1 of the adapter is the post header; a null convertView builds a fresh view, so
        // the count reflects the adapter's current data.
        View header = list.getAdapter().getView(1, null, list);
        return ((TextView) header.findViewById(R.id.tv_comment)).getText().toString();
    }

    @Test
    public void aPostRowOpensItsCommentsUnderThePostInTwoPagedTabs() throws Exception {
        // Twelve comments exceed one page: the first load shows ten rows with the newest first,
        // and scrolling to row 9 fetches the last two.
        Store.Student author = member("小红");
        JsonObject circle = AppScreen.circle(author, unique("树洞"), 0);
        JsonObject post = AppScreen.post(author, circle, "图书馆几点关门");
        for (int i = 1; i <= 12; i++) {
            PortalServer.store().addComment(post.get("id").getAsString(), author.id, "第" + i + "条评论");
        }
        ListView list = openComments(member("小明"), circle);
        // The comment screen is told which post to show through the "id" extra.
        assertEquals(post.get("id").getAsString(), comments.getIntent().getStringExtra("id"));
        List<String> texts = AppScreen.texts();
        assertTrue(texts.containsAll(Arrays.asList("评论：", circle.get("name").getAsString(), "最新", "最热", "图书馆几点关门", "小红")));
        assertEquals("12", headerCount(list));
        assertEquals(10, rows(list).size());
        assertTrue(rows(list).get(0).contains("第12条评论"));
        // scrolling to the end brings the next page
        row(list, 9);
        assertTrue(AppScreen.waitFor(() -> rows(list).size() == 12, 3000));
        assertTrue(rows(list).get(11).contains("第1条评论"));

        // each kind of post row has the control
        for (int type : new int[]{1, 2, 6, 7}) {
            JsonObject other = AppScreen.circle(author, unique("圈" + type), type);
            JsonObject itsPost = type == 7 ? PortalServer.store().addVotePost(author, other, "帖子7", null, Arrays.asList("去", "不去"))
                    : AppScreen.post(author, other, "帖子" + type);
            openComments(member("小明"), other);
            assertEquals(itsPost.get("id").getAsString(), comments.getIntent().getStringExtra("id"));
            // The post title must appear on the comment screen for every layout, not only type 0.
            assertTrue(AppScreen.waitFor(() -> AppScreen.texts().contains("帖子" + type), 3000));
        }
    }

    @Test
    public void writeACommentWithTextAndEmojiThatHeadsTheNewestTab() throws Exception {
        Store.Student author = member("小红");
        JsonObject circle = AppScreen.circle(author, unique("食堂"), 0);
        AppScreen.post(author, circle, "今天吃什么");
        ListView list = openComments(member("小明"), circle);
        // A new post starts with a header count of "0".
        assertEquals("0", headerCount(list));

        // Text made only of spaces counts as empty and is refused with a toast, so nothing is
        // sent.
        AppScreen.type(R.id.et, "   ");
        AppScreen.click(R.id.tv_send);
        assertTrue(AppScreen.toastSays("评论内容不能为空"));
        AppScreen.type(R.id.et, "饺子");
        // Tapping the edit area opens the emoji panel; the grid inside it is found by a
        // depth-first search.
        AppScreen.click(R.id.rl_edittext);
        View panel = AppScreen.find(R.id.emojicons);
        GridView emoji = grid(panel);
        // The first emoji cell inserts the surrogate-pair escape checked on the next line into the
        // text field.
        emoji.performItemClick(null, 0, 0);
        assertTrue(((TextView) AppScreen.find(R.id.et)).getText().toString().contains("\uD83D\uDE00"));
        AppScreen.click(R.id.tv_send);
        assertTrue(AppScreen.toastSays("发布成功"));
        // A successful send hides the emoji panel, adds the comment as the newest row with the
        // sender's nickname first, bumps the header count and empties the input.
        assertFalse(panel.isShown());
        assertTrue(AppScreen.waitFor(() -> rows(list).size() == 1, 3000));
        assertTrue(rows(list).get(0).startsWith("小明|北京大学|"));
        assertTrue(rows(list).get(0).contains("饺子") && rows(list).get(0).contains("\uD83D\uDE00"));
        assertEquals("1", headerCount(list));
        assertEquals("", ((TextView) AppScreen.find(R.id.et)).getText().toString());

        // back in the circle, the post's row counts the comment
        AppScreen.click(R.id.iv_left);
        // close hands control back from the comment screen to the circle screen, so the circle's
        // row can be read again.
        close(comments, circleScreen.get());
        ListView posts = page(circleScreen.get(), "category_content", 0);
        // The row's tv_pinglun shows the comment total, which must go from 0 to 1 once the circle
        // screen refreshes.
        assertTrue(AppScreen.waitFor(() -> "1".contentEquals(((TextView) row(posts, 0).findViewById(R.id.tv_pinglun)).getText()), 3000));
    }

    @Test
    public void praiseACommentOnlyOnce() throws Exception {
        Store.Student author = member("小红");
        JsonObject circle = AppScreen.circle(author, unique("考研"), 0);
        JsonObject post = AppScreen.post(author, circle, "一起自习吗");
        JsonObject comment = PortalServer.store().addComment(post.get("id").getAsString(), author.id, "我去");
        ListView list = openComments(member("小明"), circle);
        // The praise control is a CheckBox whose text is the praise count.
        CheckBox praise = row(list, 0).findViewById(R.id.cb_praise);
        assertEquals("0", praise.getText().toString());
        assertFalse(praise.isChecked());
        praise.performClick();
        assertTrue(AppScreen.waitFor(() -> "1".contentEquals(praise.getText()), 3000));
        assertTrue(praise.isChecked());
        // a second tap takes nothing back and adds nothing
        praise.performClick();
        AppScreen.idle();
        assertTrue(praise.isChecked());
        assertEquals("1", praise.getText().toString());
        assertEquals(1, PortalServer.store().commentPraises(comment.get("id").getAsString()));
    }

    @Test
    public void onlyTheAuthorDeletesACommentOthersReportIt() throws Exception {
        Store.Student author = member("小红");
        Store.Student me = member("小明");
        JsonObject circle = AppScreen.circle(author, unique("球赛"), 0);
        JsonObject post = AppScreen.post(author, circle, "周末约球");
        // The viewer's own comment is added last, so it heads the newest-first list as row 0.
        PortalServer.store().addComment(post.get("id").getAsString(), author.id, "别人的评论");
        PortalServer.store().addComment(post.get("id").getAsString(), me.id, "我的评论");
        ListView list = openComments(me, circle);
        assertTrue(rows(list).get(0).contains("我的评论") && rows(list).get(1).contains("别人的评论"));
        // Other members' comments show the report icon, checked by the drawable's source resource
        // id.
        ImageView others = row(list, 1).findViewById(R.id.iv_report);
        assertEquals(R.drawable.iv_report, shadowOf(others.getDrawable()).getCreatedFromResId());
        others.performClick();
        assertTrue(AppScreen.toastSays("举报成功"));
        // Reporting leaves the list unchanged at two rows.
        assertEquals(2, rows(list).size());

        ImageView mine = row(list, 0).findViewById(R.id.iv_report);
        // The viewer's own comment shows the delete icon instead, and deleting goes through a
        // confirm dialog before the row and the stored comment go away.
        assertEquals(R.drawable.iv_delete, shadowOf(mine.getDrawable()).getCreatedFromResId());
        mine.performClick();
        AppScreen.idle();
        assertTrue(AppScreen.texts().contains("确定删除这条评论吗？"));
        AppScreen.click(R.id.tv_confirm);
        assertTrue(AppScreen.toastSays("删除成功"));
        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0).contains("别人的评论"));
        assertEquals(1, PortalServer.store().commentCount(post.get("id").getAsString()));
    }

    @Test
    public void newestTabListsTheLatestFirstHottestTabTheMostPraisedFirst() throws Exception {
        Store.Student author = member("小红");
        JsonObject circle = AppScreen.circle(author, unique("社团"), 0);
        String post = AppScreen.post(author, circle, "招新啦").get("id").getAsString();
        Store store = PortalServer.store();
        // Comments are added oldest first. The oldest gets two praises from separate accounts, the
        // last gets one and the middle none, so the newest tab and the praise-ordered tab disagree
        // in order.
        String old = store.addComment(post, author.id, "最早的评论").get("id").getAsString();
        store.addComment(post, author.id, "没人赞的评论");
        String last = store.addComment(post, author.id, "最后的评论").get("id").getAsString();
        store.praiseComment(old, AppScreen.account("secret1").id);
        store.praiseComment(old, AppScreen.account("secret1").id);
        store.praiseComment(last, AppScreen.account("secret1").id);
        ListView newest = openComments(member("小明"), circle);
        assertEquals(Arrays.asList("最后的评论", "没人赞的评论", "最早的评论"), contents(newest));

        // The first child of the tab strip holds one view per tab, and child 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) AppScreen.find(R.id.tab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        AppScreen.idle();
        ListView hottest = page(comments.get(), "category_content", 1);
        // Clicking the tab must also move the ViewPager to page 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) AppScreen.find(R.id.vp_content)).getCurrentItem());
        assertTrue(AppScreen.waitFor(() -> hottest.getAdapter() != null && rows(hottest).size() == 3, 3000));
        assertEquals(Arrays.asList("最早的评论", "最后的评论", "没人赞的评论"), contents(hottest));
        // The last pipe field of the top hottest row is its praise count, 2 for the oldest
        // comment.
        assertTrue(rows(hottest).get(0).endsWith("|2"));
    }

    @Test
    public void theHeaderPraisesOpposesSharesChatsAndShieldsThePost() throws Exception {
        Store.Student author = member("小红");
        JsonObject circle = AppScreen.circle(author, unique("失物"), 0);
        JsonObject post = AppScreen.post(author, circle, "谁的伞落在三教");
        String id = post.get("id").getAsString();
        ListView list = openComments(member("小明"), circle);
        // A fresh header view is built from the adapter, and its controls act on the shown post.
        View header = list.getAdapter().getView(1, null, list);
        CheckBox praise = header.findViewById(R.id.cb_praise);
        praise.performClick();
        assertTrue(AppScreen.waitFor(() -> "1".contentEquals(praise.getText()), 3000));
        CheckBox oppose = header.findViewById(R.id.cb_unpraise);
        oppose.performClick();
        assertTrue(AppScreen.waitFor(() -> "1".contentEquals(oppose.getText()), 3000));
        // Praise and oppose are independent, so both boxes stay checked, and the store records one
        // of each kind, 0 and 1.
        assertTrue(praise.isChecked() && oppose.isChecked());
        assertEquals(1, PortalServer.store().praises(id, 0));
        assertEquals(1, PortalServer.store().praises(id, 1));

        header.findViewById(R.id.iv_share).performClick();
        // ll1 is the share dialog entry that sends the post as plain text: the title, a newline,
        // then the post's shareUrl.
        AppScreen.click(R.id.ll1);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("谁的伞落在三教\n" + post.get("shareUrl").getAsString(), share.getStringExtra(Intent.EXTRA_TEXT));

        header.findViewById(R.id.iv_chat).performClick();
        ActivityController<ChatActivity> chat = next(ChatActivity.class);
        // Chat is opened with the post author's hxUsername; the chat screen is torn down before
        // the test carries on.
        assertEquals(author.hxUsername, chat.getIntent().getStringExtra("hxUsername"));
        chat.pause().stop().destroy();

        // the more menu of another's post shields it, and the comment screen closes
        header.findViewById(R.id.iv_more).performClick();
        AppScreen.idle();
        assertTrue(AppScreen.texts().containsAll(Arrays.asList("举报", "屏蔽")));
        // Shielding another member's post finishes the comment screen.
        AppScreen.click(R.id.tv_shield);
        assertTrue(AppScreen.toastSays("屏蔽成功"));
        assertTrue(comments.get().isFinishing());
    }

    /** The comment texts of a comment list, top first. */
    private static List<String> contents(ListView list) {
        // Reads every data row through the adapter, not the laid-out children, so rows scrolled
        // off the screen are included; the count leaves out header and footer views.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(R.id.tv_content_limit)).getText().toString());
        }
        return out;
    }

    /**
     * Depth-first search for the first GridView under a view; it returns null when there is none.
     * A view that is not a ViewGroup ends the loop at once.
     */
    private static GridView grid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
