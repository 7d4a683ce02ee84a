/*
 * Tests a sticker pack panel hosted in an activity that implements CollageCallback and records
 * each sticker passed to addSticker. open builds the host, attaches a panel made with an empty
 * Bundle and the loadDefault flag, and idles the main looper. One test taps the first grid item of
 * the first page. The other seeds pack folders in app storage before attaching, to check their
 * order and the removal of an incomplete pack.
 */
package app.blur.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppUtils;
import app.zoom.CollageCallback;
import app.zoom.StickerItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StickerFrameFragmentTest {
    /**
     * The panel reaches the host through CollageCallback, so the host activity itself implements
     * it; the position argument is ignored.
     */
    public static class Host extends FragmentActivity implements CollageCallback {
        public final List<StickerItem> added = new ArrayList<>();

        @Override
        public void addSticker(StickerItem item, int position) {
            added.add(item);
        }
    }

    private Host host;

    private StickerFrameFragment open(boolean loadDefault) {
        host = Robolectric.buildActivity(Host.class).setup().get();
        StickerFrameFragment panel = StickerFrameFragment.newInstance(new Bundle(), loadDefault);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        ShadowLooper.idleMainLooper();
        return panel;
    }

    @Test
    public void aTappedStickerOfAPackGoesToTheHost() {
        StickerFrameFragment panel = open(false);
        // With loadDefault false, three pages are expected.
        assertEquals(3, panel.pagerAdapter.getCount());
        // Selecting page 1 and then page 0 shows the pager follows the selection and returns to
        // the first page before its grid is read.
        panel.onItemSelected(1);
        assertEquals(1, panel.viewPager.getCurrentItem());
        panel.onItemSelected(0);
        ShadowLooper.idleMainLooper();
        RecyclerView grid = ((MaterialListFragment) panel.pagerAdapter.getItem(0)).listView;
        // An exact 600 by 600 layout creates holders, so position 0 can be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 600);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("stickers/animals/cat.png", host.added.get(0).getAssetPath());
    }

    @Test
    public void downloadedPacksComeFirstAndIncompleteOnesAreRemoved() throws Exception {
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Pack folders are created under this storage path before the panel opens.
        File packs = AppUtils.getStorageFile(host, "/s/", "");
        File good = new File(packs, "party");
        good.mkdirs();
        new FileOutputStream(new File(good, "a.png")).close();
        new FileOutputStream(new File(good, "b.png")).close();
        // broken has two images on disk, and the zip beside it holds c.png, an entry the folder
        // lacks; the test expects both the folder and the zip to be deleted.
        File broken = new File(packs, "broken");
        broken.mkdirs();
        new FileOutputStream(new File(broken, "a.png")).close();
        new FileOutputStream(new File(broken, "b.png")).close();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(packs, "broken.dat")))) {
            zip.putNextEntry(new ZipEntry("c.png"));
            zip.write(new byte[]{1, 2, 3});
        }

        StickerFrameFragment panel = StickerFrameFragment.newInstance(new Bundle(), true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();

        assertEquals(2, panel.pagerAdapter.getCount()); // party, then stickerDefault/basic
        assertEquals(0, panel.pagerAdapter.indexOf(good.getAbsolutePath()));
        // The first item, from the seeded pack, is expected to report source type 2.
        assertEquals(2, panel.stickerItems.get(0).getSourceType());
        assertFalse(broken.exists());
        assertFalse(new File(packs, "broken.dat").exists());
        // The complete pack must be kept.
        assertTrue(good.exists());
    }
}
