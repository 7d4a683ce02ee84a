/*
 * Runs ShopLoader against the local shop server and checks the static AppConfig fields it fills
 * and the broadcast it sends. loadFrom is the shared path. It waits for the load the app starts by
 * itself, points AppConfig.serverUrl at the given address and starts a second load. It then waits
 * until AppConfig.stickerData is that loader's catalogue. The second test gives an address where
 * the test expects no answer, and still expects an empty catalogue and launchState 0.
 */
package app.editor.base.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.common.util.AppConfig;
import app.zoom.StickerItem;

import foto.arte.TestShop;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Loads, and checks that the home screen is told when the catalogue is in place. */
    private void loadFrom(String url) {
        // Waits until the app's own load has sent its one broadcast, so this load's broadcast is
        // the second and the two loads don't race.
        TestShop.await(() -> shadowOf(app).getBroadcastIntents().size() == 1);
        AppConfig.serverUrl = url;
        ShopLoader loader = new ShopLoader(app);
        loader.load();
        TestShop.await(() -> AppConfig.stickerData == loader.catalogue);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        // The second broadcast must be PROCESS_RESPONSE, the action the home screen waits for.
        assertEquals(ShopLoader.PROCESS_RESPONSE, sent.get(1).getAction());
    }

    @Test
    public void theCatalogueAndConfigComeFromTheServer() throws Exception {
        TestShop.startServer();
        loadFrom("http://127.0.0.1:8765/");
        assertEquals(4, AppConfig.stickerData.getStickers().size());
        assertEquals("house-ads", AppConfig.user.getKey());
        assertEquals(0, AppConfig.launchState);
        StickerItem hearts = AppConfig.shopData.getStickers().get(1);
        assertEquals("Hearts", hearts.getName());
        assertEquals("http://127.0.0.1:8765/packs/hearts.zip", hearts.getUrl());
        assertTrue(AppConfig.materialStore.getTopics().contains("party"));
    }

    @Test
    public void aServerThatIsDownStillLetsTheHomeScreenGoOn() {
        // Cleared first, since AppConfig fields are static and keep what earlier tests set.
        AppConfig.user = null;
        loadFrom("http://127.0.0.1:9/");
        assertTrue(AppConfig.stickerData.getStickers().isEmpty());
        assertEquals(0, AppConfig.launchState);
    }
}
