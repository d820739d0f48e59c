package com.veltetra.uniitown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltetra.uniitown.activity.AllOnlineUserActivity;
import com.veltetra.uniitown.activity.CircleCategoryContentActivity;
import com.veltetra.uniitown.activity.CircleManageActivity;
import com.veltetra.uniitown.activity.CirclePropertyActivity;
import com.veltetra.uniitown.activity.CircleSearchListActivity;
import com.veltetra.uniitown.activity.CireclePropertyActivity;
import com.veltetra.uniitown.activity.CreateCircleActivity;
import com.veltetra.uniitown.activity.LeiCircleActivity;
import com.veltetra.uniitown.activity.PicturePreviewActivity;
import com.veltetra.uniitown.activity.QRActivity;
import com.veltetra.uniitown.activity.ReportManageActivity;
import com.veltetra.uniitown.activity.SureCircleActivity;
import com.veltetra.uniitown.fragment.CircleContentFragment;
import com.veltetra.uniitown.utils.GetImgUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import portal.PortalServer;
import portal.Store;

/** The circle jobs, from the launch of MainActivity, through the app's own screens, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {
    private ActivityController<? extends Activity> main;

    /** The activity the app started last, checked and created as Android would create it. */
    private static <T extends Activity> ActivityController<T> next(Class<T> type) {
        assertTrue(AppScreen.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        AppScreen.idle();
        return screen;
    }

    /** Hands a finished screen's result to the one that started it for a result, as Android does, and closes it. */
    private static void close(ActivityController<? extends Activity> screen, Activity caller) {
        assertTrue(screen.get().isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        screen.pause().stop().destroy();
        AppScreen.idle();
    }

    /** The texts a list shows in the given view of each row. */
    private static List<String> rows(AdapterView<?> list, int textId) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView text = adapter.getView(i, null, list).findViewById(textId);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    private static void pressEnter(EditText field) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppScreen.idle();
    }

    private static String unique(String name) {
        return name + System.nanoTime() % 100000;
    }

    /** The list of the circle home's tab that has the given tag (circle_1 推荐 … circle_4 最新). */
    private AdapterView<?> homeList(String tag) {
        for (Fragment f : ((FragmentActivity) main.get()).getSupportFragmentManager().getFragments()) {
            if (f instanceof CircleContentFragment && tag.equals(f.getArguments().getString("tag"))) {
                return f.getView().findViewById(R.id.lv_list);
            }
        }
        throw new AssertionError("no tab " + tag);
    }

    /** A finger dragging on the view from one height to another and letting go. */
    private static void drag(View view, int fromY, int toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, toY, 0));
        AppScreen.idle();
    }

    /** Scrolls the list to its last row, as a finger does, so that it may load the next page. */
    private static void scrollToEnd(AbsListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            list.scrollListBy(list.getHeight());
        }
        AppScreen.idle();
    }

    /** Opens a circle as a member does: the search overlay, its name, Enter, the row; returns the circle's screen. */
    private static ActivityController<CircleCategoryContentActivity> openCircle(String name) {
        AppScreen.click(R.id.iv_zoom);
        EditText search = AppScreen.find(R.id.et_search);
        search.setText(name);
        pressEnter(search);
        AdapterView<?> results = AppScreen.find(R.id.listview_result);
        assertTrue(AppScreen.waitFor(() -> rows(results, R.id.tv_name).contains(name), 3000));
        results.performItemClick(null, rows(results, R.id.tv_name).indexOf(name), 0);
        return next(CircleCategoryContentActivity.class);
    }

    /** A view of the manage page's footer (below the friend circles, maybe off the screen). */
    private static TextView footer(int id) {
        AdapterView<?> list = AppScreen.find(R.id.lv_list);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, list).findViewById(id);
    }

    /** In the manage page: 添加友情圈子, search the name, and tap the row (after scrolling to load every page). */
    private static void addFriend(String search, String name) {
        footer(R.id.tv_add).performClick();
        AppScreen.idle();
        EditText field = AppScreen.find(R.id.et_search);
        field.setText(search);
        pressEnter(field);
        AbsListView results = AppScreen.find(R.id.listview_result);
        assertTrue(AppScreen.waitFor(() -> !rows(results, R.id.tv_name).isEmpty(), 3000));
        scrollToEnd(results);
        assertTrue(AppScreen.waitFor(() -> rows(results, R.id.tv_name).contains(name), 3000));
        results.performItemClick(null, rows(results, R.id.tv_name).indexOf(name), 0);
        AppScreen.idle();
    }

    @Test
    public void createACircleThroughTheChainAndFindIt() throws Exception {
        Store.Student student = AppScreen.account("secret1");
        main = AppScreen.startLoggedIn(student);
        AppScreen.click(R.id.iv_menu);
        main.get().findViewById(R.id.dialog).findViewById(R.id.tv_create).performClick();
        ActivityController<CreateCircleActivity> intro = next(CreateCircleActivity.class);
        AppScreen.click(R.id.create_circle);
        ActivityController<CireclePropertyActivity> kind = next(CireclePropertyActivity.class);
        AdapterView<?> kinds = AppScreen.find(R.id.gridview);
        kinds.performItemClick(null, 1, 1);
        ActivityController<SureCircleActivity> sure = next(SureCircleActivity.class);
        assertTrue(AppScreen.texts().contains("你将创建的是图文的圈子"));
        AppScreen.click(R.id.sure_create);
        ActivityController<LeiCircleActivity> form = next(LeiCircleActivity.class);

        String name = unique("摄影社");
        AppScreen.click(R.id.bt_create);
        assertTrue(AppScreen.toastSays("请填写圈子名称"));
        AppScreen.type(R.id.et_name, name);
        AppScreen.type(R.id.et_description, "拍照交流");
        Spinner categories = AppScreen.find(R.id.sp_category);
        assertTrue(AppScreen.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 8, 3000));
        categories.setSelection(2);
        AppScreen.click(R.id.bt_create);
        assertTrue(AppScreen.toastSays("请选择封面"));
        // the cover: the picture library hands back its cropped picture
        AppScreen.click(R.id.iv_cover);
        ActivityController<PicturePreviewActivity> library = next(PicturePreviewActivity.class);
        GetImgUtil.CROP_IMG_DIR.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(GetImgUtil.CROP_IMG_DIR)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        library.get().setResult(Activity.RESULT_OK);
        library.get().finish();
        close(library, form.get());
        AppScreen.click(R.id.bt_create);
        assertTrue(AppScreen.toastSays("创建成功"));

        // the chain closes
        close(form, sure.get());
        close(sure, kind.get());
        close(kind, intro.get());
        assertTrue(intro.get().isFinishing());
        JsonObject circle = PortalServer.store().circleByName(name);
        assertEquals(student.id, circle.get("memId").getAsString());
        assertEquals("1", circle.get("type").getAsString());
        assertEquals("3", circle.get("categoryId").getAsString());
        assertTrue(circle.get("img").getAsString().startsWith("http://file.circles.example/"));

        // the search overlay finds it, with another circle whose name holds it
        AppScreen.circle(student, name + "B", 0);
        intro.pause().stop().destroy();
        AppScreen.click(R.id.iv_zoom);
        EditText search = AppScreen.find(R.id.et_search);
        search.setText(name);
        pressEnter(search);
        AdapterView<?> results = AppScreen.find(R.id.listview_result);
        assertTrue(AppScreen.waitFor(() -> rows(results, R.id.tv_name).size() == 2, 3000));
        assertTrue(rows(results, R.id.tv_name).contains(name));
    }

    @Test
    public void circleHomeTabsListCirclesFromWhatMembersDid() throws Exception {
        Store.Student me = AppScreen.account("secret1");
        Store store = PortalServer.store();
        JsonObject popular = AppScreen.circle(AppScreen.account("secret1"), unique("读书会"), 0);
        JsonObject busy = AppScreen.circle(AppScreen.account("secret1"), unique("篮球"), 1);
        JsonObject mine = AppScreen.circle(me, unique("晨跑"), 0);
        for (int i = 0; i < 3; i++) {
            store.addFollow(popular.get("id").getAsString(), AppScreen.account("secret1").id);
            JsonObject post = new JsonObject();
            post.addProperty("id", "p" + System.nanoTime());
            post.addProperty("chalId", busy.get("id").getAsString());
            post.addProperty("memId", me.id);
            post.addProperty("content", "今晚打球");
            store.posts.add(post);
        }
        store.addFollow(mine.get("id").getAsString(), me.id);
        main = AppScreen.startLoggedIn(me);

        String[] tabs = {"circle_1", "circle_2", "circle_3", "circle_4"};
        String[] first = {popular.get("name").getAsString(), mine.get("name").getAsString(),
                busy.get("name").getAsString(), mine.get("name").getAsString()};
        for (int i = 0; i < tabs.length; i++) {
            AdapterView<?> list = homeList(tabs[i]);
            assertTrue(tabs[i], AppScreen.waitFor(() -> !rows(list, R.id.tv_title).isEmpty(), 3000));
        }
        assertTrue(rows(homeList("circle_1"), R.id.tv_title).contains(first[0]));
        assertEquals(Arrays.asList(first[1]), rows(homeList("circle_2"), R.id.tv_title));
        assertTrue(rows(homeList("circle_3"), R.id.tv_title).contains(first[2]));
        assertEquals(first[3], rows(homeList("circle_4"), R.id.tv_title).get(0));
        assertTrue(rows(homeList("circle_3"), R.id.tv_posts).contains("3"));
        // the banner shows the home adverts
        ViewPager banner = AppScreen.find(R.id.vp);
        assertTrue(banner.getAdapter().getCount() > 0);
        assertEquals(2, ((ViewGroup) AppScreen.find(R.id.ll_indcator)).getChildCount());

        // pull to refresh on 最新 shows a circle made meanwhile
        ((ViewPager) AppScreen.find(R.id.vp_content)).setCurrentItem(3);
        AppScreen.idle();
        JsonObject fresh = AppScreen.circle(AppScreen.account("secret1"), unique("吉他"), 6);
        drag(AppScreen.find(R.id.ptr_frame), 10, 1000);
        assertTrue(AppScreen.waitFor(() -> rows(homeList("circle_4"), R.id.tv_title).indexOf(fresh.get("name").getAsString()) == 0, 3000));

        // a card opens the circle with its id and type
        AdapterView<?> newest = homeList("circle_4");
        newest.performItemClick(null, 1, 1);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CircleCategoryContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(fresh.get("id").getAsString(), open.getStringExtra("id"));
        assertEquals("6", open.getStringExtra("type"));
    }

    @Test
    public void searchOverlayListsCategoriesFindsByNamePagesAndOffersToCreate() throws Exception {
        Store.Student me = AppScreen.account("secret1");
        String name = unique("航模");
        for (int i = 0; i < 12; i++) {
            AppScreen.circle(me, name + "第" + i + "队", 0);
        }
        main = AppScreen.startLoggedIn(me);
        AppScreen.click(R.id.iv_zoom);
        AdapterView<?> categories = AppScreen.find(R.id.listview);
        assertTrue(AppScreen.waitFor(() -> rows(categories, R.id.tv_name).containsAll(Arrays.asList("校园", "美食")), 3000));

        EditText search = AppScreen.find(R.id.et_search);
        search.setText(name);
        pressEnter(search);
        AbsListView results = AppScreen.find(R.id.listview_result);
        assertTrue(AppScreen.waitFor(() -> rows(results, R.id.tv_name).size() == 10, 3000));
        assertEquals(name + "第11队", rows(results, R.id.tv_name).get(0));
        scrollToEnd(results);
        assertTrue(AppScreen.waitFor(() -> rows(results, R.id.tv_name).size() == 12, 3000));
        assertEquals(name + "第0队", rows(results, R.id.tv_name).get(11));
        results.performItemClick(null, 11, 11);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PortalServer.store().circleByName(name + "第0队").get("id").getAsString(), open.getStringExtra("id"));

        search.setText(name + "没有");
        pressEnter(search);
        assertTrue(AppScreen.waitFor(() -> AppScreen.texts().contains("何不自己创建“" + name + "没有”圈子"), 3000));
        AppScreen.click(R.id.tv_create);
        next(CreateCircleActivity.class);

        // the attribute grid opens the list of that type
        AppScreen.click(R.id.iv_zoom);
        AppScreen.click(R.id.ll2);
        assertTrue(AppScreen.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000));
        open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CircleSearchListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("type"));
    }

    @Test
    public void circleListsByTypeByCategoryAndFollowedPage() throws Exception {
        Store.Student me = AppScreen.account("secret1");
        Store.Student other = AppScreen.account("secret1");
        String name = unique("桌游");
        for (int i = 0; i < 12; i++) {
            JsonObject circle = AppScreen.circle(other, name + i, 8);
            PortalServer.store().addFollow(circle.get("id").getAsString(), me.id);
        }
        main = AppScreen.startLoggedIn(me);
        AppScreen.click(R.id.iv_menu);
        main.get().findViewById(R.id.dialog).findViewById(R.id.tv_mycare).performClick();
        ActivityController<CircleSearchListActivity> list = next(CircleSearchListActivity.class);
        AbsListView followed = AppScreen.find(R.id.listview);
        assertTrue(AppScreen.waitFor(() -> rows(followed, R.id.tv_name).size() == 10, 3000));
        assertEquals(name + "11", rows(followed, R.id.tv_name).get(0));
        scrollToEnd(followed);
        assertTrue(AppScreen.waitFor(() -> rows(followed, R.id.tv_name).size() == 12, 3000));
        assertEquals(name + "0", rows(followed, R.id.tv_name).get(11));

        // by type, from the search overlay's grid: the newest circles of that type
        list.pause().stop().destroy();
        AppScreen.click(R.id.iv_zoom);
        AppScreen.click(R.id.ll6);
        list = next(CircleSearchListActivity.class);
        assertTrue(AppScreen.texts().contains("游戏"));
        AbsListView byType = AppScreen.find(R.id.listview);
        assertTrue(AppScreen.waitFor(() -> rows(byType, R.id.tv_name).size() == 10, 3000));
        assertEquals(name + "11", rows(byType, R.id.tv_name).get(0));
        // by category, from the overlay's category tiles
        list.pause().stop().destroy();
        AppScreen.click(R.id.iv_zoom);
        AdapterView<?> categories = AppScreen.find(R.id.listview);
        categories.getAdapter().getView(1, null, categories).findViewById(R.id.root).performClick();
        next(CircleSearchListActivity.class);
        assertTrue(AppScreen.texts().contains("校园"));
        AbsListView byCategory = AppScreen.find(R.id.listview);
        assertTrue(AppScreen.waitFor(() -> rows(byCategory, R.id.tv_name).contains(name + "11"), 3000));
    }

    @Test
    public void circleDetailShowsTheCircleAndFollowTogglesTheLabelAndTheFollowedList() throws Exception {
        Store.Student owner = AppScreen.account("secret1");
        owner.nickname = "圈主老王";
        Store.Student visitor = AppScreen.account("secret1");
        Store.Student there = AppScreen.account("secret1");
        JsonObject circle = AppScreen.circle(owner, unique("辩论"), 7);
        JsonObject friend = AppScreen.circle(owner, unique("演讲"), 0);
        String id = circle.get("id").getAsString();
        PortalServer.store().setFriendCircles(id, Arrays.asList(friend.get("id").getAsString()));
        PortalServer.store().enterCircle(id, there.id);
        main = AppScreen.startLoggedIn(visitor);
        openCircle(circle.get("name").getAsString());
        AppScreen.click(R.id.rl_right);
        ActivityController<CirclePropertyActivity> detail = next(CirclePropertyActivity.class);

        assertTrue(AppScreen.waitFor(() -> AppScreen.texts().contains("圈主老王"), 3000));
        List<String> texts = AppScreen.texts();
        assertTrue(texts.contains(circle.get("name").getAsString()));
        assertTrue(texts.contains(circle.get("description").getAsString()));
        assertTrue(texts.contains("关注圈子"));
        assertFalse(texts.contains("管理"));
        // the visitor who opened it is online too
        assertEquals("2", ((TextView) AppScreen.find(R.id.tv_online_count)).getText().toString());
        AdapterView<?> avatars = AppScreen.find(R.id.gridview);
        assertTrue(AppScreen.waitFor(() -> avatars.getAdapter() != null && avatars.getAdapter().getCount() >= 1, 3000));
        AdapterView<?> friends = AppScreen.find(R.id.lv_list);
        assertTrue(AppScreen.waitFor(() -> rows(friends, R.id.tv_title).contains(friend.get("name").getAsString()), 3000));
        ImageView tile = friends.getAdapter().getView(1, null, friends).findViewById(R.id.iv_main);
        assertTrue(AppScreen.waitFor(() -> tile.getDrawable() != null, 3000));

        AppScreen.click(R.id.tv_concern);
        assertTrue(AppScreen.toastSays("关注成功"));
        assertTrue(AppScreen.texts().contains("取消关注"));
        detail.pause().stop().destroy();
        AppScreen.click(R.id.rl_right);
        detail = next(CirclePropertyActivity.class);
        assertTrue(AppScreen.waitFor(() -> AppScreen.texts().contains("取消关注"), 3000));
        AppScreen.click(R.id.iv_menu);
        main.get().findViewById(R.id.dialog).findViewById(R.id.tv_mycare).performClick();
        ActivityController<CircleSearchListActivity> followed = next(CircleSearchListActivity.class);
        AdapterView<?> list = AppScreen.find(R.id.listview);
        assertTrue(AppScreen.waitFor(() -> rows(list, R.id.tv_name).equals(Arrays.asList(circle.get("name").getAsString())), 3000));
        followed.pause().stop().destroy();

        AppScreen.click(R.id.tv_concern);
        assertTrue(AppScreen.toastSays("取消关注成功"));
        assertTrue(AppScreen.texts().contains("关注圈子"));
        assertEquals(0, PortalServer.store().followers(id));
    }

    @Test
    public void allOnlineUsersPageAndTheQrPageShowsSavesAndSharesTheCircle() throws Exception {
        Store.Student visitor = AppScreen.account("secret1");
        JsonObject circle = AppScreen.circle(AppScreen.account("secret1"), unique("街舞"), 7);
        String id = circle.get("id").getAsString();
        for (int i = 0; i < 61; i++) {
            Store.Student member = AppScreen.account("secret1");
            member.nickname = "舞者" + i;
            PortalServer.store().enterCircle(id, member.id);
        }
        main = AppScreen.startLoggedIn(visitor);
        openCircle(circle.get("name").getAsString());
        AppScreen.click(R.id.rl_right);
        ActivityController<CirclePropertyActivity> detail = next(CirclePropertyActivity.class);
        assertTrue(AppScreen.waitFor(() -> "62".equals(((TextView) AppScreen.find(R.id.tv_online_count)).getText().toString()), 3000));
        AdapterView<?> avatars = AppScreen.find(R.id.gridview);
        assertTrue(AppScreen.waitFor(() -> avatars.getAdapter() != null && avatars.getAdapter().getCount() == 12, 3000));

        AppScreen.click(R.id.tv_showall);
        ActivityController<AllOnlineUserActivity> all = next(AllOnlineUserActivity.class);
        AbsListView members = AppScreen.find(R.id.gridview);
        assertTrue(AppScreen.waitFor(() -> rows(members, R.id.tv_name).size() == 60, 3000));
        assertEquals("舞者0", rows(members, R.id.tv_name).get(0));
        scrollToEnd(members);
        drag(AppScreen.find(R.id.pull_layout), 300, -700);
        assertTrue(AppScreen.waitFor(() -> rows(members, R.id.tv_name).size() == 62, 3000));
        assertEquals("舞者60", rows(members, R.id.tv_name).get(60));
        all.pause().stop().destroy();

        AppScreen.click(R.id.qr_code);
        next(QRActivity.class);
        ImageView qr = AppScreen.find(R.id.iv_qr);
        assertTrue(AppScreen.waitFor(() -> qr.getDrawable() != null, 3000));
        qr.performLongClick();
        AppScreen.click(R.id.tv_save);
        assertTrue(AppScreen.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片以保存到："), 3000));
        AppScreen.click(R.id.wechat);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(circle.get("qrcodeImgUrl").getAsString()));
    }

    @Test
    public void creatorManagesTheCircleFiguresFiveFriendCirclesAndDescription() throws Exception {
        Store.Student owner = AppScreen.account("secret1");
        JsonObject circle = AppScreen.circle(owner, unique("合唱团"), 7);
        String name = unique("友邻");
        for (int i = 0; i < 12; i++) {
            AppScreen.circle(AppScreen.account("secret1"), name + "圈" + i, 0);
        }
        PortalServer.store().addFollow(circle.get("id").getAsString(), AppScreen.account("secret1").id);
        main = AppScreen.startLoggedIn(owner);
        openCircle(circle.get("name").getAsString());
        AppScreen.click(R.id.rl_right);
        ActivityController<CirclePropertyActivity> detail = next(CirclePropertyActivity.class);
        assertTrue(AppScreen.waitFor(() -> AppScreen.texts().contains("管理"), 3000));
        AppScreen.click(R.id.rl_right);
        ActivityController<CircleManageActivity> manage = next(CircleManageActivity.class);
        assertTrue(AppScreen.waitFor(() -> "1".equals(((TextView) AppScreen.find(R.id.tv_total)).getText().toString()), 3000));
        assertEquals("1", ((TextView) AppScreen.find(R.id.tv_today)).getText().toString());
        assertEquals("添加友情圈子(还可添加5个)", footer(R.id.tv_add).getText().toString());

        // the row tapped on the second page of results is the one added
        addFriend(name, name + "圈0");
        AbsListView friends = AppScreen.find(R.id.lv_list);
        assertEquals(Arrays.asList(name + "圈0"), rows(friends, R.id.tv_title));
        for (int i = 1; i <= 4; i++) {
            addFriend(name + "圈" + i, name + "圈" + i);
        }
        assertEquals(5, rows(friends, R.id.tv_title).size());
        assertEquals("添加友情圈子", footer(R.id.tv_add).getText().toString());
        footer(R.id.tv_add).performClick();
        assertTrue(AppScreen.toastSays("最多能添加5个友情圈子"));
        // the first row (below the header) is removed
        friends.getAdapter().getView(1, null, friends).findViewById(R.id.iv_x).performClick();
        AppScreen.idle();
        assertEquals(4, rows(friends, R.id.tv_title).size());
        assertEquals("添加友情圈子(还可添加1个)", footer(R.id.tv_add).getText().toString());

        AppScreen.type(R.id.et_description, "");
        footer(R.id.tv_finish).performClick();
        assertTrue(AppScreen.toastSays("简介不能为空"));
        AppScreen.type(R.id.et_description, "每周三排练");
        footer(R.id.tv_finish).performClick();
        assertTrue(AppScreen.waitFor(() -> manage.get().isFinishing(), 3000));
        close(manage, detail.get());
        AbsListView shown = AppScreen.find(R.id.lv_list);
        assertTrue(AppScreen.waitFor(() -> rows(shown, R.id.tv_title).equals(Arrays.asList(name + "圈1", name + "圈2", name + "圈3", name + "圈4")), 3000));
        assertTrue(AppScreen.waitFor(() -> AppScreen.texts().contains("每周三排练"), 3000));
    }

    /** A post a member made in the circle, as the posts area stores it. */
    private static JsonObject post(JsonObject circle, Store.Student author, String content) {
        JsonObject post = new JsonObject();
        post.addProperty("id", "p" + System.nanoTime());
        post.addProperty("chalId", circle.get("id").getAsString());
        post.addProperty("memId", author.id);
        post.addProperty("content", content);
        post.addProperty("timeStamp", "刚刚");
        PortalServer.store().posts.add(post);
        return post;
    }

    @Test
    public void creatorShieldsOrIgnoresReportedPosts() throws Exception {
        Store.Student owner = AppScreen.account("secret1");
        Store.Student author = AppScreen.account("secret1");
        JsonObject circle = AppScreen.circle(owner, unique("二手"), 7);
        String id = circle.get("id").getAsString();
        JsonObject spam = post(circle, author, "加微信买便宜货");
        JsonObject rude = post(circle, author, "你们都是笨蛋");
        PortalServer.store().addReport(spam.get("id").getAsString(), id, AppScreen.account("secret1").id, "广告");
        PortalServer.store().addReport(rude.get("id").getAsString(), id, AppScreen.account("secret1").id, "辱骂");
        main = AppScreen.startLoggedIn(owner);
        openCircle(circle.get("name").getAsString());
        AppScreen.click(R.id.rl_right);
        next(CirclePropertyActivity.class);
        assertTrue(AppScreen.waitFor(() -> AppScreen.texts().contains("管理"), 3000));
        AppScreen.click(R.id.rl_right);
        next(CircleManageActivity.class);
        assertTrue(AppScreen.waitFor(() -> "2".equals(((TextView) AppScreen.find(R.id.tv_reports)).getText().toString()), 3000));
        AppScreen.click(R.id.rl_report);
        next(ReportManageActivity.class);
        AdapterView<?> reported = AppScreen.find(R.id.lv_list);
        assertTrue(AppScreen.waitFor(() -> rows(reported, R.id.tv_content2).equals(Arrays.asList("你们都是笨蛋", "加微信买便宜货")), 3000));

        reported.getAdapter().getView(1, null, reported).findViewById(R.id.pingbi).performClick();
        assertTrue(AppScreen.toastSays("屏蔽成功"));
        assertEquals(Arrays.asList("你们都是笨蛋"), rows(reported, R.id.tv_content2));
        reported.getAdapter().getView(0, null, reported).findViewById(R.id.hulue).performClick();
        assertTrue(AppScreen.toastSays("忽略成功"));
        assertTrue(rows(reported, R.id.tv_content2).isEmpty());
        // the shielded post is gone from the circle's count, the ignored one stays
        assertEquals(1, PortalServer.store().circlePosts(id));
        assertTrue(spam.has("shield"));
        assertTrue(PortalServer.store().reportedPosts(id).isEmpty());
    }

    @Test
    public void leavingACircleTakesTheMemberOffItsOnlineList() throws Exception {
        Store.Student visitor = AppScreen.account("secret1");
        JsonObject circle = AppScreen.circle(AppScreen.account("secret1"), unique("象棋"), 7);
        String id = circle.get("id").getAsString();
        main = AppScreen.startLoggedIn(visitor);
        ActivityController<CircleCategoryContentActivity> screen = openCircle(circle.get("name").getAsString());
        AppScreen.click(R.id.rl_right);
        ActivityController<CirclePropertyActivity> detail = next(CirclePropertyActivity.class);
        assertTrue(AppScreen.waitFor(() -> "1".equals(((TextView) AppScreen.find(R.id.tv_online_count)).getText().toString()), 3000));
        AppScreen.click(R.id.iv_left);
        detail.pause().stop().destroy();
        assertEquals(Arrays.asList(visitor.id), PortalServer.store().onlineMembers(id));

        AppScreen.click(R.id.iv_left);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertTrue(AppScreen.waitFor(() -> PortalServer.store().onlineMembers(id).isEmpty(), 3000));
    }
}
