package eon.eurotracker.lite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import trackingserver.TrackingServer;

/** Starts the stub tracking server and points the app's server names at it through the proxy settings. */
final class Tests {
    private static HttpServer server;

    static synchronized void startServer() {
        if (server != null) {
            return;
        }
        try {
            server = TrackingServer.start(0, Paths.get("stubs/server/tracking-data.json"));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login_user_pass", 0);
    }

    /** Runs the main looper until the condition holds, as the server's answers and the timer arrive. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
