package foto.arte;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.common.util.AppConfig;
import app.editor.base.shop.ShopLoader;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import shopserver.ShopServer;

/**
 * Starts the shop server replacement once per test run, at the address of the app's setting, and
 * waits for answers that come through the main looper.
 */
public class TestShop {
    public static void startServer() throws IOException {
        if (System.getProperty("test.shop.server") == null) {
            new ShopServer(8765, new File("stubs/shopserver/data"));
            System.setProperty("test.shop.server", "started");
        }
    }

    /**
     * Loads the catalogue from the server, after the load that the app itself starts has ended,
     * so that the two don't race.
     */
    public static void loadCatalogue() throws IOException {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> ShopLoader.PROCESS_RESPONSE.equals(i.getAction())));
        AppConfig.serverUrl = "http://127.0.0.1:8765/";
        ShopLoader loader = new ShopLoader(app);
        loader.load();
        await(() -> AppConfig.stickerData == loader.catalogue);
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }
}
