/*
 * Checks MainActivity's home tab, the fragment on page 0 of the main pager, for branch 1 against
 * ShopServer. It covers the totals and attendance, the product list's filter buttons and grid,
 * adding to the cart from a row and from the detail dialog, the pre-order dialog, and paging
 * through 98 products. setUp clears two static fields before opening the activity, then waits for
 * the six listed products. ea reads quantities back from the server's cart, so each add is checked
 * where it lands. The paging tests rest on the server's 20 rows a page.
 */
package kr.valvivo.mart_108.fragment;

import static kr.valvivo.mart_108.MainActivityTest.HP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.valvivo.mart_108.Host;
import kr.valvivo.mart_108.MainActivity;
import kr.valvivo.mart_108.MainActivityTest;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.act.SearchAct;
import kr.valvivo.mart_108.adapter.ListSort;
import kr.valvivo.mart_108.data.Allinfo;
import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private ShopServer server;
    private MainActivity main;
    private home h;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        // Both are static and so can carry values or a dialog over from an earlier test. The
        // dialog is nulled so the later checks read the one this test opens.
        Allinfo.count_home.clear();
        MainActivity.Pre_Order_List_Dialog = null;
        main = Host.open(HP, "1", "D", 0);
        h = (home) MainActivityTest.page(main, 0);
        Host.until(() -> h.list.size() == 6);
    }

    @After
    public void tearDown() {
        Host.closeAll();
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Quantity on the first server cart row of branch 1 for that product, whatever its
     * product_type, or 0 when no row has it.
     */
    private int ea(String product) {
        for (Map<String, String> c : server.cart(HP, "1"))
            if (c.get("product_fk").equals(product)) return Integer.parseInt(c.get("ea"));
        return 0;
    }

    @Test
    public void homeTab() {
        View v = h.getView();
        ListView lv = v.findViewById(R.id.lv);
        // Waits for the seeded total (2 × 3,980 + 13,900) and for a non-empty attendance label.
        Host.until(() -> text(v, R.id.sum).equals("21,860원") && text(lv, R.id.attendance).length() > 0);
        assertEquals("상품 6개", text(lv, R.id.record_count));
        assertEquals("[ 3일 출석 ]", text(lv, R.id.attendance));
        assertEquals("2", text(v, R.id.won));
        assertEquals(Color.YELLOW, main.coupon_event_title.getCurrentTextColor());

        // bt3 narrows the list to four products; its second child is then 부사 사과, product 7 by the
        // ea checks below.
        v.findViewById(R.id.bt3).performClick();
        Host.until(() -> text(lv.getChildAt(1), R.id.tv1).equals("부사 사과 1.5kg"));
        assertEquals("상품 4개", text(lv, R.id.record_count));
        lv.getChildAt(1).findViewById(R.id.et1).performClick();
        Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.plus) != null);
        Dialog qty = ShadowDialog.getLatestDialog();
        // Two presses take the row's quantity from 1 to 3. Adding it puts 60,260 − 21,860 =
        // 38,400, or 3 × 12,800, on the total, and the row's field goes back to 1.
        qty.findViewById(R.id.plus).performClick();
        qty.findViewById(R.id.plus).performClick();
        qty.findViewById(R.id.ok).performClick();
        Host.until(() -> text(lv.getChildAt(1), R.id.et1).equals("3"));
        lv.getChildAt(1).findViewById(R.id.cart).performClick();
        Host.until(() -> text(v, R.id.sum).equals("60,260원"));
        assertEquals(3, ea("7"));
        Host.until(() -> text(lv.getChildAt(1), R.id.et1).equals("1"));
        assertEquals("1", text(lv.getChildAt(1), R.id.et1));
        assertEquals("장바구니에 등록되었습니다.", ShadowToast.getTextOfLatestToast());

        // The name opens the detail dialog on product 7 with product_type L. Its OK adds one more,
        // and ea goes from 3 to 4, so the add landed on the same cart line: the server's addCart
        // merges lines of the same product and type.
        lv.getChildAt(1).findViewById(R.id.tv1).performClick();
        assertTrue(h.Product_Detail_Dialog.isShowing());
        assertTrue(shadowOf((WebView) h.Product_Detail_Dialog.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("&idx=7&product_type=L"));
        h.Product_Detail_Dialog.findViewById(R.id.btn_ok).performClick();
        Host.until(() -> ea("7") == 4);
        assertEquals(4, ea("7"));

        // iv2 swaps the list for the grid, and the grid keeps the 4-product count.
        lv.findViewById(R.id.iv2).performClick();
        View gv = v.findViewById(R.id.gv);
        Host.until(() -> gv.findViewById(R.id.record_count) != null);
        assertTrue(gv.getVisibility() == View.VISIBLE && lv.getVisibility() == View.GONE);
        assertEquals("상품 4개", text(gv, R.id.record_count));

        ((EditText) v.findViewById(R.id.et3)).setText("라면");
        // Search starts SearchAct with the typed word as the keyword extra.
        v.findViewById(R.id.search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchAct.class.getName(), search.getComponent().getClassName());
        assertEquals("라면", search.getStringExtra("keyword"));

        v.findViewById(R.id.cate).performClick();
        assertTrue(MainActivity.Pre_Order_List_Dialog.isShowing());
    }

    @Test
    public void preOrderIntoCart() {
        // The category button opens the pre-order dialog on a page for this member. Everything
        // after OK is checked without a wait, so the move is expected to be done when the click
        // returns.
        h.getView().findViewById(R.id.cate).performClick();
        Dialog pre = MainActivity.Pre_Order_List_Dialog;
        assertTrue(shadowOf((WebView) pre.findViewById(R.id.webview)).getLastLoadedUrl().contains("pre_order_list.php?hp=" + HP));
        pre.findViewById(R.id.btn_ok).performClick();
        assertFalse(pre.isShowing());
        // The server moves each preorder row into the cart (products 80 and 63, one each) and
        // empties its preorder table. The app then shows pager item 4 and starts MainActivity
        // again.
        assertTrue(ea("80") == 1 && ea("63") == 1);
        assertTrue(server.rows("preorder").isEmpty());
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pagingPastTheLastPage() throws Exception {
        ListView lv = h.getView().findViewById(R.id.lv);
        // bt1 lists all 98 products: five pages of 20, the fifth from 80 to 98 holding 18.
        h.getView().findViewById(R.id.bt1).performClick();
        Host.until(() -> text(lv, R.id.record_count).equals("상품 98개"));
        // Each pass scrolls to the end, reports idle, and waits until the flag
        // MainActivityTest.replied gives for that page path is set.
        for (int page = 2; page <= 5; page++) {
            AtomicBoolean replied = MainActivityTest.replied("/page/" + page);
            lv.setSelection(lv.getCount() - 1);
            Host.until(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
            h.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            Host.until(replied::get);
            assertTrue(replied.get());
        }
        // After page 5 all 98 are in, so one more idle must send nothing. The 98 distinct idx show
        // no page was added twice.
        List<String> asked = Host.asked();
        h.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(asked.isEmpty());
        HashSet<Object> idx = new HashSet<>();
        for (Map<?, ?> row : h.list) idx.add(row.get("idx"));
        assertEquals(98, h.list.size());
        assertEquals(98, idx.size());
        assertEquals("상품 98개", text(lv, R.id.record_count));
    }

    /** Paged to the end of all 98 products, the last row's 담기 adds it. */
    @Test
    public void addToCartFromTheLastPage() {
        ListView lv = h.getView().findViewById(R.id.lv);
        h.getView().findViewById(R.id.bt1).performClick();
        Host.until(() -> text(lv, R.id.record_count).equals("상품 98개"));
        // Pages until all 98 are in, and each pass waits for the list to grow before the next
        // scroll.
        while (h.list.size() < 98) {
            int n = h.list.size();
            lv.setSelection(lv.getCount() - 1);
            Host.until(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
            h.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            Host.until(() -> h.list.size() > n);
        }
        lv.setSelection(lv.getCount() - 1);
        Host.until(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
        // The second child from the end is the last product row, product 99. Its 담기 adds one of it
        // to the cart.
        View last = lv.getChildAt(lv.getChildCount() - 2);
        assertEquals("강아지 사료 2kg", text(last, R.id.tv1));
        last.findViewById(R.id.cart).performClick();
        Host.until(() -> ea("99") == 1);
        assertEquals(1, ea("99"));
    }

    /** The product row adapter, its row drawn again for a row of a later page, draws it. */
    @Test
    public void productRowAgainForALaterPage() {
        // The adapter is given rows of two, draws position 0, then sees rows grow to 2 + 6 = 8.
        // Position 7 is h.list.get(5), and drawing it into position 0's view must show that
        // product's name.
        ArrayList<HashMap> rows = new ArrayList<>(h.list.subList(0, 2));
        ListSort a = new ListSort(main, R.layout.list_sort_a, rows, "D");
        View v = a.getView(0, null, null);
        rows.addAll(h.list);
        assertEquals(h.list.get(5).get("product_name"), text(a.getView(7, v, null), R.id.tv1));
    }
}
