/*
 * Drives the text editor fragment inside a bare FragmentActivity and checks what it hands to its
 * saved-text listener, or the toast it shows instead. Each test starts from openForANewText, which
 * gives the fragment an empty argument bundle and sends every saved sticker into the saved list.
 * It also commits the fragment at once, so its views and fields exist before a test touches them.
 * The tests then act on the fragment's own fields and buttons and read the result from saved, from
 * textModel or from the latest toast.
 */
package app.blur.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import app.zoom.TextSticker;

import foto.arte.sweet.snap.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextEditorFragmentTest {
    /**
     * Collects every sticker the fragment reports, in order; tests read index 0 as the one just
     * saved.
     */
    private final List<TextSticker> saved = new ArrayList<>();
    private TextEditorFragment editor;

    @Before
    public void openForANewText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        editor = new TextEditorFragment();
        // An empty bundle carries no existing text, so the fragment opens for new text.
        editor.setArguments(new Bundle());
        editor.setOnTextSavedListener(saved::add);
        // commitNow runs the transaction synchronously, so getView and the grids are ready when
        // the test body runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
    }

    @Test
    public void theTypedTextComesBackWithItsFontColourAndAlignment() {
        editor.editText.setText("Hello");
        // Each tab button is clicked before its grid is used, so the grid is the one that panel
        // shows.
        editor.getView().findViewById(R.id.text_lib_font).performClick();
        GridView fonts = editor.fontGrid;
        // Position 1 is matched below against fontNames[1] with the font_text/ folder in front.
        fonts.performItemClick(null, 1, 1);
        editor.getView().findViewById(R.id.text_lib_color).performClick();
        editor.colorGrid.performItemClick(null, 4, 4); // 0xFFF44336
        // The assertion expects one click on the alignment button to leave the text centred.
        editor.getView().findViewById(R.id.text_lib_align).performClick();
        editor.getView().findViewById(R.id.text_lib_ok).performClick();

        // The OK click has already called the listener by the time it returns, so the sticker is
        // in saved.
        TextSticker sticker = saved.get(0);
        assertEquals("Hello", sticker.text);
        assertEquals("font_text/" + editor.fontNames[1], sticker.getFontPath());
        assertEquals(0xFFF44336, sticker.paint.getColor());
        assertEquals(Paint.Align.CENTER, sticker.paint.getTextAlign());
    }

    @Test
    public void anEmptyTextIsRefused() {
        editor.editText.setText("");
        editor.getView().findViewById(R.id.text_lib_ok).performClick();
        assertTrue(saved.isEmpty());
        // The refusal shows the canvas_text_enter_text string as a toast and calls no listener.
        assertEquals(editor.getString(R.string.canvas_text_enter_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opacitySlidersSetTheTextAndBackgroundAlpha() {
        // The background colour is picked first; the opacity slider then keeps its RGB and sets
        // only alpha, so progress 128 on black gives argb(128, 0, 0, 0).
        editor.bgColorGrid.performItemClick(null, 2, 2); // black
        ((android.widget.SeekBar) editor.getView().findViewById(R.id.seekbar_text_background_color_opacity)).setProgress(128);
        ((android.widget.SeekBar) editor.getView().findViewById(R.id.seekbar_text_color_opacity)).setProgress(64);
        assertEquals(Color.argb(128, 0, 0, 0), editor.textModel.getBackgroundColor());
        // The text slider acts on the paint's alpha directly: progress 64 reads back as alpha 64.
        assertEquals(64, editor.textModel.paint.getAlpha());
    }
}
