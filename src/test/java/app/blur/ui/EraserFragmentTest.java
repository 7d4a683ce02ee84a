/*
 * Exercises an eraser tool panel created with size 30 and hardness 60, checking which listener
 * calls its buttons, sliders and a local broadcast produce. The listener writes each call as a
 * short string into events, so a test compares the whole ordered list. events is cleared after the
 * attach so calls made during setup do not count. Undo and redo are checked through a separate
 * action listener.
 */
package app.blur.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.zoom.CutToolHost;

import foto.arte.sweet.snap.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EraserFragmentTest {
    private final List<String> events = new ArrayList<>();
    private FragmentActivity activity;
    private EraserFragment panel;

    @Before
    public void show() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // 30 and 60 are the starting size and hardness that the first test reads back from the
        // slider and the count text.
        panel = EraserFragment.newInstance(30, 60);
        panel.setToolListener(new EraserFragment.EraserListener() {
            public void onEraserSelected() { events.add("eraser"); }
            public void onRedrawSelected() { events.add("redraw"); }
            public void onZoomModeChanged(boolean drawing) { events.add("drawing " + drawing); }
            public void onSizeChanged(int size) { events.add("size " + size); }
            public void onSizeChangeFinished() { }
            public void onHardnessChanged(int hardness) { events.add("hardness " + hardness); }
            public void onHardnessChangeFinished() { }
            public void bindView(CutToolHost host) { }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        // Drops any callbacks fired while the panel was being attached.
        events.clear();
    }

    @Test
    public void toolsAndSlidersReachTheListener() {
        assertEquals(30, panel.sizeSeekBar.getProgress());
        assertEquals("60", panel.hardnessCount.getText().toString());
        panel.sizeSeekBar.setProgress(45);
        panel.hardnessSeekBar.setProgress(20);
        panel.view.findViewById(R.id.layout_redraw).performClick();
        panel.zoomButton.performClick();
        // Setting progress in code still reaches the listener. The expected order fixes every
        // call, including the drawing-mode reports that follow the redraw and zoom clicks.
        assertEquals(List.of("size 45", "hardness 20", "redraw", "drawing true", "drawing true", "drawing false"), events);
        assertTrue(panel.zoomButton.isSelected());
        assertFalse(panel.redrawButton.isSelected());
    }

    @Test
    public void undoAndRedoFollowTheHostAndZoomDisablesThem() {
        List<String> actions = new ArrayList<>();
        panel.setActionListener(new app.zoom.UndoRedoListener() {
            public void onUndo() { actions.add("undo"); }
            public void onRedo() { actions.add("redo"); }
        });
        // Undo is enabled before the click so it reaches onUndo; selecting zoom afterwards must
        // disable both undo and redo.
        panel.setUndoEnabled(true);
        panel.undoButton.performClick();
        panel.selectZoom();
        assertFalse(panel.undoButton.isEnabled());
        assertFalse(panel.redoButton.isEnabled());
        assertEquals(List.of("undo"), actions);
    }

    @Test
    public void theToggleBroadcastSwapsEraserAndRedraw() {
        Intent toggle = new Intent("toggle-broadcastintent").putExtra("isToggle", true);
        // Sent synchronously, so the receiver has run before the next line.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(toggle);
        // Cleared again so only the eraser click's calls are compared.
        events.clear();
        panel.eraserButton.performClick();
        // After the toggle, the eraser button reports redraw, so the broadcast swapped the two
        // tools.
        assertEquals(List.of("redraw", "drawing true"), events);
        assertTrue(panel.eraserButton.isSelected());
    }
}
