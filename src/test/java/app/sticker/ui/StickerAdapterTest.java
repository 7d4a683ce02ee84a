/*
 * Checks StickerAdapter's two outputs: the position passed to its tap listener, and the background
 * it gives each image to mark the selection. Three items of type 2 point at files that don't
 * exist, so nothing depends on image data. A horizontal RecyclerView is measured and laid out by
 * hand both before and after setSelectedPosition. View holders only exist after layout, and the
 * selection change reaches them only after the main looper has run.
 */
package app.sticker.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zoom.StickerItem;

import foto.arte.sweet.snap.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StickerAdapterTest {
    @Test
    public void tapReportsThePositionAndTheSelectionIsHighlighted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<StickerItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            StickerItem item = new StickerItem();
            item.type = 2;
            // The paths lead to no file; only taps and backgrounds are checked.
            item.filePath = "/missing/" + i + ".png";
            items.add(item);
        }
        List<Integer> tapped = new ArrayList<>();
        // tapped::add records each position the adapter reports.
        StickerAdapter adapter = new StickerAdapter(items, activity, tapped::add);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        activity.setContentView(list, new FrameLayout.LayoutParams(1000, 300));
        list.measure(1000, 300);
        list.layout(0, 0, 1000, 300);

        adapter.setSelectedPosition(1);
        // Lets the adapter's change notification run; the second measure and layout then rebind
        // the views with the new selection.
        ShadowLooper.idleMainLooper();
        list.measure(1000, 300);
        list.layout(0, 0, 1000, 300);
        // Tapping position 2 reports 2, while the highlight stays on position 1, the one set
        // through setSelectedPosition.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertEquals(List.of(2), tapped);
        assertEquals(ContextCompat.getColor(activity, R.color.bg_main3), background(list, 1));
        assertEquals(ContextCompat.getColor(activity, R.color.transparent), background(list, 0));
    }

    private static int background(RecyclerView list, int position) {
        StickerAdapter.StickerViewHolder holder = (StickerAdapter.StickerViewHolder) list.findViewHolderForAdapterPosition(position);
        // The cast expects a plain colour background; any other drawable makes the helper throw
        // ClassCastException.
        return ((ColorDrawable) holder.imageView.getBackground()).getColor();
    }
}
