/*
 * Drives the app under Robolectric the way a device would. launch clears the default EventBus and
 * the chat login, starts the manifest's launcher activity and creates every service it started.
 * next, open, back and close then move screens forward and back through ActivityControllers,
 * handing results on and stepping lifecycles by hand. Every wait goes through waitFor, which steps
 * the paused main looper in 10 ms slices and sleeps between slices so worker threads can post
 * back; idle is waitFor with a condition that never holds. Screen reading walks the
 * WindowManagerGlobal roots sorted by window type, so dialogs and popups count as above the
 * activity. The other helpers seed the portal Store, fake the camera roll, microphone and media
 * player, and make one portal route fail once.
 */
package com.veltetra.uniitown;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import portal.PortalServer;
import portal.Store;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import java.io.UncheckedIOException;

/** Test helpers: start the app as Android does, wait for answers, read and photograph the screen. */
public final class AppScreen {
    /**
     * Shared by every test in the JVM, so two calls to newPhone never get the same counter part.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    private AppScreen() {
    }

    /** A phone number no other test has used. */
    public static String newPhone() {
        // Worked example: counter 3 and nanoTime ending in 042 give 3 + 42 * 1000 = 42003,
        // formatted as "13900042003". The counter fills the low three digits and the time part
        // fills the thousands.
        return String.format("1390%07d", PHONES.incrementAndGet() + (int) (System.nanoTime() % 1000) * 1000);
    }

    /** A member registered at the portal (school 北京大学, nickname 小明) with a new phone number. */
    public static Store.Student account(String password) {
        // Every seeding helper calls start before store(), so the Store is reached only after the
        // server is up.
        PortalServer.start();
        return PortalServer.store().addStudent(newPhone(), password, "小明", "1");
    }

    /** Launches the app with the login a previous run stored, as LoginDialogUtils stores it, once logged in to chat. */
    public static ActivityController<? extends Activity> startLoggedIn(Store.Student student) throws Exception {
        // These keys must be written before launch, because the launcher activity reads them while
        // it is being created.
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.putBoolean(app, "loginstate", true);
        SharedPreferencesUtils.putString(app, "id", student.username);
        SharedPreferencesUtils.putString(app, "pwd", student.password);
        SharedPreferencesUtils.putString(app, "memId", student.id);
        SharedPreferencesUtils.putString(app, "nickName", student.nickname);
        SharedPreferencesUtils.putString(app, "hxUsername", student.hxUsername);
        // launch has just logged the chat client out, so a chat login that follows can only come
        // from the stored values.
        ActivityController<? extends Activity> controller = launch();
        // The chat client's current user must become the student's hxUsername within 5 s,
        // otherwise the test fails here.
        if (!waitFor(() -> student.hxUsername.equals(EMClient.getInstance().getCurrentUser()), 5000)) {
            throw new AssertionError("the stored login did not log in");
        }
        return controller;
    }

    /** Clicks the topmost shown view of the id, and idles. */
    public static void click(int id) {
        View view = find(id);
        // find gives null when no shown view has the id. The message lists the screen's texts so a
        // failure shows what was on screen instead.
        if (view == null) {
            throw new AssertionError("not on screen: " + id + " in " + texts());
        }
        view.performClick();
        // Idling lets work posted by the click handler run, for example a started activity or a
        // request answered on the main thread.
        idle();
    }

    /** Sets the text of the topmost shown field of the id. */
    public static void type(int id, String text) {
        // There is no idle afterwards. Text watchers run synchronously inside setText. A field
        // that is not on screen fails with a NullPointerException.
        EditText field = find(id);
        field.setText(text);
    }

    /** Whether the latest toast says the text, within 3 s. */
    public static boolean toastSays(String text) {
        // Only the most recent toast is checked, so a matching toast that a later one replaced
        // does not count.
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 3000);
    }

    /**
     * Starts the portal stand-in and launches the manifest's MAIN/LAUNCHER activity in what stands for
     * a new process (a fresh event bus and chat client), creating the services the app starts.
     */
    public static ActivityController<? extends Activity> launch() throws Exception {
        PortalServer.start();
        // Clearing EventBus's static default instance makes the next getDefault build a new bus,
        // which drops subscribers left over from an earlier launch in the same test.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // The callbacks are empty, so whether the logout succeeds is ignored. What matters is that
        // no previous user stays logged in.
        EMClient.getInstance().logout(true, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity from the manifest. Its component's class name is
        // then loaded as an Activity subclass.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Creates services the Application started before any activity exists.
        createStartedServices(app);
        // setup runs create, start, postCreate, resume and makes the activity visible, in that
        // order.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // A second pass creates the services that the activity started during setup.
        createStartedServices(app);
        idle();
        return controller;
    }

    /** Creates the services the app has started, as Android would. */
    private static void createStartedServices(Application app) throws ClassNotFoundException {
        // getNextStartedService removes each intent from the queue, so each started service is
        // created once and the loop ends when the queue is empty. Only onCreate runs here;
        // startCommand delivers onStartCommand later.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create();
        }
    }

    /** Runs what is due on the main looper, and waits (bounded) for work handed back from other threads. */
    public static void idle() {
        // The condition never holds, so this always spends the full 300 ms of stepping and
        // sleeping, then does the final idle.
        waitFor(() -> false, 300);
    }

    /** Idles the main looper until the condition holds or the time (ms) runs out; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline is wall-clock time, because background threads run in real time while the
        // looper's clock is stepped by hand.
        long end = System.currentTimeMillis() + millis;
        do {
            // idleFor moves the paused looper's clock 10 ms ahead and runs every task that becomes
            // due, including delayed ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The real-time sleep gives threads that talk to the portal a chance to finish and
                // post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping until the deadline.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // One last idle runs whatever was posted during the final sleep before the condition is
        // checked. Even with millis 0, the loop body runs once.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The windows on screen, bottom first (activities, dialogs, popups). */
    public static List<View> windows() {
        // Copied so that sorting does not reorder the window manager's own list.
        List<View> views = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        // Application windows (types 1 to 99) sort below sub-windows (1000+) and system windows
        // (2000+). Index 0 is therefore the activity and the last entry is the topmost. List.sort
        // is stable, so windows of the same type keep the order in which they were added.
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
        // A view that is invisible or gone hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Falls back to the hint only when the text is empty. Buttons and EditTexts count too,
            // because they are TextViews.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                // A text that is only whitespace is added as an empty string.
                out.add(text.toString().trim());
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
        // Walks from the topmost window down, so a dialog's view wins over a view with the same id
        // in the activity beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            // isShown also requires every ancestor to be visible, so views inside a hidden
            // container are skipped.
            if (v != null && v.isShown()) {
                // The cast is not checked here. A wrong target type fails with a
                // ClassCastException at the caller's assignment.
                return (T) v;
            }
        }
        return null;
    }

    /** Draws every window, one over the other, into a PNG. */
    public static void screenshot(File file) throws IOException {
        List<View> roots = windows();
        // The bitmap takes the size of the bottom window, so larger windows are clipped. A window
        // that is not yet laid out still gives a 1x1 image.
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            // Every root is drawn at the canvas origin. No window position offsets are applied.
            root.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the view, then starts the screen it asked for as Android does (see the other open). */
    public static <T extends Activity> ActivityController<T> open(ActivityController<?> caller, int tap, Class<T> type) {
        // click already idles, so the startActivity call is recorded before open looks for it.
        click(tap);
        return open(caller, type);
    }

    /** Starts the screen the app asked for last, of the given type, as Android does: the caller pauses. */
    public static <T extends Activity> ActivityController<T> open(ActivityController<?> caller, Class<T> type) {
        // The caller is paused before the new activity is created, matching the order Android
        // uses.
        caller.pause();
        return next(type);
    }

    /** Once the screen finishes, as Android does: its result goes to the caller, which resumes; the screen goes. */
    public static void back(ActivityController<?> caller, ActivityController<?> screen) {
        Activity done = (Activity) screen.get();
        // Waits up to 3 s for finish() to be called, for example by a click handler that finishes
        // only after a response arrives.
        if (!waitFor(done::isFinishing, 3000)) {
            throw new AssertionError(done.getClass().getSimpleName() + " did not finish");
        }
        // receiveResult finds the request code the caller used with this intent and calls the
        // caller's onActivityResult.
        shadowOf((Activity) caller.get()).receiveResult(screen.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // The result arrives before onResume, as on a device.
        caller.resume();
        screen.pause().stop().destroy();
        idle();
    }
    /**
     * A circle the member created, as the create form (LeiCircleActivity) makes it: category 校园 (1), the
     * attribute type (0 文字, 1 图文, 2 音频, 6 视频, 7 投票, 8 游戏) and an uploaded cover; returns its row.
     */
    public static JsonObject circle(Store.Student owner, String name, int type) {
        PortalServer.start();
        Store store = PortalServer.store();
        // The embedded Base64 bytes are decoded and stored as a png file. The cover URL is built
        // from the key the Store returns.
        String cover = "http://file.circles.example/app/file/" + store.putFile("png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYGAAAAAEAAEnNCcKAAAAAElFTkSuQmCC"));
        // The description is always the name followed by 的简介, which tests compare against what the
        // detail page shows.
        return store.addCircle(owner, name, name + "的简介", "1", type, cover);
    }

    /**
     * The activity the app started last, checked and created as Android creates it: its first frames
     * are drawn before the portal's answers come in, as on a device.
     */
    public static <T extends Activity> ActivityController<T> next(Class<T> type) {
        // peek does not consume the intent, so waiting here leaves it in place for the next line.
        if (!waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000)) {
            throw new AssertionError("no activity started");
        }
        // Consumes the intent, so two calls to next never build the same activity twice.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class name must match exactly; a subclass of type fails.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        ActivityController<T> started = Robolectric.buildActivity(type, intent);
        beforeAnswers(started::setup);
        idle();
        return started;
    }

    /** Runs the action and draws its first frames before the portal's answers come in, as on a device. */
    public static void beforeAnswers(Runnable action) {
        // Any portal code that synchronizes on this same Store object waits until the block ends.
        // Answers that need the lock therefore arrive after the activity's first frames.
        synchronized (PortalServer.store()) {
            action.run();
            // 100 ms of looper time runs the posted layout and drawing work while the lock is
            // still held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Closes a screen that finished and hands its result to the one that started it for a result, as Android does. */
    public static void close(ActivityController<?> screen, Activity caller) {
        // Unlike back, close does not wait: the screen must already be finishing.
        if (!screen.get().isFinishing()) {
            throw new AssertionError("not finishing: " + screen.get());
        }
        // The caller is not resumed here, unlike in back.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        screen.pause().stop().destroy();
        idle();
    }

    /** The texts a list (or grid) shows in the view of the id in each of its rows, on screen or not. */
    public static List<String> rows(AdapterView<?> list, int textId) {
        List<String> out = new ArrayList<>();
        // Fails with a ClassCastException if the adapter is not a ListAdapter.
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row for every position,
            // so rows that are off screen are read too. Rows without the id are skipped, so the
            // result can be shorter than getCount.
            TextView text = adapter.getView(i, null, list).findViewById(textId);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    /** A finger dragging on the view from one height to another and letting go. */
    public static void drag(View view, int fromY, int toY) {
        // All events are at x = 100 and use downTime 0. The move events all carry event time 10
        // and the up event time 20.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty evenly spaced moves. For example, fromY 10 and toY 1000 put the first move at
            // 10 + 990 * 1 / 20 = 59 with integer division.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, toY, 0));
        idle();
    }

    /** Scrolls the list to its end, as a finger does, so that it may load its next page. */
    public static void scrollToEnd(AbsListView list) {
        // Scrolls by one full height for every item, which is far more than needed, so the list
        // always reaches its end whatever its row heights. getCount is read again on each pass.
        for (int i = 0; i < list.getCount(); i++) {
            list.scrollListBy(list.getHeight());
        }
        idle();
    }

    /** A text post the author made in the circle, as the author's app makes it (channelpostinfo/create); returns its row. */
    public static JsonObject post(Store.Student author, JsonObject circle, String text) {
        PortalServer.start();
        // The two trailing nulls leave out the post's media, making a text-only post.
        return PortalServer.store().addPost(author, circle, text, null, null);
    }

    /** The visible texts of each row of a list (headers and footers left out), each row's joined by "|". */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // With headers or footers, getAdapter returns the wrapping adapter, whose positions
        // include them. Counting from the header count up to count minus the footer count
        // therefore keeps only the data rows.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            // For example, texts 小明 and 今晚打球 in one row give "小明|今晚打球".
            out.add(String.join("|", texts));
        }
        return out;
    }

    /** The i-th row of a list (headers left out) as it is on screen, once the list shows it. */
    public static View row(ListView list, int i) {
        // Turns the data index into an adapter position by adding the headers.
        int at = list.getHeaderViewsCount() + i;
        // The on-screen child index is the position minus the first visible position. Waits until
        // the list has laid out that many children. For example, 1 header, i = 2 and first visible
        // 0 need at least 4 children.
        if (!waitFor(() -> list.getChildCount() > at - list.getFirstVisiblePosition(), 5000)) {
            throw new AssertionError("no row " + i);
        }
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /** The phone's media store (authority "media"): the pictures in the DCIM folder of the external storage. */
    public static class Pictures extends ContentProvider {
        /**
         * The uri, projection, selection and sort order are ignored. Every file in DCIM is
         * returned as one row in a single DATA column.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (File picture : new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles()) {
                cursor.addRow(new Object[]{picture.getPath()});
            }
            return cursor;
        }

        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /** A picture taken with the phone: a JPEG in DCIM, which the media store lists. */
    public static void photo(String name) throws IOException {
        // Mounts external storage so the app sees DCIM as readable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            // A blank 40x30 JPEG at quality 90, which is enough for a picture picker to list and
            // decode it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers Pictures under the authority "media", so the app's MediaStore queries are
        // answered by it.
        Robolectric.setupContentProvider(Pictures.class, "media");
    }

    /** The phone's microphone (use with {@code @Config(shadows = Microphone.class)}): a stopped recording is written to the output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // super.stop keeps the shadow's own state up to date. The 2048 zero bytes then give
            // the output file a nonzero length for upload or playback.
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[2048]);
            } catch (IOException e) {
                // stop cannot throw a checked exception, so the IOException is wrapped.
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The device's media decoder can play this file or address, for the given time (ms). */
    public static void playable(String source, int millis) {
        // The second argument is a preparation delay of 0, so prepare completes at once with the
        // given duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** Android hands the started service of this class, created by {@link #launch}, its start command. */
    public static void startCommand(Class<? extends Service> type) throws Exception {
        // Reaches the service instances through EventBus's private typesBySubscriber map, so only
        // services registered on the current default bus get the command.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // Uses the bus that launch made new, so services from an earlier launch are not reached.
        for (Object subscriber : ((java.util.Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet()) {
            if (type.isInstance(subscriber)) {
                ((Service) subscriber).onStartCommand(new Intent(RuntimeEnvironment.getApplication(), type), 0, 1);
            }
        }
    }

    /** The portal answers the interface's next request with an error, as when it is down, then as before; whether it has. */
    public static AtomicBoolean failsOnce(String path) {
        // Saves the current handler so it can be put back.
        PortalServer.Route route = PortalServer.route(path);
        AtomicBoolean failed = new AtomicBoolean();
        // The handler puts the saved route back before throwing. Only the first request fails, and
        // every later one is answered as before.
        PortalServer.route(path, body -> {
            PortalServer.route(path, route);
            failed.set(true);
            // The thrown exception is the failure that the next request meets.
            throw new IllegalStateException("the portal is down");
        });
        return failed;
    }

    /** A list adapter of plain rows 100 px high, as many as the count says at each call. */
    public static BaseAdapter plainRows(IntSupplier count) {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                // The count is read on every call, so changing what the supplier returns changes
                // the list at its next layout or data-changed notification.
                return count.getAsInt();
            }

            @Override
            public Object getItem(int position) {
                // The position doubles as the item and as its id.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new empty view every time; convertView is never reused. Each row is 100 px
                // high, so list heights follow directly from the count.
                View row = new View(parent.getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return row;
            }
        };
    }

    /** How many of the image views under the view (its own rows, not a list's header) show a picture. */
    public static int pictures(View view) {
        if (view instanceof ImageView) {
            // An image counts only if it is shown and has a drawable, so an ImageView still
            // waiting for its picture counts 0.
            return view.isShown() && ((ImageView) view).getDrawable() != null ? 1 : 0;
        }
        int n = 0;
        // For a ListView, child indices that are still header views are skipped. With 1 header and
        // first visible 0, counting starts at child 1; scrolled to first visible 3, max(0, 1 - 3)
        // gives 0.
        int from = view instanceof ListView ? Math.max(0, ((ListView) view).getHeaderViewsCount() - ((ListView) view).getFirstVisiblePosition()) : 0;
        // A view that is neither an ImageView nor a ViewGroup adds nothing.
        for (int i = from; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += pictures(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }
}
