/*
 * Asks Downloader for a pack the local shop server doesn't have, and checks that the callback
 * reports start and then failure. It also checks that neither the pack folder nor its .dat file is
 * left in the s storage folder. The events arrive later than the call, so the test waits through
 * TestShop.await until two have been recorded.
 */
package app.editor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import app.common.util.AppUtils;

import foto.arte.TestShop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    @Test
    public void aFailedDownloadReportsFailureAndLeavesNoPack() throws Exception {
        TestShop.startServer();
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        new Downloader(app).download(app, "http://127.0.0.1:8765/packs/missing.zip", "missing.zip", "Missing", "Missing",
                new Downloader.DownloadCallback() {
                    public void onStart() { events.add("start"); }
                    public void onSuccess(List<String> files) { events.add("success"); }
                    public void onFailure() { events.add("failure"); }
                }, "s");
        TestShop.await(() -> events.size() == 2);
        // Exactly these two, in this order: no success is reported after the failure.
        assertEquals(List.of("start", "failure"), events);
        assertFalse(new File(AppUtils.getStorageFile(app, "/s/", ""), "Missing").exists());
        assertFalse(new File(AppUtils.getStorageFile(app, "/s/", ""), "Missing.dat").exists());
    }
}
