package com.veltetra.uniitown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltetra.uniitown.activity.CircleCategoryContentActivity;
import com.veltetra.uniitown.activity.CireclePropertyActivity;
import com.veltetra.uniitown.activity.CreateCircleActivity;
import com.veltetra.uniitown.activity.LeiCircleActivity;
import com.veltetra.uniitown.activity.PicturePreviewActivity;
import com.veltetra.uniitown.activity.SureCircleActivity;
import com.veltetra.uniitown.utils.GetImgUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import portal.PortalServer;
import portal.Store;

/** The circle jobs, from the launch of MainActivity, through the app's own screens, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {
    private ActivityController<? extends Activity> main;

    /** The activity the app started last, checked and created as Android would create it. */
    private static <T extends Activity> ActivityController<T> next(Class<T> type) {
        assertTrue(AppScreen.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        AppScreen.idle();
        return screen;
    }

    /** Hands a finished screen's result to the one that started it for a result, as Android does, and closes it. */
    private static void close(ActivityController<? extends Activity> screen, Activity caller) {
        assertTrue(screen.get().isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        screen.pause().stop().destroy();
        AppScreen.idle();
    }

    /** The texts a list shows in the given view of each row. */
    private static List<String> rows(AdapterView<?> list, int textId) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView text = adapter.getView(i, null, list).findViewById(textId);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    private static void pressEnter(EditText field) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppScreen.idle();
    }

    private static String unique(String name) {
        return name + System.nanoTime() % 100000;
    }

    @Test
    public void createACircleThroughTheChainAndFindIt() throws Exception {
        Store.Student student = AppScreen.account("secret1");
        main = AppScreen.startLoggedIn(student);
        AppScreen.click(R.id.iv_menu);
        main.get().findViewById(R.id.dialog).findViewById(R.id.tv_create).performClick();
        ActivityController<CreateCircleActivity> intro = next(CreateCircleActivity.class);
        AppScreen.click(R.id.create_circle);
        ActivityController<CireclePropertyActivity> kind = next(CireclePropertyActivity.class);
        AdapterView<?> kinds = AppScreen.find(R.id.gridview);
        kinds.performItemClick(null, 1, 1);
        ActivityController<SureCircleActivity> sure = next(SureCircleActivity.class);
        assertTrue(AppScreen.texts().contains("你将创建的是图文的圈子"));
        AppScreen.click(R.id.sure_create);
        ActivityController<LeiCircleActivity> form = next(LeiCircleActivity.class);

        String name = unique("摄影社");
        AppScreen.click(R.id.bt_create);
        assertTrue(AppScreen.toastSays("请填写圈子名称"));
        AppScreen.type(R.id.et_name, name);
        AppScreen.type(R.id.et_description, "拍照交流");
        Spinner categories = AppScreen.find(R.id.sp_category);
        assertTrue(AppScreen.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 8, 3000));
        categories.setSelection(2);
        AppScreen.click(R.id.bt_create);
        assertTrue(AppScreen.toastSays("请选择封面"));
        // the cover: the picture library hands back its cropped picture
        AppScreen.click(R.id.iv_cover);
        ActivityController<PicturePreviewActivity> library = next(PicturePreviewActivity.class);
        GetImgUtil.CROP_IMG_DIR.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(GetImgUtil.CROP_IMG_DIR)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        library.get().setResult(Activity.RESULT_OK);
        library.get().finish();
        close(library, form.get());
        AppScreen.click(R.id.bt_create);
        assertTrue(AppScreen.toastSays("创建成功"));

        // the chain closes
        close(form, sure.get());
        close(sure, kind.get());
        close(kind, intro.get());
        assertTrue(intro.get().isFinishing());
        JsonObject circle = PortalServer.store().circleByName(name);
        assertEquals(student.id, circle.get("memId").getAsString());
        assertEquals("1", circle.get("type").getAsString());
        assertEquals("3", circle.get("categoryId").getAsString());
        assertTrue(circle.get("img").getAsString().startsWith("http://file.circles.example/"));

        // the search overlay finds it, with another circle whose name holds it
        AppScreen.circle(student, name + "B", 0);
        intro.pause().stop().destroy();
        AppScreen.click(R.id.iv_zoom);
        EditText search = AppScreen.find(R.id.et_search);
        search.setText(name);
        pressEnter(search);
        AdapterView<?> results = AppScreen.find(R.id.listview_result);
        assertTrue(AppScreen.waitFor(() -> rows(results, R.id.tv_name).size() == 2, 3000));
        assertTrue(rows(results, R.id.tv_name).contains(name));
    }
}
