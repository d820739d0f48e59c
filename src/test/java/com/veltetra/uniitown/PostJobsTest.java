/*
 * Drives the circle post features of the app end to end under Robolectric, from a logged-in launch
 * through the circle home to one circle's screen, checking each result both on screen and in the
 * portal's store. Each test seeds accounts, circles and posts in the store, then calls open, which
 * sets the shared main and screen controllers that content, publish and the other helpers work on.
 * Rows are read as text through AppScreen.rows, pictures are chosen through pick, and waits go
 * through until, which fails the test when the condition does not come true. Tests that open
 * several circles in a loop must destroy both controllers before the next open.
 */
package com.veltetra.uniitown;

import static com.veltetra.uniitown.AppScreen.click;
import static com.veltetra.uniitown.AppScreen.close;
import static com.veltetra.uniitown.AppScreen.next;
import static com.veltetra.uniitown.AppScreen.row;
import static com.veltetra.uniitown.AppScreen.rows;
import static com.veltetra.uniitown.AppScreen.texts;
import static com.veltetra.uniitown.AppScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.*;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.view.*;
import android.widget.*;

import com.google.gson.JsonObject;
import com.veltetra.uniitown.activity.*;
import com.veltetra.uniitown.bean.Bus_UpdateMediaBean;
import com.veltetra.uniitown.bean.VotePostInfos;
import com.veltetra.uniitown.fragment.*;
import com.veltetra.uniitown.service.MediaPlayerService;
import com.veltetra.uniitown.utils.eui.ChatActivity;
import com.veltetra.uniitown.view.ListMediaPlayer;
import com.veltetra.uniitown.widget.MyprogressView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;
import java.util.function.BooleanSupplier;

import portal.PortalServer;
import portal.Store;

/** The post jobs in circles, from the launch of MainActivity, through the app's own screens, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {
    /**
     * The launched main activity, replaced by every open; loops destroy it before opening again.
     */
    private ActivityController<?> main;
    /**
     * The circle's own screen, set by open from the activity the card tap starts, and read by
     * content.
     */
    private ActivityController<CircleCategoryContentActivity> screen;

    /**
     * Every call makes a new member with the same password, so author and reader in one test are
     * different accounts.
     */
    private static Store.Student member() {
        return AppScreen.account("secret1");
    }

    private static JsonObject circle(Store.Student owner, int type) {
        // The name gets the nanoTime remainder so circles made in one test differ: a nanoTime
        // ending in 1234567 gives the suffix 34567.
        return AppScreen.circle(owner, "圈" + type + "-" + System.nanoTime() % 100000, type);
    }

    private static void until(BooleanSupplier condition) {
        // Fails the test when waitFor returns false; 5000 is the limit given for every wait here.
        assertTrue(AppScreen.waitFor(condition, 5000));
    }

    private static void toast(String text) {
        // Asserts that AppScreen.toastSays finds a toast with exactly this text.
        assertTrue(AppScreen.toastSays(text));
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Selects the tab first and then reads that page's list, so the page fragment is the one the
     * pager is showing.
     */
    private static ListView page(Fragment tabs, int tab) {
        ((BaseFragment2) tabs).mContentViewpager.setCurrentItem(tab);
        return (ListView) ((BaseFragment2) tabs).mFragmentList.get(tab).getScrollableView();
    }

    private Fragment content() {
        // The fragment the circle screen puts under this tag is the one whose class names the
        // circle type; it is not a BaseFragment2 for a type with no screen.
        return screen.get().getSupportFragmentManager().findFragmentByTag("category_content");
    }

    /** What the playing service last told the rows. */
    public static class Progress {
        /**
         * Volatile so the value the subscriber writes is visible to the polling conditions,
         * whichever thread posts the event.
         */
        volatile Bus_UpdateMediaBean last;

        @Subscribe
        public void onEvent(Bus_UpdateMediaBean event) {
            last = event;
        }
    }

    /** The member starts the app, finds the circle on the circle home's 最新 tab and taps its card. */
    private ListView open(Store.Student member, JsonObject circle) throws Exception {
        // Storage is mounted on every open, so a test that wants it away must unmount after
        // opening.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = AppScreen.startLoggedIn(member);
        // Tab 3 of the home's content fragment is the newest-circles page the card is looked for
        // on.
        ListView newest = page(((FragmentActivity) main.get()).getSupportFragmentManager().findFragmentByTag("content"), 3);
        // Rows read as fields joined by |, so the name plus | matches this circle's card and not
        // one whose name only starts the same.
        String card = circle.get("name").getAsString() + "|";
        until(() -> rows(newest).stream().anyMatch(r -> r.startsWith(card)));
        int at = 0;
        while (!rows(newest).get(at).startsWith(card)) {
            at++;
        }
        // The click position is one past the row index: the list's positions run one ahead of its
        // rows, as getItem(1) for row 0 shows further down.
        newest.performItemClick(null, at + 1, at + 1);
        screen = next(CircleCategoryContentActivity.class);
        // Waits until the content is either not a BaseFragment2, as for a type without a screen,
        // or has built its page list, so page can be called.
        until(() -> !(content() instanceof BaseFragment2) || ((BaseFragment2) content()).mFragmentList != null);
        // Gives the first tab, the newest posts, or null when the circle type has no screen.
        return content() instanceof BaseFragment2 ? page(content(), 0) : null;
    }

    private static void tap(ListView list, int i, int id) {
        // Clicks a view inside the row, then lets the app's queued work run so its result is on
        // screen before the test goes on.
        row(list, i).findViewById(id).performClick();
        AppScreen.idle();
    }

    /** The circle's newest post in the portal. */
    private static JsonObject newest(JsonObject circle) {
        // get(0) is taken as the newest, the order the tests rely on when they check the post just
        // published.
        return PortalServer.store().circlePostsFor(circle.get("id").getAsString(), "", Store.Since.ALL).get(0);
    }

    private static String str(JsonObject row, String name) {
        return row.get(name).getAsString();
    }

    /** Taps a cell of the picture chooser the screen opened (page 0 the phone's, 1 the server's library). */
    private static ActivityController<?> pick(int page, int cells, int cell, Activity caller) {
        // The screen that opened the chooser is expected to start it; next takes that started
        // activity.
        ActivityController<?> chooser = next(PicturePreviewActivity.class);
        ((ViewPager) chooser.get().findViewById(R.id.vp_content)).setCurrentItem(page);
        AdapterView<?> grid = chooser.get().findViewById(page == 0 ? R.id.id_gridView : R.id.gridview);
        // Waits for the grid to hold exactly the expected number of cells, so a late load cannot
        // shift which cell is clicked.
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == cells);
        grid.performItemClick(null, cell, cell);
        // A library pick closes the chooser back to the caller here; a phone pick leaves it open
        // for the editor, so callers pass null for page 0.
        if (page == 1) {
            close(chooser, caller);
        }
        return chooser;
    }

    private static void publish(String text) {
        // Types into the circle's input and sends; the success toast must follow, else the test
        // fails.
        type(R.id.et, text);
        click(R.id.tv_send);
        toast("发布成功");
    }

    @Test
    public void eachCircleTypeOpensItsScreenWithItsTabs() throws Exception {
        Store.Student owner = member();
        // Parallel to screens: types 0, 1 and 8 all get the text fragment, 2 the recorder, 6 the
        // video and 7 the vote fragment.
        int[] types = {0, 1, 8, 2, 6, 7};
        Class<?>[] screens = {TextCircleFragment.class, TextCircleFragment.class, TextCircleFragment.class,
                RecorderFragment.class, VideoFragment.class, VoteCircleFragment.class};
        for (int i = 0; i < types.length; i++) {
            JsonObject circle = circle(owner, types[i]);
            open(owner, circle);
            assertEquals(screens[i], content().getClass());
            // Every type shows the same four tabs, in this order; tab 0 is the newest posts and
            // tab 1 today's hottest.
            assertEquals(Arrays.asList("最新", "今日最热", "本周最热", "本月最热"), ((BaseFragment2) content()).mTitles);
            assertTrue(texts().contains(str(circle, "name")));
            // Both controllers are destroyed before the next open starts a new main activity.
            screen.pause().stop().destroy();
            main.pause().stop().destroy();
        }
        // Type 3 has no screen: the content is not built, a toast names the type, and the activity
        // finishes.
        open(owner, circle(owner, 3));
        toast("暂无该类型的圈子:3");
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void publishATextPostThatHeadsTheListAndTheDanmaku() throws Exception {
        Store.Student owner = member();
        JsonObject circle = circle(owner, 0);
        AppScreen.post(owner, circle, "第一条帖子");
        ListView all = open(member(), circle);
        // Sending with an empty input gives the prompt toast and posts nothing.
        click(R.id.tv_send);
        toast("请输入内容");
        publish("今天食堂的饺子不错");
        // The new post heads the list at index 0 and the seeded one moves to index 1.
        until(() -> rows(all).size() == 2 && rows(all).get(1).contains("第一条帖子"));
        // The row begins with the reader's nickname and school, joined by |.
        assertTrue(rows(all).get(0).startsWith("小明|北京大学|") && rows(all).get(0).contains("今天食堂的饺子不错"));
        // the danmaku over the text circle runs the posts' text
        until(() -> danmaku().contains("   今天食堂的饺子不错"));
    }

    /** The texts the text circle's danmaku runs. */
    private List<String> danmaku() {
        // Reads the text of every item in the danmaku view's two private queues.
        List<String> out = new ArrayList<>();
        // Both queues are read because an item may be waiting or already showing at the time of
        // the poll.
        for (String queue : new String[]{"waitingItems", "showingItems"}) {
            // Copies the queue before iterating so the view changing it meanwhile does not disturb
            // the loop.
            for (Object item : new ArrayList<>((List<?>) field(screen.get().findViewById(R.id.danmakuView), queue))) {
                out.add(((Layout) field(item, "layout")).getText().toString());
            }
        }
        return out;
    }

    /**
     * getDeclaredField looks only at the owner's exact class, not its superclasses, so the name
     * must be declared there.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an AssertionError and fails the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void publishPicturePostsFromThePhoneAndFromTheLibrary() throws Exception {
        // Puts one picture on the phone for the chooser's phone page.
        AppScreen.photo("campus.jpg");
        // Registers the media store under the media authority; it lists the photo plus a path
        // under a folder that no longer exists.
        Robolectric.setupContentProvider(PicturesOfAGoneFolder.class, "media");
        Store.Student author = member();
        JsonObject circle = circle(author, 1);
        ListView all = open(author, circle);
        // the phone's picture: the three blank cells do nothing, the picture goes through the editor
        click(R.id.iv_input);
        // Cell 1 is one of the blank cells: clicking it must start no activity.
        ActivityController<?> chooser = pick(0, 5, 1, null);
        // peek leaves the started-activity queue as it is; null means the click started nothing.
        assertNull(app().peekNextStartedActivity());
        ((AdapterView<?>) chooser.get().findViewById(R.id.id_gridView)).performItemClick(null, 4, 4);
        // Cell 4 is the picture, which opens the image editor before it is taken.
        ActivityController<?> editor = next(ImgEditActivity.class);
        click(R.id.tv_complete);
        // The editor closes back to the chooser and the chooser back to the circle screen, in that
        // order.
        close(editor, chooser.get());
        close(chooser, screen.get());
        publish("操场的晚霞");
        until(() -> rows(all).size() == 1 && rows(all).get(0).contains("操场的晚霞"));
        // The published row shows its picture.
        assertEquals(View.VISIBLE, row(all, 0).findViewById(R.id.iv_main).getVisibility());
        // a picture of the server's library
        click(R.id.iv_input);
        // Library page with its three cells; the first is taken.
        pick(1, 3, 0, screen.get());
        publish("图库里的蓝天");
        until(() -> rows(all).size() == 2);
        // The portal stores the library picture's address as the post's image.
        assertEquals("http://file.circle.example/app/file/library-1.png", str(newest(circle), "imgUrl"));
        // a picture picked, then closed, is not sent: the text goes alone
        click(R.id.iv_input);
        pick(1, 3, 0, screen.get());
        click(R.id.iv_close);
        type(R.id.et, "只有文字");
        click(R.id.tv_send);
        // Sending without the picked picture asks for a confirmation before the post goes out.
        click(R.id.tv_confirm);
        toast("发布成功");
        // The post reaches the portal with a JSON null image.
        assertTrue(newest(circle).get("imgUrl").isJsonNull());
        // the phone's picture, then one of the library instead: the library's is sent
        click(R.id.iv_input);
        // Cell 4 of the phone page again, then through the editor.
        chooser = pick(0, 5, 4, null);
        editor = next(ImgEditActivity.class);
        click(R.id.tv_complete);
        close(editor, chooser.get());
        close(chooser, screen.get());
        // A second pick, from the library, replaces the phone picture before sending.
        click(R.id.iv_input);
        pick(1, 3, 0, screen.get());
        publish("还是图库的好");
        assertEquals("http://file.circle.example/app/file/library-1.png", str(newest(circle), "imgUrl"));
    }

    /** The phone's media store, still listing a picture of a folder deleted since. */
    public static class PicturesOfAGoneFolder extends AppScreen.Pictures {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The base provider's query result is taken as a MatrixCursor so one more row can be
            // added.
            MatrixCursor cursor = (MatrixCursor) super.query(uri, columns, where, args, order);
            // One column only: the file path under external storage, in a folder absent from the
            // disk.
            cursor.addRow(new Object[]{new File(Environment.getExternalStorageDirectory(), "Gone/old.jpg").getPath()});
            return cursor;
        }
    }

    private static MyprogressView bar(ListView list, int option) {
        // The option-th child of the first row's progress container is that option's bar.
        return (MyprogressView) ((ViewGroup) row(list, 0).findViewById(R.id.progress_container)).getChildAt(option);
    }

    @Test
    public void publishAVoteAndVoteOncePerMember() throws Exception {
        Store.Student owner = member();
        JsonObject circle = circle(owner, 7);
        open(owner, circle);
        click(R.id.rl_vote);
        ActivityController<?> form = next(CreateVoteActivity.class);
        // Sending the empty form gives the prompt to fill in content.
        click(R.id.tv_send);
        toast("请填写内容");
        click(R.id.iv_gallary);
        // A library picture is put on the vote before any text.
        pick(1, 3, 0, form.get());
        type(R.id.item_1, "爬山");
        type(R.id.item_2, "看电影");
        // a picture from the library still needs the topic
        ShadowToast.reset();
        click(R.id.tv_send);
        toast("请填写内容");
        type(R.id.main_content, "周末去哪儿");
        // The form starts with two options; two adds make four, and the third add is refused with
        // the limit toast.
        for (int i = 0; i < 3; i++) {
            click(R.id.tv_add);
        }
        toast("投票项不能超过4个");
        ViewGroup options = form.get().findViewById(R.id.ll_container);
        ((EditText) options.getChildAt(2)).setText("唱歌");
        click(R.id.tv_send);
        toast("请填写投票选项");
        ((EditText) options.getChildAt(3)).setText("宅着");
        click(R.id.tv_send);
        toast("发布成功");
        // Publishing finishes the form on its own; close then brings control back to the circle
        // screen.
        until(() -> form.get().isFinishing());
        close(form, screen.get());
        // The list is read anew through content, since the screen rebuilt it after the form.
        until(() -> rows(page(content(), 0)).size() == 1);
        // Only main is destroyed here; the next open replaces screen.
        main.pause().stop().destroy();
        // another member votes once, and the bars show the counts
        ListView all = open(member(), circle);
        // Before voting, the second option's bar shows no vote.
        assertFalse(bar(all, 1).isVoted);
        bar(all, 1).performClick();
        // Voting on one option marks every bar of the row voted and disables it, here checked on
        // bar 0.
        until(() -> bar(all, 0).isVoted && !bar(all, 0).isEnabled());
        // getItem(1) is row 0's post: positions run one ahead of rows.
        VotePostInfos vote = (VotePostInfos) all.getAdapter().getItem(1);
        // The option's votes times the vote amount must come to 1, the single vote just cast.
        assertEquals(1, vote.getVoteItems().get(1).getVotes() * vote.getVoteAmount());
        // the 今日最热 tab was loaded before the vote: the portal refuses a second vote
        bar(page(content(), 1), 2).performClick();
        toast("投票失败");
    }

    @Test
    @Config(shadows = AppScreen.Microphone.class)
    public void recordAnAudioPostAndPlayIt() throws Exception {
        JsonObject circle = circle(member(), 2);
        ListView all = open(member(), circle);
        // The playback service is started before anything plays, so its events reach the rows.
        AppScreen.startCommand(MediaPlayerService.class);
        click(R.id.iv_input);
        ActivityController<?> recorder = next(VoiceRecorderActivity.class);
        // The first click starts recording, the second stops it.
        click(R.id.iv_recorder);
        click(R.id.iv_recorder);
        // Opens the chooser for the recording's cover picture.
        click(R.id.iv_choose);
        pick(1, 3, 0, recorder.get());
        click(R.id.tv_complete);
        close(recorder, screen.get());
        // the closed screen gave back the microphone and its player
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf((MediaRecorder) field(recorder.get(), "mediaRecorder")).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) field(recorder.get(), "mediaPlayer")).getState());
        publish("晨读英语第一课");
        until(() -> rows(all).size() == 1 && rows(all).get(0).contains("晨读英语第一课"));
        JsonObject post = newest(circle);
        // The post carries an mp4 sound and the library picture as its image.
        assertTrue(str(post, "sourceUrl").endsWith(".mp4") && str(post, "imgUrl").endsWith("library-1.png"));
        // play it: the row shows the time left, and the playback notification shows
        AppScreen.playable(str(post, "sourceUrl"), 60000);
        tap(all, 0, R.id.iv_start);
        ProgressBar left = row(all, 0).findViewById(R.id.progressBar);
        // Playback is under way: progress is above zero and below the full 60000 ms.
        until(() -> left.getMax() == 60000 && left.getProgress() > 0 && left.getProgress() < 60000);
        assertEquals(View.VISIBLE, left.getVisibility());
        NotificationManager notices = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The playback notification uses id 100.
        assertNotNull(shadowOf(notices).getNotification(100));
        // closed from the notification and played again: the rows hear that it plays, not that it is closed
        Progress progress = new Progress();
        EventBus.getDefault().register(progress);
        // The close action the notification sends, broadcast as if tapped.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.veltetra.unitown.media.close"));
        // Waits for a close event on the bus and for notification 100 to be removed.
        until(() -> progress.last != null && progress.last.isClose && shadowOf(notices).getNotification(100) == null);
        tap(all, 0, R.id.iv_start);
        // After the replay, the last event is no longer a complete one and its close flag is off.
        until(() -> !progress.last.isComplete);
        assertFalse(progress.last.isClose);
        EventBus.getDefault().unregister(progress);
        // away to another tab and back, a slide along the row's bar seeks
        page(content(), 1);
        page(content(), 0);
        AppScreen.idle();
        SeekBar seek = row(all, 0).findViewById(R.id.seekBar);
        // The service's own player, read by reflection, gives the position after the seek.
        MediaPlayer player = (MediaPlayer) field(service(), "mediaPlayer");
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The finger slides from x 1 to three quarters of the bar's width.
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, seek.getWidth() * 3 / 4, 1, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, seek.getWidth() * 3 / 4, 1, 0));
        // If the bar spans the 60000 ms sound, three quarters is 45000 ms; the check asks only
        // that the position pass 30000.
        until(() -> player.getCurrentPosition() > 30000);
    }

    /** The phone's microphone as a device's recorder: prepare fails while the storage is away, and start needs a prepared recorder. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            // Prepare fails whenever external storage is not mounted, as a device's recorder
            // would.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // IOException is checked and this override declares none, so raise throws it
                // unchanged without a declaration.
                PostJobsTest.<RuntimeException>raise(new IOException("no storage"));
            }
            super.prepare();
        }

        @Implementation
        @Override
        protected void start() {
            // Start is refused with IllegalStateException unless the recorder is in the prepared
            // state.
            if (getState() != STATE_PREPARED) {
                throw new IllegalStateException("not prepared");
            }
            super.start();
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void raise(Throwable e) throws E {
        throw (E) e;
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void theAudioRecorderClosesWhenTheStorageIsAway() throws Exception {
        // open mounts storage, so the unmount comes after it.
        open(member(), circle(member(), 2));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(R.id.iv_input);
        ActivityController<?> recorder = next(VoiceRecorderActivity.class);
        // With storage away the recorder screen shows the can't-record toast and finishes.
        toast("无法录音");
        assertTrue(recorder.get().isFinishing());
    }

    @Test
    @Config(shadows = AppScreen.Microphone.class)
    public void closingAPendingAudioWhileItUploadsPostsNothing() throws Exception {
        JsonObject circle = circle(member(), 2);
        open(member(), circle);
        click(R.id.iv_input);
        ActivityController<?> recorder = next(VoiceRecorderActivity.class);
        click(R.id.iv_recorder);
        click(R.id.iv_recorder);
        click(R.id.iv_choose);
        pick(1, 3, 0, recorder.get());
        click(R.id.tv_complete);
        close(recorder, screen.get());
        type(R.id.et, "不发了");
        // Both clicks run inside beforeAnswers, so the close comes right after the send;
        // afterwards the store must hold no post for the circle.
        AppScreen.beforeAnswers(() -> {
            click(R.id.tv_send);
            click(R.id.iv_close);
        });
        AppScreen.idle();
        assertTrue(PortalServer.store().circlePostsFor(str(circle, "id"), "", Store.Since.ALL).isEmpty());
    }

    @Test
    public void aVideoTheDecoderCannotReadStillOpensItsReview() throws Exception {
        open(member(), circle(member(), 6));
        click(R.id.iv_input);
        ActivityController<?> recorder = next(VideoRecoderActivity.class);
        // Starts and stops a video without giving the decoder any frame.
        click(R.id.tv_record);
        click(R.id.tv_record);
        // Pausing the recorder lets the review activity it started be taken by next.
        recorder.pause();
        next(VideoRecoderLookActivity.class);
        // The review still opens and shows its playback text even with no frame to show.
        assertTrue(texts().contains("回放"));
    }

    /** The playback service the app started. */
    private static MediaPlayerService service() throws Exception {
        // EventBus keeps its subscribers in this private map; the running service is found among
        // its keys.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : ((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet()) {
            if (subscriber instanceof MediaPlayerService) {
                return (MediaPlayerService) subscriber;
            }
        }
        // Fails the test when no MediaPlayerService is registered on the default bus.
        throw new AssertionError("no playback service");
    }

    /** Records a 5 s clip whose first frame the decoder gives, from the circle's input; returns the recorder, its review next. */
    private static ActivityController<?> recordAVideo() {
        click(R.id.iv_input);
        ActivityController<?> recorder = next(VideoRecoderActivity.class);
        // Two clicks start and stop the recording, which starts the review with the clip's path.
        click(R.id.tv_record);
        click(R.id.tv_record);
        // peek reads the review's intent without taking it, so the caller's next still finds it.
        String video = app().peekNextStartedActivity().getStringExtra("path");
        // The decoder gives a 64 by 36 frame at time 1 for this path, so the review has a first
        // picture.
        ShadowMediaMetadataRetriever.addFrame(video, 1L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        // The clip is made playable with a length of 5000 ms.
        AppScreen.playable(video, 5000);
        recorder.pause();
        return recorder;
    }

    @Test
    public void recordAVideoPostAndPlayItInItsRow() throws Exception {
        JsonObject circle = circle(member(), 6);
        ListView all = open(member(), circle);
        ActivityController<?> recorder = recordAVideo();
        // the review: the decoder gives its first frame; play, save a copy, 完成
        ActivityController<?> review = next(VideoRecoderLookActivity.class);
        String video = review.getIntent().getStringExtra("path");
        // The first controller tap plays the clip, which hides the still picture.
        click(R.id.controller);
        until(() -> review.get().findViewById(R.id.iv_pic).getVisibility() == View.GONE);
        // leaving pauses the playing clip, coming back resumes it
        review.pause();
        assertFalse(ListMediaPlayer.getInstance().isPlaying());
        review.resume();
        assertTrue(ListMediaPlayer.getInstance().isPlaying());
        click(R.id.iv_save);
        // The copy is saved in the external storage root under the clip's own file name.
        toast("保存成功,保存位置:" + new File(Environment.getExternalStorageDirectory(), new File(video).getName()));
        // The clip is paused again before the done button, which finishes both review and
        // recorder.
        click(R.id.controller);
        click(R.id.tv_right);
        assertTrue(review.get().isFinishing() && recorder.get().isFinishing());
        review.pause().stop().destroy();
        // a clip paused at 完成 stays paused
        assertFalse(ListMediaPlayer.getInstance().isPlaying());
        recorder.stop().destroy();
        publish("社团招新宣传片");
        until(() -> rows(all).size() == 1 && rows(all).get(0).contains("社团招新宣传片"));
        JsonObject post = newest(circle);
        // The post's source is an mp4 and its image a png made from the first frame.
        assertTrue(str(post, "sourceUrl").endsWith(".mp4") && str(post, "imgUrl").endsWith(".png"));
        // a tap plays it on the row's texture view, once the display has given it its surface
        AppScreen.playable(str(post, "sourceUrl"), 8000);
        ((TextureView) ((ViewGroup) row(all, 0).findViewById(R.id.fl_container)).getChildAt(0)).setSurfaceTexture(new SurfaceTexture(0));
        tap(all, 0, R.id.start);
        until(() -> ListMediaPlayer.getInstance().isPlaying());
        // While playing, the row's thumbnail is hidden.
        assertEquals(View.INVISIBLE, row(all, 0).findViewById(R.id.iv_thumbnai).getVisibility());
        // the screen paused while it plays stops it; a tap once back plays it again, with a
        // player that, as a device's, refuses to start once stopped
        ShadowMediaPlayer player = shadowOf((MediaPlayer) field(ListMediaPlayer.getInstance(), "mediaPlayer"));
        // ASSERT makes the player throw on any call in a wrong state, so the replay must not start
        // a stopped player.
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Pausing the screen while playing stops playback.
        screen.pause();
        assertFalse(ListMediaPlayer.getInstance().isPlaying());
        screen.resume();
        tap(all, 0, R.id.start);
        until(() -> ListMediaPlayer.getInstance().isPlaying());
        // Back to SILENT so teardown calls in any state do not fail the test.
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
    }

    @Test
    public void closingAPendingVideoWhileItUploadsPostsNothing() throws Exception {
        JsonObject circle = circle(member(), 6);
        open(member(), circle);
        ActivityController<?> recorder = recordAVideo();
        ActivityController<?> review = next(VideoRecoderLookActivity.class);
        // The done button is clicked without playing, then review and recorder are torn down
        // before the text is typed.
        click(R.id.tv_right);
        review.pause().stop().destroy();
        recorder.stop().destroy();
        type(R.id.et, "不发了");
        // Send and close run together inside beforeAnswers; the store must then hold no post.
        AppScreen.beforeAnswers(() -> {
            click(R.id.tv_send);
            click(R.id.iv_close);
        });
        AppScreen.idle();
        assertTrue(PortalServer.store().circlePostsFor(str(circle, "id"), "", Store.Since.ALL).isEmpty());
    }

    @Test
    @Config(qualifiers = "h1000dp") // a screen where a finger reaches a list's end in a few strokes
    public void audioAndVideoListsPageAndRefreshThroughServerErrors() throws Exception {
        // A Store.Student never created as an account, with id -1.
        Store.Student gone = new Store.Student(); // an author whose account is gone
        gone.id = "-1";
        for (int type : new int[]{2, 6}) {
            Store.Student author = member();
            JsonObject circle = circle(author, type);
            // Twelve posts: the first page shows 10, paging adds the last 2.
            for (int i = 1; i <= 12; i++) {
                PortalServer.store().addPost(author, circle, "第" + i + "条", null, "http://file.circle.example/app/file/" + i + ".mp4");
            }
            ListView all = open(member(), circle);
            until(() -> rows(all).size() == 10);
            // a refresh the server fails keeps the rows, and the next page adds to them
            AppScreen.failsOnce("api/circle/channelpostinfo/listpost");
            // A drag on the pull-to-refresh frame from 10 to 1000 pulls it down.
            AppScreen.drag(AppScreen.find(R.id.ptr_frame), 10, 1000);
            toast("网络异常");
            AppScreen.scrollToEnd(all);
            until(() -> rows(all).size() == 12);
            AppScreen.scrollToEnd(all);
            // Scrolling past the last of the 12 rows gives the no-more-data toast.
            toast("没有更多的数据了");
            // past the end, a refresh pages again; a row of a gone author names no one
            for (int i = 13; i <= 22; i++) {
                // Post 22, the newest, is by the author with id -1.
                PortalServer.store().addPost(i == 22 ? gone : author, circle, "第" + i + "条", null, "http://file.circle.example/app/file/" + i + ".mp4");
            }
            all.setSelection(0);
            AppScreen.idle();
            AppScreen.drag(AppScreen.find(R.id.ptr_frame), 10, 1000);
            // The refresh goes back to one page of 10, headed by the newest post 22.
            until(() -> rows(all).size() == 10 && rows(all).get(0).contains("第22条"));
            // The row of the author with id -1 shows an empty name.
            assertEquals("", ((TextView) row(all, 0).findViewById(R.id.tv_name)).getText().toString());
            AppScreen.scrollToEnd(all);
            until(() -> rows(all).size() == 20);
            // a praise the server fails leaves the pages as they were
            all.setSelection(0);
            AppScreen.idle();
            // The praise request fails once; paging afterwards must still add the last two rows.
            AppScreen.failsOnce("api/circle/channelpostinfo/recommend");
            tap(all, 0, R.id.cb_praise);
            toast("网络异常");
            AppScreen.scrollToEnd(all);
            until(() -> rows(all).size() == 22);
            // 22 distinct rows: no page was loaded twice.
            assertEquals(22, new HashSet<>(rows(all)).size());
            screen.pause().stop().destroy();
            main.pause().stop().destroy();
        }
    }

    @Test
    public void praiseAndOpposeAPostOnceEach() throws Exception {
        Store.Student author = member();
        JsonObject circle = circle(author, 0);
        AppScreen.post(author, circle, "新开的奶茶店");
        Store.Student reader = member();
        ListView all = open(reader, circle);
        tap(all, 0, R.id.rl_zan);
        toast("点赞成功 糖币-1");
        // The second count goes from 0 to 1 on the praise, the third on the oppose below, as a row
        // never touched reads |1|0|0|.
        until(() -> rows(all).get(0).contains("|1|1|0|评论|"));
        // A praised row's button is disabled.
        assertFalse(row(all, 0).findViewById(R.id.rl_zan).isEnabled());
        tap(all, 0, R.id.rl_hei);
        toast("踩成功 糖币-1");
        until(() -> rows(all).get(0).contains("|1|1|1|评论|"));
        // the 今日最热 tab still offers the praise: the portal refuses a second one
        tap(page(content(), 1), 0, R.id.rl_zan);
        toast("您已经赞过了");
        assertEquals(1, PortalServer.store().praises(str(newest(circle), "id"), 0));
        // each costs the sugar coin the toast tells of, in the member's ledger
        assertEquals(2, PortalServer.store().entries(reader.id, "coin", "expense", 0, Long.MAX_VALUE).size());
    }

    @Test
    public void theMoreMenuDeletesOwnPostsShieldsAndReportsOthers() throws Exception {
        Store.Student owner = member();
        Store.Student reader = member();
        JsonObject circle = circle(owner, 0);
        JsonObject umbrella = AppScreen.post(owner, circle, "捡到一把伞");
        AppScreen.post(owner, circle, "捡到一张饭卡");
        AppScreen.post(reader, circle, "丢了一副耳机");
        ListView all = open(reader, circle);
        // The reader's own post is newest, so it is row 0.
        until(() -> rows(all).size() == 3);
        // one's own post: only delete
        tap(all, 0, R.id.iv_down);
        // One's own menu shows delete and no shield.
        assertTrue(texts().contains("删除") && !texts().contains("屏蔽"));
        // In one's own menu the delete sits on the report view's id.
        click(R.id.tv_report);
        toast("删除成功");
        until(() -> rows(all).size() == 2);
        // another's post: shielded, it leaves this member's lists only
        tap(all, 0, R.id.iv_down);
        assertTrue(texts().containsAll(Arrays.asList("举报", "屏蔽")));
        // Row 0 is now the owner's card post.
        click(R.id.tv_shield);
        toast("屏蔽成功");
        until(() -> rows(all).size() == 1 && rows(all).get(0).contains("捡到一把伞"));
        // The owner still sees both of their posts; only the reader's list lost the shielded one.
        assertEquals(2, PortalServer.store().circlePostsFor(str(circle, "id"), owner.id, Store.Since.ALL).size());
        // reported with a listed reason, then with the last reason and typed text
        for (int reason : new int[]{1, 3}) {
            tap(all, 0, R.id.iv_down);
            click(R.id.tv_report);
            ListView reasons = AppScreen.find(R.id.listview);
            // The reasons list has four entries, 0 to 3; 3 is the last, which asks for typed text.
            until(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 4);
            reasons.performItemClick(null, reason, reason);
            if (reason == 3) {
                type(R.id.et_content, "这是我的伞");
                click(R.id.tv_confirm);
            }
            toast("举报成功");
        }
        // the circle owner's reported posts hold it, with both reasons
        assertEquals(Arrays.asList(umbrella), PortalServer.store().reportedPosts(str(circle, "id")));
        List<JsonObject> reports = PortalServer.store().reports;
        // The last two reports carry the listed reason, then the typed text.
        assertEquals("广告骚扰|这是我的伞", str(reports.get(reports.size() - 2), "reason") + "|" + str(reports.get(reports.size() - 1), "reason"));
    }

    @Test
    public void shareAPostWithItsLink() throws Exception {
        Store.Student author = member();
        JsonObject circle = circle(author, 0);
        // The link the portal gave the post is what the shares must carry.
        String link = str(AppScreen.post(author, circle, "周末一起爬山"), "shareUrl");
        ListView all = open(author, circle);
        tap(all, 0, R.id.rl_share);
        // The first share target gets the circle name as subject and the text plus the link.
        click(R.id.ll1);
        Intent wechat = app().getNextStartedActivity();
        assertEquals(str(circle, "name"), wechat.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("周末一起爬山\n" + link, wechat.getStringExtra(Intent.EXTRA_TEXT));
        tap(all, 0, R.id.rl_share);
        // The sixth target sends an SMS whose body is the circle name, the text and the link on
        // separate lines.
        click(R.id.ll6);
        Intent sms = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(str(circle, "name") + "\n周末一起爬山\n" + link, sms.getStringExtra("sms_body"));
    }

    @Test
    public void chatWithAPostsAuthorButNotWithOneself() throws Exception {
        Store.Student author = member();
        author.nickname = "小红";
        Store.Student reader = member();
        JsonObject circle = circle(author, 0);
        AppScreen.post(author, circle, "谁去吃火锅");
        AppScreen.post(reader, circle, "我去");
        ListView all = open(reader, circle);
        until(() -> rows(all).size() == 2);
        // The reader's own post, row 0, has no chat button.
        assertEquals(View.GONE, row(all, 0).findViewById(R.id.rl_chat).getVisibility());
        tap(all, 1, R.id.rl_chat);
        ActivityController<?> chat = next(ChatActivity.class);
        // The chat opens with the author's chat user name.
        assertEquals(author.hxUsername, chat.getIntent().getStringExtra("hxUsername"));
        assertTrue(texts().containsAll(Arrays.asList("小红", "谁去吃火锅")));
    }

    /** The post texts of the rows the list shows on screen. */
    private static List<String> shown(ListView list) {
        List<String> out = new ArrayList<>();
        // Only rows currently laid out are children, so this counts what is on screen, not the
        // whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_content);
            // Children without the content view are skipped.
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    /** A finger scrolling the list to its end (down) or back to its top at once, its rows going on to other posts. */
    private static void scroll(ListView list, boolean down) {
        // Going down, the finger moves from y 320 up to y 10; going up, the other way.
        int from = down ? 320 : 10;
        int to = down ? 10 : 320;
        // One stroke per item in the list, enough to reach its end for the short lists used.
        for (int i = 0; i < list.getCount(); i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, from, 0));
            for (int step = 1; step <= 20; step++) {
                // Twenty even moves; with from 320 and to 10, step 1 is 320 + (-310 * 1 / 20) =
                // 305, as integer division truncates.
                list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * step / 20, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, to, 0));
        }
        AppScreen.idle();
    }

    @Test
    public void pullToRefreshShowsThePostsTheCircleHoldsNow() throws Exception {
        Store.Student author = member();
        for (int type : new int[]{0, 7}) {
            JsonObject circle = circle(author, type);
            // Type 7 gets a vote post with two options, type 0 a text post.
            JsonObject post = type == 7 ? PortalServer.store().addVotePost(author, circle, "周末去哪儿", null, Arrays.asList("爬山", "看电影"))
                    : AppScreen.post(author, circle, "明天停水");
            ListView all = open(member(), circle);
            // Waits for one post row on screen.
            until(() -> shown(all).size() == 1);
            // its author deleted it meanwhile
            PortalServer.store().deletePost(str(post, "id"));
            AppScreen.drag(AppScreen.find(R.id.ptr_frame), 10, 1000);
            until(() -> shown(all).isEmpty());
            if (type == 7) {
                // the circle is gone: the portal refuses the list, without data
                PortalServer.store().channels.remove(circle);
                AppScreen.drag(AppScreen.find(R.id.ptr_frame), 10, 1000);
                toast("请求失败");
            }
            screen.pause().stop().destroy();
            main.pause().stop().destroy();
        }
    }

    @Test
    public void aRowScrolledOnToAPostOfAGoneAuthorNamesNoOne() throws Exception {
        Store.Student author = member();
        Store.Student gone = new Store.Student(); // an author whose account is gone
        gone.id = "-1";
        for (int type : new int[]{0, 7}) {
            JsonObject circle = circle(author, type);
            // The post by the author with id -1 is added first, so it is the oldest and the last
            // of the four rows.
            for (Store.Student by : new Store.Student[]{gone, author, author, author}) {
                if (type == 7) {
                    PortalServer.store().addVotePost(by, circle, "周末去哪儿", null, Arrays.asList("爬山", "看电影"));
                } else {
                    AppScreen.post(by, circle, "明天停水");
                }
            }
            ListView all = open(member(), circle);
            until(() -> rows(all).size() == 4);
            scroll(all, true);
            // After scrolling to the end, row 3, the post by id -1, shows an empty user name.
            assertEquals("", ((TextView) row(all, 3).findViewById(R.id.user_name)).getText().toString());
            screen.pause().stop().destroy();
            main.pause().stop().destroy();
        }
    }

    @Test
    public void aRowScrolledAwayBeforeTheAnswerPraisesAndShieldsItsOwnPost() throws Exception {
        Store.Student author = member();
        JsonObject circle = circle(author, 0);
        for (String text : new String[]{"一楼", "二楼", "三楼", "四楼"}) {
            AppScreen.post(author, circle, text);
        }
        ListView all = open(member(), circle);
        until(() -> rows(all).size() == 4);
        // Clicked without waiting, so the scroll below runs before the answer arrives.
        row(all, 0).findViewById(R.id.rl_zan).performClick();
        scroll(all, true);
        toast("点赞成功 糖币-1");
        // The praise reached row 0's own post, not the post its view shows after scrolling: row 3
        // still reads no praise.
        assertTrue(rows(all).get(0).contains("|1|1|0|评论|") && rows(all).get(3).contains("|1|0|0|评论|"));
        // Row 3 is the oldest post, the first floor one.
        tap(all, 3, R.id.iv_down);
        AppScreen.find(R.id.tv_shield).performClick();
        scroll(all, false);
        toast("屏蔽成功");
        assertEquals(3, rows(all).size());
        // Three rows left, the newest first, the second floor one third.
        assertTrue(rows(all).get(0).contains("四楼") && rows(all).get(2).contains("二楼"));
    }

    @Test
    public void aVoteRowScrolledAwayBeforeTheAnswerKeepsItsOwnPostsBarsPictureAndShield() throws Exception {
        Store.Student owner = member();
        JsonObject circle = circle(owner, 7);
        for (String topic : new String[]{"早饭吃什么", "午饭吃什么", "晚饭吃什么"}) {
            PortalServer.store().addVotePost(owner, circle, topic, null, Arrays.asList("面", "饭", "粥", "饼"));
        }
        // The picture post is added last, so it is the newest and row 0.
        PortalServer.store().addVotePost(owner, circle, "周末去哪儿", "http://file.circle.example/app/file/library-1.png", Arrays.asList("爬山", "看电影"));
        ListView all = open(member(), circle);
        until(() -> rows(all).size() == 4 && AppScreen.pictures(row(all, 0).findViewById(R.id.iv_main)) == 1);
        // a vote, and its row goes on to the posts without a picture before the answer
        bar(all, 1).performClick();
        scroll(all, true);
        // getItem(1) is row 0's post; its option 1 got the vote.
        VotePostInfos weekend = (VotePostInfos) all.getAdapter().getItem(1);
        assertEquals(1, weekend.getVoteItems().get(1).getVotes() * weekend.getVoteAmount());
        AppScreen.drag(all, 10, 320);
        // No row on screen after the drag shows a picture.
        for (int i = 0; i < all.getChildCount(); i++) {
            assertEquals(0, AppScreen.pictures(all.getChildAt(i).findViewById(R.id.iv_main)));
        }
        // shielded, and its row goes on to another post before the answer
        tap(all, 3, R.id.iv_down);
        AppScreen.find(R.id.tv_shield).performClick();
        scroll(all, false);
        toast("屏蔽成功");
        assertEquals(3, rows(all).size());
        // The newest, the picture post, heads the list and the lunch vote is third.
        assertTrue(rows(all).get(0).contains("周末去哪儿") && rows(all).get(2).contains("午饭吃什么"));
    }
}
