package com.veltetra.uniitown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltetra.uniitown.activity.CircleCategoryContentActivity;
import com.veltetra.uniitown.fragment.BaseFragment2;
import com.veltetra.uniitown.fragment.RecorderFragment;
import com.veltetra.uniitown.fragment.TextCircleFragment;
import com.veltetra.uniitown.fragment.VideoFragment;
import com.veltetra.uniitown.fragment.VoteCircleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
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
