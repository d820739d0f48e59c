/*
 * Checks the mall, the info tab, QR scanning and three screens that no menu opens, each starting
 * from a logged-in launch of the main screen whose left menu switches sections. The main
 * controller is kept in a field so that menu, colour and resource helpers can reach its views.
 * Mall home expectations are taken from the same store JSON the app reads, through homeSize, so
 * the grid and carousel counts follow whatever the store holds. QR tests draw codes with the app's
 * QRUtils and read them back with ZXing, either by feeding a fake camera preview frame or by
 * decoding the bitmap shown on screen.
 */
package com.veltetra.uniitown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.veltetra.uniitown.activity.MineSuagerCoinActivity;
import com.veltetra.uniitown.activity.MyShopActivity;
import com.veltetra.uniitown.activity.TwoDimensionCodeActivity;
import com.veltetra.uniitown.fragment.ShopEventFragment;
import com.veltetra.uniitown.fragment.ShopGoodsFragment;
import com.veltetra.uniitown.fragment.ShopIndexFragment;
import com.veltetra.uniitown.fragment.ShopMineFragment;
import com.veltetra.uniitown.fragment.ShopShangxinFragment;
import com.veltetra.uniitown.utils.eui.ListActivity;
import com.veltetra.uniitown.utils.qr.CaptureActivity;
import com.veltetra.uniitown.utils.qr.QRUtils;
import com.veltetra.uniitown.widget.DialogView_Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import portal.PortalServer;

/** The mall, info tab, QR scan and the screens nothing starts, from the launch of MainActivity, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {
    /**
     * Set by openFromMenu, so every test must call it before the helpers that read views from it.
     */
    private ActivityController<? extends Activity> main;

    /** Launches the app logged in and opens the left menu's entry. */
    private void openFromMenu(int entry) throws Exception {
        // The menu is a DialogView_Menu inside the main screen; a click on an entry swaps the
        // shown section.
        main = AppScreen.startLoggedIn(AppScreen.account("secret1"));
        menu().findViewById(entry).performClick();
        AppScreen.idle();
    }

    private DialogView_Menu menu() {
        return main.get().findViewById(R.id.dialog);
    }

    private int color(int id) {
        return color(main.get(), id);
    }

    private static int color(Activity activity, int id) {
        // Uses Resources.getColor(int), so the colour is resolved from the activity's theme-free
        // resources.
        return activity.getResources().getColor(id);
    }

    /**
     * The drawable's source resource id, compared with R.drawable values to tell icons apart.
     */
    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The grids the mall home list shows, in order. */
    private static List<GridView> grids() {
        // Only the rows the ExpandableListView has laid out are searched, so a grid scrolled off
        // screen is missed; this is why the home test asks for a tall screen.
        ExpandableListView list = AppScreen.find(R.id.homepagelistview);
        List<GridView> grids = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            GridView grid = list.getChildAt(i).findViewById(R.id.gridview);
            if (grid != null) {
                grids.add(grid);
            }
        }
        return grids;
    }

    /** The adapter counts of the grids the mall home list shows, in order. */
    private static List<Integer> gridCounts() {
        List<Integer> counts = new ArrayList<>();
        for (GridView grid : grids()) {
            counts.add(grid.getAdapter().getCount());
        }
        return counts;
    }

    private static int homeSize(String table) {
        // Counts the entries of one array in the store's mall home JSON, the same data the app
        // fetches.
        return PortalServer.store().mallHome().getAsJsonArray(table).size();
    }

    private static void pullDown(View view) {
        // A synthetic vertical drag at x = 100: down at y = 10, moves to 300 and 900, then up at
        // 900, 50 ms apart, an 890-pixel pull meant to trigger pull-to-refresh.
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 300, 900, 900};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
        AppScreen.idle();
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // ZXing's RGBLuminanceSource turns the ARGB pixels into luminance and HybridBinarizer
        // thresholds them; decode throws when no QR code is found.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void mallTabsSwitchThePagesAndMarkTheSelectedTab() throws Exception {
        openFromMenu(R.id.mall);
        ViewPager pages = AppScreen.find(R.id.vp);
        LinearLayout tabs = AppScreen.find(R.id.tabs);
        int[] ids = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5};
        int[] marked = {R.drawable.home1, R.drawable.discover1, R.drawable.duobao1, R.drawable.cart1, R.drawable.mine1};
        // Tabs are clicked from last to first, so every click, including the final one on tab 1,
        // moves away from the previously selected tab. Only the selected tab's label uses
        // mall_tab_color and its icon the marked drawable.
        for (int i = ids.length - 1; i >= 0; i--) {
            AppScreen.click(ids[i]);
            assertEquals(i, pages.getCurrentItem());
            for (int j = 0; j < ids.length; j++) {
                LinearLayout tab = (LinearLayout) tabs.getChildAt(j);
                int text = ((TextView) tab.getChildAt(1)).getCurrentTextColor();
                assertEquals(color(i == j ? R.color.mall_tab_color : R.color.textcolor_num), text);
            }
            assertEquals(marked[i], resId((ImageView) ((LinearLayout) tabs.getChildAt(i)).getChildAt(0)));
        }
    }

    @Test
    @Config(qualifiers = "h1000dp") // a screen tall enough for both grids
    public void mallHomeShowsTheCarouselAndBoutiquesRefreshesAndOpensTheMenu() throws Exception {
        openFromMenu(R.id.mall);
        int stores = homeSize("mallStoreBoutiquesAndGoods");
        int goods = homeSize("mallGoodsBoutiques");
        // The store grid and the boutique grid must match the store's two array sizes, in that
        // order.
        assertTrue(AppScreen.waitFor(() -> gridCounts().equals(List.of(stores, goods)), 5000));

        RollPagerView roll = AppScreen.find(R.id.roll);
        ViewPager carousel = (ViewPager) roll.getChildAt(0);
        // getRealCount gives the carousel's page count without the looping adapter's repeats.
        assertEquals(homeSize("mallCarousels"), ((LoopPagerAdapter) carousel.getAdapter()).getRealCount());
        assertTrue(AppScreen.waitFor(() -> {
            for (int i = 0; i < carousel.getChildCount(); i++) {
                // Every laid-out carousel page must have finished loading a bitmap; an empty
                // carousel does not count as loaded.
                if (!(((ImageView) carousel.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
            }
            return carousel.getChildCount() > 0;
        }, 5000));
        ViewGroup dots = (ViewGroup) roll.getChildAt(1);
        // The first indicator dot is the selected one at start and is drawn in maincolor.
        assertEquals(color(R.color.maincolor), ((GradientDrawable) dots.getChildAt(0).getBackground()).getColor().getDefaultColor());
        // each store cell shows the store's picture and two of its goods', each boutique its goods'
        assertTrue(AppScreen.waitFor(() -> grids().stream().mapToInt(AppScreen::pictures).sum() == stores * 3 + goods, 5000));

        // the mall's staff add a boutique; a pull at the top shows it
        PortalServer.store().mallHome().getAsJsonArray("mallGoodsBoutiques").add("1");
        // The pull must land on the refresh container for the new entry in the store's array to be
        // fetched.
        pullDown(AppScreen.find(R.id.ptr_freash));
        assertTrue(AppScreen.waitFor(() -> gridCounts().equals(List.of(stores, goods + 1)), 5000));

        ImageView menuIcon = AppScreen.find(R.id.iv_left1);
        assertEquals(R.drawable.menu_icon, resId(menuIcon));
        // The left icon of the mall bar opens the same menu that switched to the mall.
        AppScreen.click(R.id.iv_left1);
        assertTrue(menu().isShowing());
    }

    @Test
    public void discoverDuobaoCartAndMineTabsShowTheirPages() throws Exception {
        openFromMenu(R.id.mall);
        AppScreen.click(R.id.tab2);
        // These are the discover page's two tab labels and two of its sample item texts.
        assertTrue(AppScreen.texts().containsAll(List.of("精选", "动态", "type+1->item0", "type+1->item2")));
        // The item is found by its view tag, which matches its text.
        main.get().getWindow().getDecorView().findViewWithTag("type+1->item2").performClick();
        assertTrue(AppScreen.toastSays("你点击了item->type+1->item2"));
        AppScreen.click(R.id.dynamic_linear);
        assertEquals(1, ((ViewPager) AppScreen.find(R.id.childviewpager_mall_discover)).getCurrentItem());
        assertNotNull(AppScreen.find(R.id.underline_dynamic));
        // The test expects find to give null for the recommend underline once the dynamic tab is
        // chosen.
        assertNull(AppScreen.find(R.id.underline_recommend));

        AppScreen.click(R.id.tab3);
        assertTrue(AppScreen.texts().contains("Fragment3"));

        AppScreen.click(R.id.tab4);
        // Counts the existing occurrences first, so the check below only concerns what the two
        // taps add.
        long before = AppScreen.texts().stream().filter("我的"::equals).count();
        View dot = AppScreen.find(R.id.iv_menu_dot);
        dot.performClick();
        dot.performClick(); // each tap opens its own menu
        AppScreen.idle();
        assertEquals(before + 2, AppScreen.texts().stream().filter("我的"::equals).count());

        // The fifth page's fragment is expected to have no view of its own.
        AppScreen.click(R.id.tab5); // a page with no view
        assertEquals(4, ((ViewPager) AppScreen.find(R.id.vp)).getCurrentItem());
        // The mall pages are child fragments of the "content" fragment.
        List<Fragment> pages = ((FragmentActivity) main.get()).getSupportFragmentManager().findFragmentByTag("content").getChildFragmentManager().getFragments();
        assertTrue(pages.stream().anyMatch(page -> page instanceof ShopMineFragment && page.getView() == null));
    }

    @Test
    public void mallComesBackAfterATurnOfThePhoneAndAnotherMenuEntry() throws Exception {
        openFromMenu(R.id.mall);
        // recreate rebuilds the activity from its saved state, so the fragments come back from
        // that state and not from a fresh launch.
        main.recreate(); // the phone turned: the screen is made again from its saved state
        AppScreen.idle();
        menu().findViewById(R.id.info).performClick();
        AppScreen.idle();
        // the mall's pages went with the mall
        assertTrue(((FragmentActivity) main.get()).getSupportFragmentManager().getFragments().stream().noneMatch(page -> page instanceof ShopMineFragment));
        menu().findViewById(R.id.mall).performClick();
        AppScreen.idle();
        AppScreen.click(R.id.tab2);
        assertTrue(AppScreen.texts().containsAll(List.of("精选", "动态", "type+1->item0")));
    }

    @Test
    public void leavingTheAppWhileTheDiscoverListRefreshesEndsQuietly() throws Exception {
        openFromMenu(R.id.mall);
        AppScreen.click(R.id.tab2);
        // Dragging the discover list down starts a refresh that is still running when the screen
        // is destroyed.
        AppScreen.drag(AppScreen.find(R.id.xrecyclerview_discover), 10, 1000);
        main.pause().stop().destroy();
        // The condition is never true, so the wait uses its full 3000 ms; the test passes only if
        // nothing fails while the pending refresh work ends.
        AppScreen.waitFor(() -> false, 3000);
    }

    @Test
    public void infoTabShowsItsTitleOpensTheMenuAndTheMessages() throws Exception {
        openFromMenu(R.id.info);
        assertTrue(AppScreen.texts().contains("有粒糖·资讯"));
        AppScreen.click(R.id.iv_menu);
        assertTrue(menu().isShowing());
        // Back closes the open menu so that the notice icon can be tapped.
        main.get().onBackPressed();
        AppScreen.idle();
        AppScreen.click(R.id.iv_notice);
        assertEquals(ListActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanningAQrCodeShowsItsText() throws Exception {
        openFromMenu(R.id.tv_qr);
        // The QR entry may start the scan screen later, so the started intent is waited for before
        // it is taken.
        assertTrue(AppScreen.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null, 3000));
        Intent scan = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();

        // the camera sees a QR picture the app made: its preview frame's Y plane, the picture on white
        String text = "http://api.store.example/Index/indexForApp?store_id=12";
        // The capture screen's camera is read through reflection, and its preview size sets the
        // frame layout.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap qr = QRUtils.createNoLogoQRCode(text, 300, 300);
        // The frame has the width×height×3/2 layout of an NV21 preview: a Y plane of width×height
        // bytes set to 255 (white) and a chroma part left at 0. For a 640×480 preview that is
        // 460,800 bytes with a 307,200-byte Y plane.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // The black-and-white code is copied into the Y plane at offset 40,40, so its red
                // channel serves as brightness; the preview must be at least 340 pixels each way
                // for the copy to fit.
                frame[(y + 40) * size.width + x + 40] = (byte) Color.red(qr.getPixel(x, y));
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(text, ((TextView) capture.findViewById(R.id.tv_result)).getText().toString());
        // A successful decode shows the text and stops the camera preview.
        assertFalse(shadowOf(camera).isPreviewing());
    }

    /** Nothing in the app starts these screens (see the report), so they are started here as Android would start them. */
    @Test
    public void screensNothingStartsWorkWhenStarted() throws Exception {
        // MyShopActivity's tabs are clicked in the order 2, 3, 4, 1, so each click replaces the
        // fragment in R.id.container, and tab 1 is checked after the screen has left it.
        FragmentActivity shop = Robolectric.buildActivity(MyShopActivity.class).setup().get();
        int[] tabs = {R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab1};
        Class<?>[] pages = {ShopGoodsFragment.class, ShopShangxinFragment.class, ShopEventFragment.class, ShopIndexFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            shop.findViewById(tabs[i]).performClick();
            AppScreen.idle();
            assertTrue(pages[i].isInstance(shop.getSupportFragmentManager().findFragmentById(R.id.container)));
            if (i == 0) {
                TextView last = shop.findViewById(R.id.good_tab4);
                // On the goods page, the last filter tab turns white and takes the gradient
                // background once tapped.
                last.performClick();
                assertEquals(color(shop, R.color.white), last.getCurrentTextColor());
                assertEquals(R.drawable.rectangle_gradient, shadowOf(last.getBackground()).getCreatedFromResId());
            }
        }

        Intent code = new Intent().putExtra("id", "12");
        // The QR image is built from the "id" extra; decoding it must give the store address with
        // that id appended.
        Activity two = Robolectric.buildActivity(TwoDimensionCodeActivity.class, code).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) two.findViewById(R.id.two_code)).getDrawable()).getBitmap();
        assertEquals("http://api.store.example/Index/indexForApp?store_id=12", decode(qr));

        Activity coin = Robolectric.buildActivity(MineSuagerCoinActivity.class).setup().get();
        // Tapping the record row hides the list and selects the coin-up icon.
        coin.findViewById(R.id.rl_record).performClick();
        assertEquals(View.GONE, coin.findViewById(R.id.lv_listview).getVisibility());
        assertTrue(coin.findViewById(R.id.iv_coin_up).isSelected());
    }
}
