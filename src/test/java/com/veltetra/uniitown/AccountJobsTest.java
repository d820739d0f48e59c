/*
 * Robolectric tests that drive the account flows from launching MainActivity: the first-start
 * login dialog, registration, form rules, login, stored login, password reset, logout, the side
 * menu badge, tab switching and a dragged menu. They use AppScreen to launch, find, type, click
 * and poll by view id, and PortalServer's store to read created students, sent sms codes and the
 * scheme of each interface's latest request. Asynchronous steps are awaited with bounded waits of
 * 3000 ms. Results are checked through stored preferences, MyApplication state, toasts, the
 * current fragment and portal records.
 */
package com.veltetra.uniitown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;
import com.veltetra.uniitown.activity.MainActivity;
import com.veltetra.uniitown.fragment.ActionFragment;
import com.veltetra.uniitown.fragment.CircleFragment;
import com.veltetra.uniitown.fragment.InfoFragment;
import com.veltetra.uniitown.fragment.MallFragment;
import com.veltetra.uniitown.fragment.MyuniiFragment;
import com.veltetra.uniitown.global.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;
import portal.Store;

/** The account jobs, from the launch of MainActivity, through the app's own classes, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Replaced by each launch or startLoggedIn; followRestart delivers the restart intent to it.
     */
    private ActivityController<? extends Activity> main;

    private void launch() throws Exception {
        main = AppScreen.launch();
    }

    private static String pref(String key) {
        // Reads a stored string preference from the application's shared preferences through the
        // app's own helper.
        return SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    private static boolean loggedInPref() {
        // The stored login flag, false when it has never been written.
        return SharedPreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "loginstate", false);
    }

    private boolean loginDialogShows() {
        // The login dialog is recognized by its title text among the texts on screen.
        return AppScreen.texts().contains("登录有粒糖");
    }

    private void logIn(String phone, String password) {
        AppScreen.type(R.id.et_id, phone);
        AppScreen.type(R.id.et_password, password);
        AppScreen.click(R.id.tv_login);
    }

    /** MainActivity restarts itself after a login; being singleTask, the running one gets the intent. */
    private void followRestart() {
        // Waits for a started activity, checks that it is MainActivity, and hands it to the
        // running controller through newIntent instead of building a new one.
        assertTrue(AppScreen.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null, 3000));
        Intent restart = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        main.newIntent(restart);
        AppScreen.idle();
    }

    /** Types into the school field until the portal's list has arrived, and picks the first match. */
    private static void chooseSchool(String typed) {
        // Typing again on each poll re-runs the filter once the list has arrived; the poll ends
        // when the adapter has at least one entry.
        assertTrue(AppScreen.waitFor(() -> {
            AppScreen.type(R.id.et_scholl, typed);
            ListView list = AppScreen.find(R.id.lv_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }, 3000));
        ListView schools = AppScreen.find(R.id.lv_list);
        // Clicks position 0 through performItemClick so the list's item-click handling runs as for
        // a tap.
        schools.performItemClick(schools.getAdapter().getView(0, null, schools), 0, 0);
    }

    /** Whether the latest request to the portal interface came over TLS. */
    private static boolean overTls(String key) {
        // False when the interface was never called, since a missing key gives null.
        return "https".equals(PortalServer.schemes.get(key));
    }

    private View menu() {
        // The side menu is the view with id dialog in the main activity.
        return main.get().findViewById(R.id.dialog);
    }

    private String menuText(int id) {
        return ((TextView) menu().findViewById(id)).getText().toString();
    }

    private Object tab() {
        // The shown tab is the fragment tagged content.
        return ((FragmentActivity) main.get()).getSupportFragmentManager().findFragmentByTag("content");
    }

    @Test
    public void firstStartAsksForALoginAndBackQuits() throws Exception {
        launch();
        assertTrue(loginDialogShows());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back on the login dialog finishes the whole activity.
        dialog.onBackPressed();
        AppScreen.idle();
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void registerWithSchoolPhoneCodeAndPasswordThenLogsIn() throws Exception {
        launch();
        AppScreen.click(R.id.tv_regist);
        // the school list arrives from the portal; the filter matches the spell too
        chooseSchool("fudan");
        assertEquals("复旦大学", ((EditText) AppScreen.find(R.id.et_scholl)).getText().toString());
        AppScreen.click(R.id.tv_next);

        AppScreen.type(R.id.et_num, "12345");
        AppScreen.click(R.id.tv_get);
        // A five-digit number is refused with a toast before any code is sent.
        assertTrue(AppScreen.toastSays("号码格式错误"));
        String phone = AppScreen.newPhone();
        AppScreen.type(R.id.et_num, phone);
        AppScreen.click(R.id.tv_get);
        // Code type 0 is for registration; the test waits until the portal records one for this
        // phone.
        assertTrue(AppScreen.waitFor(() -> PortalServer.store().smsCode(phone, 0) != null, 3000));
        AppScreen.type(R.id.et_yanzheng, PortalServer.store().smsCode(phone, 0));
        AppScreen.click(R.id.tv_next2);
        assertTrue(AppScreen.waitFor(() -> AppScreen.find(R.id.tv_tijiao) != null, 3000));

        AppScreen.type(R.id.et_password1, "secret1");
        AppScreen.type(R.id.et_password2, "secret1");
        AppScreen.click(R.id.tv_tijiao);
        // A finished registration ends in the same self-restart as a login.
        followRestart();
        Store.Student created = PortalServer.store().studentByPhone(phone);
        assertEquals("复旦大学", PortalServer.store().school(created.schoolId).get("name").getAsString());
        assertTrue(loggedInPref());
        assertEquals(created.id, pref("memId"));
        // Both the create and login requests must have used https.
        assertTrue(overTls("system/student/create") && overTls("system/student/login"));
    }

    @Test
    public void registerFormRules() throws Exception {
        launch();
        AppScreen.click(R.id.tv_regist);
        AppScreen.click(R.id.tv_next);
        // Next without a picked school is refused.
        assertTrue(AppScreen.toastSays("请选择学校"));
        // typed again after a pick: no school until one is picked from the list again
        chooseSchool("fudan");
        // Typing after a pick clears the choice, so Next is refused again.
        AppScreen.type(R.id.et_scholl, "北京");
        ShadowToast.reset();
        AppScreen.click(R.id.tv_next);
        assertTrue(AppScreen.toastSays("请选择学校"));

        // the password step, reached as the form allows it after a verified code
        String phone = AppScreen.newPhone();
        chooseSchool("北京");
        AppScreen.click(R.id.tv_next);
        AppScreen.type(R.id.et_num, phone);
        AppScreen.click(R.id.tv_get);
        assertTrue(AppScreen.waitFor(() -> PortalServer.store().smsCode(phone, 0) != null, 3000));
        AppScreen.type(R.id.et_yanzheng, PortalServer.store().smsCode(phone, 0));
        AppScreen.click(R.id.tv_next2);
        assertTrue(AppScreen.waitFor(() -> AppScreen.find(R.id.tv_tijiao) != null, 3000));

        AppScreen.type(R.id.et_password1, "secret1");
        AppScreen.type(R.id.et_password2, "secret2");
        AppScreen.click(R.id.tv_tijiao);
        // Mismatched passwords are refused first.
        assertTrue(AppScreen.toastSays("两次输入密码不一致，请重新输入"));
        AppScreen.type(R.id.et_password1, "12345");
        AppScreen.type(R.id.et_password2, "12345");
        AppScreen.click(R.id.tv_tijiao);
        // Five characters are too short; seventeen below are too long, so the accepted range is 6
        // to 16.
        assertTrue(AppScreen.toastSays("请输入6-16位字符"));
        AppScreen.type(R.id.et_password1, "12345678901234567");
        AppScreen.type(R.id.et_password2, "12345678901234567");
        AppScreen.click(R.id.tv_tijiao);
        assertTrue(AppScreen.toastSays("请输入6-16位字符"));
        // None of the refused submits created a student.
        assertNull(PortalServer.store().studentByPhone(phone));
    }

    @Test
    public void loginStoresItRestartsIntoTheCircleTabAndShowsTheMember() throws Exception {
        Store.Student student = AppScreen.account("secret1");
        launch();
        logIn(student.username, "wrong-1");
        // A wrong password shows a failure toast and leaves the login flag unset.
        assertTrue(AppScreen.toastSays("登录失败"));
        assertFalse(loggedInPref());

        logIn(student.username, "secret1");
        followRestart();
        assertTrue(overTls("system/student/login"));
        assertTrue(loggedInPref());
        assertEquals(student.username, pref("id"));
        assertEquals(student.id, MyApplication.getInstance().getMemId());
        // After the restart the circle tab is shown.
        assertTrue(tab() instanceof CircleFragment);
        // The chat login finishes asynchronously, so it is polled.
        assertTrue(AppScreen.waitFor(() -> student.hxUsername.equals(EMClient.getInstance().getCurrentUser()), 3000));
        assertTrue(AppScreen.waitFor(() -> "小明".equals(menuText(R.id.tv_name)), 3000));
        assertEquals("北京大学", menuText(R.id.tv_school));
        // A fresh account shows zero posts and zero circles.
        assertEquals("0", menuText(R.id.tv_postnum));
        assertEquals("0", menuText(R.id.tv_circlenum));
    }

    @Test
    public void aStoredLoginLogsInByItself() throws Exception {
        Store.Student student = AppScreen.account("secret1");
        // Starts with a saved login; no dialog appears and the login request is still sent over
        // TLS.
        main = AppScreen.startLoggedIn(student);
        assertFalse(loginDialogShows());
        assertEquals(student.id, MyApplication.getInstance().getMemId());
        assertTrue(overTls("system/student/login"));
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        Store.Student student = AppScreen.account("secret1");
        launch();
        AppScreen.click(R.id.tv_forgot);
        assertTrue(AppScreen.texts().contains("忘记密码"));
        AppScreen.type(R.id.et_num, student.username);
        AppScreen.click(R.id.tv_get);
        // Code type 2 is the password-reset code.
        assertTrue(AppScreen.waitFor(() -> PortalServer.store().smsCode(student.username, 2) != null, 3000));
        AppScreen.type(R.id.et_yanzheng, PortalServer.store().smsCode(student.username, 2));
        AppScreen.click(R.id.tv_next2);
        assertTrue(AppScreen.waitFor(() -> AppScreen.find(R.id.tv_tijiao) != null, 3000));
        AppScreen.type(R.id.et_password1, "newpass2");
        AppScreen.type(R.id.et_password2, "newpass2");
        AppScreen.click(R.id.tv_tijiao);
        assertTrue(AppScreen.toastSays("修改成功"));
        assertTrue(overTls("system/student/replace"));
        // After the reset the login dialog shows again; the old password now fails and the new one
        // logs in.
        assertTrue(loginDialogShows());

        logIn(student.username, "secret1");
        assertTrue(AppScreen.toastSays("登录失败"));
        logIn(student.username, "newpass2");
        followRestart();
        assertEquals(student.id, MyApplication.getInstance().getMemId());
    }

    @Test
    public void logoutShowsTheLoginAgainAndTheNextStartAsksForIt() throws Exception {
        Store.Student student = AppScreen.account("secret1");
        launch();
        logIn(student.username, "secret1");
        followRestart();
        // Logging out from the menu clears the flag and the chat user.
        menu().findViewById(R.id.tv_logout).performClick();
        assertTrue(AppScreen.waitFor(this::loginDialogShows, 3000));
        assertFalse(loggedInPref());
        // the dialog comes back filled in with the saved login
        assertEquals("小明", ((TextView) AppScreen.find(R.id.tv_name)).getText().toString());
        assertEquals("secret1", ((EditText) AppScreen.find(R.id.et_password)).getText().toString());
        assertNull(EMClient.getInstance().getCurrentUser());

        // Full teardown and a fresh launch check that the next start asks again.
        main.pause().stop().destroy();
        launch();
        assertTrue(loginDialogShows());
        // switching account empties the form; coming back to it from the register step fills it in again
        AppScreen.click(R.id.iv_x);
        assertEquals("", ((TextView) AppScreen.find(R.id.tv_name)).getText().toString());
        AppScreen.click(R.id.tv_regist);
        AppScreen.click(R.id.iv_left);
        assertEquals("小明", ((TextView) AppScreen.find(R.id.tv_name)).getText().toString());
        assertEquals("secret1", ((EditText) AppScreen.find(R.id.et_password)).getText().toString());
    }

    @Test
    public void menuSwitchesTheTabsAndItsBadgeCountsNoticesAndChats() throws Exception {
        Store.Student student = AppScreen.account("secret1");
        JsonObject notice = new JsonObject();
        notice.addProperty("memId", student.id);
        notice.addProperty("isOpen", 0);
        // One unopened notice (isOpen 0) for this student makes the badge 1.
        PortalServer.store().notifications.add(notice);
        main = AppScreen.startLoggedIn(student);

        TextView badge = (TextView) menu().findViewById(R.id.tv_notice);
        assertTrue(AppScreen.waitFor(() -> "1".equals(badge.getText().toString()), 3000));
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom("hx-friend");
        message.setTo(student.hxUsername);
        message.addBody(new EMTextMessageBody("你好"));
        message.setAttribute("picUrl", "");
        message.setAttribute("nickname", "小红");
        // An incoming chat message raises the badge to 2.
        EMChatManager.receiveMessage(message);
        assertTrue(AppScreen.waitFor(() -> "2".equals(badge.getText().toString()), 3000));
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Paired by index; the circle tab comes last, so the loop ends back on the start tab.
        int[] entries = {R.id.action, R.id.mall, R.id.info, R.id.mine, R.id.circle};
        Class<?>[] tabs = {ActionFragment.class, MallFragment.class, InfoFragment.class, MyuniiFragment.class, CircleFragment.class};
        for (int i = 0; i < entries.length; i++) {
            menu().findViewById(entries[i]).performClick();
            AppScreen.idle();
            assertTrue(tabs[i].getSimpleName(), tabs[i].isInstance(tab()));
        }
    }

    @Test
    public void aMenuDraggedShutLetsBackAskToQuit() throws Exception {
        main = AppScreen.startLoggedIn(AppScreen.account("secret1"));
        AppScreen.click(R.id.iv_menu);
        // From x 250 down to 10 at y 20, 10 ms apart: DOWN, two MOVEs, then UP, a drag to the
        // left.
        int[] xs = {250, 170, 90, 10};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < xs.length - 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            menu().dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, xs[i], 20, 0));
        }
        // The drag leaves the menu INVISIBLE.
        assertTrue(AppScreen.waitFor(() -> menu().getVisibility() == View.INVISIBLE, 3000));
        main.get().onBackPressed();
        // With the menu shut, back asks for a second press instead of quitting.
        assertTrue(AppScreen.toastSays("再按一次返回键退出程序"));
    }
}
