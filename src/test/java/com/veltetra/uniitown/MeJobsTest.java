package com.veltetra.uniitown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.veltetra.uniitown.activity.AcountNextActivity;
import com.veltetra.uniitown.activity.AddDzActivity;
import com.veltetra.uniitown.activity.AdrInfoActivity;
import com.veltetra.uniitown.activity.ChangeAdrActivity;
import com.veltetra.uniitown.activity.ChangeNameActivity;
import com.veltetra.uniitown.activity.ChangePhoneActivity;
import com.veltetra.uniitown.activity.ChangePwdActivity;
import com.veltetra.uniitown.activity.ChangeSchoolActivity;
import com.veltetra.uniitown.activity.ImgEditActivity;
import com.veltetra.uniitown.activity.MinePrizeActivity;
import com.veltetra.uniitown.activity.MyPurseActivity;
import com.veltetra.uniitown.activity.MyuniiInfoActivity;
import com.veltetra.uniitown.activity.MyuniiInfo_ActionActivity;
import com.veltetra.uniitown.activity.NextAddActivity;
import com.veltetra.uniitown.activity.PicturePreviewActivity;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import portal.PortalServer;
import portal.Store;
import sso.SignInService;

/** The "me" jobs (hub, account settings, address book), from the launcher, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MeJobsTest {
    private ActivityController<? extends Activity> main;
    private Store.Student student;

    /** The phone's media store: one picture, as a gallery app put it there. */
    public static class Gallery extends ContentProvider {
        static File picture;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{picture.getAbsolutePath()});
            return cursor;
        }

        public String getType(Uri uri) {
            return "image/png";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        AppScreen.idle();
    }

    private static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** The screen the app asked for last, started as Android does while the caller pauses. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> open(ActivityController<?> caller, Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, " + type.getSimpleName() + " expected", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        caller.pause();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The screen finishes: its result goes to the caller, which comes back. */
    private static void back(ActivityController<?> caller, ActivityController<?> screen) {
        assertTrue(AppScreen.waitFor(() -> screen.get().isFinishing(), 3000));
        shadowOf(caller.get()).receiveResult(screen.getIntent(), shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        caller.resume();
        screen.pause().stop().destroy();
        AppScreen.idle();
    }

    private void start(String password) throws Exception {
        student = AppScreen.account(password);
        main = AppScreen.startLoggedIn(student);
    }

    /** A new start of the app, logging in with what it stored. */
    private void restart() throws Exception {
        main.pause().stop().destroy();
        main = AppScreen.launch();
        assertTrue(AppScreen.waitFor(() -> student.hxUsername.equals(EMClient.getInstance().getCurrentUser()), 5000));
    }

    /** "我的有粒糖" from the left menu, once it shows the member's nickname. */
    private View hub(String nickname) {
        click(main.get().findViewById(R.id.dialog), R.id.mine);
        View hub = ((FragmentActivity) main.get()).getSupportFragmentManager().findFragmentByTag("content").getView();
        assertTrue(AppScreen.waitFor(() -> nickname.equals(text(hub, R.id.tv_name)), 3000));
        return hub;
    }

    private ActivityController<AcountNextActivity> settings(String nickname) {
        click(hub(nickname), R.id.tv_setting);
        return open(main, AcountNextActivity.class);
    }

    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** Taps the button and whether the toast it brings says the text. */
    private static boolean says(Activity a, int button, String toast) {
        ShadowToast.reset();
        click(a, button);
        return AppScreen.toastSays(toast);
    }

    private static void save(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void hubShowsTheMemberAndEachEntryOpensItsScreen() throws Exception {
        start("secret1");
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        student.picUrl = "http://file.campus.example/campus/file/" + PortalServer.store().putFile("png", png.toByteArray());
        View hub = hub("小明");
        assertEquals("北京大学", text(hub, R.id.tv_school));
        ImageView head = hub.findViewById(R.id.iv_head);
        assertTrue(AppScreen.waitFor(() -> shown(head) != null && shown(head).getWidth() == 40, 3000));

        int[] entries = {R.id.tv_mycircle, R.id.tv_mytiezi, R.id.tv_myhuodong, R.id.message_container,
                R.id.tv_mypurse, R.id.tv_mycoin, R.id.tv_myprize, R.id.tv_setting};
        Class<?>[] screens = {MyuniiInfoActivity.class, MyuniiInfoActivity.class, MyuniiInfo_ActionActivity.class, ListActivity.class,
                MyPurseActivity.class, MyPurseActivity.class, MinePrizeActivity.class, AcountNextActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(hub, entries[i]);
            ActivityController<? extends Activity> screen = open(main, screens[i].asSubclass(Activity.class));
            assertFalse(screens[i].getSimpleName(), screen.get().isFinishing());
            if (i < 2) {
                assertEquals(i + 1, screen.getIntent().getIntExtra("type", 0));
            } else if (i == 4 || i == 5) {
                assertEquals(i == 4, screen.getIntent().getBooleanExtra("isPurseInfo", false));
            }
            screen.pause().stop().destroy();
            main.resume();
        }
    }

    @Test
    public void settingsChangeAvatarNicknameSexAndSchoolAndKeepThemAfterARestart() throws Exception {
        start("secret1");
        ActivityController<AcountNextActivity> settings = settings("小明");

        // avatar: a picture of the gallery, cropped square by the phone's crop app, edited, uploaded
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Gallery.picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/me.png");
        Bitmap picture = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        save(picture, Gallery.picture);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        click(settings.get(), R.id.rl_head_img);
        ActivityController<PicturePreviewActivity> chooser = open(settings, PicturePreviewActivity.class);
        // the grid: three blanks, the camera, then the gallery's picture
        assertTrue(AppScreen.waitFor(() -> chooser.get().findViewById(R.id.id_gridView) != null
                && new ListViewLike(chooser.get().findViewById(R.id.id_gridView)).count() == 5, 3000));
        new ListViewLike(chooser.get().findViewById(R.id.id_gridView)).click(4);
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        save(Bitmap.createBitmap(picture, 15, 0, 60, 60), GetImgUtil.CROP_IMG_DIR);
        shadowOf(chooser.get()).receiveResult(crop, Activity.RESULT_OK, null);
        AppScreen.idle();
        ActivityController<ImgEditActivity> editor = open(chooser, ImgEditActivity.class);
        click(editor.get(), R.id.tv_complete);
        back(chooser, editor);
        back(settings, chooser);
        assertTrue(AppScreen.toastSays("修改成功"));
        assertEquals(60, shown(settings.get().findViewById(R.id.iv_head_img)).getWidth());

        click(settings.get(), R.id.rl_sweet_name);
        ActivityController<ChangeNameActivity> name = open(settings, ChangeNameActivity.class);
        assertEquals("小明", text(name.get(), R.id.et_name));
        type(name.get(), R.id.et_name, "小刚");
        click(name.get(), R.id.bt_sure);
        back(settings, name);
        assertEquals("小刚", text(settings.get(), R.id.tv_sweet_name));

        assertEquals("女", text(settings.get(), R.id.tv_sex));
        click(settings.get(), R.id.rl_sex);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_man);
        assertTrue(AppScreen.waitFor(() -> "男".equals(text(settings.get(), R.id.tv_sex)), 3000));

        click(settings.get(), R.id.rl_my_school);
        ActivityController<ChangeSchoolActivity> school = open(settings, ChangeSchoolActivity.class);
        click(school.get(), R.id.bt_sure);
        assertTrue(AppScreen.toastSays("请选择学校"));
        ListViewLike schools = new ListViewLike(school.get().findViewById(R.id.lv_school));
        assertTrue(AppScreen.waitFor(() -> {
            type(school.get(), R.id.et_name, "fudan");
            return schools.count() > 0;
        }, 3000));
        schools.click(0);
        click(school.get(), R.id.bt_sure);
        back(settings, school);
        assertEquals("复旦大学", text(settings.get(), R.id.tv_my_school));
        settings.pause().stop().destroy();

        restart();
        View hub = hub("小刚");
        assertEquals("复旦大学", text(hub, R.id.tv_school));
        ImageView head = hub.findViewById(R.id.iv_head);
        assertTrue(AppScreen.waitFor(() -> shown(head) != null, 3000));
        assertEquals(60, shown(head).getWidth());
        assertEquals(60, shown(head).getHeight());
        click(hub, R.id.tv_setting);
        Activity again = open(main, AcountNextActivity.class).get();
        assertEquals("小刚", text(again, R.id.tv_sweet_name));
        assertEquals("男", text(again, R.id.tv_sex));
        assertEquals("复旦大学", text(again, R.id.tv_my_school));
    }

    @Test
    public void settingsChangePhoneThenPasswordByTheirRules() throws Exception {
        start("secret1");
        ActivityController<AcountNextActivity> settings = settings("小明");
        assertEquals(student.username, text(settings.get(), R.id.tv_phone));

        click(settings.get(), R.id.rl_phone);
        ActivityController<ChangePhoneActivity> phone = open(settings, ChangePhoneActivity.class);
        type(phone.get(), R.id.et_phone, "12345");
        click(phone.get(), R.id.bt_code);
        assertTrue(AppScreen.toastSays("手机号输入有误，请重新输入"));
        String newPhone = AppScreen.newPhone();
        type(phone.get(), R.id.et_phone, newPhone);
        click(phone.get(), R.id.bt_code);
        assertTrue(AppScreen.toastSays("验证码已发送"));
        String code = PortalServer.store().smsCode(newPhone, 1);
        type(phone.get(), R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(phone.get(), R.id.bt_sure);
        assertTrue(AppScreen.toastSays("验证码输入错误"));
        type(phone.get(), R.id.et_code, code);
        click(phone.get(), R.id.bt_sure);
        back(settings, phone);
        assertEquals(newPhone, text(settings.get(), R.id.tv_phone));

        // the current password first: a wrong one is refused
        click(settings.get(), R.id.rl_pwd);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_now_pwd)).setText("wrong-1");
        click(ask.getWindow().getDecorView(), R.id.bt_sure);
        assertTrue(AppScreen.toastSays("密码输入不正确"));
        ((EditText) ask.findViewById(R.id.et_now_pwd)).setText("secret1");
        click(ask.getWindow().getDecorView(), R.id.bt_sure);
        assertTrue(AppScreen.waitFor(() -> !ask.isShowing(), 3000));
        ActivityController<ChangePwdActivity> pwd = open(settings, ChangePwdActivity.class);
        String[][] rules = {{"newpass1", "newpass2", "两次输入不一致"}, {"", "", "密码不能为空"},
                {"12345", "12345", "请输入6-16位字符"}, {"12345678901234567", "12345678901234567", "请输入6-16位字符"}};
        for (String[] rule : rules) {
            type(pwd.get(), R.id.et_write_pwd, rule[0]);
            type(pwd.get(), R.id.et_con_pwd, rule[1]);
            assertTrue(rule[2], says(pwd.get(), R.id.bt_sure, rule[2]));
        }
        type(pwd.get(), R.id.et_write_pwd, "newpass9");
        type(pwd.get(), R.id.et_con_pwd, "newpass9");
        click(pwd.get(), R.id.bt_sure);
        assertTrue(AppScreen.toastSays("修改成功"));
        back(settings, pwd);
        settings.pause().stop().destroy();

        // the next start logs in with the new phone and password; the old password is refused
        restart();
        settings = settings("小明");
        assertEquals(newPhone, text(settings.get(), R.id.tv_phone));
        click(settings.get(), R.id.rl_pwd);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.et_now_pwd)).setText("secret1");
        click(again.getWindow().getDecorView(), R.id.bt_sure);
        assertTrue(AppScreen.toastSays("密码输入不正确"));
    }

    @Test
    public void settingsBindAndUnbindQqAndWechatThroughTheirSignIn() throws Exception {
        start("secret1");
        String qqId = "qq-" + System.nanoTime();
        String wxId = "wx-" + System.nanoTime();
        for (String[] client : new String[][]{{SignInService.QQ, "com.tencent.mobileqq", qqId}, {SignInService.WECHAT, "com.tencent.mm", wxId}}) {
            PackageInfo app = new PackageInfo();
            app.packageName = client[1];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
            SignInService.Account account = new SignInService.Account();
            account.userId = client[2];
            account.name = "小明";
            SignInService.getInstance().removeAccount(client[0]);
            SignInService.getInstance().putAccount(client[0], account);
        }
        ActivityController<AcountNextActivity> settings = settings("小明");
        assertEquals("未绑定", text(settings.get(), R.id.tv_qq_bind));
        assertEquals("未绑定", text(settings.get(), R.id.tv_wechat_bind));

        click(settings.get(), R.id.qq_bind);
        assertTrue(AppScreen.toastSays("QQ绑定成功"));
        assertEquals("QQ已绑定", text(settings.get(), R.id.tv_qq_bind));
        assertEquals(qqId, student.qqOpenid);
        click(settings.get(), R.id.qq_bind);
        assertTrue(AppScreen.toastSays("QQ解除绑定成功"));
        assertEquals("未绑定", text(settings.get(), R.id.tv_qq_bind));
        // binding WeChat afterwards does not bind the QQ account again
        click(settings.get(), R.id.weixin_bind);
        assertTrue(AppScreen.toastSays("微信绑定成功"));
        assertEquals("微信已绑定", text(settings.get(), R.id.tv_wechat_bind));
        settings.pause().stop().destroy();

        restart();
        settings = settings("小明");
        assertEquals("未绑定", text(settings.get(), R.id.tv_qq_bind));
        assertEquals("已绑定", text(settings.get(), R.id.tv_wechat_bind));
        click(settings.get(), R.id.weixin_bind);
        assertTrue(AppScreen.toastSays("微信解除绑定成功"));
        assertEquals("未绑定", text(settings.get(), R.id.tv_wechat_bind));
    }

    /** Region picker: taps the named rows in turn, each once its level has arrived. */
    private void pickRegion(ActivityController<? extends Activity> form, String... names) {
        click(form.get(), R.id.rl_adr);
        ActivityController<NextAddActivity> picker = open(form, NextAddActivity.class);
        ListViewLike list = new ListViewLike(picker.get().findViewById(R.id.lv_adr_listview));
        Object[] level = {null};
        for (String name : names) {
            assertTrue(name, AppScreen.waitFor(() -> list.view.getAdapter() != level[0] && list.indexOf(name) >= 0, 3000));
            level[0] = list.view.getAdapter();
            list.click(list.indexOf(name));
        }
        back(form, picker);
    }

    private void fill(ActivityController<? extends Activity> form, String name, String phone, String address, String postcode) {
        type(form.get(), R.id.et_receiver, name);
        type(form.get(), R.id.et_phone, phone);
        type(form.get(), R.id.et_info_adr, address);
        type(form.get(), R.id.et_ems, postcode);
    }

    private ActivityController<ChangeAdrActivity> addressBook() {
        ActivityController<AcountNextActivity> settings = settings("小明");
        click(settings.get(), R.id.rl_my_adr);
        return open(settings, ChangeAdrActivity.class);
    }

    @Test
    public void addressBookAddsEditsDeletesAndKeepsOneDefault() throws Exception {
        start("secret1");
        ActivityController<ChangeAdrActivity> book = addressBook();
        ListViewLike rows = new ListViewLike(book.get().findViewById(R.id.lv_adr));

        String[][] added = {{"小红", "13912345678", "科技园路1号", "518000", "广东省", "深圳市", "南山区"},
                {"小李", "13812345678", "中关村大街5号", "100080", "北京市", "北京市", "海淀区"}};
        for (String[] a : added) {
            click(book.get(), R.id.iv_plus);
            ActivityController<AddDzActivity> add = open(book, AddDzActivity.class);
            fill(add, a[0], a[1], a[2], a[3]);
            pickRegion(add, a[4], a[5], a[6]);
            assertEquals(a[4] + " " + a[5] + " " + a[6], text(add.get(), R.id.tv_city));
            if (a == added[1]) {
                click(add.get(), R.id.cb);
            }
            click(add.get(), R.id.bt_sure);
            assertTrue(AppScreen.toastSays("新增地址成功"));
            back(book, add);
        }
        assertTrue(AppScreen.waitFor(() -> rows.count() == 2, 3000));
        assertEquals("小红,13912345678", rows.text(0, R.id.tv_adr_name));
        assertEquals("广东省深圳市南山区科技园路1号", rows.text(0, R.id.tv_adrress));
        assertEquals("设为默认地址", rows.text(0, R.id.cb_check));
        assertEquals("默认地址", rows.text(1, R.id.cb_check));

        // one default at a time, also when the list comes again
        rows.row(0).findViewById(R.id.cb_check).performClick();
        assertTrue(AppScreen.toastSays("设置默认地址成功"));
        book.pause().resume();
        assertTrue(AppScreen.waitFor(() -> "默认地址".equals(rows.text(0, R.id.cb_check)), 3000));
        assertEquals("设为默认地址", rows.text(1, R.id.cb_check));

        rows.row(1).findViewById(R.id.tv_edit).performClick();
        ActivityController<AdrInfoActivity> edit = open(book, AdrInfoActivity.class);
        assertEquals("北京市 北京市 海淀区", text(edit.get(), R.id.tv_city));
        assertEquals("中关村大街5号", text(edit.get(), R.id.et_info_adr));
        type(edit.get(), R.id.et_info_adr, "中关村大街27号");
        pickRegion(edit, "上海市", "上海市", "徐汇区");
        click(edit.get(), R.id.bt_sure);
        assertTrue(AppScreen.toastSays("编辑成功"));
        back(book, edit);
        assertTrue(AppScreen.waitFor(() -> "上海市上海市徐汇区中关村大街27号".equals(rows.text(1, R.id.tv_adrress)), 3000));

        rows.row(1).findViewById(R.id.tv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认要删除地址吗", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppScreen.idle();
        assertEquals(2, rows.count());
        rows.row(1).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppScreen.toastSays("删除成功"));
        assertTrue(AppScreen.waitFor(() -> rows.count() == 1, 3000));
        assertEquals("小红,13912345678", rows.text(0, R.id.tv_adr_name));
    }

    @Test
    public void addressFormChecksInOrderAndTakesACityWithoutAreas() throws Exception {
        start("secret1");
        ActivityController<ChangeAdrActivity> book = addressBook();
        click(book.get(), R.id.iv_plus);
        ActivityController<AddDzActivity> add = open(book, AddDzActivity.class);
        String[][] steps = {{"", "", "", "", "请填写姓名"}, {"小红", "", "", "", "请填写手机号"},
                {"小红", "12345", "", "", "手机号输入有误，请重新输入"}, {"小红", "13912345678", "", "", "请填写详细地址"},
                {"小红", "13912345678", "东城路", "", "请填写地区信息"}};
        for (String[] step : steps) {
            fill(add, step[0], step[1], step[2], step[3]);
            assertTrue(step[4], says(add.get(), R.id.bt_sure, step[4]));
        }
        // 东莞市 has no areas: the picker ends at the city
        pickRegion(add, "广东省", "东莞市");
        assertEquals("广东省 东莞市", text(add.get(), R.id.tv_city));
        assertTrue(says(add.get(), R.id.bt_sure, "收获地址最少5个字，最多不能超过60个字"));
        type(add.get(), R.id.et_info_adr, new String(new char[61]).replace('\0', '路'));
        assertTrue(says(add.get(), R.id.bt_sure, "收获地址最少5个字，最多不能超过60个字"));
        type(add.get(), R.id.et_info_adr, "东城路8号3栋");
        assertTrue(says(add.get(), R.id.bt_sure, "请填写邮政编码"));
        type(add.get(), R.id.et_ems, "523000");
        click(add.get(), R.id.bt_sure);
        assertTrue(AppScreen.toastSays("新增地址成功"));
        back(book, add);
        ListViewLike rows = new ListViewLike(book.get().findViewById(R.id.lv_adr));
        assertTrue(AppScreen.waitFor(() -> rows.count() == 1, 3000));
        assertEquals("广东省东莞市东城路8号3栋", rows.text(0, R.id.tv_adrress));
    }

    /** A list or grid on screen, read and tapped through its adapter as the user sees its rows. */
    private static final class ListViewLike {
        private final AdapterView<?> view;

        ListViewLike(AdapterView<?> view) {
            this.view = view;
        }

        int count() {
            return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
        }

        View row(int i) {
            return view.getAdapter().getView(i, null, (android.view.ViewGroup) view);
        }

        String text(int i, int id) {
            return MeJobsTest.text(row(i), id);
        }

        int indexOf(String name) {
            for (int i = 0; i < count(); i++) {
                if (name.equals(text(i, R.id.tv_name))) {
                    return i;
                }
            }
            return -1;
        }

        void click(int i) {
            view.performItemClick(row(i), i, i);
            AppScreen.idle();
        }
    }
}
