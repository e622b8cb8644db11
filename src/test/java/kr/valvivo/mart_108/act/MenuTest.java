/*
 * Tests MenuAct and the screens it opens against the ShopServer: the six menu buttons, the push
 * toggle, sharing the store link, the member barcode, choosing the representative branch, branch
 * info with its map, notices with paging, the FAQ and the terms. Most tests run Host.start first,
 * so the preferences and Allinfo hold a signed-up member on branch 1, and then build MenuAct
 * directly. open follows a tap to the activity it started by building that activity from the
 * recorded intent. Host.until pumps the main looper until a server reply has changed the screen or
 * the member row.
 */
package kr.valvivo.mart_108.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.valvivo.mart_108.Host;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.data.Allinfo;
import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * A member the server knows; push, barcode and branch changes are checked on this member's
     * row.
     */
    static final String HP = "01012345678";
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
    }

    static SharedPreferences pref() {
        // The app's own preferences file, where menu actions store push, the barcode flag and the
        // branch.
        return RuntimeEnvironment.getApplication().getSharedPreferences("mart", 0);
    }

    @After
    public void tearDown() {
        Host.closeAll();
    }

    static MenuAct menu() {
        // The launcher's next intent is dropped, since only the member state that Host.start
        // leaves behind is needed.
        Host.start(HP, "1", "D", 0);
        return Robolectric.buildActivity(MenuAct.class).setup().get();
    }

    /** Taps the view and builds the activity the tap started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        // Robolectric records started activities without building them, so the intent is taken and
        // its target class is built by name with that same intent.
        Intent i = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String title(Activity a) {
        // The title text sits inside the included header view R.id.inc, so it is looked up within
        // that view.
        return ((TextView) a.findViewById(R.id.inc).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        MenuAct menu = menu();
        assertEquals("전체메뉴", title(menu));
        int[] ids = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6};
        Class<?>[] to = {OrderListAct.class, MapsAct.class, MartsAct.class, NoticeAct.class, QuestionAct.class, TermsAct.class};
        for (int i = 0; i < ids.length; i++) {
            menu.findViewById(ids[i]).performClick();
            // Each button starts its own screen; getNextStartedActivity consumes the intent, so
            // each pass sees the launch from its own tap.
            assertEquals(to[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // Tapping a menu button also finishes the menu.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void pushToggleChangesTheMemberOnTheServer() {
        MenuAct menu = menu();
        ImageView tog = menu.findViewById(R.id.push_tog);
        // Each tap flips the member's push_alram on the server between Y and N, and also the local
        // push flag and the toggle image.
        tog.performClick();
        Host.until(() -> "N".equals(server.member(HP).get("push_alram")));
        assertEquals("N", server.member(HP).get("push_alram"));
        assertFalse(pref().getBoolean("push", true));
        // getCreatedFromResId tells which mipmap the drawable was loaded from.
        assertEquals(R.mipmap.btn_toggle_off, shadowOf(tog.getDrawable()).getCreatedFromResId());
        tog.performClick();
        Host.until(() -> "Y".equals(server.member(HP).get("push_alram")));
        assertEquals("Y", server.member(HP).get("push_alram"));
        assertEquals(R.mipmap.btn_toggle_on, shadowOf(tog.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareSendsTheAppLinkToAnInstalledApp() {
        ResolveInfo kakao = new ResolveInfo();
        kakao.activityInfo = new ActivityInfo();
        kakao.activityInfo.applicationInfo = new ApplicationInfo();
        kakao.activityInfo.packageName = kakao.activityInfo.applicationInfo.packageName = "com.kakao.talk";
        kakao.activityInfo.name = "com.kakao.talk.activity.IntentFilterActivity";
        // Registers one app that answers a plain-text ACTION_SEND, so the share button finds it
        // and sends the link straight to its activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), kakao);
        // Built without Host.start, because sharing needs no member.
        MenuAct menu = Robolectric.buildActivity(MenuAct.class).setup().get();
        menu.findViewById(R.id.kakao_iv).performClick();
        Intent sent = shadowOf(menu).getNextStartedActivity();
        assertEquals("com.kakao.talk.activity.IntentFilterActivity", sent.getComponent().getClassName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=kr.valvivo.mart_108"));
        // No app is registered for this button's share, so the app asks the user to install it.
        menu.findViewById(R.id.face_iv).performClick();
        assertEquals("해당 앱을 설치후 실행해 주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void barcodeIsRegisteredThenShown() throws Exception {
        MenuAct menu = menu();
        // With no barcode yet, tapping the image opens a barcode entry dialog; a progress dialog
        // shows first, so the wait skips it.
        menu.findViewById(R.id.img).performClick();
        Host.until(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.barcode)).setText("8809876543210");
        d.findViewById(R.id.ok).performClick();
        // OK saves the number on the member row and closes the dialog once the reply is in.
        Host.until(() -> "8809876543210".equals(server.member(HP).get("barcode")) && !d.isShowing());
        assertEquals("8809876543210", server.member(HP).get("barcode"));
        assertFalse(d.isShowing());
        assertTrue(pref().getBoolean("user_barcode", false));
        // Now that user_barcode is set, the same tap opens UserBarcodeAct, which draws the barcode
        // into a bitmap 100 pixels high.
        ImageView img = ((UserBarcodeAct) open(menu, R.id.img)).findViewById(R.id.img);
        Host.until(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getHeight() == 100);
        assertEquals(100, ((BitmapDrawable) img.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void representativeBranchIsSetOnTheServer() throws Exception {
        MartsAct marts = open(menu(), R.id.btn3);
        ListView lv = marts.findViewById(R.id.lv);
        assertEquals(3, lv.getCount());
        // The list starts with the member's current branch checked at position 0; position 2 is
        // merchant 3.
        assertEquals(0, lv.getCheckedItemPosition());
        lv.performItemClick(null, 2, 2);
        marts.findViewById(R.id.ok).performClick();
        // The test waits for Allinfo to show merchant 3, then reads the server row and the
        // preferences.
        Host.until(() -> "3".equals(Allinfo.merchant_fk));
        assertEquals("3", server.member(HP).get("representation"));
        assertEquals("3", pref().getString("merchant_fk", ""));
        assertTrue(marts.isFinishing());
    }

    @Test
    public void martInfoShowsTheBranchOnTheMap() throws Exception {
        // MapsAct is reached from the main screen's menu button, so Host.open first loads
        // merchant_info for branch 1.
        MapsAct maps = open(open(Host.open(HP, "1", "D", 0), R.id.menu_btn), R.id.btn2);
        assertEquals("백팔마트 본점", text(maps, R.id.name));
        assertEquals("서울특별시 강남구 테헤란로 108 백팔빌딩 1층", text(maps, R.id.addr));
        assertEquals("02-555-0108", text(maps, R.id.tel));
        // The map fragment's view is expected to be a TextView that lists each marker as its name
        // and coordinates.
        TextView map = (TextView) maps.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        assertTrue(map.getText().toString().contains("● 본점 (37.5012, 127.0396)"));
        maps.findViewById(R.id.btn).performClick();
        // The call button dials the branch number with a tel: URI.
        assertEquals("tel:02-555-0108", shadowOf(maps).getNextStartedActivity().getDataString());
    }

    @Test
    public void noticesListAndOpenTheirDetail() throws Exception {
        NoticeAct notice = open(menu(), R.id.btn4);
        ListView lv = notice.findViewById(R.id.lv);
        // The first page of notices holds 20 rows.
        Host.until(() -> lv.getCount() == 20);
        assertEquals(20, lv.getCount());
        lv.performItemClick(null, 0, 0);
        Intent i = shadowOf(notice).getNextStartedActivity();
        // Tapping a notice row opens EventDtailAct with that notice's title and body.
        EventDtailAct detail = Robolectric.buildActivity(EventDtailAct.class, i).setup().get();
        assertEquals("공지사항 상세보기", title(detail));
        assertEquals("앱 업데이트 안내", text(detail, R.id.tv1));
        assertEquals("새 버전에서 주문 내역 화면이 좋아졌습니다.", text(detail, R.id.tv3));
    }

    @Test
    public void noticePagingStopsAfterTheLastPage() throws Exception {
        NoticeAct notice = open(menu(), R.id.btn4);
        ListView lv = notice.findViewById(R.id.lv);
        Host.until(() -> lv.getCount() == 20);
        for (int total : new int[]{20, 22}) {
            // Reports the last row as visible: first 10 plus 10 visible equals the total of 20.
            // The idle state then asks for the next page, which adds 2 rows for 22 in all. The
            // second round, with 22, must add nothing and show no toast.
            notice.onScroll(lv, total - 10, 10, total);
            notice.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // Waits for the loading dialog to close before the next scroll.
            Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(22, lv.getCount());
        assertEquals("앱 서비스 오픈 안내", ((HashMap<?, ?>) lv.getItemAtPosition(21)).get("title"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void faqShowsQuestionsWithTheirAnswers() throws Exception {
        // Five questions arrive from the server, and each group's child is its answer.
        ExpandableListView ex = ((QuestionAct) open(menu(), R.id.btn5)).findViewById(R.id.ex_lv);
        ExpandableListAdapter a = ex.getExpandableListAdapter();
        Host.until(() -> a.getGroupCount() == 5);
        assertEquals(5, a.getGroupCount());
        assertEquals("푸시 알림을 끄고 싶어요.", ((TextView) a.getGroupView(0, false, null, ex).findViewById(R.id.group)).getText().toString());
        assertEquals("전체메뉴의 알림 스위치를 끄면 됩니다.", ((TextView) a.getChildView(0, 0, true, null, ex).findViewById(R.id.child)).getText().toString());
    }

    @Test
    public void termsShowTheThreeTexts() throws Exception {
        TermsAct terms = open(menu(), R.id.btn6);
        ExpandableListView ex = terms.findViewById(R.id.ex_lv);
        ExpandableListAdapter a = ex.getExpandableListAdapter();
        Host.until(() -> a.getGroupCount() == 3);
        assertEquals("이용약관", title(terms));
        assertEquals("개인정보 제3자 제공동의", ((TextView) a.getGroupView(2, false, null, ex).findViewById(R.id.group)).getText().toString());
        String mem = ((TextView) a.getChildView(0, 0, true, null, ex).findViewById(R.id.child)).getText().toString();
        // The member terms keep the line breaks between clauses as newlines.
        assertTrue(mem.startsWith("제1조 (목적)\n이 약관은") && mem.contains("정합니다.\n제2조 (회원)\n"));
    }

    @Test
    public void faqAsksForNoPageAfterTheLast() throws Exception {
        QuestionAct faq = open(menu(), R.id.btn5);
        ExpandableListView ex = faq.findViewById(R.id.ex_lv);
        Host.until(() -> ex.getExpandableListAdapter().getGroupCount() == 5);
        // Reports all five groups as visible; the test expects no new loading dialog to be showing
        // afterwards.
        faq.onScroll(ex, 0, 5, 5);
        faq.onScrollStateChanged(ex, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
