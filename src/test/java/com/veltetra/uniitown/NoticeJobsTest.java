/*
 * Drives the message centre, notice detail, chat screen, chat notifications and push-notice
 * broadcasts under Robolectric. start() stores two notices for a fresh account before the
 * logged-in main activity starts, so every badge begins at 2. receive hands a chat message to
 * EMChatManager and idles the looper. Tests follow started activities with AppScreen.open and
 * compare list rows as "left|right" strings from AppScreen.rows. Badges sum unread notices and
 * unread chats: 2 notices plus 2 chats give 4. Two tests skip start() to check a process with no
 * screen, one by creating its started services by hand and one by broadcasting push intents to the
 * application.
 */
package com.veltetra.uniitown;

import static com.veltetra.uniitown.AppScreen.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;
import com.veltetra.uniitown.activity.NoticeDetailActivity;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.eui.ChatActivity;
import com.veltetra.uniitown.utils.eui.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import portal.PortalServer;
import portal.Store;

/** The notice and chat jobs: message centre, notice detail, chat, chat notifications and push notices. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {
    /**
     * Main activity controller, resumed by tests after they leave a child screen.
     */
    private ActivityController<? extends Activity> main;
    /**
     * The account whose id keys notices, push counts and stored preferences.
     */
    private Store.Student student;

    private void start() throws Exception {
        student = AppScreen.account("secret1");
        // Added before login, so the first fetch already sees both. The later one is newest, and
        // noticesOf returns it at index 0.
        PortalServer.store().addNotice(student.id, "第一条通知");
        PortalServer.store().addNotice(student.id, "第二条通知");
        main = AppScreen.startLoggedIn(student);
    }

    /** A text message from another member, handed to the chat stand-in as its server would. */
    private void receive(String from, String nickname, String text) {
        // Marks the message as received from another member, so it counts as unread.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.setTo(student.hxUsername);
        message.addBody(new EMTextMessageBody(text));
        message.setAttribute("picUrl", "");
        // The nickname attribute is the name that the conversation rows and chat title show in
        // these tests.
        message.setAttribute("nickname", nickname);
        EMChatManager.receiveMessage(message);
        // Idles so the chat listeners, badge updates and notification run before the test looks.
        AppScreen.idle();
    }

    /** Follows the activity the screen started, as Android would, pausing the one below. */
    private static <T extends Activity> ActivityController<T> follow(ActivityController<? extends Activity> from, Class<T> type) {
        return AppScreen.open(from, type);
    }

    /** The circle tab's bell icon, or its badge point. */
    private View circleTab(int id) {
        // The circle tab is the fragment tagged "content" on the main screen.
        Fragment circle = ((FragmentActivity) main.get()).getSupportFragmentManager().findFragmentByTag("content");
        return circle.getView().findViewById(id);
    }

    private ActivityController<ListActivity> centreFromBell() {
        circleTab(R.id.iv_notice).performClick();
        return follow(main, ListActivity.class);
    }

    private TextView menuBadge() {
        // The left menu's badge holds the total unread count as text.
        return main.get().findViewById(R.id.dialog).findViewById(R.id.tv_notice);
    }

    private static List<String> messages(List<String> rows) {
        List<String> out = new ArrayList<>();
        for (String row : rows) {
            // Drops everything from the last '|' on, so "a|b|c" becomes "a|b"; a row with no '|'
            // throws StringIndexOutOfBoundsException.
            out.add(row.substring(0, row.lastIndexOf('|')));
        }
        return out;
    }

    private static ListView noticeList(ActivityController<ListActivity> centre) {
        // Switches the centre to its notice tab before reading the list.
        centre.get().findViewById(R.id.tv_notice_tab).performClick();
        ListView list = centre.get().findViewById(R.id.listview);
        // The wait result is ignored, so the list comes back even if it is still empty after 3 s.
        AppScreen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 3000);
        return list;
    }

    /** What the WebView loads: the page at the url. */
    private static String page(String url) throws IOException {
        // Reads the whole body and decodes it as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void messageCentreShowsConversationsAndNoticesNewestFirstWithUnreadMarked() throws Exception {
        start();
        // Index 1 is the older notice. Fetching its page counts as reading it, which is why only
        // the newer one shows 未读.
        String firstUrl = PortalServer.store().noticesOf(student.id).get(1).get("url").getAsString() + student.id;
        page(firstUrl);
        receive("hx-friend1", "小红", "在吗");
        ActivityController<ListActivity> centre = centreFromBell();
        ListView conversations = centre.get().findViewById(R.id.lv_conversation);
        // A conversation row shows the sender's nickname and the last text, marked with one
        // unread.
        assertEquals(Arrays.asList("小红|[1条未读] 在吗"), rows(conversations));

        ListView notices = noticeList(centre);
        assertEquals(Arrays.asList("第二条通知|未读", "第一条通知"), messages(rows(notices)));
    }

    @Test
    public void readANoticeMarksItAndMovesToThePreviousAndNext() throws Exception {
        start();
        // Two unread notices give a menu badge of 2.
        assertTrue(AppScreen.waitFor(() -> "2".equals(menuBadge().getText().toString()), 3000));
        // the message centre from the menu's avatar
        main.get().findViewById(R.id.dialog).findViewById(R.id.iv_head).performClick();
        ActivityController<ListActivity> centre = follow(main, ListActivity.class);
        ListView notices = noticeList(centre);
        // Position 0 is the newest notice.
        notices.performItemClick(null, 0, 0);
        ActivityController<NoticeDetailActivity> detail = follow(centre, NoticeDetailActivity.class);
        WebView web = detail.get().findViewById(R.id.webview);
        List<JsonObject> stored = PortalServer.store().noticesOf(student.id);
        // A notice's page address is its stored url with the student id appended.
        String second = stored.get(0).get("url").getAsString() + student.id;
        String first = stored.get(1).get("url").getAsString() + student.id;
        assertEquals(second, shadowOf(web).getLastLoadedUrl());
        assertTrue(page(second).contains("第二条通知"));

        // "Next" moves to the older notice; a second "next" has none and shows the no-more-data
        // toast.
        AppScreen.click(R.id.rl_next);
        assertTrue(AppScreen.waitFor(() -> first.equals(shadowOf(web).getLastLoadedUrl()), 3000));
        AppScreen.click(R.id.rl_next);
        assertTrue(AppScreen.toastSays("没有数据了"));
        AppScreen.click(R.id.rl_up);
        assertTrue(AppScreen.waitFor(() -> second.equals(shadowOf(web).getLastLoadedUrl()), 3000));

        AppScreen.click(R.id.iv_left);
        assertTrue(detail.get().isFinishing());
        centre.resume();
        // Returning the cancelled result makes the centre reload its notices, and row 1 is tapped
        // before that reload is answered.
        AppScreen.beforeAnswers(() -> {
            shadowOf(centre.get()).receiveResult(detail.get().getIntent(), Activity.RESULT_CANCELED, null);
            notices.performItemClick(null, 1, 1); // a row tapped while the list reloads opens its notice
        });
        // The tap opens the older notice even mid-reload.
        assertEquals(first, shadowOf(centre.get()).getNextStartedActivity().getStringExtra("url"));
        // Both notices have now been read, so neither row keeps the unread mark.
        assertTrue(AppScreen.waitFor(() -> messages(rows(notices)).equals(Arrays.asList("第二条通知", "第一条通知")), 3000));
        centre.get().findViewById(R.id.iv_left).performClick();
        main.resume();
        // The badge hides once the unread total reaches zero.
        assertTrue(AppScreen.waitFor(() -> menuBadge().getVisibility() == View.INVISIBLE, 3000));
    }

    @Test
    public void chatFromAConversationRowSendsTextAndTheCentreShowsItLast() throws Exception {
        start();
        receive("hx-friend2", "小刚", "周末去爬山吗");
        ActivityController<ListActivity> centre = centreFromBell();
        ListView conversations = centre.get().findViewById(R.id.lv_conversation);
        conversations.performItemClick(null, 0, 0);
        ActivityController<ChatActivity> chat = follow(centre, ChatActivity.class);
        assertEquals("小刚", ((TextView) chat.get().findViewById(R.id.tv_title)).getText().toString());
        ListView lines = chat.get().findViewById(R.id.lv_message);
        assertEquals(Arrays.asList("小刚|周末去爬山吗"), rows(lines));

        // Whitespace-only text is not sent, so the message list stays at one line.
        AppScreen.type(R.id.et_message, "   ");
        AppScreen.click(R.id.tv_send);
        assertEquals(1, rows(lines).size());
        AppScreen.type(R.id.et_message, "好啊");
        AppScreen.click(R.id.tv_send);
        // The member's own lines are labelled 我.
        assertEquals(Arrays.asList("小刚|周末去爬山吗", "我|好啊"), rows(lines));

        AppScreen.click(R.id.iv_left);
        centre.resume();
        // The conversation row now shows the reply as its last text.
        assertEquals(Arrays.asList("小刚|好啊"), rows(conversations));
    }

    @Test
    public void anIncomingChatNotifiesOpensTheChatAndCountsOnEveryBadgeTillRead() throws Exception {
        start();
        assertTrue(AppScreen.waitFor(() -> "2".equals(menuBadge().getText().toString()), 3000));
        receive("hx-friend3", "小红", "你好");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The chat notification is posted under id 300.
        Notification notification = shadowOf(manager).getNotification(300);
        assertEquals("你好", shadowOf(notification).getContentText().toString());
        // 3 = 2 unread notices + 1 unread chat.
        assertEquals("3", menuBadge().getText().toString());
        assertEquals(View.VISIBLE, circleTab(R.id.tv_notice).getVisibility());

        // The notification's pending intent holds the chat screen to open.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
        main.pause();
        // The chat is built straight from the notification's intent, as tapping it would start it.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, tap).setup();
        assertEquals("小红", ((TextView) chat.get().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("小红|你好"), rows(chat.get().findViewById(R.id.lv_message)));
        AppScreen.click(R.id.iv_left);
        main.resume();
        // Reading the chat takes the badge back to the two notices.
        assertTrue(AppScreen.waitFor(() -> "2".equals(menuBadge().getText().toString()), 3000));
    }

    @Test
    public void badgesShowUnreadNoticesPlusUnreadChats() throws Exception {
        start();
        receive("hx-friend4", "小刚", "在吗");
        receive("hx-friend5", "小美", "你好");
        // 4 = 2 notices + 2 chats from two senders.
        assertTrue(AppScreen.waitFor(() -> "4".equals(menuBadge().getText().toString()), 3000));
        assertEquals(View.VISIBLE, circleTab(R.id.tv_notice).getVisibility());
        main.get().findViewById(R.id.dialog).findViewById(R.id.mine).performClick();
        AppScreen.idle();
        // The hub's own counter shows the same total as the menu badge.
        assertTrue(AppScreen.waitFor(() -> "4".equals(((TextView) main.get().findViewById(R.id.tv_notice_messagetxt)).getText().toString()), 3000));
    }

    /** A chat message to a process the app's start brought up (no screen yet) still shows its notification. */
    @Test
    public void aChatMessageBeforeAnyScreenStillNotifies() throws Exception {
        student = AppScreen.account("secret1");
        Application app = RuntimeEnvironment.getApplication();
        // Creates every service the application's start queued, since Robolectric records started
        // services but does not run them.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create();
        }
        receive("hx-friend6", "小红", "早上好");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("早上好", shadowOf(shadowOf(manager).getNotification(300)).getContentText().toString());
    }

    @Test
    public void aPushNoticeToAColdAppCountsForTheMemberAndOpensItsPage() throws Exception {
        student = AppScreen.account("secret1");
        Application app = RuntimeEnvironment.getApplication();
        // the login a previous run stored; this process has not set the member id yet
        SharedPreferencesUtils.putString(app, "memId", student.id);
        MyApplication.getInstance().setMemId(null);
        JsonObject notice = PortalServer.store().addNotice(student.id, "明天停水");
        // The receiver is reached by the JPush action with the app's package as category.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName()));
        AppScreen.idle();
        // The push count is stored under the member id followed by "jpushNum".
        assertEquals(1, SharedPreferencesUtils.getInt(app, student.id + "jpushNum", 0));

        JsonObject extra = new JsonObject();
        // The opened notification carries the notice's url in its JSON extra.
        extra.addProperty("url", notice.get("url").getAsString());
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra.toString()));
        AppScreen.idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<NoticeDetailActivity> detail = Robolectric.buildActivity(NoticeDetailActivity.class, open).setup();
        String url = shadowOf((WebView) detail.get().findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(page(url).contains("明天停水"));
        // Opening the notice page leaves no unread notification for the member.
        assertEquals(0, PortalServer.store().unreadNotifications(student.id));
    }

    @Test
    public void aPushNoticeToTheRunningAppRaisesEveryBadge() throws Exception {
        start();
        assertTrue(AppScreen.waitFor(() -> "2".equals(menuBadge().getText().toString()), 3000));
        // A third notice is stored before the push arrives, so the refreshed count becomes 3.
        PortalServer.store().addNotice(student.id, "第三条通知");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName()));
        assertTrue(AppScreen.waitFor(() -> "3".equals(menuBadge().getText().toString()), 3000));
        assertEquals(View.VISIBLE, circleTab(R.id.tv_notice).getVisibility());
    }
}
