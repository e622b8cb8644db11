/*
 * Drives MainActivity against the ShopServer: opening as a signed-up member, the update and start
 * pop-ups, the tab pager, the header buttons, changing branch from the spinner, and hiding the
 * start pop-up for a day. Each test reaches the screen through Host.open, which runs the launcher
 * and waits for the branch info. Host.until then pumps the main looper until server replies land.
 * The static pop-up dialog fields are cleared before each test and the opened screens are closed
 * after it, because both outlive a single activity.
 */
package kr.valvivo.mart_108;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.valvivo.mart_108.act.CategoryAct;
import kr.valvivo.mart_108.act.MenuAct;
import kr.valvivo.mart_108.act.PushBoxAct;
import kr.valvivo.mart_108.act.SearchAct;
import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.fragment.cart;
import kr.valvivo.mart_108.fragment.event;
import kr.valvivo.mart_108.fragment.sale;
import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A member number the server knows; the branch tests read this member's row back after a
     * change.
     */
    public static final String HP = "01012345678";
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        // These statics keep dialogs from earlier screens; without clearing them, the waits below
        // could pass on a dialog that an earlier test showed.
        MainActivity.Start_Popup_Dialog = null;
        MainActivity.Pre_Order_List_Dialog = null;
    }

    @After
    public void tearDown() {
        Host.closeAll();
    }

    /** True once the app has handled the reply to a request whose URL holds part (call before the request). */
    public static AtomicBoolean replied(String part) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // When a finished request's URL contains part, compareAndSet moves the flag from false to
        // true. Later finishes no longer find the expected false, so the flag stays true. A finish
        // that does not match sets false over false and changes nothing.
        Host.queue().addRequestFinishedListener(r -> done.compareAndSet(false, r.getUrl().contains(part)));
        return done;
    }

    public static Fragment page(MainActivity main, int i) {
        // FragmentPagerAdapter tags each page it adds as android:switcher:<pager id>:<position>,
        // so this finds page i only once the pager has created it, and returns null before that.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
    }

    static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive launches.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification so the test can see that opening the main screen clears the app's
        // notifications.
        nm.notify(108 + MP.NOTIFICATION_ID, new NotificationCompat.Builder(app, "mart_108").setSmallIcon(R.drawable.notify_icon).build());
        assertEquals(1, shadowOf(nm).size());
        // With the installed version code at 0, the app is expected to offer the update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;

        MainActivity main = Host.open(HP, "1", "D", 0);
        assertEquals(0, shadowOf(nm).size());
        assertTrue(main.App_Update_Dialog.isShowing());
        main.App_Update_Dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(main.App_Update_Dialog.isShowing());

        // The start pop-up comes from a server reply after the screen opens, so the test waits for
        // it instead of checking at once.
        Host.until(() -> MainActivity.Start_Popup_Dialog != null && MainActivity.Start_Popup_Dialog.isShowing());
        AlertDialog popup = MainActivity.Start_Popup_Dialog;
        assertEquals("   백팔마트 본점", ((TextView) popup.findViewById(R.id.mart_merchant_name)).getText().toString());
        assertTrue(shadowOf((WebView) popup.findViewById(R.id.webview)).getLastLoadedUrl().contains("start_popup.php?part=1&"));
        popup.findViewById(R.id.btn_ok).performClick();
        assertFalse(popup.isShowing());

        Object bell = main.findViewById(R.id.push_btn).getTag();
        // The push button's tag has a private field named model; reading it by reflection gives
        // the drawable id in use, expected to be bell01.
        Field model = bell.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(R.drawable.bell01, model.get(bell));

        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab3).getVisibility());
        // On this branch tab3 is shown and leads to page 2, the sale page; the page fragment
        // exists only after the looper has run.
        main.findViewById(R.id.tab3).performClick();
        Host.until(() -> page(main, 2) != null);
        assertTrue(pager.getCurrentItem() == 2 && page(main, 2) instanceof sale);
        main.findViewById(R.id.tab4).performClick();
        Host.until(() -> page(main, 3) != null);
        assertTrue(pager.getCurrentItem() == 3 && page(main, 3) instanceof event);
        main.findViewById(R.id.tab5).performClick();
        assertEquals(CategoryAct.class.getName(), started(main));
        main.findViewById(R.id.menu_btn).performClick();
        assertEquals(MenuAct.class.getName(), started(main));
        main.findViewById(R.id.push_btn).performClick();
        assertEquals(PushBoxAct.class.getName(), started(main));
        main.findViewById(R.id.search_btn).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        // The search button sends an empty keyword extra, and SearchAct must still build from that
        // intent.
        assertEquals("", search.getStringExtra("keyword"));
        assertNotNull(Host.show(SearchAct.class, search).findViewById(R.id.et3));

        // Back asks for confirmation in an AlertDialog; only its positive button finishes the
        // activity.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("종료 하시겠습니까?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(main::isFinishing);
        assertTrue(main.isFinishing());
    }

    @Test
    public void branchChangeRestartsOnTheNewBranch() {
        MainActivity main = Host.open(HP, "1", "D", 0);
        ((Spinner) main.findViewById(R.id.mart_name)).setSelection(2);
        // Choosing position 2 in the branch spinner sends the new representative branch to the
        // server, then the screen finishes and restarts on merchant 3.
        Host.until(main::isFinishing);
        assertEquals("3", server.member(HP).get("representation"));
        // Cleared so the wait below sees the new screen's pop-up and not the one the first screen
        // left in the static.
        MainActivity.Start_Popup_Dialog = null;
        MainActivity again = Host.show(MainActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("신도시점", ((Spinner) again.findViewById(R.id.mart_name)).getSelectedItem());
        assertEquals("3", Allinfo.merchant_fk);
        Host.until(() -> MainActivity.Start_Popup_Dialog != null && MainActivity.Start_Popup_Dialog.isShowing());
        assertEquals("   백팔마트 신도시점", ((TextView) MainActivity.Start_Popup_Dialog.findViewById(R.id.mart_merchant_name)).getText().toString());
    }

    @Test
    public void pagesAndTabsWithTimeSaleOffAndForTypeT() {
        // Merchant 3 at list position 2 has time sale off: the pager holds four pages, tab3 is
        // gone and the later tabs move one page left, so tab4 opens page 2.
        MainActivity off = Host.open(HP, "3", "D", 2);
        ViewPager pager = off.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, off.findViewById(R.id.tab3).getVisibility());
        off.findViewById(R.id.tab4).performClick();
        Host.until(() -> page(off, 2) != null);
        assertTrue(pager.getCurrentItem() == 2 && page(off, 2) instanceof event);
        // The cart button on the first page moves the pager to page 3.
        page(off, 0).getView().findViewById(R.id.cart).performClick();
        Host.until(() -> page(off, 3) != null);
        assertTrue(pager.getCurrentItem() == 3 && page(off, 3) instanceof cart);

        // A type T branch also gets four pages, but here tab5 is hidden and tab4 still opens page
        // 3.
        MainActivity t = Host.open("01098765432", "2", "T", 1);
        ViewPager tPager = t.findViewById(R.id.viewpager);
        assertEquals(4, tPager.getAdapter().getCount());
        assertEquals(View.GONE, t.findViewById(R.id.tab5).getVisibility());
        t.findViewById(R.id.tab4).performClick();
        Host.until(() -> page(t, 3) != null);
        assertTrue(tPager.getCurrentItem() == 3 && page(t, 3) instanceof event);
    }

    @Test
    public void popupHiddenForTheDayShownTheNextDay() throws Exception {
        Host.open(HP, "1", "D", 0);
        Host.until(() -> MainActivity.Start_Popup_Dialog != null && MainActivity.Start_Popup_Dialog.isShowing());
        // Cancel hides the pop-up for the rest of the day, so the next opening must make its popup
        // request and still show nothing.
        MainActivity.Start_Popup_Dialog.findViewById(R.id.btn_cancel).performClick();
        MainActivity.Start_Popup_Dialog = null;

        // Registered before opening so the listener is already on the queue when the app_popup.php
        // reply finishes; the null check means something only after that reply.
        AtomicBoolean sameDay = replied("app_popup.php");
        Host.open(HP, "1", "D", 0);
        Host.until(sameDay::get);
        assertNull(MainActivity.Start_Popup_Dialog);

        // Stores a hide time 86400000 ms, 24 hours, before now in yyyy-MM-dd HH:mm:ss form, so the
        // next opening finds the hide has run out.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 86400000L));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pop_time", yesterday).commit();
        Host.open(HP, "1", "D", 0);
        Host.until(() -> MainActivity.Start_Popup_Dialog != null && MainActivity.Start_Popup_Dialog.isShowing());
        assertTrue(MainActivity.Start_Popup_Dialog.isShowing());
        // Showing the pop-up again also records pop_allow as 1 in the default preferences.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("pop_allow", ""));
    }

    @Test
    public void refusedBranchChangeHidesTheProgress() {
        MainActivity main = Host.open(HP, "1", "D", 0);
        Allinfo.tmpArray.get(2).put("idx", "9"); // a branch the server has closed since the list came
        ((Spinner) main.findViewById(R.id.mart_name)).setSelection(2);
        // The refused change should end in a failure toast and leave no progress dialog open.
        Host.until(() -> "등록에 실패했습니다 다시 시도해주세요.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("등록에 실패했습니다 다시 시도해주세요.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }
}
