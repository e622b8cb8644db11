/*
 * Robolectric tests for finding products and adding them to the cart, run against the stub shop
 * server: keyword search, the pre-order page, category browsing with list and grid views, and the
 * paging of results. Each screen is driven through its views and quantity dialogs, and the results
 * are confirmed by reading the member's cart rows on the server. The static helpers text and
 * scrollToEnd are also used by OrderTest and shared through static imports. Lists show one extra
 * row beyond the products, so the tests compare lv.getCount() - 1 with product counts, and rows
 * are looked up by visible position because ListView only holds views for the rows on screen.
 */
package kr.valvivo.mart_108.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kr.valvivo.mart_108.Host;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.data.Allinfo;
import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * HP is package-visible and static, so the order tests use the same member phone number
     * through a static import.
     */
    static final String HP = "01012345678";
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Allinfo.hp = HP;
        Allinfo.merchant_fk = "1";
        Allinfo.service_type = "D";
        // These static maps are cleared so that nothing an earlier test stored in them carries
        // over.
        Allinfo.count_Search.clear();
        Allinfo.count_CategoryDetail.clear();
        // as on a phone: out of touch mode a list keeps its footer selected and jumps to the end
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @Test
    public void search() {
        // The search screen opens with an empty keyword, so no results load until a word is
        // entered.
        SearchAct a = search("");
        ListView lv = a.findViewById(R.id.lv);
        EditText et3 = a.findViewById(R.id.et3);
        // Two spaces count as no keyword and must produce the prompt toast.
        et3.setText("  ");
        a.findViewById(R.id.search).performClick();
        assertEquals("검색어를 입력해주세요.", ShadowToast.getTextOfLatestToast());

        et3.setText("면");
        a.findViewById(R.id.search).performClick();
        // 20 products are shown, with the extra row left out of the count.
        Host.until(() -> lv.getCount() - 1 == 20);
        assertEquals("신라면 5입", text(row(lv, 0), R.id.tv1));
        // Adding two of the first product must leave ea 2 in the server cart for product 23, and
        // the bottom bar must update its sum and its count.
        addTwo(row(lv, 0));
        assertEquals(2, cartEa("23"));
        Host.until(() -> text(a, R.id.sum).equals("29,820원"));
        assertEquals("29,820원", text(a, R.id.sum));
        assertEquals("3", text(a, R.id.won));

        row(lv, 0).findViewById(R.id.tv1).performClick();
        // Tapping a product's name opens a web dialog for that product's detail page, with idx=23
        // and product_type=N in the URL.
        assertEquals(Allinfo.Url + "html/work_system/product_detail/product_detail.php?hp=" + HP + "&mart_fk=108&merchant_fk=1&idx=23&product_type=N",
                shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview)).getLastLoadedUrl());
        ShadowDialog.getLatestDialog().dismiss();

        scrollToEnd(a, lv);
        // Stopping at the end loads the next page, which holds one more result and brings the
        // total to 21.
        Host.until(() -> lv.getCount() - 1 == 21);
        assertEquals(21, lv.getCount() - 1);

        // Tapping the cart bar must finish the search screen.
        cartBar(a).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void preOrderFromSearch() {
        SearchAct a = search("");
        // The cate button opens the pre-order web page in a dialog, and its OK button adds
        // products 80 and 63 to the cart with ea 1 each, then finishes the screen.
        a.findViewById(R.id.cate).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(Allinfo.Url + "html/work_system/pre_order_list.php?hp=" + HP + "&mart_fk=108&merchant_fk=1",
                shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl());
        d.findViewById(R.id.btn_ok).performClick();
        assertEquals(1, cartEa("80"));
        assertEquals(1, cartEa("63"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void categoryProducts() throws Exception {
        CategoryAct cat = Robolectric.buildActivity(CategoryAct.class).setup().get();
        cat.findViewById(R.id.btn_01_01).performClick();
        // The detail screen is built from the intent that the category screen started, so the
        // button's extras reach it as they would on a device.
        CategoryDetailAct d = Robolectric.buildActivity(CategoryDetailAct.class, shadowOf(cat).getNextStartedActivity()).setup().get();
        ListView lv = d.findViewById(R.id.lv);
        Host.until(() -> lv.getCount() - 1 == 20);
        assertEquals("봉지라면", text(d.findViewById(R.id.inc), R.id.title));
        // The record count shows all 23 products, while the first page shows only 20.
        assertEquals("상품 23개", text(d, R.id.record_count));

        // iv2 switches to a grid holding the same 20 products, and iv1 switches back to the list.
        d.findViewById(R.id.iv2).performClick();
        GridView gv = d.findViewById(R.id.gv);
        assertEquals(View.VISIBLE, gv.getVisibility());
        assertEquals(20, gv.getCount());
        d.findViewById(R.id.iv1).performClick();
        assertEquals(View.VISIBLE, lv.getVisibility());

        scrollToEnd(d, lv);
        Host.until(() -> lv.getCount() - 1 == 23);
        assertEquals(23, lv.getCount() - 1);
        // After the last page is loaded, a second scroll to the end must send no request, show no
        // toast and leave the counts at 23.
        List<String> asked = Host.asked();
        scrollToEnd(d, lv);
        assertTrue(asked.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(23, lv.getCount() - 1);
        assertEquals("상품 23개", text(d, R.id.record_count));

        // The list goes back to the top so that row 0 has a view again before it is used.
        lv.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        addTwo(row(lv, 0));
        assertEquals(2, cartEa("23"));
        // After a row is added to the cart, its quantity field must go back to "1".
        Host.until(() -> text(row(lv, 0), R.id.et1).equals("1"));
        assertEquals("1", text(row(lv, 0), R.id.et1));
        Host.until(() -> text(d, R.id.sum).equals("29,820원"));
        assertEquals("29,820원", text(d, R.id.sum));
        cartBar(d).performClick();
        assertTrue(d.isFinishing());
        // The cart bar finishes the category screen as well as the detail screen.
        assertTrue(cat.isFinishing());
    }

    @Test
    public void everySubCategoryAsksForItsOwnCategory() {
        Map<String, String> cateOf = new HashMap<>();
        // product_name maps to its category in the server rows, so each listed product can be
        // traced back to its category.
        for (Map<String, String> p : server.rows("product")) cateOf.put(p.get("product_name"), p.get("cate"));
        CategoryAct cat = Robolectric.buildActivity(CategoryAct.class).setup().get();
        Set<String> asked = new HashSet<>();
        // Button ids follow the pattern btn_GG_CC, with groups 1 to 8 and sub-indexes counting up
        // until getIdentifier returns 0, which means no such id exists.
        for (int g = 1; g <= 8; g++)
            for (int c = 1; ; c++) {
                int id = cat.getResources().getIdentifier(String.format("btn_%02d_%02d", g, c), "id", cat.getPackageName());
                if (id == 0) break;
                cat.findViewById(id).performClick();
                // Only create() is called, which is enough for the screen to load its list, and
                // each screen is destroyed after it has been checked.
                ActivityController<CategoryDetailAct> dc = Robolectric.buildActivity(CategoryDetailAct.class, shadowOf(cat).getNextStartedActivity()).create();
                ListView lv = dc.get().findViewById(R.id.lv);
                String title = text(dc.get().findViewById(R.id.inc), R.id.title);
                Host.until(() -> lv.getCount() > 1);
                Set<String> cates = new HashSet<>();
                for (int i = 0; i < lv.getCount() - 1; i++) cates.add(cateOf.get(((Map<?, ?>) lv.getItemAtPosition(i)).get("product_name")));
                // Every product on a sub-category screen must come from one category, and add()
                // failing would mean two buttons ask for the same category; each assertion names
                // the screen title.
                assertEquals(title, 1, cates.size());
                assertTrue(title, asked.add(cates.iterator().next()));
                if (title.equals("유아용품/수유")) assertEquals("97", cates.iterator().next());
                dc.destroy();
            }
        // All 54 buttons must ask for distinct categories.
        assertEquals(54, asked.size());
    }

    /** The bottom bar (the rows hold views named cart too). */
    private static View cartBar(Activity a) {
        // The parent of the won view is taken as the cart bar, so a row's cart button cannot be
        // picked by mistake.
        return (View) a.findViewById(R.id.won).getParent();
    }

    private static View row(ListView lv, int pos) {
        // getChildAt counts only visible rows, so with first visible position 18, position 20 is
        // child 2.
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    static String text(Activity a, int id) {
        // The lookup searches the whole window through the decor view, not only the activity's own
        // content view.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list scrolled to its end and stopped there, as the user does. */
    static void scrollToEnd(AbsListView.OnScrollListener screen, ListView lv) {
        // Selecting the last row scrolls there, idling lays out the list, and the listener is then
        // told the scroll stopped, which is when the screen decides on the next page.
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        screen.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Quantity 1 → 2 in the row's dialog, then the row's cart button; waits for the toast. */
    private static void addTwo(View row) {
        // The quantity field opens a dialog where plus raises 1 to 2 and OK writes the value back
        // to the row before the cart button is tapped.
        row.findViewById(R.id.et1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog q = ShadowDialog.getLatestDialog();
        q.findViewById(R.id.plus).performClick();
        q.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(row, R.id.et1));
        row.findViewById(R.id.cart).performClick();
        Host.until(() -> "장바구니에 등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The search screen, opened with keyword as the main screen and the home tab open it. */
    private static SearchAct search(String keyword) {
        // The keyword extra is what the screen opens with, and an empty keyword shows no list.
        return Robolectric.buildActivity(SearchAct.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchAct.class).putExtra("keyword", keyword)).setup().get();
    }

    private int cartEa(String product) {
        // The helper returns the ea of the product's cart row for merchant "1", or 0 when the
        // product is not in the cart.
        for (Map<String, String> c : server.cart(HP, "1")) if (c.get("product_fk").equals(product)) return Integer.parseInt(c.get("ea"));
        return 0;
    }

    @Test
    public void newSearchStartsQuantitiesAtOne() {
        SearchAct a = search("면");
        ListView lv = a.findViewById(R.id.lv);
        Host.until(() -> lv.getCount() - 1 == 20);
        row(lv, 0).findViewById(R.id.et1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog q = ShadowDialog.getLatestDialog();
        // Row 0 is raised to 2 but never added, so a new search must show its first row at 1 and
        // add it with ea 1.
        q.findViewById(R.id.plus).performClick();
        q.findViewById(R.id.ok).performClick();
        ((EditText) a.findViewById(R.id.et3)).setText("우유");
        a.findViewById(R.id.search).performClick();
        Host.until(() -> lv.getCount() - 1 == 2);
        assertEquals("흰우유 900ml|1", text(row(lv, 0), R.id.tv1) + "|" + text(row(lv, 0), R.id.et1));
        row(lv, 0).findViewById(R.id.cart).performClick();
        Host.until(() -> "장바구니에 등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, cartEa("55"));
    }

    /** The box is cleared for a new word: stopping at the end still brings the next page of the search shown. */
    @Test
    public void nextPageKeepsTheSearchShown() {
        SearchAct a = search("면");
        ListView lv = a.findViewById(R.id.lv);
        Host.until(() -> lv.getCount() - 1 == 20);
        ((EditText) a.findViewById(R.id.et3)).setText("");
        scrollToEnd(a, lv);
        Host.until(() -> lv.getCount() - 1 > 20);
        assertEquals(21, lv.getCount() - 1);
    }
}
