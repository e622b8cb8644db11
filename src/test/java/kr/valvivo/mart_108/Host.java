package kr.valvivo.mart_108;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopstub.ShopServer;

/** Shared test setup: the stand-in shop server at -Dmart.server (set by the pom), and waiting for replies. */
public final class Host {
    private static ShopServer server;

    /** Starts the stand-in server once for the run, and gives it its seed again. */
    public static ShopServer server() throws IOException {
        if (server == null)
            server = ShopServer.start(URI.create(System.getProperty("mart.server")).getPort());
        server.reset();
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
