package com.veltetra.uniitown;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import portal.PortalServer;
import portal.Store;

/** Test helpers: start the app as Android does, wait for answers, read and photograph the screen. */
public final class AppScreen {
    private static final AtomicInteger PHONES = new AtomicInteger();

    private AppScreen() {
    }

    /** A phone number no other test has used. */
    public static String newPhone() {
        return String.format("1390%07d", PHONES.incrementAndGet() + (int) (System.nanoTime() % 1000) * 1000);
    }

    /** A member registered at the portal (school 北京大学, nickname 小明) with a new phone number. */
    public static Store.Student account(String password) {
        PortalServer.start();
        return PortalServer.store().addStudent(newPhone(), password, "小明", "1");
    }

    /** Launches the app with the login a previous run stored, as LoginDialogUtils stores it, once logged in to chat. */
    public static ActivityController<? extends Activity> startLoggedIn(Store.Student student) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.putBoolean(app, "loginstate", true);
        SharedPreferencesUtils.putString(app, "id", student.username);
        SharedPreferencesUtils.putString(app, "pwd", student.password);
        SharedPreferencesUtils.putString(app, "memId", student.id);
        SharedPreferencesUtils.putString(app, "nickName", student.nickname);
        SharedPreferencesUtils.putString(app, "hxUsername", student.hxUsername);
        ActivityController<? extends Activity> controller = launch();
        if (!waitFor(() -> student.hxUsername.equals(EMClient.getInstance().getCurrentUser()), 5000)) {
            throw new AssertionError("the stored login did not log in");
        }
        return controller;
    }

    /** Clicks the topmost shown view of the id, and idles. */
    public static void click(int id) {
        View view = find(id);
        if (view == null) {
            throw new AssertionError("not on screen: " + id + " in " + texts());
        }
        view.performClick();
        idle();
    }

    /** Sets the text of the topmost shown field of the id. */
    public static void type(int id, String text) {
        EditText field = find(id);
        field.setText(text);
    }

    /** Whether the latest toast says the text, within 3 s. */
    public static boolean toastSays(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 3000);
    }

    /**
     * Starts the portal stand-in and launches the manifest's MAIN/LAUNCHER activity in what stands for
     * a new process (a fresh event bus and chat client), creating the services the app starts.
     */
    public static ActivityController<? extends Activity> launch() throws Exception {
        PortalServer.start();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        EMClient.getInstance().logout(true, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        createStartedServices(app);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        createStartedServices(app);
        idle();
        return controller;
    }

    /** Creates the services the app has started, as Android would. */
    private static void createStartedServices(Application app) throws ClassNotFoundException {
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create();
        }
    }

    /** Runs what is due on the main looper, and waits (bounded) for work handed back from other threads. */
    public static void idle() {
        waitFor(() -> false, 300);
    }

    /** Idles the main looper until the condition holds or the time (ms) runs out; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The windows on screen, bottom first (activities, dialogs, popups). */
    public static List<View> windows() {
        List<View> views = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        views.sort(Comparator.comparingInt(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type));
        return views;
    }

    /** The visible texts (and hints of empty fields) of every window. */
    public static List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : windows()) {
            collect(root, out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The topmost visible view of the given id, over all windows. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(int id) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return (T) v;
            }
        }
        return null;
    }

    /** Draws every window, one over the other, into a PNG. */
    public static void screenshot(File file) throws IOException {
        List<View> roots = windows();
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            root.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A circle the member created, as the create form (LeiCircleActivity) makes it: category 校园 (1), the
     * attribute type (0 文字, 1 图文, 2 音频, 6 视频, 7 投票, 8 游戏) and an uploaded cover; returns its row.
     */
    public static JsonObject circle(Store.Student owner, String name, int type) {
        PortalServer.start();
        Store store = PortalServer.store();
        String cover = "http://file.circles.example/app/file/" + store.putFile("png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYGAAAAAEAAEnNCcKAAAAAElFTkSuQmCC"));
        return store.addCircle(owner, name, name + "的简介", "1", type, cover);
    }

    /** A text post the author made in the circle, as the author's app makes it (channelpostinfo/create); returns its row. */
    public static JsonObject post(Store.Student author, JsonObject circle, String text) {
        PortalServer.start();
        return PortalServer.store().addPost(author, circle, text, null, null);
    }
}
