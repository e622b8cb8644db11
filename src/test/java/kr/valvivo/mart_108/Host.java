package kr.valvivo.mart_108;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kr.valvivo.mart_108.data.Allinfo;
import kr.valvivo.mart_108.util.VolleySingleton;
import shopstub.ShopServer;

/**
 * Shared test setup: the stand-in shop server at -Dmart.server (set by the pom), waiting for replies, and a
 * signed-up member opening the app.
 */
public final class Host {
    /**
     * Static so one server serves the whole run; every test reaches it through server().
     */
    private static ShopServer server;
    private static final List<ActivityController<?>> shown = new ArrayList<>();

    /** Starts the stand-in server once for the run, and gives it its seed again. */
    public static ShopServer server() throws IOException {
        // Only the first call starts it. The port comes from the mart.server property, which must
        // be set, since URI.create rejects null.
        if (server == null)
            server = ShopServer.start(URI.create(System.getProperty("mart.server")).getPort());
        // The seed is restored on every call, so members or branches changed by one test never
        // reach the next.
        server.reset();
        return server;
    }

    /**
     * Replies reach the app on the main looper: let it run, its clock going on with real time (Volley's image
     * replies come after a delay), until done holds, for ten seconds at most.
     */
    public static void until(BooleanSupplier done) {
        // The loop checks done before each round, so it returns at once if done already holds. A
        // timeout does not fail here; callers assert after waiting. 500 rounds of 20 ms make the
        // ten seconds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // idleFor only moves the looper's clock; sleeping lets Volley's own threads
                // actually deliver replies.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // This runs tasks already due, even when the loop ended by timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity to resumed. The controller is kept so closeAll can tear it down.
     */
    public static <T extends Activity> T show(Class<T> c, Intent i) {
        ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
        shown.add(a);
        return a.get();
    }

    /** Closes the screens show opened (call in @After), so they no longer answer app-wide events. */
    public static void closeAll() {
        // The screens are closed in lifecycle order: pause, then stop, then destroy.
        for (ActivityController<?> a : shown) a.pause().stop().destroy();
        shown.clear();
    }

    /** A signed-up member with push on opens the app on a branch (position in the list): gives the launcher's next intent. */
    public static Intent start(String hp, String merchant, String type, int position) {
        // Cleared first so no key from an earlier test remains; commit writes before StartActivity
        // reads. first_sign true takes the launcher past the terms and sign-up dialogs.
        RuntimeEnvironment.getApplication().getSharedPreferences("mart", 0).edit().clear().putBoolean("first_sign", true)
                .putBoolean("first", false).putString("hp", hp).putString("merchant_fk", merchant).putString("service_type", type)
                .putInt("mart_position", position).putString("user_name", "김민준").putBoolean("push", true).commit();
        Allinfo.redirect_page = "";
        Activity start = show(StartActivity.class, null);
        // peek waits without taking the intent; get then takes it, so later checks see only newer
        // starts.
        until(() -> shadowOf(start).peekNextStartedActivity() != null);
        return shadowOf(start).getNextStartedActivity();
    }

    /**
     * The same, on to MainActivity with the branch's info loaded (not cleared first: screens still open read it
     * when their replies come).
     */
    public static MainActivity open(String hp, String merchant, String type, int position) {
        MainActivity main = show(MainActivity.class, start(hp, merchant, type, position));
        // Allinfo is static, so this compares against the requested merchant rather than waiting
        // for any value.
        until(() -> merchant.equals(Allinfo.merchant_info.get("idx")));
        return main;
    }

    /** The app's one Volley queue. */
    public static RequestQueue queue() throws ReflectiveOperationException {
        // This reads the private requestQueue field by name; renaming that field breaks every
        // caller.
        Field q = VolleySingleton.class.getDeclaredField("requestQueue");
        q.setAccessible(true);
        return (RequestQueue) q.get(VolleySingleton.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** The URLs of the requests the app queues from now on. */
    public static List<String> asked() throws ReflectiveOperationException {
        List<String> urls = new CopyOnWriteArrayList<>();
        // Volley reports several events per request, so a URL appears more than once. The list is
        // thread-safe because events also come from Volley's worker threads.
        queue().addRequestEventListener((r, e) -> urls.add(r.getUrl()));
        return urls;
    }
}
