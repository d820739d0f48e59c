/*
 * Drives the member's own screens under Robolectric: the hub reached from the main screen's left
 * menu, the account-settings screen, and the address book under it. Every test calls start()
 * first, which creates an account and a logged-in main activity kept in main. The helpers hub and
 * settings click down from that controller, and AppScreen.open follows each activity a click
 * starts. Persistence checks destroy the settings screen and call restart(), which relaunches the
 * app and reaches the hub again from stored login data. The helpers count, row and tap read the
 * adapter of whatever find returns on the topmost screen, so the screen under test must be in
 * front.
 */
package com.veltetra.uniitown;

import static com.veltetra.uniitown.AppScreen.back;
import static com.veltetra.uniitown.AppScreen.click;
import static com.veltetra.uniitown.AppScreen.find;
import static com.veltetra.uniitown.AppScreen.idle;
import static com.veltetra.uniitown.AppScreen.open;
import static com.veltetra.uniitown.AppScreen.toastSays;
import static com.veltetra.uniitown.AppScreen.type;
import static com.veltetra.uniitown.AppScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.veltetra.uniitown.activity.*;
import com.veltetra.uniitown.utils.GetImgUtil;
import com.veltetra.uniitown.utils.eui.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import portal.PortalServer;
import portal.Store;
import sso.SignInService;

/** The "me" jobs (hub, account settings, address book), from the launcher, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MeJobsTest {
    /**
     * Launcher controller of the current run; restart replaces it, and the hub, settings and
     * restart helpers always read it afresh.
     */
    private ActivityController<? extends Activity> main;
    /**
     * Account created by start; restart compares its hxUsername with the chat client's current
     * user.
     */
    private Store.Student student;

    /** The phone's media store: one picture, as the camera put it there. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the avatar test before the provider is registered; query dereferences it on every
         * call, so a query made while it is null throws NullPointerException.
         */
        static File picture;

        public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and order, and returns one row holding only the
         * DATA column, so any media-store query finds exactly this one file.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{picture.getAbsolutePath()});
            return cursor;
        }

        /**
         * The write methods do nothing and return null or 0, since the tests only read through
         * this provider.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Casts the found view, so an id that names no TextView fails with ClassCastException or
     * NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** Taps the view and whether the toast it brings says the text. */
    private static boolean says(int id, String toast) {
        // Clearing earlier toasts first means toastSays can only match a toast raised by this
        // click.
        ShadowToast.reset();
        click(id);
        return toastSays(toast);
    }

    private void start() throws Exception {
        // The password given here is the one currentPassword must later accept.
        student = AppScreen.account("secret1");
        main = AppScreen.startLoggedIn(student);
    }

    /** A new start of the app, logging in with what it stored. */
    private void restart() throws Exception {
        // The old activity goes through pause, stop and destroy before a fresh launch, as a real
        // restart would.
        main.pause().stop().destroy();
        main = AppScreen.launch();
        // Waits up to 5 s until the chat client reports this student as current user, which shows
        // the new launch logged in from what it stored.
        assertTrue(waitFor(() -> student.hxUsername.equals(EMClient.getInstance().getCurrentUser()), 5000));
    }

    /** "我的有粒糖" from the left menu, once it shows the member's nickname. */
    private View hub(String nickname) {
        // The hub is reached through R.id.mine inside the R.id.dialog menu; idle() lets the
        // fragment switch run before the "content" fragment is looked up.
        main.get().findViewById(R.id.dialog).findViewById(R.id.mine).performClick();
        idle();
        View hub = ((FragmentActivity) main.get()).getSupportFragmentManager().findFragmentByTag("content").getView();
        // The nickname arrives asynchronously, so this waits up to 3 s; it also proves which
        // account's data is shown after a restart.
        assertTrue(waitFor(() -> nickname.equals(text(hub, R.id.tv_name)), 3000));
        return hub;
    }

    private ActivityController<AcountNextActivity> settings(String nickname) {
        // The settings screen is always reached through the hub, so the nickname check runs first.
        hub(nickname).findViewById(R.id.tv_setting).performClick();
        return open(main, AcountNextActivity.class);
    }

    /** Width of the picture the view shows, 0 for none. */
    private static int shown(View view) {
        // Only a BitmapDrawable counts; any other drawable, or none, gives 0. The 60×60 cropped
        // avatar therefore gives 60.
        Object d = ((ImageView) view).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    /** A picture of the size, as a camera or crop app writes it. */
    private static void picture(File file, int width, int height) throws Exception {
        // Creates the parent folder first, since a fresh external-storage directory has no
        // DCIM/Camera path.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Rows in the list or grid of the topmost screen. */
    private static int count(int id) {
        AdapterView<?> list = find(id);
        // Returns 0 when the view is missing or has no adapter yet, so waitFor conditions can poll
        // before a list appears.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static View row(int id, int i) {
        // Builds a fresh row view from the adapter with no convertView, so its texts reflect the
        // adapter's current data.
        return ((AdapterView<?>) find(id)).getAdapter().getView(i, null, find(id));
    }

    /**
     * Passes the position as both position and id, then idles so the item listener's work runs
     * before the next step.
     */
    private static void tap(int id, int i) {
        ((AdapterView<?>) find(id)).performItemClick(row(id, i), i, i);
        idle();
    }

    @Test
    public void hubShowsTheMemberAndEachEntryOpensItsScreen() throws Exception {
        start();
        View hub = hub("小明"); // its avatar: see the settings' test
        assertEquals("北京大学", text(hub, R.id.tv_school));
        // Each entry is a view id, the activity it must open and, optionally, an extra key and
        // value. tv_mycircle and tv_mytiezi both open MyuniiInfoActivity and differ only by "type"
        // 1 or 2; tv_mypurse and tv_mycoin differ only by isPurseInfo.
        Object[][] entries = {{R.id.tv_mycircle, MyuniiInfoActivity.class, "type", 1}, {R.id.tv_mytiezi, MyuniiInfoActivity.class, "type", 2},
                {R.id.tv_myhuodong, MyuniiInfo_ActionActivity.class}, {R.id.message_container, ListActivity.class},
                {R.id.tv_mypurse, MyPurseActivity.class, "isPurseInfo", true}, {R.id.tv_mycoin, MyPurseActivity.class, "isPurseInfo", false},
                {R.id.tv_myprize, MinePrizeActivity.class}, {R.id.tv_setting, AcountNextActivity.class}};
        for (Object[] entry : entries) {
            hub.findViewById((Integer) entry[0]).performClick();
            // asSubclass turns the stored Class into an Activity subclass, so open can follow it
            // with a typed controller.
            ActivityController<? extends Activity> screen = open(main, ((Class<?>) entry[1]).asSubclass(Activity.class));
            assertFalse(screen.get().isFinishing());
            // Only four-element entries carry an extra to check.
            if (entry.length > 2) {
                assertEquals(entry[3], screen.getIntent().getExtras().get((String) entry[2]));
            }
            // The opened screen is destroyed and main resumed, so the next click starts from the
            // hub again.
            screen.pause().stop().destroy();
            main.resume();
        }
    }

    @Test
    public void settingsChangeAvatarNicknameSexSchoolAndBindingsAndKeepThemAfterARestart() throws Exception {
        start();
        // nanoTime makes the sign-in user id differ from run to run.
        String qqId = "qq-" + System.nanoTime();
        // For each sign-in client, installs a package under its package name in the shadow package
        // manager and stores an account whose userId derives from qqId; the second client's id
        // gets a "wx" prefix.
        for (String[] client : new String[][]{{SignInService.QQ, "com.tencent.mobileqq", qqId}, {SignInService.WECHAT, "com.tencent.mm", "wx" + qqId}}) {
            PackageInfo app = new PackageInfo();
            app.packageName = client[1];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
            SignInService.Account account = new SignInService.Account();
            account.userId = client[2];
            // Removing first means only the account put here is stored for that client.
            SignInService.getInstance().removeAccount(client[0]);
            SignInService.getInstance().putAccount(client[0], account);
        }
        ActivityController<?> settings = settings("小明");

        // avatar: the camera's picture, cropped square by the phone's crop app, edited, uploaded
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The picture sits where the camera writes, and Gallery.query hands out this path.
        Gallery.picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/me.png");
        // The source is 90×60, so a width of 60 later shows the cropped picture, not the camera's
        // original.
        picture(Gallery.picture, 90, 60);
        // Registers Gallery under the media-store authority, so the chooser's picture query
        // reaches it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ActivityController<PicturePreviewActivity> chooser = open(settings, R.id.rl_head_img, PicturePreviewActivity.class);
        assertTrue(waitFor(() -> count(R.id.id_gridView) == 5, 3000)); // three blanks, the camera, the picture
        // Position 4 is the picture, after the three blanks and the camera cell.
        tap(R.id.id_gridView, 4);
        // The chooser hands the picture to an outside crop activity; its intent is kept so a
        // result can be returned to it.
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // to the crop app
        // Writes the 60×60 output the crop app would leave at GetImgUtil.CROP_IMG_DIR.
        picture(GetImgUtil.CROP_IMG_DIR, 60, 60);
        // Returning RESULT_OK on the crop intent makes the chooser go on to the editor.
        shadowOf(chooser.get()).receiveResult(crop, Activity.RESULT_OK, null);
        ActivityController<?> editor = open(chooser, ImgEditActivity.class);
        click(R.id.tv_complete);
        back(chooser, editor);
        back(settings, chooser);
        assertTrue(toastSays("修改成功"));
        // 60 is the crop width, not the 90 of the camera picture.
        assertEquals(60, shown(find(R.id.iv_head_img)));

        ActivityController<?> name = open(settings, R.id.rl_sweet_name, ChangeNameActivity.class);
        type(R.id.et_name, "小刚");
        click(R.id.bt_sure);
        back(settings, name);
        assertEquals("小刚", text(R.id.tv_sweet_name));

        click(R.id.rl_sex);
        click(R.id.tv_man);
        // The sex change is shown asynchronously, so this polls for up to 3 s.
        assertTrue(waitFor(() -> "男".equals(text(R.id.tv_sex)), 3000));

        ActivityController<?> school = open(settings, R.id.rl_my_school, ChangeSchoolActivity.class);
        // Pressing sure before any list pick shows the pick prompt, even with nothing typed.
        assertTrue(says(R.id.bt_sure, "请选择学校"));
        // The query is typed inside the condition, so it is typed again on every poll until the
        // lookup returns rows.
        assertTrue(waitFor(() -> {
            type(R.id.et_name, "fudan");
            return count(R.id.lv_school) > 0;
        }, 3000));
        tap(R.id.lv_school, 0);
        // typed again after a pick: the list looks it up again, and asks for a new pick
        type(R.id.et_name, "fudan");
        // After retyping, the earlier pick no longer counts.
        assertTrue(says(R.id.bt_sure, "请选择学校"));
        tap(R.id.lv_school, 0);
        click(R.id.bt_sure);
        back(settings, school);
        assertEquals("复旦大学", text(R.id.tv_my_school));

        // The same view toggles: the first tap binds and the second unbinds.
        assertTrue(says(R.id.qq_bind, "QQ绑定成功"));
        assertEquals("QQ已绑定", text(R.id.tv_qq_bind));
        assertTrue(says(R.id.qq_bind, "QQ解除绑定成功"));
        assertEquals("未绑定", text(R.id.tv_qq_bind));
        // binding WeChat afterwards does not bind the QQ account again
        assertTrue(says(R.id.weixin_bind, "微信绑定成功"));
        assertEquals("微信已绑定", text(R.id.tv_wechat_bind));
        // Settings is destroyed before restart, so only stored data can explain the values seen
        // afterwards.
        settings.pause().stop().destroy();

        restart();
        View hub = hub("小刚");
        assertEquals("复旦大学", text(hub, R.id.tv_school));
        assertTrue(waitFor(() -> shown(hub.findViewById(R.id.iv_head)) == 60, 3000));
        settings("小刚");
        // Values line up with fields by index: QQ stays unbound after the unbind, and WeChat stays
        // bound.
        String[] again = {"小刚", "男", "复旦大学", "未绑定", "已绑定"};
        int[] fields = {R.id.tv_sweet_name, R.id.tv_sex, R.id.tv_my_school, R.id.tv_qq_bind, R.id.tv_wechat_bind};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(again[i], text(fields[i]));
        }
    }

    /** The settings' current-password dialog: whether the password opens the new-password screen. */
    private static boolean currentPassword(String password) {
        // Expects the settings screen in front. The dialog is taken right after the click, so its
        // showing state can be polled.
        click(R.id.rl_pwd);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        type(R.id.et_now_pwd, password);
        click(R.id.bt_sure);
        // The dialog closing within 3 s means the password was accepted. Otherwise the error toast
        // must be showing, and cancel closes the dialog so the next call starts clean.
        if (waitFor(() -> !ask.isShowing(), 3000)) {
            return true;
        }
        assertEquals("密码输入不正确", ShadowToast.getTextOfLatestToast());
        click(R.id.bt_cancle);
        return false;
    }

    @Test
    public void settingsChangePhoneThenPasswordByTheirRules() throws Exception {
        start();
        ActivityController<?> settings = settings("小明");
        ActivityController<?> phone = open(settings, R.id.rl_phone, ChangePhoneActivity.class);
        // A five-digit number fails the phone rule before any code is sent.
        type(R.id.et_phone, "12345");
        assertTrue(says(R.id.bt_code, "手机号输入有误，请重新输入"));
        String newPhone = AppScreen.newPhone();
        type(R.id.et_phone, newPhone);
        assertTrue(says(R.id.bt_code, "验证码已发送"));
        // Reads the code the portal store issued for this number, as the phone's SMS would show
        // it.
        type(R.id.et_code, PortalServer.store().smsCode(newPhone, 1));
        click(R.id.bt_sure);
        back(settings, phone);
        assertEquals(newPhone, text(R.id.tv_phone));

        // the current password first: a wrong one is refused
        assertFalse(currentPassword("wrong-1"));
        assertTrue(currentPassword("secret1"));
        // No click is given here: the accepted dialog has already started the new-password screen,
        // and open only follows it.
        ActivityController<?> pwd = open(settings, ChangePwdActivity.class);
        // Each row holds new password, confirmation and expected toast, in order: mismatch, empty,
        // 5 characters, 17 characters, then a valid 8-character password. The two length cases
        // fall one below 6 and one above 16.
        String[][] rules = {{"newpass1", "newpass2", "两次输入不一致"}, {"", "", "密码不能为空"}, {"12345", "12345", "请输入6-16位字符"},
                {"12345678901234567", "12345678901234567", "请输入6-16位字符"}, {"newpass9", "newpass9", "修改成功"}};
        for (String[] rule : rules) {
            type(R.id.et_write_pwd, rule[0]);
            type(R.id.et_con_pwd, rule[1]);
            // The expected text doubles as the failure message, so a failing rule names itself.
            assertTrue(rule[2], says(R.id.bt_sure, rule[2]));
        }
        back(settings, pwd);
        // the current password and the new one went over TLS
        assertEquals("https", PortalServer.schemes.get("system/student/login"));
        assertEquals("https", PortalServer.schemes.get("system/student/replace"));
        settings.pause().stop().destroy();

        // the next start logs in with the new phone and password; the old password is refused
        restart();
        settings("小明");
        assertEquals(newPhone, text(R.id.tv_phone));
        // After the restart the old password is refused, so the change reached the server.
        assertFalse(currentPassword("secret1"));
    }

    /**
     * Reads a text from a freshly built row of the address list.
     */
    private static String cell(int row, int id) {
        return text(row(R.id.lv_adr, row), id);
    }

    /** The row of the region picker's list that shows the name, -1 for none. */
    private static int indexOf(String name) {
        // Rescans from the top each time and recounts on every pass, so it works while the list is
        // still filling.
        for (int i = 0; i < count(R.id.lv_adr_listview); i++) {
            if (name.equals(text(row(R.id.lv_adr_listview, i), R.id.tv_name))) {
                return i;
            }
        }
        return -1;
    }

    /** Region picker: taps the named rows in turn, each once its level has arrived. */
    private static void pickRegion(ActivityController<?> form, String... names) {
        // Opens the picker through the form's region row; back returns to the same form.
        ActivityController<?> picker = open(form, R.id.rl_adr, NextAddActivity.class);
        // A one-element array holds the previous level's adapter, because the lambda can only
        // capture effectively final locals.
        Object[] level = {null};
        for (String name : names) {
            // Waits for a new adapter that contains the name. A name present at two levels, such
            // as 北京市 as province and then city, is therefore tapped once per level.
            assertTrue(name, waitFor(() -> ((AdapterView<?>) find(R.id.lv_adr_listview)).getAdapter() != level[0] && indexOf(name) >= 0, 3000));
            level[0] = ((AdapterView<?>) find(R.id.lv_adr_listview)).getAdapter();
            tap(R.id.lv_adr_listview, indexOf(name));
        }
        back(form, picker);
    }

    @Test
    public void addressBookAddsByTheFormRulesEditsDeletesAndKeepsOneDefault() throws Exception {
        start();
        ActivityController<?> settings = settings("小明");
        ActivityController<?> book = open(settings, R.id.rl_my_adr, ChangeAdrActivity.class);
        ActivityController<?> add = open(book, R.id.iv_plus, AddDzActivity.class);
        // the checks in order: name, phone, phone rule, address, region, length 5-60, postcode
        String length = "收获地址最少5个字，最多不能超过60个字";
        // Each step fills one more field and expects the next check to fail. For example, 东城路 has
        // 3 characters, so after the region pick the length message shows; 61 characters shows it
        // again; 东城路8号3栋 passes, leaving the postcode.
        String[][] steps = {{"", "请填写姓名"}, {"小红", "请填写手机号"}, {"12345", "手机号输入有误，请重新输入"},
                {"13912345678", "请填写详细地址"}, {"东城路", "请填写地区信息"}, {"广东省", length},
                {new String(new char[61]).replace('\0', '路'), length}, {"东城路8号3栋", "请填写邮政编码"}, {"523000", "新增地址成功"}};
        // Runs parallel to steps; 0 marks the region-picker step, which has no text field.
        int[] fields = {R.id.et_receiver, R.id.et_receiver, R.id.et_phone, R.id.et_phone, R.id.et_info_adr, 0,
                R.id.et_info_adr, R.id.et_info_adr, R.id.et_ems};
        for (int i = 0; i < steps.length; i++) {
            if (fields[i] == 0) { // 东莞市 has no areas: the picker ends at the city
                pickRegion(add, steps[i][0], "东莞市");
                assertEquals("广东省 东莞市", text(R.id.tv_city));
            } else {
                type(fields[i], steps[i][0]);
            }
            assertTrue(steps[i][1], says(R.id.bt_sure, steps[i][1]));
        }
        back(book, add);
        add = open(book, R.id.iv_plus, AddDzActivity.class);
        String[] second = {"小李", "13812345678", "中关村大街5号", "100080"};
        for (int i = 0; i < second.length; i++) {
            // Field ids run in the same order as second: receiver, phone, address, postcode.
            type(new int[]{R.id.et_receiver, R.id.et_phone, R.id.et_info_adr, R.id.et_ems}[i], second[i]);
        }
        pickRegion(add, "北京市", "北京市", "海淀区");
        click(R.id.cb); // the default address
        assertTrue(says(R.id.bt_sure, "新增地址成功"));
        back(book, add);
        assertTrue(waitFor(() -> count(R.id.lv_adr) == 2, 3000));
        // Row 0 is the first address added. Row 1 holds the default, because the second form
        // ticked R.id.cb.
        assertEquals("小红,13912345678", cell(0, R.id.tv_adr_name));
        assertEquals("广东省东莞市东城路8号3栋", cell(0, R.id.tv_adrress));
        assertEquals("设为默认地址", cell(0, R.id.cb_check));
        assertEquals("默认地址", cell(1, R.id.cb_check));

        // one default at a time, also when the list comes again
        row(R.id.lv_adr, 0).findViewById(R.id.cb_check).performClick();
        assertTrue(toastSays("设置默认地址成功"));
        // Pausing and resuming reloads the list, so the new default must hold in fresh data.
        book.pause().resume();
        assertTrue(waitFor(() -> "默认地址".equals(cell(0, R.id.cb_check)), 3000));
        assertEquals("设为默认地址", cell(1, R.id.cb_check));

        // Edits the second address, the one picked as 北京市 北京市 海淀区.
        row(R.id.lv_adr, 1).findViewById(R.id.tv_edit).performClick();
        ActivityController<?> edit = open(book, AdrInfoActivity.class);
        assertEquals("北京市 北京市 海淀区", text(R.id.tv_city));
        type(R.id.et_info_adr, "中关村大街27号");
        pickRegion(edit, "上海市", "上海市", "徐汇区");
        assertTrue(says(R.id.bt_sure, "编辑成功"));
        back(book, edit);
        // The list joins region and street with no spaces, unlike the form's space-separated
        // region.
        assertTrue(waitFor(() -> "上海市上海市徐汇区中关村大街27号".equals(cell(1, R.id.tv_adrress)), 3000));

        row(R.id.lv_adr, 1).findViewById(R.id.tv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认要删除地址吗", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toastSays("删除成功"));
        // Deleting one of two rows leaves exactly one.
        assertTrue(waitFor(() -> count(R.id.lv_adr) == 1, 3000));
    }
}
