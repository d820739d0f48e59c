package com.veltetra.uniitown;

import static com.veltetra.uniitown.AppScreen.click;
import static com.veltetra.uniitown.AppScreen.find;
import static com.veltetra.uniitown.AppScreen.next;
import static com.veltetra.uniitown.AppScreen.row;
import static com.veltetra.uniitown.AppScreen.rows;
import static com.veltetra.uniitown.AppScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltetra.uniitown.activity.*;
import com.veltetra.uniitown.fragment.BaseFragment2;
import com.veltetra.uniitown.utils.eui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalServer;
import portal.Store;

/** A user's profile and the member's own circles and posts, from the launcher, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private ActivityController<? extends Activity> main;

    private static Store store() {
        return PortalServer.store();
    }

    private static String id(JsonObject row) {
        return row.get("id").getAsString();
    }

    private static void until(BooleanSupplier condition) {
        assertTrue(texts().toString(), AppScreen.waitFor(condition, 5000));
    }

    private static String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The member starts the app, finds the circle on the circle home's 最新 tab and opens it; its 最新 posts. */
    private ListView open(Store.Student member, JsonObject circle) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = AppScreen.startLoggedIn(member);
        BaseFragment2 home = (BaseFragment2) ((FragmentActivity) main.get()).getSupportFragmentManager().findFragmentByTag("content");
        home.mContentViewpager.setCurrentItem(3);
        ListView newest = (ListView) home.mFragmentList.get(3).getScrollableView();
        String card = circle.get("name").getAsString() + "|";
        until(() -> rows(newest).stream().anyMatch(r -> r.startsWith(card)));
        int at = 0;
        while (!rows(newest).get(at).startsWith(card)) {
            at++;
        }
        newest.performItemClick(null, at + 1, at + 1);
        ActivityController<CircleCategoryContentActivity> screen = next(CircleCategoryContentActivity.class);
        BaseFragment2 tabs = (BaseFragment2) screen.get().getSupportFragmentManager().findFragmentByTag("category_content");
        until(() -> tabs.mFragmentList != null);
        return (ListView) tabs.mFragmentList.get(0).getScrollableView();
    }

    /** On the profile, the category panel: a kind (圈子/帖子/活动) and its first or second list; the list's rows. */
    private static List<String> show(int kind, int list) {
        click(R.id.navigater);
        click(kind);
        click(list);
        ListView rows = find(R.id.listview);
        AppScreen.idle();
        return rows(rows);
    }

    @Test
    public void aUsersProfileListsWhatTheyDidAndOffersAChatButNotWithOneself() throws Exception {
        long n = System.nanoTime() % 100000;
        Store.Student author = AppScreen.account("secret1");
        author.nickname = "小红";
        Store.Student reader = AppScreen.account("secret1");
        reader.wxOpenid = "wx-" + n;
        JsonObject circle = AppScreen.circle(author, "红圈" + n, 0);
        JsonObject followed = AppScreen.circle(reader, "读圈" + n, 0);
        store().addFollow(id(followed), author.id);
        JsonObject asked = AppScreen.post(reader, followed, "谁有高数笔记");
        store().addComment(id(asked), author.id, "我有");
        store().join(id(store().addEvent("红的讲座" + n, "周五")), author.id);
        AppScreen.post(author, circle, "红的帖子");
        AppScreen.post(reader, circle, "读者的帖子");
        ListView posts = open(reader, circle);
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
        assertTrue(show(R.id.rb_active, R.id.rb_child1).get(0).contains("红的讲座" + n));
        // a chat with her
        assertEquals("和ta私聊", text(R.id.tv_setting));
        click(R.id.tv_setting);
        assertEquals(author.hxUsername, next(ChatActivity.class).getIntent().getStringExtra("hxUsername"));
        // one's own avatar: 我的有粒糖, account settings (with the bound WeChat) instead of a chat
        profile.pause().stop().destroy();
        row(posts, 0).findViewById(R.id.iv_user_head).performClick();
        next(UserInfoActivity.class);
        until(() -> texts().contains("我的有粒糖") && "账户设置".equals(text(R.id.tv_setting)));
        click(R.id.tv_setting);
        next(AcountNextActivity.class);
        assertEquals("已绑定", text(R.id.tv_wechat_bind));
    }
}
