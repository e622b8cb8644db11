/*
 * Drives MainActivity's cart page through Robolectric against the ShopServer that Host.server()
 * returns, and reads branch 1's cart back from that server to check each change where it lands.
 * setUp opens the activity, clicks the home tab's cart bar, finds the cart fragment and waits for
 * the seeded total 21,860원 (2 × 3,980 + 13,900). Every test therefore starts from the same two
 * lines. The helpers item, quantity and order draw a line, press the quantity dialog, and open
 * OrderAct from the intent the cart starts. tearDown's Host.closeAll runs after each test.
 */
package kr.valvivo.mart_108.fragment;

import static kr.valvivo.mart_108.fragment.TabsTest.HP;
import static kr.valvivo.mart_108.fragment.TabsTest.row;
import static kr.valvivo.mart_108.fragment.TabsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import kr.valvivo.mart_108.Host;
import kr.valvivo.mart_108.MainActivity;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.act.OrderAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import shopstub.ShopServer;

/** The cart page, opened from the home tab's cart bar: branch 1's cart holds 바나나 2 x 3,980 and 삼겹살 1 x 13,900. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    ShopServer server;
    MainActivity m;
    View v;
    /**
     * The cart grid: its getAdapter list starts with the header, while getOriginalAdapter holds
     * only cart lines, so indexes differ by the header.
     */
    GridViewWithHeaderAndFooter gv;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        m = Host.open(HP, "1", "D", 0);
        home h = TabsTest.frag(m, home.class);
        // The cart bar lives in home's view; after the click, frag picks the cart fragment that
        // has a view.
        h.getView().findViewById(R.id.cart).performClick();
        cart c = TabsTest.frag(m, cart.class);
        v = c.getView();
        gv = v.findViewById(R.id.gv);
        Host.until(() -> text(v, R.id.sum).equals("21,860원"));
    }

    @After
    public void tearDown() {
        Host.closeAll();
    }

    /**
     * Draws cart line i afresh, with no view to reuse, from the adapter without the header. So
     * item(0) is 바나나, while row(gv, 0) is the header.
     */
    View item(int i) {
        return gv.getOriginalAdapter().getView(i, null, gv);
    }

    /** Opens the row's quantity dialog and presses + or - once, then OK. */
    void quantity(int i, int button) {
        // The wait also looks for the OK button, so a latest dialog of another kind does not pass
        // it.
        item(i).findViewById(R.id.et1).performClick();
        Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // One press moves the quantity by one step, and OK sends it; callers then wait for the new
        // total.
        d.findViewById(button).performClick();
        d.findViewById(R.id.ok).performClick();
    }

    String order() {
        // Builds OrderAct from the very intent the cart started, so its screen shows what the cart
        // passed. The result reads like "배송비 : 3,000원 / 결제 예정 금액 : 24,860원". Each call also takes
        // that intent off the started-activity queue.
        v.findViewById(R.id.order).performClick();
        Intent it = shadowOf(m).getNextStartedActivity();
        OrderAct o = Robolectric.buildActivity(OrderAct.class, it).setup().get();
        return text(o.getWindow().getDecorView(), R.id.shipping_fee) + " / " + text(o.getWindow().getDecorView(), R.id.payment_price);
    }

    @Test
    public void cartRowsQuantityDeleteOrder() {
        // Two lines, 바나나 first with quantity 2.
        assertEquals(2, gv.getOriginalAdapter().getCount());
        assertEquals("바나나 1송이", text(item(0), R.id.tv1));
        assertEquals("2", text(item(0), R.id.et1));

        // Minus on 바나나 takes it from 2 to 1, so the total becomes 3,980 + 13,900 = 17,880, and the
        // server's first cart row holds ea 1.
        quantity(0, R.id.min);
        Host.until(() -> text(v, R.id.sum).equals("17,880원"));
        assertEquals("1", server.cart(HP, "1").get(0).get("ea"));

        ((CheckBox) item(0).findViewById(R.id.cb)).setChecked(true);
        // The check box marks 바나나, and the del button pressed sits on the header (row 0 of the
        // full adapter). After it only 삼겹살 (product 12, 13,900) is left, on the page and on the
        // server.
        row(gv, 0).findViewById(R.id.del).performClick();
        Host.until(() -> text(v, R.id.sum).equals("13,900원"));
        assertEquals("장바구니에서 삭제 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.cart(HP, "1").size());
        assertEquals("12", server.cart(HP, "1").get(0).get("product_fk"));
        assertEquals(1, gv.getOriginalAdapter().getCount());

        // With one line left, the intent names OrderAct and carries that line's cart idx as
        // cart_fk and the total as sum.
        v.findViewById(R.id.order).performClick();
        Intent it = shadowOf(m).getNextStartedActivity();
        assertEquals(OrderAct.class.getName(), it.getComponent().getClassName());
        assertEquals("2", it.getStringExtra("cart_fk"));
        assertEquals("13,900원", it.getStringExtra("sum"));
    }

    @Test
    public void deliveryFeeFreeDeliveryAndMinimumOrder() {
        // Row 0 of the full adapter is the header with the free-delivery threshold and the fee.
        // Runs of whitespace, line breaks included, are squeezed to one space before comparing.
        View header = row(gv, 0);
        assertEquals("30,000원이상", text(header, R.id.tv2));
        assertEquals("30,000원 미만 주문시 배송비 3,000원 추가", text(header, R.id.tv1).replaceAll("\\s+", " ").trim());

        // Under 30,000 the fee is added: 21,860 + 3,000 = 24,860.
        assertEquals("배송비 : 3,000원 / 결제 예정 금액 : 24,860원", order());

        // Plus on 삼겹살 takes it from 1 to 2, so the total is 7,960 + 27,800 = 35,760. That is at
        // least 30,000, so the fee drops to 0.
        quantity(1, R.id.plus);
        Host.until(() -> text(v, R.id.sum).equals("35,760원"));
        assertEquals("배송비 : 0원 / 결제 예정 금액 : 35,760원", order());

        // 삼겹살's own del button leaves 7,960, under the 10,000 minimum, so ordering only shows a
        // toast. Earlier intents were taken by order(), so the null shows none was started now.
        item(1).findViewById(R.id.del).performClick();
        Host.until(() -> text(v, R.id.sum).equals("7,960원"));
        v.findViewById(R.id.order).performClick();
        assertEquals("10,000원 이상 주문이 가능합니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    /** With 22 items the cart shows 20, and scrolling to the end brings the other two. */
    @Test
    public void moreThanAPageOfItems() throws IOException {
        // Puts products 20 to 39 straight into branch 1's server cart, outside the app: 20 new
        // lines, 22 in all. setDoOutput makes HttpURLConnection send a POST with this form body,
        // and getInputStream completes each exchange before the next.
        for (int p = 20; p < 40; p++) {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/product/set_cart_normal_leaflet/").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("mart_fk=108&merchant_fk=1&ea=1&hp=" + HP + "&product_fk=" + p).getBytes());
            c.getInputStream().close();
        }
        // The page still shows two lines. After this quantity change the wait expects the first
        // server page, 20 of the 22 lines.
        quantity(0, R.id.plus);
        Host.until(() -> gv.getOriginalAdapter().getCount() == 20);
        // Scrolls to the last row and reports the list idle, which should bring page 2. The server
        // returns from (2 − 1) × 20 = 20 up to 22, the last two lines.
        gv.setSelection(gv.getCount() - 1);
        Host.until(() -> gv.getLastVisiblePosition() == gv.getCount() - 1);
        TabsTest.frag(m, cart.class).onScrollStateChanged(gv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.until(() -> gv.getOriginalAdapter().getCount() == 22);
        assertEquals(22, gv.getOriginalAdapter().getCount());
    }

    /** 신도시점's cart holds a product no branch sells now, which has no picture: its row still shows its quantity. */
    @Test
    public void rowWithoutPicture() {
        // Branch 3 in a second activity, with a seeded cart of 5,000원. The server's cart reply
        // looks each product up by idx alone, whatever branch sells it, and item() gives it an
        // empty img when the product's img is N.
        MainActivity m3 = Host.open(HP, "3", "D", 2);
        TabsTest.frag(m3, home.class).getView().findViewById(R.id.cart).performClick();
        View v3 = TabsTest.frag(m3, cart.class).getView();
        Host.until(() -> text(v3, R.id.sum).equals("5,000원"));
        GridViewWithHeaderAndFooter g = v3.findViewById(R.id.gv);
        View row = g.getOriginalAdapter().getView(0, null, g);
        assertEquals("단종 상품 1kg", text(row, R.id.tv1));
        assertEquals("1", text(row, R.id.et1));
    }
}
