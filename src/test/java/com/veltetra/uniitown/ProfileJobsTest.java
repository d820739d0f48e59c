/*
 * Robolectric tests that drive the profile screen (UserInfoActivity) and the "我的有粒糖" my-info
 * screens (MyuniiInfoActivity) with real clicks, after seeding accounts, circles, posts, comments,
 * follows and events straight into the Store that PortalServer returns. Each test tags its names
 * with System.nanoTime() % 100000 so its own rows can be picked out of the lists. It then starts
 * the launcher logged in and walks the screens with the AppScreen helpers. The main field holds
 * the launcher's controller, so open and mine work only after a startLoggedIn has set it. Waits go
 * through until, which polls for up to 5000 ms.
 */
package com.veltetra.uniitown;

import static com.veltetra.uniitown.AppScreen.click;
import static com.veltetra.uniitown.AppScreen.find;
import static com.veltetra.uniitown.AppScreen.next;
import static com.veltetra.uniitown.AppScreen.row;
import static com.veltetra.uniitown.AppScreen.rows;
import static com.veltetra.uniitown.AppScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltetra.uniitown.activity.*;
import com.veltetra.uniitown.fragment.BaseFragment2;
import com.veltetra.uniitown.service.MediaPlayerService;
import com.veltetra.uniitown.widget.MyprogressView;
import com.veltetra.uniitown.utils.eui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import portal.PortalServer;
import portal.Store;

/** A user's profile and the member's own circles and posts, from the launcher, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * The launcher's controller, set by open or by a test before it calls mine; it is null until
     * then, and mine reads it.
     */
    private ActivityController<? extends Activity> main;

    private static Store store() {
        return PortalServer.store();
    }

    /**
     * Gson returns null for a missing member, so a row without "id" throws here rather than
     * yielding a value.
     */
    private static String id(JsonObject row) {
        return row.get("id").getAsString();
    }

    /**
     * The failure message is built before waitFor runs, so on a timeout it shows the screen's
     * texts as they were when the wait began, not when it ended.
     */
    private static void until(BooleanSupplier condition) {
        assertTrue(texts().toString(), AppScreen.waitFor(condition, 5000));
    }

    private static String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The member starts the app, finds the circle on the circle home's 最新 tab and opens it; its 最新 posts. */
    private ListView open(Store.Student member, JsonObject circle) throws Exception {
        // Set before the launcher starts, so the app sees mounted storage from its first check on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = AppScreen.startLoggedIn(member);
        BaseFragment2 home = (BaseFragment2) ((FragmentActivity) main.get()).getSupportFragmentManager().findFragmentByTag("content");
        home.mContentViewpager.setCurrentItem(3);
        ListView newest = (ListView) home.mFragmentList.get(3).getScrollableView();
        String card = circle.get("name").getAsString() + "|";
        // Rows begin with the circle's name and then "|", so the prefix "红圈123|" matches only that
        // circle and not "红圈123第0", whose name shares the same start.
        until(() -> rows(newest).stream().anyMatch(r -> r.startsWith(card)));
        int at = 0;
        // Ends, because the wait above has already seen a row with this prefix.
        while (!rows(newest).get(at).startsWith(card)) {
            at++;
        }
        // Positions count one header view, so row 0 is clicked as position 1; the same offset
        // appears in the later performItemClick(null, 1, 1) calls.
        newest.performItemClick(null, at + 1, at + 1);
        ActivityController<CircleCategoryContentActivity> screen = next(CircleCategoryContentActivity.class);
        BaseFragment2 tabs = (BaseFragment2) screen.get().getSupportFragmentManager().findFragmentByTag("category_content");
        // mFragmentList is filled after the activity starts, so the wait has to come before the
        // list is indexed.
        until(() -> tabs.mFragmentList != null);
        return (ListView) tabs.mFragmentList.get(0).getScrollableView();
    }

    /** On the profile, the category panel: a kind (圈子/帖子/活动) and its first or second list; the list's rows. */
    private static List<String> show(int kind, int list) {
        click(R.id.navigater);
        click(kind);
        // The list button is clicked inside beforeAnswers, and the idle after it lets the list's
        // rows settle before they are read.
        AppScreen.beforeAnswers(() -> find(list).performClick());
        ListView rows = find(R.id.listview);
        AppScreen.idle();
        return rows(rows);
    }

    @Test
    @Config(qualifiers = "h1000dp") // a screen that shows a short list whole, footer and all
    public void aUsersProfileListsWhatTheyDidAndOffersAChatButNotWithOneself() throws Exception {
        long n = System.nanoTime() % 100000;
        Store.Student author = AppScreen.account("secret1");
        author.nickname = "小红";
        Store.Student reader = AppScreen.account("secret1");
        reader.wxOpenid = "wx-" + n;
        // Ten extra circles plus the one below make eleven created circles, so the created list
        // needs a second page: 10 rows at first and 11 after scrolling to its end.
        for (int i = 0; i < 10; i++) {
            AppScreen.circle(author, "红圈" + n + "第" + i, 0);
        }
        JsonObject circle = AppScreen.circle(author, "红圈" + n, 0);
        JsonObject followed = AppScreen.circle(reader, "读圈" + n, 0);
        // The author follows the reader's circle, so 读圈n is the first row of her followed circles.
        store().addFollow(id(followed), author.id);
        JsonObject asked = AppScreen.post(reader, followed, "谁有高数笔记");
        // Her comment on the reader's post is what puts that post in her commented posts.
        store().addComment(id(asked), author.id, "我有");
        store().join(id(store().addEvent("红的讲座" + n, "周五")), author.id);
        store().join(id(store().addEvent("红的展览" + n, "周六")), author.id);
        AppScreen.post(author, circle, "红的帖子");
        AppScreen.post(reader, circle, "读者的帖子");
        ListView posts = open(reader, circle);
        // The list is newest first, so the reader's post is row 0 and the author's is row 1, which
        // is why row 1's avatar opens her profile and row 0's opens the reader's own.
        until(() -> rows(posts).size() == 2);
        // another's avatar: ta的有粒糖, her created and followed circles, posts, commented posts and events
        row(posts, 1).findViewById(R.id.iv_user_head).performClick();
        ActivityController<UserInfoActivity> profile = next(UserInfoActivity.class);
        until(() -> texts().contains("ta的有粒糖") && texts().contains("小红"));
        until(() -> rows((ListView) find(R.id.listview)).toString().contains("红圈" + n));
        assertTrue(show(R.id.rb_circle, R.id.rb_child2).get(0).startsWith("读圈" + n));
        List<String> sent = show(R.id.rb_post, R.id.rb_child1);
        assertTrue(sent.toString(), sent.size() == 1 && sent.get(0).contains("红的帖子"));
        List<String> commented = show(R.id.rb_post, R.id.rb_child2);
        assertTrue(commented.toString(), commented.size() == 1 && commented.get(0).contains("谁有高数笔记"));
        List<String> events = show(R.id.rb_active, R.id.rb_child1);
        assertTrue(events.toString(), events.size() == 2 && events.toString().contains("红的讲座" + n));
        // a list chosen again shows its own rows, and at its end loads its next page
        show(R.id.rb_circle, R.id.rb_child1);
        ListView created = find(R.id.listview);
        AppScreen.scrollToEnd(created);
        until(() -> rows(created).size() == 11 && rows(created).stream().allMatch(r -> r.contains("红圈" + n)));
        // a chat with her
        assertEquals("和ta私聊", text(R.id.tv_setting));
        click(R.id.tv_setting);
        assertEquals(author.hxUsername, next(ChatActivity.class).getIntent().getStringExtra("hxUsername"));
        // one's own avatar: 我的有粒糖, account settings (with the bound WeChat) instead of a chat
        profile.pause().stop().destroy();
        row(posts, 0).findViewById(R.id.iv_user_head).performClick();
        next(UserInfoActivity.class);
        // The openid set on the reader earlier is what makes the bound state read 已绑定 below.
        until(() -> texts().contains("我的有粒糖") && "账户设置".equals(text(R.id.tv_setting)));
        click(R.id.tv_setting);
        next(AcountNextActivity.class);
        assertEquals("已绑定", text(R.id.tv_wechat_bind));
    }

    /** From the "我的有粒糖" hub, the entry's MyuniiInfoActivity; the list of each of its two tabs. */
    private ListView[] mine(int entry) {
        // The hub is reached from the launcher's dialog, and the entry is then looked up inside
        // the "content" fragment's view.
        main.get().findViewById(R.id.dialog).findViewById(R.id.mine).performClick();
        AppScreen.idle();
        ((FragmentActivity) main.get()).getSupportFragmentManager().findFragmentByTag("content").getView().findViewById(entry).performClick();
        ActivityController<MyuniiInfoActivity> screen = next(MyuniiInfoActivity.class);
        ListView[] tabs = new ListView[2];
        // Each tab fragment's "tabnum" argument (1 or 2) picks its slot, so tabs[0] is the first
        // tab whatever order getFragments returns them in.
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            tabs[f.getArguments().getInt("tabnum") - 1] = f.getView().findViewById(R.id.xListView_myunii_info);
        }
        return tabs;
    }

    /** The i-th row of the list, scrolled to the top of the screen. */
    private static View at(ListView list, int i) {
        // Selecting with the header offset brings row i on screen so that row() can find its
        // laid-out view.
        list.setSelection(list.getHeaderViewsCount() + i);
        AppScreen.idle();
        return row(list, i);
    }

    private static void tap(ListView list, int i, int id) {
        at(list, i).findViewById(id).performClick();
        AppScreen.idle();
    }

    @Test
    public void myCirclesOpenTheCircleAndMyPostsKeepTheirControls() throws Exception {
        long n = System.nanoTime() % 100000;
        Store.Student me = AppScreen.account("secret1");
        Store.Student other = AppScreen.account("secret1");
        JsonObject text = AppScreen.circle(me, "文圈" + n, 0);
        JsonObject audio = AppScreen.circle(other, "声圈" + n, 2);
        JsonObject vote = AppScreen.circle(other, "投圈" + n, 7);
        store().addFollow(id(vote), me.id);
        store().addComment(id(AppScreen.post(other, audio, "别人的帖子")), me.id, "顶");
        AppScreen.post(me, text, "我的文字帖");
        String sound = "http://file.circleapp.example/app/file/" + store().putFile("mp4", new byte[64]);
        store().addPost(me, audio, "我的录音", null, sound);
        JsonObject poll = store().addVotePost(me, vote, "周末去哪", null, Arrays.asList("爬山", "看电影"));
        main = AppScreen.startLoggedIn(me);
        // my circles: created and followed, each opens its circle
        ListView[] circles = mine(R.id.tv_mycircle);
        until(() -> rows(circles[0]).size() == 1 && rows(circles[0]).get(0).startsWith("文圈" + n));
        until(() -> rows(circles[1]).size() == 1 && rows(circles[1]).get(0).startsWith("投圈" + n));
        click(R.id.tab2_myunii_info);
        // Position 1 is the first row after the header, which is the only followed circle here.
        circles[1].performItemClick(null, 1, 1);
        assertEquals(id(vote), next(CircleCategoryContentActivity.class).getIntent().getStringExtra("id"));
        // my posts, newest first; the commented one on the second tab
        ListView[] posts = mine(R.id.tv_mytiezi);
        // Newest first: the poll was added last and comes first, then the recording, then the text
        // post at index 2.
        until(() -> rows(posts[0]).size() == 3 && rows(posts[0]).get(2).contains("我的文字帖"));
        assertTrue(rows(posts[0]).get(0).contains("周末去哪") && rows(posts[0]).get(1).contains("我的录音"));
        until(() -> rows(posts[1]).size() == 1 && rows(posts[1]).get(0).contains("别人的帖子"));
        ListView sent = posts[0];
        // praise
        tap(sent, 2, R.id.rl_zan);
        assertTrue(AppScreen.toastSays("点赞成功 糖币-1"));
        // The row text must show the praise count taken from the server's answer.
        until(() -> rows(sent).get(2).contains("我的文字帖|0|1|0|评论|0"));
        // vote
        MyprogressView bar = (MyprogressView) ((ViewGroup) at(sent, 0).findViewById(R.id.progress_container)).getChildAt(1);
        bar.performClick();
        until(() -> ((MyprogressView) ((ViewGroup) at(sent, 0).findViewById(R.id.progress_container)).getChildAt(0)).isVoted);
        assertEquals(id(poll.getAsJsonArray("voteItems").get(1).getAsJsonObject()), store().votedItem(id(poll), me.id));
        // play
        AppScreen.startCommand(MediaPlayerService.class);
        AppScreen.playable(sound, 60000);
        tap(sent, 1, R.id.iv_start);
        ProgressBar left = at(sent, 1).findViewById(R.id.progressBar);
        until(() -> left.getMax() == 60000 && left.getProgress() > 0 && left.getProgress() < 60000);
        // comment
        tap(sent, 2, R.id.rl_comment);
        // The comment screen gets the id of the text post, which postsBy lists at index 2.
        assertEquals(id(store().postsBy(me.id).get(2)), next(CommentActivity.class).getIntent().getStringExtra("id"));
        // the more menu goes to the post's circle
        tap(sent, 2, R.id.iv_down);
        assertTrue(texts().contains("删除"));
        click(R.id.tv_gocircle);
        assertEquals(id(text), next(CircleCategoryContentActivity.class).getIntent().getStringExtra("id"));
    }

    /** The 2 s a my-info list waits before it asks for a page. */
    private static void listDelay() {
        // Advances the main looper by 2 s, so the delayed page request is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void myCirclesLoadTheirNextPageAgainAfterAFailureAndARefreshFindingNoneEmptiesTheList() throws Exception {
        long n = System.nanoTime() % 100000;
        Store.Student me = AppScreen.account("secret1");
        // Eleven created circles spill onto a second page, while ten followed circles exactly fill
        // the first.
        for (int i = 0; i < 11; i++) {
            AppScreen.circle(me, "我的圈" + n + "第" + i, 0);
        }
        Store.Student other = AppScreen.account("secret1");
        List<String> followed = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            followed.add(id(AppScreen.circle(other, "他的圈" + n + "第" + i, 0)));
            store().addFollow(followed.get(i), me.id);
        }
        main = AppScreen.startLoggedIn(me);
        ListView[] circles = mine(R.id.tv_mycircle);
        until(() -> rows(circles[0]).size() == 10 && rows(circles[1]).size() == 10);
        // the next page fails once; at the list's end again it comes
        AtomicBoolean failed = AppScreen.failsOnce("api/circle/channelinfo/serch");
        AppScreen.scrollToEnd(circles[0]);
        listDelay();
        until(failed::get);
        AppScreen.idle();
        // Going back to the top and then to the end again is what makes the list ask for the
        // failed page a second time.
        circles[0].setSelection(0);
        AppScreen.idle();
        AppScreen.scrollToEnd(circles[0]);
        listDelay();
        until(() -> rows(circles[0]).size() == 11);
        // a refresh of the followed circles once none is left shows none
        for (String circle : followed) {
            store().removeFollow(circle, me.id);
        }
        click(R.id.tab2_myunii_info);
        AppScreen.drag(circles[1], 100, 900);
        listDelay();
        until(() -> rows(circles[1]).isEmpty());
    }

    /** The praise box of the list's i-th row, as the row is drawn again. */
    private static CheckBox praise(ListView list, int i) {
        // A null convertView makes the adapter build a fresh row from its data, so the check reads
        // the adapter's state and not a reused view.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(R.id.cb_praise);
    }

    @Test
    public void myPostsKeepAPraiseOnItsPostWhenAnotherIsPlayedBeforeTheAnswer() throws Exception {
        long n = System.nanoTime() % 100000;
        Store.Student me = AppScreen.account("secret1");
        JsonObject audio = AppScreen.circle(me, "声圈" + n, 2);
        String sound = "http://file.circleapp.example/app/file/" + store().putFile("mp4", new byte[64]);
        store().addPost(me, audio, "录音甲", null, sound);
        store().addPost(me, audio, "录音乙", null, sound);
        main = AppScreen.startLoggedIn(me);
        ListView sent = mine(R.id.tv_mytiezi)[0];
        until(() -> rows(sent).size() == 2);
        View older = row(sent, 1);
        View newer = row(sent, 0);
        // Praising the older post and playing the newer one both happen before any answer arrives;
        // the praise must still end up on row 1 with a count of 1, and row 0 must stay unpraised.
        AppScreen.beforeAnswers(() -> {
            older.findViewById(R.id.cb_praise).performClick();
            newer.findViewById(R.id.iv_start).performClick();
        });
        until(() -> praise(sent, 1).isChecked());
        assertEquals("1", praise(sent, 1).getText().toString());
        assertFalse(praise(sent, 0).isChecked());
    }

    @Test
    public void myCommentedPostsScrollOnToAPostOfAGoneAuthorNamingNoOne() throws Exception {
        long n = System.nanoTime() % 100000;
        Store.Student me = AppScreen.account("secret1");
        Store.Student other = AppScreen.account("secret1");
        // This author exists only in the store's posts and has no account.
        Store.Student gone = new Store.Student(); // an author whose account is gone
        gone.id = "-1";
        JsonObject text = AppScreen.circle(other, "文圈" + n, 0);
        for (int i = 0; i < 6; i++) {
            // The post at i == 0 is the oldest, so in the newest-first list it is row 5, the last
            // one.
            store().addComment(id(AppScreen.post(i == 0 ? gone : other, text, "文字帖" + i)), me.id, "顶");
        }
        main = AppScreen.startLoggedIn(me);
        ListView commented = mine(R.id.tv_mytiezi)[1];
        until(() -> rows(commented).size() == 6);
        click(R.id.tab2_myunii_info);
        for (int i = 0; i < commented.getCount(); i++) {
            // Scrolling one list height per row is more than enough to reach the end, and idling
            // after each step lets the rows bind as they come on screen.
            commented.scrollListBy(commented.getHeight()); // a finger scrolling the list to its end
            AppScreen.idle();
        }
        // The row for the post whose author is gone must still bind, with an empty name.
        assertEquals("", ((TextView) row(commented, 5).findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void myPostsScrollPastAPostOfAKindWithoutALayout() throws Exception {
        long n = System.nanoTime() % 100000;
        Store.Student me = AppScreen.account("secret1");
        JsonObject text = AppScreen.circle(me, "文圈" + n, 0);
        for (int i = 0; i < 8; i++) {
            AppScreen.post(me, text, "文字帖" + i);
        }
        // Added last, this post is the first row, so each scroll must get past it to reach 文字帖0 at
        // the bottom.
        AppScreen.post(me, AppScreen.circle(me, "影圈" + n, 3), "电影帖"); // 3 (电影): a kind this app shows no layout for
        main = AppScreen.startLoggedIn(me);
        ListView sent = mine(R.id.tv_mytiezi)[0];
        until(() -> rows(sent).size() == 9);
        // Unlike the test above, no idle runs between scrolls; the last row must still show at the
        // end.
        for (int i = 0; i < sent.getCount(); i++) {
            sent.scrollListBy(sent.getHeight()); // a finger scrolling the list to its end
        }
        assertTrue(texts().toString(), texts().contains("文字帖0"));
    }
}
