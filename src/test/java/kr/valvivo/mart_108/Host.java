package kr.valvivo.mart_108;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.net.URI;
import java.util.function.BooleanSupplier;

import kr.valvivo.mart_108.util.VolleySingleton;
import shopstub.ShopServer;

/** Shared test setup: the stand-in shop server at -Dmart.server (set by the pom), and waiting for replies. */
public final class Host {
    private static ShopServer server;

    /**
     * Starts the stand-in server once for the run and gives it its seed again. Each test is a new start of the
     * app, so it also gets a new Volley queue: replies still due to an earlier test's screens never arrive.
     */
    public static ShopServer server() throws Exception {
        if (server == null)
            server = ShopServer.start(URI.create(System.getProperty("mart.server")).getPort());
        server.reset();
        Field queue = VolleySingleton.class.getDeclaredField("instance");
        queue.setAccessible(true);
        queue.set(null, null);
        return server;
    }

    /**
     * Replies reach the app on the main looper: let it run, its clock going on with real time (Volley's image
     * replies come after a delay), until done holds, for ten seconds at most.
     */
    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
