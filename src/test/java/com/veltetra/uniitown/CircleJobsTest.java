/*
 * Tests the circle features as a member would use them. Each test seeds the portal Store directly
 * with accounts, circles, follows, posts and reports, then launches the app already logged in
 * through AppScreen.startLoggedIn. It taps through the real screens, carrying each started
 * activity forward with next and back with close or gone. It then checks both what the screens
 * show and what the Store holds. Every wait is until, a 3 s AppScreen.waitFor that fails the test
 * on timeout. unique adds a time suffix to circle names, so searches match only this test's rows
 * whatever else the Store holds.
 */
package com.veltetra.uniitown;

import static com.veltetra.uniitown.AppScreen.account;
import static com.veltetra.uniitown.AppScreen.circle;
import static com.veltetra.uniitown.AppScreen.click;
import static com.veltetra.uniitown.AppScreen.close;
import static com.veltetra.uniitown.AppScreen.find;
import static com.veltetra.uniitown.AppScreen.idle;
import static com.veltetra.uniitown.AppScreen.next;
import static com.veltetra.uniitown.AppScreen.rows;
import static com.veltetra.uniitown.AppScreen.scrollToEnd;
import static com.veltetra.uniitown.AppScreen.texts;
import static com.veltetra.uniitown.AppScreen.toastSays;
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
import android.view.*;
import android.widget.*;

import com.google.gson.JsonObject;
import com.veltetra.uniitown.activity.*;
import com.veltetra.uniitown.fragment.CircleContentFragment;
import com.veltetra.uniitown.utils.GetImgUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.*;
import java.util.function.BooleanSupplier;

import portal.PortalServer;
import portal.Store;

/** The circle jobs, from the launch of MainActivity, through the app's own screens, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {
    /**
     * Set by start and read by openMenu and home, which look inside the main activity.
     */
    private ActivityController<? extends Activity> main;

    private static void until(BooleanSupplier condition) {
        // Fails without a message when the condition does not hold within 3 s.
        assertTrue(AppScreen.waitFor(condition, 3000));
    }

    private static Store store() {
        return PortalServer.store();
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static String text(int id) {
        // A missing view fails with a NullPointerException; a view that is not a TextView fails
        // with a ClassCastException.
        return ((TextView) find(id)).getText().toString();
    }

    private static String get(JsonObject row, String field) {
        // A missing field fails with a NullPointerException.
        return row.get(field).getAsString();
    }

    private static String name(JsonObject row) {
        return get(row, "name");
    }

    private static String id(JsonObject row) {
        return get(row, "id");
    }

    private static Store.Student member() {
        // Each call registers a new account, so every member() is a different person with password
        // secret1.
        return account("secret1");
    }

    private void start(Store.Student member) throws Exception {
        main = AppScreen.startLoggedIn(member);
    }

    private static void shows(String text) {
        until(() -> texts().contains(text));
    }

    private static String unique(String name) {
        // For example, a nanoTime ending in 12345678 gives 12345678 % 100000 = 45678, so
        // unique("辩论") is 辩论45678.
        return name + System.nanoTime() % 100000;
    }

    private static List<String> list(String... items) {
        return Arrays.asList(items);
    }

    private static List<String> column(int listId, int textId) {
        // Reads every adapter row, not only the ones on screen.
        return rows((AdapterView<?>) find(listId), textId);
    }

    private static List<String> names(int listId) {
        return column(listId, R.id.tv_name);
    }

    private static void search(String name) {
        EditText field = find(R.id.et_search);
        field.setText(name);
        // The search runs on Enter, sent as a down and an up event, just as a keyboard's enter key
        // would send it.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    private static void tapResult(String name) {
        // Scrolls first so that later result pages load before the name is looked for.
        scrollToEnd(find(R.id.listview_result));
        until(() -> names(R.id.listview_result).contains(name));
        AdapterView<?> results = find(R.id.listview_result);
        // The item click has a null view, at the row index of the name. The until above guarantees
        // the index is not -1.
        results.performItemClick(null, rows(results, R.id.tv_name).indexOf(name), 0);
        idle();
    }

    /** Opens a circle as a member does (search, row), then its detail page. */
    private static ActivityController<?> openDetail(JsonObject circle) {
        // The magnifier opens the search overlay on the main screen.
        click(R.id.iv_zoom);
        search(name(circle));
        tapResult(name(circle));
        ActivityController<?> screen = next(CircleCategoryContentActivity.class);
        // The caller picks up the detail page with next(CirclePropertyActivity.class). The
        // category screen is returned so the caller can destroy it later.
        click(R.id.rl_right);
        return screen;
    }

    private static void gone(ActivityController<?> screen) {
        // Steps the lifecycle down without waiting for a finish and without passing any result.
        screen.pause().stop().destroy();
    }

    private void openMenu(int entry) {
        click(R.id.iv_menu);
        // The menu dialog is looked up inside the main activity's own view tree and the entry is
        // clicked directly, with no idle. The next or until that follows does the waiting.
        main.get().findViewById(R.id.dialog).findViewById(entry).performClick();
    }

    private static View row(int listId, int position) {
        AdapterView<?> list = find(listId);
        // Asks the adapter for a fresh row rather than the one on screen, so clicks reach the
        // listeners the adapter sets in getView even for rows that are off screen.
        return ((ListAdapter) list.getAdapter()).getView(position, null, list);
    }

    private static void tap(int listId, int position, int id) {
        row(listId, position).findViewById(id).performClick();
        idle();
    }

    private static TextView footer(int id) {
        // The adapter's last position is the footer row that holds the add and finish buttons.
        return row(R.id.lv_list, ((AdapterView<?>) find(R.id.lv_list)).getCount() - 1).findViewById(id);
    }

    private static ActivityController<?> openManage(JsonObject circle) {
        openDetail(circle);
        ActivityController<?> detail = next(CirclePropertyActivity.class);
        // Waits until the owner's detail page shows 管理 before tapping the right corner that opens
        // management.
        shows("管理");
        click(R.id.rl_right);
        return detail;
    }

    /** A post a member made in the circle, as the posts area stores it. */
    private JsonObject post(JsonObject circle, String content) {
        // Built by hand and added straight to store.posts. Each post gets a freshly registered
        // member as its author.
        JsonObject post = new JsonObject();
        post.addProperty("id", "p" + System.nanoTime());
        post.addProperty("chalId", id(circle));
        post.addProperty("memId", member().id);
        post.addProperty("content", content);
        store().posts.add(post);
        return post;
    }

    @Test
    public void createACircleThroughTheChain() throws Exception {
        Store.Student student = member();
        start(student);
        openMenu(R.id.tv_create);
        // The chain is intro, then the kind grid, then the confirm page, then the form. Each next
        // consumes the activity that the previous tap started.
        ActivityController<?> intro = next(CreateCircleActivity.class);
        click(R.id.create_circle);
        ActivityController<?> kind = next(CireclePropertyActivity.class);
        ((AdapterView<?>) find(R.id.gridview)).performItemClick(null, 1, 1);
        ActivityController<?> sure = next(SureCircleActivity.class);
        click(R.id.sure_create);
        ActivityController<?> form = next(LeiCircleActivity.class);

        String name = unique("摄影社");
        AppScreen.type(R.id.et_name, name);
        AppScreen.type(R.id.et_description, "拍照交流");
        Spinner categories = find(R.id.sp_category);
        // The eight categories come from the portal, so selecting before they load would have
        // nothing to select. With position 2 here and grid position 1 above, the check below
        // expects categoryId 3 and type 1.
        until(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 8);
        categories.setSelection(2);
        // the picture library hands back its cropped picture
        click(R.id.iv_cover);
        ActivityController<?> library = next(PicturePreviewActivity.class);
        // The cropped file must exist at GetImgUtil.CROP_IMG_DIR before the picture screen returns
        // RESULT_OK, because the form picks the cover up from there.
        GetImgUtil.CROP_IMG_DIR.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(GetImgUtil.CROP_IMG_DIR)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        library.get().setResult(Activity.RESULT_OK);
        library.get().finish();
        // close hands RESULT_OK to the form without resuming it.
        close(library, form.get());
        click(R.id.bt_create);
        assertTrue(toastSays("创建成功"));

        // Each close hands the finished screen's result to the screen before it. The check below
        // shows the chain ends with the intro page finishing.
        close(form, sure.get());
        close(sure, kind.get());
        close(kind, intro.get());
        assertTrue(intro.get().isFinishing());
        JsonObject circle = store().circleByName(name);
        assertEquals(list(student.id, "1", "3"), list(get(circle, "memId"), get(circle, "type"), get(circle, "categoryId")));
        // Destroying the intro page leaves the main screen, whose search must now find exactly the
        // new circle.
        gone(intro);
        click(R.id.iv_zoom);
        search(name);
        until(() -> names(R.id.listview_result).equals(list(name)));
    }

    @Test
    public void circleHomeTabsListCirclesFromWhatMembersDid() throws Exception {
        Store.Student me = member();
        // popular gets three followers, busy three posts, and mine one follower, me. The four tabs
        // are expected to rank the circles from these.
        JsonObject popular = circle(member(), unique("读书会"), 0);
        JsonObject busy = circle(member(), unique("篮球"), 1);
        JsonObject mine = circle(me, unique("晨跑"), 0);
        for (int i = 0; i < 3; i++) {
            // Each pass registers another member, so the three follows come from three different
            // people.
            store().addFollow(id(popular), member().id);
            post(busy, "今晚打球");
        }
        store().addFollow(id(mine), me.id);
        start(me);
        for (String tab : list("circle_1", "circle_2", "circle_3", "circle_4")) {
            // Waits for all four tabs to fill before checking, because each tab loads on its own.
            until(() -> !titles(tab).isEmpty());
        }
        assertTrue(titles("circle_1").contains(name(popular)));
        assertEquals(list(name(mine)), titles("circle_2"));
        assertTrue(titles("circle_3").contains(name(busy)));
        assertEquals(name(mine), titles("circle_4").get(0));
        // the banner shows the home adverts, each page with its picture
        assertEquals(2, ((ViewGroup) find(R.id.ll_indcator)).getChildCount());
        ViewGroup banner = find(R.id.vp);
        until(() -> AppScreen.pictures(banner) == banner.getChildCount() && banner.getChildCount() >= 2);

        // pull to refresh on 最新 shows a circle made meanwhile; a card opens the circle
        ((ViewPager) find(R.id.vp_content)).setCurrentItem(3);
        // Index 3 is the 最新 tab. Idling lets the page switch settle before the pull.
        idle();
        JsonObject fresh = circle(member(), unique("吉他"), 6);
        // Dragging down from y 10 to 1000 is the pull-to-refresh gesture.
        AppScreen.drag(find(R.id.ptr_frame), 10, 1000);
        until(() -> titles("circle_4").indexOf(name(fresh)) == 0);
        // a tap on the strip above the first card opens nothing
        tapAt(home("circle_4"), 2);
        assertEquals(null, app().getNextStartedActivity());
        // Position 1 is the card of the fresh circle. The intent carries its id and type 6.
        home("circle_4").performItemClick(null, 1, 1);
        Intent open = app().getNextStartedActivity();
        assertEquals(list(id(fresh), "6"), list(open.getStringExtra("id"), open.getStringExtra("type")));

        // pull to refresh on 关注, after the member left the only circle followed elsewhere, shows no card
        store().removeFollow(id(mine), me.id);
        ((ViewPager) find(R.id.vp_content)).setCurrentItem(1);
        idle();
        AppScreen.drag(find(R.id.ptr_frame), 10, 1000);
        // cards reads only the children laid out on screen, so it shows what the refreshed list
        // displays rather than what the adapter could build.
        until(() -> cards(home("circle_2")).isEmpty());
    }

    /** The titles of the cards the list shows on screen. */
    private static List<String> cards(AdapterView<?> list) {
        // Children without a tv_title, such as headers, are skipped.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    /** A finger tapping the list at the height. */
    private static void tapAt(View list, int y) {
        // A down and an up at the same spot with no move in between, so the list takes it as a
        // tap.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, y, 0));
        idle();
    }

    private List<String> titles(String tag) {
        return rows(home(tag), R.id.tv_title);
    }

    /** The list of the circle home's tab of the tag (circle_1 推荐 … circle_4 最新). */
    private AdapterView<?> home(String tag) {
        // The tabs are child fragments of the main activity's "content" fragment. Each tab is
        // identified by the tag in its arguments.
        for (Fragment f : ((FragmentActivity) main.get()).getSupportFragmentManager().findFragmentByTag("content").getChildFragmentManager().getFragments()) {
            if (f instanceof CircleContentFragment && tag.equals(f.getArguments().getString("tag"))) {
                return f.getView().findViewById(R.id.lv_list);
            }
        }
        throw new AssertionError("no tab " + tag);
    }

    @Test
    public void circleHomeComesBackAfterAnotherMenuEntryAndATurnOfThePhone() throws Exception {
        JsonObject fresh = circle(member(), unique("围棋"), 0);
        start(member());
        // Switches to another menu entry first, so the circle page has to be rebuilt afterwards.
        openMenu(R.id.info);
        main.recreate(); // the phone turned: the screen is made again from its saved state
        idle();
        openMenu(R.id.circle);
        // After the turn and the switch back, the newest circle must still load to the top of 最新.
        until(() -> titles("circle_4").indexOf(name(fresh)) == 0);
    }

    @Test
    @Config(qualifiers = "h1000dp") // a screen tall enough for every category
    public void searchOverlayListsCategoriesFindsByNamePagesAndOffersToCreate() throws Exception {
        Store.Student me = member();
        String name = unique("航模");
        for (int i = 0; i < 12; i++) {
            // Twelve circles sharing one prefix, so the search fills more than one page.
            circle(me, name + "第" + i + "队", 0);
        }
        start(me);
        click(R.id.iv_zoom);
        until(() -> names(R.id.listview).containsAll(list("校园", "美食")));
        // each of the eight categories shows its picture and its icon
        until(() -> AppScreen.pictures(find(R.id.listview)) == 16);
        String offer = "何不自己创建“" + name + "没有”圈子";
        search(name + "没有");
        shows(offer);
        search(name);
        // The first page of results holds 10 circles.
        until(() -> names(R.id.listview_result).size() == 10);
        assertFalse(texts().contains(offer));
        // tapResult scrolls to the end first, which loads the second page and brings the total to
        // 12.
        tapResult(name + "第0队");
        assertEquals(12, names(R.id.listview_result).size());
        assertEquals(get(store().circleByName(name + "第0队"), "id"), app().getNextStartedActivity().getStringExtra("id"));

        search(name + "没有");
        shows(offer);
        // The offer's create link opens the same create screen as the menu does.
        click(R.id.tv_create);
        next(CreateCircleActivity.class);
    }

    @Test
    public void circleListsFollowedByTypeAndByCategoryPage() throws Exception {
        Store.Student me = member();
        Store.Student other = member();
        String name = unique("桌游");
        for (int i = 0; i < 12; i++) {
            // Twelve circles of type 8 owned by other, each followed by me.
            store().addFollow(get(circle(other, name + i, 8), "id"), me.id);
        }
        start(me);
        openMenu(R.id.tv_mycare);
        ActivityController<?> screen = next(CircleSearchListActivity.class);
        // The followed list pages by 10. Scrolling to the end loads the last two, and the oldest,
        // number 0, comes last.
        until(() -> names(R.id.listview).size() == 10);
        scrollToEnd(find(R.id.listview));
        until(() -> names(R.id.listview).size() == 12 && names(R.id.listview).get(11).equals(name + "0"));

        // by type, from the search overlay's grid: the newest circles of that type
        gone(screen);
        click(R.id.iv_zoom);
        // ll6 is the grid entry that opens the list of circles of this type, newest first.
        click(R.id.ll6);
        screen = next(CircleSearchListActivity.class);
        until(() -> names(R.id.listview).indexOf(name + "11") == 0);
        // by category, from the overlay's category tiles
        gone(screen);
        click(R.id.iv_zoom);
        // Row 1 of the category list is 校园, the category circle() always uses.
        tap(R.id.listview, 1, R.id.root);
        next(CircleSearchListActivity.class);
        assertTrue(texts().contains("校园"));
        until(() -> names(R.id.listview).contains(name + "11"));
    }

    @Test
    public void circleDetailShowsTheCircleAndFollowTogglesTheLabelAndTheFollowedList() throws Exception {
        Store.Student owner = member();
        // The nickname is changed on the returned record before the detail page loads, and the
        // page is then expected to show it.
        owner.nickname = "圈主老王";
        JsonObject circle = circle(owner, unique("辩论"), 7);
        JsonObject friend = circle(owner, unique("演讲"), 0);
        store().setFriendCircles(id(circle), list(id(friend)));
        // One other member is in the circle, so with the viewer the online count is 2.
        store().enterCircle(id(circle), member().id);
        start(member());
        openDetail(circle);
        ActivityController<?> detail = next(CirclePropertyActivity.class);
        until(() -> texts().containsAll(list("圈主老王", name(circle), get(circle, "description"), "关注圈子")));
        // The viewer is not the owner, so 管理 must not appear.
        assertFalse(texts().contains("管理"));
        // the visitor who opened it is online too
        assertEquals("2", text(R.id.tv_online_count));
        until(() -> ((AdapterView<?>) find(R.id.gridview)).getCount() > 0);
        until(() -> column(R.id.lv_list, R.id.tv_title).equals(list(name(friend))));
        // Waits for the friend circle's tile picture to load, not just its title.
        ImageView tile = row(R.id.lv_list, 1).findViewById(R.id.iv_main);
        until(() -> tile.getDrawable() != null);

        click(R.id.tv_concern);
        assertTrue(toastSays("关注成功"));
        assertTrue(texts().contains("取消关注"));
        // The followed list reached from the menu must now hold exactly this circle.
        openMenu(R.id.tv_mycare);
        ActivityController<?> followed = next(CircleSearchListActivity.class);
        until(() -> names(R.id.listview).equals(list(name(circle))));
        gone(followed);

        click(R.id.tv_concern);
        assertTrue(toastSays("取消关注成功"));
        assertTrue(texts().contains("关注圈子"));
        // After unfollowing, the Store counts no followers.
        assertEquals(0, store().followers(id(circle)));
    }

    @Test
    public void allOnlineUsersPageAndTheQrPageShowsSavesAndSharesTheCircle() throws Exception {
        JsonObject circle = circle(member(), unique("街舞"), 7);
        // 61 members plus the viewer make 62 online.
        for (int i = 0; i < 61; i++) {
            Store.Student member = member();
            member.nickname = "舞者" + i;
            store().enterCircle(id(circle), member.id);
        }
        start(member());
        openDetail(circle);
        next(CirclePropertyActivity.class);
        until(() -> "62".equals(text(R.id.tv_online_count)));

        click(R.id.tv_showall);
        ActivityController<?> all = next(AllOnlineUserActivity.class);
        // The first page shows 60. Scrolling to the end and dragging up past the bottom loads the
        // last 2.
        until(() -> names(R.id.gridview).size() == 60);
        scrollToEnd(find(R.id.gridview));
        AppScreen.drag(find(R.id.pull_layout), 300, -700);
        until(() -> names(R.id.gridview).size() == 62);
        assertEquals("舞者60", names(R.id.gridview).get(60));
        // once the footer has gone back, a pull down at the top reloads the first page, and the header goes back
        until(() -> find(R.id.gridview).getTop() == 0);
        ((GridView) find(R.id.gridview)).setSelection(0);
        idle();
        // Pulling down from 100 to 1100 reloads from the first page, so the count drops back to
        // 60.
        AppScreen.drag(find(R.id.pull_layout), 100, 1100);
        until(() -> find(R.id.gridview).getTop() == 0 && ((GridView) find(R.id.gridview)).getCount() == 60);
        gone(all);

        click(R.id.qr_code);
        next(QRActivity.class);
        ImageView qr = find(R.id.iv_qr);
        until(() -> qr.getDrawable() != null);
        // A long press offers saving. String.valueOf below tolerates a null toast text until the
        // toast appears.
        qr.performLongClick();
        click(R.id.tv_save);
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片以保存到："));
        click(R.id.wechat);
        // The share intent's text must carry the circle's QR code URL.
        assertTrue(app().getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(get(circle, "qrcodeImgUrl")));
    }

    @Test
    public void creatorManagesTheCircleFiguresFiveFriendCirclesAndDescription() throws Exception {
        Store.Student owner = member();
        JsonObject circle = circle(owner, unique("合唱团"), 7);
        String name = unique("友邻");
        for (int i = 0; i < 12; i++) {
            circle(member(), name + "圈" + i, 0);
        }
        // One follower gives 1 in total and 1 today.
        store().addFollow(id(circle), member().id);
        start(owner);
        ActivityController<?> detail = openManage(circle);
        ActivityController<?> manage = next(CircleManageActivity.class);
        until(() -> "1".equals(text(R.id.tv_total)));
        assertEquals("1", text(R.id.tv_today));

        // the row tapped on the second page of results is the one added
        for (int i = 0; i < 5; i++) {
            footer(R.id.tv_add).performClick();
            idle();
            // The first search uses the bare prefix, which matches all twelve over two pages.
            // Later ones use the exact name. Each added circle appears in order.
            search(i == 0 ? name : name + "圈" + i);
            tapResult(name + "圈" + i);
            assertEquals(name + "圈" + i, column(R.id.lv_list, R.id.tv_title).get(i));
        }
        footer(R.id.tv_add).performClick();
        // A sixth add is refused with the limit toast.
        assertTrue(toastSays("最多能添加5个友情圈子"));
        // Removing the row at position 1 leaves four, so one slot remains. The final list shows 圈1
        // to 圈4.
        tap(R.id.lv_list, 1, R.id.iv_x);
        assertEquals("添加友情圈子(还可添加1个)", footer(R.id.tv_add).getText().toString());

        // An empty description is rejected before anything is sent.
        AppScreen.type(R.id.et_description, "");
        footer(R.id.tv_finish).performClick();
        assertTrue(toastSays("简介不能为空"));
        AppScreen.type(R.id.et_description, "每周三排练");
        footer(R.id.tv_finish).performClick();
        until(() -> manage.get().isFinishing());
        close(manage, detail.get());
        // The detail page takes the manage result and shows the four friend circles and the new
        // description.
        until(() -> column(R.id.lv_list, R.id.tv_title).equals(list(name + "圈1", name + "圈2", name + "圈3", name + "圈4")));
        shows("每周三排练");
    }

    @Test
    public void theCircleDetailMadeAnewTakesTheManageResultBeforeItsAnswers() throws Exception {
        Store.Student owner = member();
        JsonObject circle = circle(owner, unique("围棋"), 7);
        start(owner);
        ActivityController<?> detail = openManage(circle);
        ActivityController<?> manage = next(CircleManageActivity.class);
        // Waits until the form has loaded the circle's description before finishing unchanged.
        until(() -> ((AdapterView<?>) find(R.id.lv_list)).getAdapter() != null && get(circle, "description").equals(text(R.id.et_description)));
        footer(R.id.tv_finish).performClick();
        until(() -> manage.get().isFinishing());
        // the phone turned meanwhile: the detail screen is made anew and has the result before its lists
        AppScreen.beforeAnswers(() -> {
            // Inside beforeAnswers, the recreated detail page gets the result before any portal
            // answer can reach it.
            detail.recreate();
            close(manage, detail.get());
        });
        shows("管理");
    }

    @Test
    public void creatorShieldsOrIgnoresReportedPosts() throws Exception {
        Store.Student owner = member();
        JsonObject circle = circle(owner, unique("二手"), 7);
        JsonObject spam = post(circle, "加微信买便宜货");
        JsonObject rude = post(circle, "你们都是笨蛋");
        // members report them through a post's "more" menu
        store().addReport(id(spam), id(circle), member().id, "广告");
        store().addReport(id(rude), id(circle), member().id, "辱骂");
        start(owner);
        openManage(circle);
        next(CircleManageActivity.class);
        until(() -> "2".equals(text(R.id.tv_reports)));
        click(R.id.rl_report);
        next(ReportManageActivity.class);
        // The newest report is listed first.
        until(() -> column(R.id.lv_list, R.id.tv_content2).equals(list("你们都是笨蛋", "加微信买便宜货")));

        // Row 1 is the spam post. Shielding removes it from the list.
        tap(R.id.lv_list, 1, R.id.pingbi);
        assertTrue(toastSays("屏蔽成功"));
        assertEquals(list("你们都是笨蛋"), column(R.id.lv_list, R.id.tv_content2));
        // Row 0 is the rude post. Ignoring it empties the list.
        tap(R.id.lv_list, 0, R.id.hulue);
        assertTrue(toastSays("忽略成功") && column(R.id.lv_list, R.id.tv_content2).isEmpty());
        // the shielded post leaves the circle, the ignored one stays
        assertEquals(1, store().circlePosts(id(circle)));
        assertTrue(spam.has("shield") && !rude.has("shield"));
    }

    @Test
    public void leavingACircleTakesTheMemberOffItsOnlineList() throws Exception {
        Store.Student visitor = member();
        JsonObject circle = circle(member(), unique("象棋"), 7);
        start(visitor);
        ActivityController<?> screen = openDetail(circle);
        ActivityController<?> detail = next(CirclePropertyActivity.class);
        // Only the visitor is online.
        until(() -> "1".equals(text(R.id.tv_online_count)));
        // iv_left leaves the detail page, and the second tap below leaves the category screen.
        // After both, the Store must list nobody online in the circle.
        click(R.id.iv_left);
        gone(detail);

        click(R.id.iv_left);
        gone(screen);
        until(() -> store().onlineMembers(id(circle)).isEmpty());
    }
}
