/*
 * Robolectric tests for push messages, run against the stub shop server: how FCM_MessagingService
 * handles an incoming message, the popup that the message starts, the notification it posts, token
 * upload and the push inbox screens. push() sets the "push" preference, delivers one message
 * through a freshly created service and returns the activity that the service started, so each
 * test can then open that intent as a PushAct. Several tests control the keyguard and the alarm
 * manager to check how a popup shown on the lock screen behaves, and a security manager turns
 * System.exit into a recorded event. tearDown closes whatever Host opened, so no screen carries
 * over to the next test.
 */
package kr.valvivo.mart_108.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;

import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kr.valvivo.mart_108.FCM_MessagingService;
import kr.valvivo.mart_108.Host;
import kr.valvivo.mart_108.MP;
import kr.valvivo.mart_108.MainActivity;
import kr.valvivo.mart_108.R;
import kr.valvivo.mart_108.StartActivity;
import kr.valvivo.mart_108.data.Allinfo;
import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private ShopServer server;
    /**
     * The application context and its notification service are fetched once per test instance and
     * used for every check on the notifications.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Allinfo.hp = MenuTest.HP;
        Allinfo.merchant_fk = "1";
        // push_count starts at "0", so a single push in the badge test must raise it to exactly
        // "1".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("push_count", "0").commit();
    }

    @After
    public void tearDown() {
        Host.closeAll();
    }

    /** A push as Firebase hands it to the app, with the "push" preference as given; gives the activity it started. */
    private Intent push(boolean on, String title) {
        // The "push" preference decides whether a message opens the popup and posts a
        // notification; it is written with commit() so that it is stored before the message
        // arrives.
        MenuTest.pref().edit().putBoolean("push", on).commit();
        Map<String, String> data = new HashMap<>();
        data.put("mart_name", "백팔마트");
        data.put("merchant_name", "본점");
        data.put("title", title);
        data.put("contents", "토·일 이틀간 과일 전 품목 20% 할인합니다.");
        data.put("reg_date", "2024-05-04");
        data.put("redirect_page", "");
        data.put("web_upload_path", Allinfo.Url + "upload/board/33.png");
        // A new service instance is built for each message, so nothing is kept from one push to
        // the next except static and preference state.
        Robolectric.buildService(FCM_MessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // This returns null when the service started no activity, which the test with push turned
        // off relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private PushAct popup(Intent i) {
        return Robolectric.buildActivity(PushAct.class, i).setup().get();
    }

    @Test
    public void pushOpensThePopupAndPostsANotification() {
        Intent i = push(true, "주말 과일 특가");
        assertEquals("주말 과일 특가", Allinfo.title);
        assertEquals("본점", Allinfo.merchant_name);
        assertEquals(PushAct.class.getName(), i.getComponent().getClassName());
        // lockscreen_status is "0" when the keyguard is not in restricted input mode, and
        // view_position is "1" for a fresh push.
        assertEquals("0", i.getStringExtra("lockscreen_status"));
        assertEquals("1", i.getStringExtra("view_position"));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("mart_108", n.getChannelId());
        assertEquals("주말 과일 특가", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void newTokenReachesTheServerWhenTheAppOpens() {
        // The token arrives after Host.start has built the main intent but before the main screen
        // is shown, so the upload must happen once MainActivity opens.
        Intent main = Host.start(MenuTest.HP, "1", "D", 0);
        Robolectric.buildService(FCM_MessagingService.class).create().get().onNewToken("abc");
        Host.show(MainActivity.class, main);
        Host.until(() -> "abc".equals(server.member(MenuTest.HP).get("token")));
        assertEquals("abc", server.member(MenuTest.HP).get("token"));
    }

    @Test
    public void pushOffShowsNothingAndPushesShareOneNotificationId() {
        // With push off, no activity starts and nothing is posted, yet the title is still copied
        // into Allinfo.
        assertNull(push(false, "꺼진 알림"));
        assertEquals("꺼진 알림", Allinfo.title);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        push(true, "첫 알림");
        push(true, "둘째 알림");
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // Every push uses the id mart_fk + NOTIFICATION_ID, so the second notification replaces
        // the first and only one remains, carrying the latest title.
        Notification n = shadowOf(nm).getNotification(Integer.parseInt(Allinfo.mart_fk) + MP.NOTIFICATION_ID);
        assertEquals("둘째 알림", n.extras.getString(Notification.EXTRA_TITLE));
        Host.open(MenuTest.HP, "1", "D", 0);
        // Opening the app through Host.open must clear the posted notification.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void popupShowsTheAdWithBannerAndBadgeAndXCloses() {
        PushAct p = popup(push(true, "주말 과일 특가"));
        assertEquals("(광고)백팔마트 본점", MenuTest.text(p, R.id.mart_name));
        assertEquals("주말 과일 특가", MenuTest.text(p, R.id.title));
        assertEquals("2024-05-04", MenuTest.text(p, R.id.reg_date));
        assertEquals("토·일 이틀간 과일 전 품목 20% 할인합니다.", MenuTest.text(p, R.id.contents));
        assertEquals(View.VISIBLE, p.findViewById(R.id.title_image).getVisibility());
        // The banner is loaded from web_upload_path, so the test waits until the ImageView has a
        // drawable.
        Host.until(() -> ((android.widget.ImageView) p.findViewById(R.id.img)).getDrawable() != null);
        assertNotNull(((android.widget.ImageView) p.findViewById(R.id.img)).getDrawable());
        Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        // Showing the popup sends one badge broadcast with count 1 that names StartActivity, and
        // it saves the same count of 1 in push_count.
        assertEquals(1, badge.getIntExtra("badge_count", 0));
        assertEquals("kr.valvivo.mart_108.StartActivity", badge.getStringExtra("badge_count_class_name"));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("push_count", ""));
        p.findViewById(R.id.x).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void popupOkRestartsTheAppAtStart() {
        PushAct p = popup(push(true, "주말 과일 특가"));
        SecurityManager old = System.getSecurityManager();
        boolean[] exited = {false};
        // The replacement security manager allows every permission but turns System.exit into a
        // SecurityException, so the exit made on OK is recorded in exited[0] instead of ending the
        // test JVM; the finally block puts the old manager back even if the click throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit");
            }
        });
        try {
            p.findViewById(R.id.ok).performClick();
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(exited[0]);
        assertTrue(p.isFinishing());
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The pending intent of the next scheduled alarm must start StartActivity, so the app
        // reopens at its start screen after exiting.
        Intent next = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void popupOnTheLockScreenComesBackUntouched() {
        // Restricted input mode makes the keyguard report a locked screen, so the service marks
        // the intent with lockscreen_status "1".
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        Intent i = push(true, "주말 과일 특가");
        assertEquals("1", i.getStringExtra("lockscreen_status"));
        PushAct p = popup(i);
        assertTrue((p.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        // The title is cleared so the test can see it restored once 15 seconds of main looper time
        // have passed.
        Allinfo.title = "";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(p.isFinishing());
        assertEquals("주말 과일 특가", Allinfo.title);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // After closing itself, the lock screen popup schedules an alarm that starts PushAct again
        // with lockscreen_status "0", which is the unlocked form of the same popup.
        Intent again = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(PushAct.class.getName(), again.getComponent().getClassName());
        assertEquals("0", again.getStringExtra("lockscreen_status"));
    }

    @Test
    public void inboxListsTheMembersPushesAndOpensOne() throws Exception {
        PushBoxAct box = MenuTest.open(Host.open(MenuTest.HP, "1", "D", 0), R.id.push_btn);
        ListView lv = box.findViewById(R.id.lv);
        Host.until(() -> lv.getCount() == 3);
        assertEquals(3, lv.getCount());
        // Opening the inbox must leave a push_read row for this member with idx "35".
        assertTrue(server.rows("push_read").stream().anyMatch(r -> r.get("hp").equals(MenuTest.HP) && r.get("idx").equals("35")));
        // The row is clicked with a null view, so only the position picks the entry, and the
        // detail screen is then built from the intent that the inbox started.
        lv.performItemClick(null, 0, 0);
        PushDetailAct d = Robolectric.buildActivity(PushDetailAct.class, shadowOf(box).getNextStartedActivity()).setup().get();
        assertEquals("알림 상세보기", MenuTest.title(d));
        assertEquals("오늘의 전단 안내", MenuTest.text(d, R.id.tv1));
    }

    @Test
    public void topMartAndStartPopupShowWhatTheirIntentCarries() {
        // TopMart is only checked for its title, while Start_Popup must show the three text extras
        // in tv1 to tv3 and finish when back is pressed.
        assertEquals("마트정보", MenuTest.title(Robolectric.buildActivity(TopMart.class).setup().get()));
        Intent i = new Intent(app, Start_Popup.class).putExtra("top", "공지사항").putExtra("title", "설 연휴 휴무 안내")
                .putExtra("reg_date", "2024-02-01").putExtra("contents", "설 당일은 모든 지점이 쉽니다.").putExtra("web_upload_path", "");
        Start_Popup s = Robolectric.buildActivity(Start_Popup.class, i).setup().get();
        assertEquals("공지사항", MenuTest.title(s));
        assertEquals("설 연휴 휴무 안내", MenuTest.text(s, R.id.tv1));
        assertEquals("2024-02-01", MenuTest.text(s, R.id.tv2));
        assertEquals("설 당일은 모든 지점이 쉽니다.", MenuTest.text(s, R.id.tv3));
        s.findViewById(R.id.back).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void inboxAsksForNoPageAfterTheLast() throws Exception {
        PushBoxAct box = MenuTest.open(Host.open(MenuTest.HP, "1", "D", 0), R.id.push_btn);
        ListView lv = box.findViewById(R.id.lv);
        Host.until(() -> lv.getCount() == 3);
        // Requests are collected from this point on, after the three rows are shown.
        List<String> asked = Host.asked();
        // The callbacks are called directly: first 0, 3 visible and 3 in total put the list at its
        // end, and going idle there is when the screen would ask for another page.
        box.onScroll(lv, 0, 3, 3);
        box.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page 2 must not be requested, since the 3 rows shown are all the inbox holds.
        assertFalse(asked.stream().anyMatch(u -> u.contains("/page/2")));
    }

    @Test
    public void lockScreenPopupClosedWithBackStaysClosed() {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        // setup() runs the popup through its visible states, so that back, pause, stop and destroy
        // follow a full lifecycle.
        ActivityController<PushAct> c = Robolectric.buildActivity(PushAct.class, push(true, "주말 과일 특가")).setup();
        c.get().onBackPressed();
        c.pause().stop().destroy();
        // Fifteen seconds is the wait after which the untouched lock screen popup schedules its
        // alarm; a popup closed with back must schedule none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
