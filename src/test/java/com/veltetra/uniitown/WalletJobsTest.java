/*
 * Drives the wallet, sugar-coin, withdraw, prize and event screens end to end. Each test seeds the
 * portal Store for a fresh account, logs that member in, opens a screen from the hub or a tab, and
 * checks what the screen shows or loads. fromHub logs in and taps the hub entry, open drops
 * pending starts and clicks, and follow starts the activity that was asked for. shows, rows and
 * entries then read the result. WebView pages are checked by fetching their last loaded URL
 * directly, and link taps are replayed through the view's own client.
 */
package com.veltetra.uniitown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetra.uniitown.activity.H5ShowActivity;
import com.veltetra.uniitown.activity.MinePrizeActivity;
import com.veltetra.uniitown.activity.MyBaseActivity;
import com.veltetra.uniitown.activity.MyPurseActivity;
import com.veltetra.uniitown.activity.MyPurseRechargeActivity;
import com.veltetra.uniitown.activity.MySugarcoinRechargeActivity;
import com.veltetra.uniitown.activity.MyuniiInfo_ActionActivity;
import com.veltetra.uniitown.activity.PrizaDetailActivity;
import com.veltetra.uniitown.activity.WithdrawMoneyActivity;
import com.veltetra.uniitown.utils.eui.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import portal.PortalServer;
import portal.Store;
import sso.SignInService;

/** Wallet, sugar coins, withdraw, prizes and events, from the launcher, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * One day in milliseconds. The 40-day offset below is 3,456,000,000, which is beyond int
     * range, so the product has to be long.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Set by fromHub and by the events test; holds the logged-in main activity whose hub and tab
     * views the tests click.
     */
    private ActivityController<? extends Activity> main;

    private Store store() {
        // Entries, prizes and events have to be added here before a screen is opened, since each
        // test expects the screen's first load to show them.
        return PortalServer.store();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clicks the view (topmost of the id) and starts the activity it asked for, as Android would. */
    private static ActivityController<? extends Activity> open(int id, Class<? extends Activity> expected) {
        // Drains starts that earlier clicks left queued, so follow picks up only the activity this
        // click asks for.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // older starts
        }
        AppScreen.click(id);
        return follow(expected);
    }

    private static ActivityController<? extends Activity> follow(Class<? extends Activity> expected) {
        return AppScreen.next(expected);
    }

    /** Logs the member in and opens the hub (menu "mine") entry of the id. */
    private ActivityController<? extends Activity> fromHub(Store.Student student, int id, Class<? extends Activity> expected) throws Exception {
        main = AppScreen.startLoggedIn(student);
        // The hub entries sit inside the main activity's dialog view; clicking mine switches to
        // that menu before the entry itself is clicked.
        main.get().findViewById(R.id.dialog).findViewById(R.id.mine).performClick();
        // Lets the menu switch posted by the click run before the entry is looked up.
        AppScreen.idle();
        return open(id, expected);
    }

    private static boolean shows(String... texts) {
        // Waits up to 4 s for all texts to be on screen at the same time.
        if (!AppScreen.waitFor(() -> AppScreen.texts().containsAll(Arrays.asList(texts)), 4000)) {
            // Failing here, rather than returning false, puts the texts actually on screen into
            // the failure message.
            throw new AssertionError(Arrays.asList(texts) + " not in " + AppScreen.texts());
        }
        // Returns true only so callers can write assertTrue(shows(...)).
        return true;
    }

    private static int rows(ActivityController<? extends Activity> purse) {
        // Casts to MyBaseActivity, so the controller has to hold one; wallet and coins both open
        // MyPurseActivity.
        return ((MyBaseActivity) purse.get()).adapter.getCount();
    }

    /** Reason and amount of each row of the ledger list, as the rows show them. */
    private static List<String> entries(ActivityController<? extends Activity> purse) {
        List<String> out = new ArrayList<>();
        ListView list = purse.get().findViewById(R.id.xlistview_myBase);
        for (int i = 0; i < rows(purse); i++) {
            // getView with a null recycled view builds each row fresh, so every adapter row is
            // read, including rows scrolled off screen.
            View row = ((MyBaseActivity) purse.get()).adapter.getView(i, null, list);
            // Joins reason and amount with a space, for example "充值 +100" for a credit of 100.
            out.add(((TextView) row.findViewById(R.id.reason_myrecords)).getText() + " " + ((TextView) row.findViewById(R.id.changesum_myrecords)).getText());
        }
        return out;
    }

    private static void pickDate(int id, LocalDate date) {
        AppScreen.click(id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so March (3) is passed as 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Confirms the way a user's OK tap would; idle then lets the new range's request run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreen.idle();
    }

    /** The page a WebView shows: what its last loaded URL answers. */
    private static String page(WebView web) throws Exception {
        // Asks the URL again over java.net.URL, so the result is what the server answers now
        // rather than anything the WebView rendered; it is read as UTF-8.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    private static String link(String html, String text) {
        // Matches an anchor whose text is exactly text; quoting keeps any regex characters in text
        // literal. Only the plain <a href="..."> form is found, and the first match wins.
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(text) + "</a>").matcher(html);
        // Fails with the whole page as the message when no such link exists.
        assertTrue(html, m.find());
        return m.group(1);
    }

    /** A tap on a link in the WebView: the client may take it over, then the page starts loading. */
    private static void tap(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A client that returns true takes the URL over and the view keeps its page, as the events
        // test expects; otherwise the view loads the URL itself.
        if (!client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
        // Called by hand in both cases, so the client's page-start code runs as it would during a
        // real load.
        client.onPageStarted(web, url, null);
        AppScreen.idle();
    }

    /** A finger dragging down from the top of the view and letting go. */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // A drag from y=20 to y=400 at x=100, 380 px in all; the last point repeats 400, so the
        // finger lifts where it stopped.
        int[] ys = {20, 120, 240, 400, 400};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares down time t and follows the one before by 20 ms, so the sequence
            // reads as a single gesture.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        AppScreen.idle();
    }

    @Test
    public void walletShowsBalanceLoadsMoreAndOpensRecharge() throws Exception {
        // Each test makes its own account, so the rows and balance come only from what the test
        // adds.
        Store.Student student = AppScreen.account("secret1");
        for (int i = 1; i <= 25; i++) {
            // 25 credits of 2 give a balance of 50; each entry is one second older than the one
            // before, so 红包1 is the newest and is listed first.
            store().entry(student.id, "money", 2, "红包" + i, System.currentTimeMillis() - i * 1000L);
        }
        ActivityController<? extends Activity> purse = fromHub(student, R.id.tv_mypurse, MyPurseActivity.class);
        assertTrue(shows("钱包", "￥50", "红包1", "+2"));
        // The first page holds 20 of the 25 rows.
        assertEquals(20, rows(purse));

        ListView list = purse.get().findViewById(R.id.xlistview_myBase);
        // Scrolling near the end of the list is what asks for the next page.
        list.setSelection(list.getCount() - 2);
        AppScreen.waitFor(() -> list.getLastVisiblePosition() >= list.getCount() - 2, 2000);
        // Advances the main looper by 2 s, so delayed work posted by the scroll gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second page adds the remaining 5 rows: 20 + 5 = 25.
        assertTrue(AppScreen.waitFor(() -> rows(purse) == 25, 4000));
        list.setSelection(0);
        AppScreen.idle();

        open(R.id.tv_recharge, MyPurseRechargeActivity.class);
        assertTrue(shows("充值"));
        // back from recharge the wallet shows page one again, not page one after the loaded rows
        purse.pause().stop().restart().resume();
        // pause, stop, restart and resume replay the return from recharge; the list reloads its
        // first page, which has 20 rows.
        assertTrue(AppScreen.waitFor(() -> rows(purse) == 20, 4000));
        AppScreen.idle();
        assertEquals(20, rows(purse));
    }

    @Test
    public void walletDateRangeRuleAndIncomeOutcomeSplit() throws Exception {
        // The shown balance counts all entries, 100 - 30 + 50 = 120, while the default range
        // leaves out the 40-day-old one.
        Store.Student student = AppScreen.account("secret1");
        long now = System.currentTimeMillis();
        store().entry(student.id, "money", 100, "充值", now);
        store().entry(student.id, "money", -30, "购物", now - 1000);
        store().entry(student.id, "money", 50, "奖金", now - 40 * DAY);
        ActivityController<? extends Activity> purse = fromHub(student, R.id.tv_mypurse, MyPurseActivity.class);
        // the range starts on the 1st of this month: the older entry is outside, the balance counts it
        assertTrue(shows("￥120"));
        assertTrue(AppScreen.waitFor(() -> entries(purse).equals(Arrays.asList("充值 +100", "购物 -30")), 4000));

        pickDate(R.id.tv_fromdate, LocalDate.now().minusDays(60));
        // Moving the start 60 days back brings in the entry from 40 days ago.
        assertTrue(AppScreen.waitFor(() -> entries(purse).equals(Arrays.asList("充值 +100", "购物 -30", "奖金 +50")), 4000));
        AppScreen.click(R.id.tv_income);
        // The income filter keeps only positive amounts, and the outcome filter below keeps only
        // negative ones.
        assertTrue(AppScreen.waitFor(() -> entries(purse).equals(Arrays.asList("充值 +100", "奖金 +50")), 4000));
        AppScreen.click(R.id.tv_outcome);
        assertTrue(AppScreen.waitFor(() -> entries(purse).equals(Arrays.asList("购物 -30")), 4000));

        // a start after the end is refused: no new request
        pickDate(R.id.tv_fromdate, LocalDate.now().plusDays(1));
        // A start date after today is refused with a toast.
        assertTrue(AppScreen.toastSays("您选择的时间有误，请重新选择"));
        AppScreen.idle();
        // The list still holds the earlier outcome result, so no new request replaced it.
        assertEquals(Arrays.asList("购物 -30"), entries(purse));
    }

    @Test
    public void sugarCoinsShowTheLoginRewardTheRulesPageAndThePriceList() throws Exception {
        Store.Student student = AppScreen.account("secret1");
        ActivityController<? extends Activity> coins = fromHub(student, R.id.tv_mycoin, MyPurseActivity.class);
        // the first login of the day earned the coins the login toast announced
        assertTrue(ShadowToast.showedToast("每日登录，糖币+5"));
        // The only entry is the daily login reward of 5, so the balance is 5.
        assertTrue(shows("我的糖币", "现有糖币", "5", "每日登录", "+5", "免费赚糖币", "糖币记录"));
        AppScreen.click(R.id.tv_outcome);
        // With no spending, the outcome filter leaves an empty list and the empty-list message.
        assertTrue(AppScreen.waitFor(() -> rows(coins) == 0, 4000));
        assertTrue(shows("暂无记录"));

        ActivityController<? extends Activity> rules = open(R.id.tv_pullout, MyuniiInfo_ActionActivity.class);
        assertTrue(shows("糖币规则"));
        // Reads the rules page by fetching the URL the rules view loaded.
        assertTrue(page(rules.get().findViewById(R.id.webview)).contains("每日登录：每天第一次登录，糖币+5"));
        // The rules screen is torn down so that the coins screen is on top again for the next
        // click.
        rules.pause().stop().destroy();

        open(R.id.tv_recharge, MySugarcoinRechargeActivity.class);
        assertTrue(shows("购买糖币"));
        List<String> texts = AppScreen.texts();
        // The price list shows amount, unit and price in that order; 10 coins at 1.00 and 20 at
        // 2.00.
        int first = texts.indexOf("10");
        assertEquals(Arrays.asList("10", "糖币", "售价：1.00元", "20", "糖币", "售价：2.00元"), texts.subList(first, first + 6));
        // This checks order only: the 100.00 price comes after the 500 entry.
        assertTrue(texts.indexOf("售价：100.00元") > texts.indexOf("500"));
    }

    @Test
    public void withdrawOpensFromTheWalletAndSignsInWithQq() throws Exception {
        Store.Student student = AppScreen.account("secret1");
        fromHub(student, R.id.tv_mypurse, MyPurseActivity.class);
        open(R.id.tv_pullout, WithdrawMoneyActivity.class);
        assertTrue(shows("提现", "提现账户", "去绑定"));

        // "提现" signs in with QQ, "去绑定" with WeChat, each in its client app
        String[][] clients = {{SignInService.QQ, "com.tencent.mobileqq", "小明的QQ"}, {SignInService.WECHAT, "com.tencent.mm", "小明的微信"}};
        // Each row holds a sign-in constant, the client package, and the account name to hand
        // back. The first button signs in with the first client, the second with the other.
        int[] buttons = {R.id.tv_nextstep, R.id.tv_bind_immediately};
        for (int i = 0; i < 2; i++) {
            PackageInfo client = new PackageInfo();
            client.packageName = clients[i][1];
            // Registering a package under the client's name makes its app count as installed on
            // the device.
            shadowOf(app().getPackageManager()).installPackage(client);
            SignInService.Account account = new SignInService.Account();
            account.name = clients[i][2];
            // Removing before putting leaves exactly one account under the constant.
            SignInService.getInstance().removeAccount(clients[i][0]);
            SignInService.getInstance().putAccount(clients[i][0], account);
            try {
                AppScreen.click(buttons[i]);
                // The toast has to carry the name of the account the service handed back.
                String name = "name='" + clients[i][2] + "'";
                assertTrue(AppScreen.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(name), 3000));
            } finally {
                // Resets the entry with null even when the check fails, so later iterations and
                // tests do not see this account.
                SignInService.getInstance().putAccount(clients[i][0], null);
            }
        }
    }

    @Test
    public void myPrizesListBothKindsAndARowOpensItsDetailAndClaimPage() throws Exception {
        Store.Student student = AppScreen.account("secret1");
        // A 6×4 PNG is stored and served by URL; its width of 6 later tells that this picture, not
        // some other image, has loaded.
        Bitmap picture = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        String imgUrl = "http://file.town.example/town/file/" + store().putFile("png", png.toByteArray());
        store().addPrize(student.id, "draw", "春季抽奖", 1, "蓝牙耳机", "199.00", imgUrl);
        // A second account's prize must not appear in the first member's lists.
        Store.Student other = AppScreen.account("secret1");
        store().addPrize(other.id, "result", "别人的奖", 3, "台灯", "129.00", imgUrl);
        // The id of the prize won in the result kind, which the claim URL has to end with.
        String won = store().addPrize(student.id, "result", "运动会", 2, "保温杯", "59.00", imgUrl).get("id").getAsString();

        fromHub(student, R.id.tv_myprize, MinePrizeActivity.class);
        assertTrue(shows("我的中奖记录", "春季抽奖", "运动会"));
        assertFalse(AppScreen.texts().contains("别人的奖"));
        ListView results = AppScreen.find(R.id.lv_prize_two);
        // Row 0 of the second list is the member's result prize, because the other member's prize
        // is filtered out.
        results.performItemClick(results.getChildAt(0), 0, 0);
        ActivityController<? extends Activity> detail = follow(PrizaDetailActivity.class);
        assertTrue(shows("运动会", "2等奖", "保温杯", "59.00"));
        ImageView head = detail.get().findViewById(R.id.iv_user_head);
        // Waits until the head view holds a bitmap 6 px wide, meaning the stored picture was
        // fetched and decoded.
        assertTrue(AppScreen.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 6, 4000));

        ActivityController<? extends Activity> claim = open(R.id.rl_prize_next, H5ShowActivity.class);
        WebView web = claim.get().findViewById(R.id.webview);
        // The claim page is addressed by the prize id.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/finddrawaward/" + won));
        assertTrue(page(web).contains("运动会 2等奖"));
    }

    @Test
    public void eventsTabListsEventsALinkOpensItsPageAndTheBellTheMessageCentre() throws Exception {
        Store.Student student = AppScreen.account("secret1");
        // nanoTime makes the title unique, so link() matches this event only, even when other
        // tests have added events.
        String title = "歌手大赛" + System.nanoTime();
        store().addEvent(title, "周五晚七点，大礼堂");
        main = AppScreen.startLoggedIn(student);
        main.get().findViewById(R.id.dialog).findViewById(R.id.action).performClick();
        AppScreen.idle();
        assertTrue(shows("有粒糖·活动"));
        WebView list = main.get().findViewById(R.id.webview);
        String listUrl = shadowOf(list).getLastLoadedUrl();
        // The list URL ends in fixed paging values followed by the member's id.
        assertTrue(listUrl.endsWith("/findeventbases/1/0/0/" + student.id));
        pullDown(main.get().findViewById(R.id.ptr_freash));
        // A single pull-down reloads the WebView exactly once.
        assertEquals(1, shadowOf(list).getReloadInvocations());

        String event = link(page(list), title);
        tap(list, event);
        ActivityController<? extends Activity> h5 = follow(H5ShowActivity.class);
        // The list view kept its URL, which shows the client took the event link over and started
        // H5ShowActivity instead.
        assertEquals(listUrl, shadowOf(list).getLastLoadedUrl());
        WebView web = h5.get().findViewById(R.id.webview);
        assertEquals(event, shadowOf(web).getLastLoadedUrl());
        // Taps the sign-up link inside the event page; fetching the page afterwards has to show
        // the sign-up succeeded.
        tap(web, link(page(web), "我要报名"));
        assertTrue(page(web).contains("报名成功"));
        // Closing the event screen leaves main on top, so the bell click reaches the main
        // activity.
        h5.pause().stop().destroy();

        // The check is that tapping the notice icon starts ListActivity.
        open(R.id.iv_notice, ListActivity.class);
    }

    @Test
    public void myActivitiesShowTheMembersEventsAndEachLinkOpensItsPage() throws Exception {
        Store.Student student = AppScreen.account("secret1");
        String title = "读书会" + System.nanoTime();
        // Only the first event is joined; the second one, titled with a prefix, must stay out of
        // the member's page.
        store().join(store().addEvent(title, "每周三").get("id").getAsString(), student.id);
        store().addEvent("没报名的" + title, "不在我的活动里");
        ActivityController<? extends Activity> mine = fromHub(student, R.id.tv_myhuodong, MyuniiInfo_ActionActivity.class);
        assertTrue(shows("有粒糖·我的活动"));
        WebView web = mine.get().findViewById(R.id.webview);
        String myUrl = shadowOf(web).getLastLoadedUrl();
        assertTrue(myUrl.endsWith("/getmyeventbase/" + student.id));
        String html = page(web);
        assertFalse(html.contains("没报名的"));

        // each time the member comes back, the next link opens too, and the page stays the member's
        for (int i = 0; i < 2; i++) {
            // Each round taps the event link in the member's page, follows to H5ShowActivity,
            // checks that the list view kept its URL, and then replays a return with pause and
            // resume.
            tap(web, link(html, title));
            follow(H5ShowActivity.class);
            assertEquals(myUrl, shadowOf(web).getLastLoadedUrl());
            mine.pause().resume();
        }
    }
}
