/*
 * Checks three tabs of MainActivity as member HP of branch 1 sees them, against ShopServer. The
 * leaflet tab is checked with its day and always buttons, cart and detail adds and full-leaflet
 * dialog; the time-sale tab with its second page and a rebuilt view; and the coupon and event
 * lists. Two adapter tests draw a row into another row's view. CartTest reuses the static HP,
 * frag, row and text. Each list check waits on adapter counts, and an empty Host.asked() after a
 * scroll shows that no more pages were requested.
 */
package kr.valvivo.mart_108.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.valvivo.mart_108.Host;
import kr.valvivo.mart_108.MainActivity;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.act.EventDtailAct;
import kr.valvivo.mart_108.adapter.ListCoupon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopstub.ShopServer;

/** The main screen's leaflet, time-sale and coupon/event tabs, as a signed-up member of branch 1 sees them. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    static final String HP = "01012345678";
    ShopServer server;
    MainActivity m;

    /**
     * First fragment of class c that still has a view, so one whose view was dropped is skipped;
     * null when none matches.
     */
    static <T extends Fragment> T frag(MainActivity m, Class<T> c) {
        for (Fragment f : m.getSupportFragmentManager().getFragments()) if (c.isInstance(f) && f.getView() != null) return c.cast(f);
        return null;
    }

    /** Row i of a list as its adapter draws it (headers first). */
    static View row(AdapterView<?> lv, int i) {
        // Uses getAdapter, headers included, unlike CartTest's item. Each call draws with no view
        // to reuse.
        return lv.getAdapter().getView(i, null, lv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        m = Host.open(HP, "1", "D", 0);
    }

    @After
    public void tearDown() {
        Host.closeAll();
    }

    @Test
    public void leafletTab() throws Exception {
        m.findViewById(R.id.tab2).performClick();
        frag_ad ad = frag(m, frag_ad.class);
        // A one-element array lets the wait's lambda store the list view it finds.
        AbsListView[] lv = new AbsListView[1];
        long settled = System.currentTimeMillis() + 1000; // the first day is asked for three times
        // Passes only once settled has gone by, the list view exists and it has 5 entries.
        Host.until(() -> System.currentTimeMillis() > settled && (lv[0] = ad.getView().findViewById(R.id.lv)) != null && lv[0].getAdapter().getCount() == 5);
        View header = row((AdapterView<?>) lv[0], 0);
        assertEquals("상품 3개", text(header, R.id.record_count));
        Calendar c = Calendar.getInstance();
        // day1 is today's day of month, and yoil2 is tomorrow's weekday letter, indexed from
        // Calendar.SUNDAY = 1. A Monday (2) gives substring(1, 2), which is 월.
        assertEquals("" + c.get(Calendar.DAY_OF_MONTH), text(header, R.id.day1));
        c.add(Calendar.DATE, 1);
        assertEquals("일월화수목금토".substring(c.get(Calendar.DAY_OF_WEEK) - 1, c.get(Calendar.DAY_OF_WEEK)), text(header, R.id.yoil2));
        assertEquals("친환경 시금치 1단", text(row((AdapterView<?>) lv[0], 1), R.id.tv1));
        // All 5 entries are visible (first 0, 5 of 5), and 3 products fit in one page of 20, so an
        // idle scroll must ask nothing.
        List<String> asked = Host.asked();
        ad.onScroll(lv[0], 0, 5, 5);
        ad.onScrollStateChanged(lv[0], AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(asked.isEmpty());

        // week2 switches the day: 청양고추 comes first, and its row hides the cart box.
        header.findViewById(R.id.week2).performClick();
        Host.until(() -> lv[0].getAdapter().getCount() == 4);
        assertEquals("청양고추 200g", text(row((AdapterView<?>) lv[0], 1), R.id.tv1));
        assertEquals(View.GONE, row((AdapterView<?>) lv[0], 1).findViewById(R.id.cart_box).getVisibility());

        // btn_always brings a new list view, hence the fresh lookup; its first row is product 20.
        header.findViewById(R.id.btn_always).performClick();
        Host.until(() -> (lv[0] = ad.getView().findViewById(R.id.lv)).getAdapter().getCount() == 5);
        View first = row((AdapterView<?>) lv[0], 1);
        assertEquals("햅쌀 10kg", text(first, R.id.tv1));
        // Adds 햅쌀 after the two seeded lines as [product_fk, ea, product_type] = [20, 1, L].
        first.findViewById(R.id.cart).performClick();
        Host.until(() -> server.cart(HP, "1").size() == 3);
        assertEquals("[20, 1, L]", line(server.cart(HP, "1").get(2)));

        // The name opens the detail page for idx 20 with type L. Its OK adds one more to that
        // line, 1 → 2, because the server merges lines of the same product and type.
        first.findViewById(R.id.tv1).performClick();
        WebView web = ad.Product_Detail_Dialog.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("product_detail.php?hp=" + HP + "&mart_fk=108&merchant_fk=1&idx=20&product_type=L"));
        ad.Product_Detail_Dialog.findViewById(R.id.btn_ok).performClick();
        Host.until(() -> server.cart(HP, "1").get(2).get("ea").equals("2"));
        assertEquals("[20, 2, L]", line(server.cart(HP, "1").get(2)));

        // btn_all is on the header; 300 ms of main-looper time passes before the leaflet dialog is
        // checked.
        row((AdapterView<?>) lv[0], 0).findViewById(R.id.btn_all).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(MainActivity.Leaflet_View_Dialog.isShowing());
        assertTrue(shadowOf((WebView) MainActivity.Leaflet_View_Dialog.findViewById(R.id.webview)).getLastLoadedUrl().contains("leaflet_view.php?hp=" + HP));
    }

    /**
     * Product, quantity and type in that order, for example [20, 1, L].
     */
    static String line(Map<String, String> cart) {
        return List.of(cart.get("product_fk"), cart.get("ea"), cart.get("product_type")).toString();
    }

    @Test
    public void timeSaleTabPagesAfterListButton() throws Exception {
        m.findViewById(R.id.tab3).performClick();
        sale s = frag(m, sale.class);
        AbsListView lv = s.getView().findViewById(R.id.lv);
        // 22 entries are page 1's 20 products plus two others, and the header says 23, so page 2
        // holds 3.
        Host.until(() -> lv.getAdapter().getCount() == 22 && text(s.getView(), R.id.sum).equals("21,860원"));
        assertEquals("상품 23개", text(row((AdapterView<?>) lv, 0), R.id.record_count));
        assertEquals("2", text(s.getView(), R.id.won));

        row((AdapterView<?>) lv, 0).findViewById(R.id.iv1).performClick();
        // Selects the last entry, 21, and runs 100 ms of main-looper time before idle is reported.
        lv.setSelection(21);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        s.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page 2's three products make 23 + 2 = 25 entries, with 라면사리 as the last product at 23.
        Host.until(() -> lv.getAdapter().getCount() == 25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("라면사리 5입", text(row((AdapterView<?>) lv, 23), R.id.tv1));
        assertEquals(25, lv.getCount());
        // All 23 are loaded, so another idle must ask nothing.
        List<String> asked = Host.asked();
        s.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(asked.isEmpty());
    }

    @Test
    public void couponEventTab() throws Exception {
        m.findViewById(R.id.tab4).performClick();
        event e = frag(m, event.class);
        AdapterView<?> coupons = e.getView().findViewById(R.id.lv_coupon), events = e.getView().findViewById(R.id.lv);
        // Three entries each. The scroll below reports all 3 events visible and must ask nothing
        // more.
        Host.until(() -> coupons.getCount() == 3 && events.getCount() == 3);
        assertEquals("생일 축하 5,000원 할인", text(row(coupons, 1), R.id.tv1));
        assertEquals("봄맞이 과일 특가전", text(row(events, 0), R.id.title));
        List<String> asked = Host.asked();
        e.onScroll((AbsListView) events, 0, 3, 3);
        e.onScrollStateChanged((AbsListView) events, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(asked.isEmpty());

        // A click on event 0 starts EventDtailAct with the fixed top text and that event's title.
        events.performItemClick(row(events, 0), 0, 0);
        Intent it = shadowOf(m).getNextStartedActivity();
        assertEquals(EventDtailAct.class.getName(), it.getComponent().getClassName());
        assertEquals("이벤트 상세보기", it.getStringExtra("top"));
        assertEquals("봄맞이 과일 특가전", it.getStringExtra("title"));
    }

    /** A coupon row drawn again for a coupon that has no contents shows none. */
    @Test
    public void couponRowAgainForOneWithoutContents() {
        ArrayList<HashMap> rows = new ArrayList<>();
        // Map.of gives an immutable map that is not a HashMap, so each row is copied into one to
        // fit ArrayList<HashMap>. The second row has no contents key at all.
        rows.add(new HashMap<>(Map.of("name", "가", "min_price", "10000", "start_date", "d", "end_date", "d", "contents", "본점 전용")));
        rows.add(new HashMap<>(Map.of("name", "나", "min_price", "10000", "start_date", "d", "end_date", "d")));
        ListCoupon a = new ListCoupon(m, R.layout.list_coupon, rows);
        View v = a.getView(0, null, null);
        assertEquals("본점 전용", text(v, R.id.tv4));
        // Row 1 drawn into row 0's view must clear tv4 rather than keep 본점 전용.
        assertEquals("", text(a.getView(1, v, null), R.id.tv4));
    }

    /** The time-sale tab, its view dropped after two pages (the coupon tab, then the cart page) and made again, lists page 1 once. */
    @Test
    public void timeSaleTabAgainAfterItsViewWasDropped() {
        // Both time-sale pages (25 entries) are loaded first, so a list kept from before the drop
        // would show 25 again.
        m.findViewById(R.id.tab3).performClick();
        sale s = frag(m, sale.class);
        AbsListView lv = s.getView().findViewById(R.id.lv);
        Host.until(() -> lv.getAdapter().getCount() == 22);
        lv.setSelection(21);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        s.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.until(() -> lv.getAdapter().getCount() == 25);
        // The coupon tab and then the cart page drop the time-sale view. s is the same fragment
        // object, so its getView() turning null shows the drop.
        m.findViewById(R.id.tab4).performClick();
        m.CartClick();
        Host.until(() -> s.getView() == null);
        m.findViewById(R.id.tab3).performClick();
        // Waits for the rebuilt list to hold other than 25, then expects page 1 once: 22 entries,
        // with 신라면 first.
        Host.until(() -> s.getView() != null && ((AbsListView) s.getView().findViewById(R.id.lv)).getAdapter().getCount() != 25);
        AbsListView again = s.getView().findViewById(R.id.lv);
        assertEquals(22, again.getAdapter().getCount());
        assertEquals("신라면 5입", text(row((AdapterView<?>) again, 1), R.id.tv1));
    }
}
