package com.veltetra.uniitown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltetra.uniitown.activity.CircleCategoryContentActivity;
import com.veltetra.uniitown.activity.ImgEditActivity;
import com.veltetra.uniitown.activity.PicturePreviewActivity;
import com.veltetra.uniitown.fragment.BaseFragment2;
import com.veltetra.uniitown.fragment.RecorderFragment;
import com.veltetra.uniitown.fragment.TextCircleFragment;
import com.veltetra.uniitown.fragment.VideoFragment;
import com.veltetra.uniitown.fragment.VoteCircleFragment;
import com.veltetra.uniitown.utils.eui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import portal.PortalServer;
import portal.Store;

/** The post jobs in circles, from the launch of MainActivity, through the app's own screens, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {
    private ActivityController<? extends Activity> main;

    private static String unique(String name) {
        return name + System.nanoTime() % 100000;
    }

    /** The activity the app started last, checked and created as Android would create it. */
    private static <T extends Activity> ActivityController<T> next(Class<T> type) {
        assertTrue(AppScreen.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen;
        // the screen's first frames come before the portal's answers, as on a device
        synchronized (PortalServer.store()) {
            screen = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        AppScreen.idle();
        return screen;
    }

    /** Hands a finished screen's result to the one that started it, as Android does, and closes it. */
    private static void close(ActivityController<? extends Activity> screen, Activity caller) {
        assertTrue(screen.get().isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        screen.pause().stop().destroy();
        AppScreen.idle();
    }

    /** The visible texts of each row of a list (headers left out), joined by "|". */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(adapter.getView(i, null, list), texts);
            out.add(String.join("|", texts));
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The list of the given tab page of a circle screen (or of the circle home). */
    private static ListView page(Fragment parent, int tab) {
        return (ListView) ((BaseFragment2) parent).mFragmentList.get(tab).getScrollableView();
    }

    private static Fragment circleScreen(ActivityController<CircleCategoryContentActivity> screen) {
        return screen.get().getSupportFragmentManager().findFragmentByTag("category_content");
    }

    /** The member starts the app, finds the circle on the circle home's 最新 tab and taps its card. */
    private ActivityController<CircleCategoryContentActivity> open(Store.Student member, JsonObject circle) throws Exception {
        main = AppScreen.startLoggedIn(member);
        Fragment home = ((FragmentActivity) main.get()).getSupportFragmentManager().findFragmentByTag("content");
        ListView newest = page(home, 3);
        String name = circle.get("name").getAsString();
        assertTrue(AppScreen.waitFor(() -> rows(newest).stream().anyMatch(r -> r.startsWith(name + "|")), 5000));
        int at = newest.getHeaderViewsCount() + indexOf(rows(newest), name + "|");
        newest.performItemClick(null, at, at);
        return next(CircleCategoryContentActivity.class);
    }

    private static int indexOf(List<String> rows, String start) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(start)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void eachCircleTypeOpensItsScreenWithItsTabs() throws Exception {
        Store.Student owner = AppScreen.account("secret1");
        Class<?>[] screens = {TextCircleFragment.class, TextCircleFragment.class, RecorderFragment.class,
                VideoFragment.class, VoteCircleFragment.class, TextCircleFragment.class};
        int[] types = {0, 1, 2, 6, 7, 8};
        List<JsonObject> circles = new ArrayList<>();
        for (int type : types) {
            circles.add(AppScreen.circle(owner, unique("类型" + type + "圈"), type));
        }
        for (int i = 0; i < types.length; i++) {
            ActivityController<CircleCategoryContentActivity> screen = open(owner, circles.get(i));
            Fragment content = circleScreen(screen);
            assertEquals(screens[i], content.getClass());
            BaseFragment2 parent = (BaseFragment2) content;
            assertTrue(AppScreen.waitFor(() -> parent.mTitles != null, 3000));
            assertEquals(Arrays.asList("最新", "今日最热", "本周最热", "本月最热"), parent.mTitles);
            assertTrue(AppScreen.texts().contains(circles.get(i).get("name").getAsString()));
            screen.pause().stop().destroy();
            main.pause().stop().destroy();
        }
        // a kind of circle the app has no screen for
        ActivityController<CircleCategoryContentActivity> none = open(owner, AppScreen.circle(owner, unique("类型3圈"), 3));
        assertTrue(AppScreen.toastSays("暂无该类型的圈子:3"));
        assertTrue(none.get().isFinishing());
    }

    @Test
    public void publishATextPostThatHeadsTheListAndTheDanmaku() throws Exception {
        Store.Student owner = AppScreen.account("secret1");
        Store.Student author = AppScreen.account("secret1");
        JsonObject circle = AppScreen.circle(owner, unique("树洞"), 0);
        AppScreen.post(owner, circle, "第一条帖子");
        ActivityController<CircleCategoryContentActivity> screen = open(author, circle);
        ListView all = page(circleScreen(screen), 0);
        assertTrue(AppScreen.waitFor(() -> rows(all).size() == 1, 3000));

        AppScreen.click(R.id.tv_send);
        assertTrue(AppScreen.toastSays("请输入内容"));
        AppScreen.type(R.id.et, "今天食堂的饺子不错");
        AppScreen.click(R.id.tv_send);
        assertTrue(AppScreen.toastSays("发布成功"));
        assertTrue(AppScreen.waitFor(() -> rows(all).size() == 2, 3000));
        assertTrue(rows(all).get(0).contains("今天食堂的饺子不错"));
        assertTrue(rows(all).get(0).startsWith("小明|北京大学|"));
        assertTrue(rows(all).get(1).contains("第一条帖子"));
        assertEquals(2, PortalServer.store().circlePosts(circle.get("id").getAsString()));
        // the danmaku over the text circle runs the posts' text
        assertTrue(AppScreen.waitFor(() -> danmaku(screen).contains("   今天食堂的饺子不错"), 3000));
    }

    /** The phone's media store: the pictures of the camera folder. */
    public static class Pictures extends ContentProvider {
        static File folder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (File picture : folder.listFiles()) {
                cursor.addRow(new Object[]{picture.getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The newest post of the circle, as the portal keeps it. */
    private static JsonObject newest(JsonObject circle) {
        return PortalServer.store().circlePostsFor(circle.get("id").getAsString(), "", Store.Since.ALL).get(0);
    }

    @Test
    public void publishPicturePostsFromThePhoneAndFromTheLibrary() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Pictures.folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        Pictures.folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(Pictures.folder, "campus.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(Pictures.class, "media");
        Store.Student author = AppScreen.account("secret1");
        JsonObject circle = AppScreen.circle(author, unique("摄影"), 1);
        ActivityController<CircleCategoryContentActivity> screen = open(author, circle);
        ListView all = page(circleScreen(screen), 0);

        // a picture of the phone: the three blank cells do nothing, the picture goes through the editor
        AppScreen.click(R.id.iv_input);
        ActivityController<PicturePreviewActivity> chooser = next(PicturePreviewActivity.class);
        GridView phone = chooser.get().findViewById(R.id.id_gridView);
        assertTrue(AppScreen.waitFor(() -> phone.getAdapter() != null && phone.getAdapter().getCount() == 5, 3000));
        phone.performItemClick(null, 1, 1);
        AppScreen.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        phone.performItemClick(null, 4, 4);
        ActivityController<ImgEditActivity> editor = next(ImgEditActivity.class);
        AppScreen.click(R.id.tv_complete);
        close(editor, chooser.get());
        close(chooser, screen.get());
        AppScreen.type(R.id.et, "操场的晚霞");
        AppScreen.click(R.id.tv_send);
        assertTrue(AppScreen.toastSays("发布成功"));
        assertTrue(AppScreen.waitFor(() -> rows(all).size() == 1, 3000));
        assertTrue(rows(all).get(0).contains("操场的晚霞"));
        assertEquals(View.VISIBLE, all.getAdapter().getView(all.getHeaderViewsCount(), null, all).findViewById(R.id.iv_main).getVisibility());
        assertTrue(newest(circle).get("imgUrl").getAsString().startsWith("http://file.circle.example/app/file/"));

        // a picture of the server's library (有粒糖糖库)
        AppScreen.click(R.id.iv_input);
        ActivityController<PicturePreviewActivity> chooser2 = next(PicturePreviewActivity.class);
        ((ViewPager) chooser2.get().findViewById(R.id.vp_content)).setCurrentItem(1);
        GridView library = chooser2.get().findViewById(R.id.gridview);
        assertTrue(AppScreen.waitFor(() -> library.getAdapter() != null && library.getAdapter().getCount() == 3, 3000));
        library.performItemClick(null, 0, 0);
        close(chooser2, screen.get());
        AppScreen.type(R.id.et, "图库里的蓝天");
        AppScreen.click(R.id.tv_send);
        assertTrue(AppScreen.toastSays("发布成功"));
        assertTrue(AppScreen.waitFor(() -> rows(all).size() == 2 && rows(all).get(0).contains("图库里的蓝天"), 3000));
        assertEquals("http://file.circle.example/app/file/library-1.png", newest(circle).get("imgUrl").getAsString());
    }

    /** The i-th row of a list as it is on screen. */
    private static View row(ListView list, int i) {
        assertTrue(AppScreen.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + i - list.getFirstVisiblePosition(), 3000));
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void praiseAndOpposeAPostOnceEach() throws Exception {
        Store.Student author = AppScreen.account("secret1");
        Store.Student reader = AppScreen.account("secret1");
        JsonObject circle = AppScreen.circle(author, unique("点评"), 0);
        AppScreen.post(author, circle, "新开的奶茶店");
        ActivityController<CircleCategoryContentActivity> screen = open(reader, circle);
        ListView all = page(circleScreen(screen), 0);
        row(all, 0).findViewById(R.id.rl_zan).performClick();
        assertTrue(AppScreen.toastSays("点赞成功 糖币-1"));
        assertTrue(AppScreen.waitFor(() -> text(row(all, 0), R.id.tv_zan).equals("1"), 3000));
        assertFalse(row(all, 0).findViewById(R.id.rl_zan).isEnabled());
        row(all, 0).findViewById(R.id.rl_hei).performClick();
        assertTrue(AppScreen.toastSays("踩成功 糖币-1"));
        assertTrue(AppScreen.waitFor(() -> text(row(all, 0), R.id.tv_hei).equals("1"), 3000));
        // the 今日最热 tab still offers the praise; the portal refuses a second one
        ((BaseFragment2) circleScreen(screen)).mContentViewpager.setCurrentItem(1);
        ListView today = page(circleScreen(screen), 1);
        row(today, 0).findViewById(R.id.rl_zan).performClick();
        assertTrue(AppScreen.toastSays("您已经赞过了"));
        assertEquals(1, PortalServer.store().praises(newest(circle).get("id").getAsString(), 0));
        assertEquals("1", text(row(today, 0), R.id.tv_previews));
    }

    @Test
    public void theMoreMenuDeletesOwnPostsShieldsAndReportsOthers() throws Exception {
        Store.Student owner = AppScreen.account("secret1");
        Store.Student reader = AppScreen.account("secret1");
        JsonObject circle = AppScreen.circle(owner, unique("失物招领"), 0);
        String chalId = circle.get("id").getAsString();
        JsonObject first = AppScreen.post(owner, circle, "捡到一把伞");
        JsonObject second = AppScreen.post(owner, circle, "捡到一张饭卡");
        AppScreen.post(reader, circle, "丢了一副耳机");
        ActivityController<CircleCategoryContentActivity> screen = open(reader, circle);
        ListView all = page(circleScreen(screen), 0);
        assertTrue(AppScreen.waitFor(() -> rows(all).size() == 3, 3000));

        // one's own post: delete only
        row(all, 0).findViewById(R.id.iv_down).performClick();
        AppScreen.idle();
        assertTrue(AppScreen.texts().contains("删除"));
        assertFalse(AppScreen.texts().contains("屏蔽"));
        AppScreen.click(R.id.tv_report);
        assertTrue(AppScreen.toastSays("删除成功"));
        assertTrue(AppScreen.waitFor(() -> rows(all).size() == 2, 3000));
        // another's post: shield it, gone from this member's lists only
        row(all, 0).findViewById(R.id.iv_down).performClick();
        AppScreen.idle();
        assertTrue(AppScreen.texts().containsAll(Arrays.asList("举报", "屏蔽")));
        AppScreen.click(R.id.tv_shield);
        assertTrue(AppScreen.toastSays("屏蔽成功"));
        assertTrue(AppScreen.waitFor(() -> rows(all).size() == 1 && rows(all).get(0).contains("捡到一把伞"), 3000));
        assertEquals(1, PortalServer.store().circlePostsFor(chalId, reader.id, Store.Since.ALL).size());
        assertEquals(2, PortalServer.store().circlePostsFor(chalId, owner.id, Store.Since.ALL).size());
        // report it with a listed reason, then with the last reason and typed text
        row(all, 0).findViewById(R.id.iv_down).performClick();
        AppScreen.click(R.id.tv_report);
        ListView reasons = AppScreen.find(R.id.listview);
        assertTrue(AppScreen.waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 4, 3000));
        reasons.performItemClick(null, 1, 1);
        assertTrue(AppScreen.toastSays("举报成功"));
        row(all, 0).findViewById(R.id.iv_down).performClick();
        AppScreen.click(R.id.tv_report);
        ListView reasons2 = AppScreen.find(R.id.listview);
        assertTrue(AppScreen.waitFor(() -> reasons2.getAdapter() != null && reasons2.getAdapter().getCount() == 4, 3000));
        reasons2.performItemClick(null, 3, 3);
        AppScreen.idle();
        AppScreen.type(R.id.et_content, "这是我的伞");
        AppScreen.click(R.id.tv_confirm);
        assertTrue(AppScreen.toastSays("举报成功"));
        // the circle owner's reported posts hold it, with both reasons
        assertEquals(Arrays.asList(first), PortalServer.store().reportedPosts(chalId));
        List<String> reported = new ArrayList<>();
        for (JsonObject report : PortalServer.store().reports) {
            if (report.get("postId").getAsString().equals(first.get("id").getAsString())) {
                reported.add(report.get("reason").getAsString());
            }
        }
        assertEquals(Arrays.asList("广告骚扰", "这是我的伞"), reported);
        // only the author deletes: the portal refuses another member's delete
        assertEquals(0, portal("api/circle/channelpostinfo/delete", "{\"id\":\"" + second.get("id").getAsString() + "\",\"memId\":\"" + reader.id + "\"}").get("status").getAsInt());
    }

    /** Sends a request to the portal as any client could, and returns its answer. */
    private static JsonObject portal(String path, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://api.campus.example/app//portal/" + path).openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = conn.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void shareAPostWithItsLink() throws Exception {
        Store.Student author = AppScreen.account("secret1");
        JsonObject circle = AppScreen.circle(author, unique("分享"), 0);
        JsonObject post = AppScreen.post(author, circle, "周末一起爬山");
        String link = post.get("shareUrl").getAsString();
        ActivityController<CircleCategoryContentActivity> screen = open(author, circle);
        ListView all = page(circleScreen(screen), 0);
        row(all, 0).findViewById(R.id.rl_share).performClick();
        AppScreen.click(R.id.ll1);
        Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, wechat.getAction());
        assertEquals(circle.get("name").getAsString(), wechat.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("周末一起爬山\n" + link, wechat.getStringExtra(Intent.EXTRA_TEXT));
        row(all, 0).findViewById(R.id.rl_share).performClick();
        AppScreen.click(R.id.ll6);
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(circle.get("name").getAsString() + "\n周末一起爬山\n" + link, sms.getStringExtra("sms_body"));
    }

    @Test
    public void chatWithAPostsAuthorButNotWithOneself() throws Exception {
        Store.Student author = AppScreen.account("secret1");
        author.nickname = "小红";
        Store.Student reader = AppScreen.account("secret1");
        JsonObject circle = AppScreen.circle(author, unique("约饭"), 0);
        AppScreen.post(author, circle, "谁去吃火锅");
        AppScreen.post(reader, circle, "我去");
        ActivityController<CircleCategoryContentActivity> screen = open(reader, circle);
        ListView all = page(circleScreen(screen), 0);
        assertTrue(AppScreen.waitFor(() -> rows(all).size() == 2, 3000));
        assertEquals(View.GONE, row(all, 0).findViewById(R.id.rl_chat).getVisibility());
        row(all, 1).findViewById(R.id.rl_chat).performClick();
        ActivityController<ChatActivity> chat = next(ChatActivity.class);
        assertEquals(author.hxUsername, chat.getIntent().getStringExtra("hxUsername"));
        assertTrue(AppScreen.texts().containsAll(Arrays.asList("小红", "谁去吃火锅")));
    }

    /** The texts the text circle's danmaku runs. */
    private static List<String> danmaku(ActivityController<CircleCategoryContentActivity> screen) {
        try {
            View view = screen.get().findViewById(R.id.danmakuView);
            List<String> out = new ArrayList<>();
            for (String queue : new String[]{"waitingItems", "showingItems"}) {
                Field items = view.getClass().getDeclaredField(queue);
                items.setAccessible(true);
                for (Object item : new ArrayList<>((List<?>) items.get(view))) {
                    Field layout = item.getClass().getDeclaredField("layout");
                    layout.setAccessible(true);
                    out.add(((android.text.Layout) layout.get(item)).getText().toString());
                }
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
