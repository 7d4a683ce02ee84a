/*
 * Tests an adjust panel that renders photo, overlay and texture filters on a flat 120 by 80
 * reddish photo and hands the result back through a listener. The listener appends the applied
 * bitmap and its EffectParams, the string cancel, and an index string for each onFilterChanged, so
 * tests read results by position. Renders run on BackgroundTask.EXECUTOR and are delivered on the
 * main looper, so tests poll with awaitRender. holdRenders blocks that executor with a latch so a
 * pick arrives while a render is running. Buttons are pressed by calling myClickHandler with a
 * bare View that carries the button id.
 */
package app.blur.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import f.e.a.d.c.BackgroundTask;
import f.e.a.d.d.e.EffectParams;

import foto.arte.sweet.snap.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterFragmentTest {
    /**
     * Holds a Bitmap, EffectParams and strings, in callback order.
     */
    private final List<Object> results = new ArrayList<>();
    private FilterFragment panel;
    private Bitmap photo;

    @Before
    public void openTheAdjustPanelAsTheEditorDoes() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 40));
        panel = new FilterFragment();
        panel.setSourceBitmap(photo);
        panel.setListener(new FilterFragment.FilterActionListener() {
            public void onApply(Bitmap bitmap, EffectParams params) { results.add(bitmap); results.add(params); }
            public void onCancel() { results.add("cancel"); }
            public void onFilterChanged(int index) { results.add("index " + index); }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel, "FULL_FRAGMENT").commitNow();
        ShadowLooper.idleMainLooper();
        // Gives the panel its starting filtered bitmap and default parameters, then waits out any
        // render this starts.
        panel.setFilteredBitmap(photo, new EffectParams());
        ShadowLooper.idleMainLooper();
        awaitRender(); // a render asked for while one runs follows it
    }

    @Test
    public void aPhotoFilterIsAppliedAndHandedBack() {
        // Tab 2 holds the beauty list whose second entry is the mono filter.
        panel.filterFragment.filterTabs.getTabAt(2).select();
        tap(R.id.beauty_RecyclerView, 1); // "Mono"
        press(R.id.button_apply_filter);
        int pixel = ((Bitmap) results.get(0)).getPixel(60, 40);
        // A grey pixel has equal red, green and blue, unlike the rgb(200,40,40) source, so mono
        // was applied.
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));
        // The bitmap is at 0 and the params at 1, so the index report is third.
        assertEquals("index 0", results.get(2));
    }

    @Test
    public void anOverlayIsRenderedIntoThePhotoWithItsIndex() {
        // Selecting tab 1 and then tab 0 makes tab 0 a real change of selection, so its selected
        // listener fires; reselecting an already selected tab would not.
        panel.filterFragment.filterTabs.getTabAt(1).select();
        panel.filterFragment.filterTabs.getTabAt(0).select();
        tap(R.id.overlay_RecyclerView, 3);
        awaitRender();
        press(R.id.button_apply_filter);
        assertNotEquals(photo.getPixel(60, 40), ((Bitmap) results.get(0)).getPixel(60, 40));
        assertEquals(3, ((EffectParams) results.get(1)).overlayIndex);
    }

    @Test
    public void overlaysPastTheFreeCountStayLocked() {
        panel.filterFragment.filterTabs.getTabAt(1).select();
        panel.filterFragment.filterTabs.getTabAt(0).select();
        // Position 21 is past the free entries, so both the params and the adapter's value must
        // stay at 0.
        tap(R.id.overlay_RecyclerView, 21);
        assertEquals(0, panel.filterFragment.effectParams.overlayIndex);
        assertEquals(0, panel.filterFragment.overlayAdapter.getValue());
    }

    @Test
    public void cancelReportsTheAppliedIndexAndResets() {
        panel.filterFragment.filterTabs.getTabAt(1).select();
        tap(R.id.texture_RecyclerView, 2);
        awaitRender();
        press(R.id.button_lib_cancel);
        // Cancel reports -1 before onCancel and resets the texture picked at position 2 back to 0.
        assertEquals(List.of("index -1", "cancel"), results);
        assertEquals(0, panel.filterFragment.effectParams.textureIndex);
    }

    @Test
    public void theStrengthSetDuringARenderIsRenderedAfterIt() throws Exception {
        panel.filterFragment.filterTabs.getTabAt(1).select();
        panel.filterFragment.filterTabs.getTabAt(0).select();
        // The executor is blocked first, so the overlay render the tap asks for waits behind the
        // held task; finally releases it even if the tap throws, so later renders are not stuck.
        CountDownLatch busy = holdRenders();
        try {
            tap(R.id.overlay_RecyclerView, 3);
        } finally {
            busy.countDown();
        }
        CountDownLatch rendered = new CountDownLatch(1);
        // The test relies on the executor running tasks in order: once this runnable has run, the
        // overlay render has finished, as the existing note says.
        BackgroundTask.EXECUTOR.execute(rendered::countDown);
        rendered.await(); // its result is not handed to the main thread yet
        SeekBar strength = panel.getView().findViewById(R.id.skb_filter_transparent);
        // Strength 0 is set while that render's result is still undelivered; onStopTrackingTouch
        // is called by hand because setProgress alone does not fire it.
        strength.setProgress(0);
        Shadows.shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
        awaitRender();
        press(R.id.button_apply_filter);
        // At zero strength the overlay must not show, so the applied pixel equals the source; a
        // stale render from before the change would differ.
        assertEquals(photo.getPixel(60, 40), ((Bitmap) results.get(0)).getPixel(60, 40));
    }

    @Test
    public void aBeautyFilterPickedDuringARenderStays() {
        panel.filterFragment.filterTabs.getTabAt(1).select();
        panel.filterFragment.filterTabs.getTabAt(0).select();
        CountDownLatch busy = holdRenders();
        try {
            tap(R.id.overlay_RecyclerView, 3);
            panel.filterFragment.filterTabs.getTabAt(2).select();
            tap(R.id.beauty_RecyclerView, 1); // "Mono"
        } finally {
            busy.countDown();
        }
        awaitRender();
        press(R.id.button_apply_filter);
        int pixel = ((Bitmap) results.get(0)).getPixel(60, 40);
        // Equal red and blue shows that mono, picked while the overlay render was held, is in the
        // applied bitmap.
        assertEquals(Color.red(pixel), Color.blue(pixel));
    }

    /** Keeps the render thread busy until the latch is let go, so a render stays running. */
    private static CountDownLatch holdRenders() {
        CountDownLatch latch = new CountDownLatch(1);
        BackgroundTask.EXECUTOR.execute(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the executor thread can still see it.
                Thread.currentThread().interrupt();
            }
        });
        return latch;
    }

    private void tap(int listId, int position) {
        RecyclerView list = panel.getView().findViewById(listId);
        list.scrollToPosition(position);
        // Exact 800 by 200 specs give the list a fixed size, so holders are created for the
        // visible rows, including the one scrolled to.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private void press(int id) {
        // The panel's click handler is given a bare View with the button's id in place of the real
        // button.
        View button = new View(panel.getContext());
        button.setId(id);
        panel.myClickHandler(button);
    }

    private void awaitRender() {
        // Waits at most 10 seconds of wall time; on timeout the test goes on and its asserts fail
        // instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        // Each pass runs main-looper work so results posted from the background are delivered,
        // then yields so that thread can progress.
        while (panel.filterFragment.renderTask.getStatus() != BackgroundTask.Status.FINISHED && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        // A last idle delivers anything posted just as the status turned FINISHED.
        ShadowLooper.idleMainLooper();
    }
}
