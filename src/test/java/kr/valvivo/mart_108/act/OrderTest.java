/*
 * Robolectric tests for the ordering flow, run against the stub shop server that Host.server()
 * supplies: placing an order from the cart, the checks for address and delivery time, the order
 * history tabs and the order detail screen. Each test first sets the static Allinfo fields for one
 * member, merchant "1" and service type "D", because the screens read those fields when they load.
 * The tests drive the screens through their views, check toasts and the URLs loaded into the web
 * dialogs, and then read the server's order and cart rows to confirm what the app sent.
 */
package kr.valvivo.mart_108.act;

import static kr.valvivo.mart_108.act.ShopTest.HP;
import static kr.valvivo.mart_108.act.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import kr.valvivo.mart_108.Host;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.data.Allinfo;
import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        // Allinfo is static and shared by every test class, so each of its fields must be set
        // again before every test.
        server = Host.server();
        Allinfo.hp = HP;
        Allinfo.merchant_fk = "1";
        Allinfo.service_type = "D";
        // The map is cleared before it is filled, so no key from a row copied by an earlier test
        // stays beside the first merchant row.
        Allinfo.merchant_info.clear();
        Allinfo.merchant_info.putAll(server.rows("merchant").get(0));
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** The order form as the cart opens it for the two seeded cart rows, with the newest saved address chosen. */
    private OrderAct form() {
        // cart_fk joins the two cart row ids with a '|', and sum is passed already formatted, as
        // the cart screen formats it.
        OrderAct a = Robolectric.buildActivity(OrderAct.class, new Intent(RuntimeEnvironment.getApplication(), OrderAct.class)
                .putExtra("cart_fk", "1|2").putExtra("sum", "21,860원")).setup().get();
        // form() returns only once the address field holds text, which means the saved addresses
        // have loaded and one has been chosen.
        Host.until(() -> !text(a, R.id.addr).isEmpty());
        return a;
    }

    @Test
    public void order() {
        OrderAct a = form();
        assertEquals("주문금액 : 21,860원", text(a, R.id.order_price));
        assertEquals("배송비 : 3,000원", text(a, R.id.shipping_fee));
        // The amount due is the order amount plus the shipping fee: 21,860 + 3,000 = 24,860.
        assertEquals("결제 예정 금액 : 24,860원", text(a, R.id.payment_price));
        assertEquals(HP, text(a, R.id.point_hp));
        assertEquals("서울특별시 강남구 논현동 45 2층", text(a, R.id.addr));
        ((EditText) a.findViewById(R.id.hope_delivery)).setText("오후 7시");
        // Choosing card payment is what the server then records as payment_type "C".
        a.findViewById(R.id.card).performClick();
        a.findViewById(R.id.ok).performClick();
        Host.until(() -> "주문 신청이 완료되었습니다.".equals(ShadowToast.getTextOfLatestToast()));

        List<Map<String, String>> orders = server.orders(HP);
        Map<String, String> o = orders.get(orders.size() - 1);
        // The count of 8 includes the order just placed, which is the last element of the list.
        assertEquals(8, orders.size());
        // The stored payment_price is 21860, the order amount without the 3,000 shipping fee that
        // the form adds to the amount shown.
        assertEquals("서울특별시 강남구 논현동 45 2층|오후 7시|C|21860",
                o.get("send_address") + "|" + o.get("hope_delivery") + "|" + o.get("payment_type") + "|" + o.get("payment_price"));
        // Placing the order must leave the member's cart for merchant "1" empty.
        assertTrue(server.cart(HP, "1").isEmpty());
        Dialog page = ShadowDialog.getLatestDialog();
        assertEquals(Allinfo.Url + "html/work_system/order_contents.php?hp=" + HP + "&mart_fk=108&merchant_fk=1",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Pressing OK on the completion dialog must also finish the order form.
        page.findViewById(R.id.btn_ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void orderNeedsAddressAndTime() {
        OrderAct a = form();
        ((Spinner) a.findViewById(R.id.delivery_addr)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        EditText addr = a.findViewById(R.id.addr), time = a.findViewById(R.id.hope_delivery);
        assertEquals(View.VISIBLE, addr.getVisibility());
        // A single space counts as no address, so the blank values are trimmed before they are
        // checked.
        addr.setText(" ");
        time.setText("오후 7시");
        a.findViewById(R.id.ok).performClick();
        assertEquals("주소를 입력해주세요.", ShadowToast.getTextOfLatestToast());
        addr.setText("서울특별시 강남구 역삼동 1");
        time.setText(" ");
        a.findViewById(R.id.ok).performClick();
        assertEquals("배송시간을 입력해주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderHistory() throws Exception {
        OrderListAct a = Robolectric.buildActivity(OrderListAct.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        // Each tab's list has its own size: 2 rows on the first tab, 3 on the second and 5 on the
        // third.
        Host.until(() -> lv.getCount() == 2);
        View newest = lv.getChildAt(0);
        assertEquals(server.orders(HP).get(5).get("reg_date"), text(newest, R.id.date));
        assertEquals("주문접수|배추김치 3kg 외 1건|24,860원",
                text(newest, R.id.status) + "|" + text(newest, R.id.products) + "|" + text(newest, R.id.amount));
        a.findViewById(R.id.tab2).performClick();
        Host.until(() -> lv.getCount() == 3);
        a.findViewById(R.id.tab3).performClick();
        Host.until(() -> lv.getCount() == 5);
        assertEquals(5, lv.getCount());

        // The list of requests is taken before the scroll, and it must still be empty afterwards,
        // because all five orders are already shown and no further page may be asked for.
        List<String> asked = Host.asked();
        ShopTest.scrollToEnd(a, lv);
        assertTrue(asked.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(5, lv.getCount());

        // getChildAt takes an index among the visible rows, so position 4 with first visible
        // position 2 gives child 2.
        lv.performItemClick(lv.getChildAt(4 - lv.getFirstVisiblePosition()), 4, 4);
        assertEquals(Allinfo.Url + "html/work_system/order_contents.php?hp=" + HP + "&mart_fk=108&merchant_fk=1&order_idx=2",
                shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void orderDetail() {
        OrderDetailAct a = Robolectric.buildActivity(OrderDetailAct.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailAct.class).putExtra("idx", "6")).setup().get();
        Host.until(() -> !text(a, R.id.tv13).isEmpty());
        // The extra idx "6" selects the same order as element 5 of the server's list, so both
        // dates must match.
        assertEquals("주문일:" + server.orders(HP).get(5).get("reg_date"), text(a, R.id.tv1));
        assertEquals("주문접수", text(a, R.id.tv2));
        assertEquals("배추김치 3kg\n우유식빵 1봉\n", text(a, R.id.tv3));
        assertEquals("서울특별시 강남구 논현동 45 2층", text(a, R.id.tv6));
        assertEquals("카드결제", text(a, R.id.tv10));
        assertEquals("주문 금액 : 24,860원", text(a, R.id.tv11));
        assertEquals("배송비 : 3,000원", text(a, R.id.tv12));
        // The payment amount is the order amount plus shipping: 24,860 + 3,000 = 27,860.
        assertEquals("결제 금액 : 27,860원", text(a, R.id.tv13));
    }

    @Test
    public void savedAddressesFillTheSpinner() {
        OrderAct a = form();
        Spinner s = a.findViewById(R.id.delivery_addr);
        // The spinner holds three entries, and choosing position 2 must copy that saved address
        // into the address field.
        assertEquals(3, s.getCount());
        s.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("서울특별시 강남구 역삼동 12-3 101호", text(a, R.id.addr));
    }

    /** point_hp_read.php out of reach: the member's own phone is the point phone, not an error text. */
    @Test
    public void pointPhoneFallsBackToOwnPhone() {
        String url = Allinfo.Url;
        // Port 1 on the loopback address cannot be reached, so every request fails; the finally
        // block restores the static URL so that later tests are not affected.
        Allinfo.Url = "http://127.0.0.1:1/";
        try {
            OrderAct a = Robolectric.buildActivity(OrderAct.class, new Intent(RuntimeEnvironment.getApplication(), OrderAct.class)
                    .putExtra("cart_fk", "1|2").putExtra("sum", "21,860원")).setup().get();
            assertEquals(HP, text(a, R.id.point_hp));
        } finally {
            Allinfo.Url = url;
        }
    }
}
