package app.zoom;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.blur.ui.TextEditorFragment;

import java.util.ArrayList;

/**
 * The text tool of the editors: it opens TextEditorFragment in the text container, puts the
 * saved text on the picture as a DecorTextView (or changes the one that was tapped), keeps the
 * texts across a restart and draws a text into a canvas.
 */
public class EditMode {
    public static final String TAG = "text_editor_fragment";
    public static final String STATE_KEY = "text_stickers";

    public void attachText(Activity activity, FrameLayout container, int fragmentContainerId) {
        edit(activity, container, fragmentContainerId, null);
    }

    /** Opens the editor on the view's text, or on a new text when view is null. */
    public void edit(Activity activity, FrameLayout container, int fragmentContainerId, DecorTextView view) {
        FragmentActivity host = (FragmentActivity) activity;
        TextEditorFragment editor = new TextEditorFragment();
        Bundle args = new Bundle();
        if (view != null) args.putSerializable("text_data", view.getTextData());
        editor.setArguments(args);
        editor.setOnTextSavedListener(sticker -> {
            if (view != null) {
                TextSticker edited = new TextSticker();
                edited.copyFrom(sticker);
                view.setTextData(edited);
            } else {
                addText(activity, container, fragmentContainerId, sticker);
            }
            host.getSupportFragmentManager().beginTransaction().remove(editor).commitAllowingStateLoss();
        });
        host.getSupportFragmentManager().beginTransaction().add(fragmentContainerId, editor, TAG).commitAllowingStateLoss();
    }

    public DecorTextView addText(Activity activity, FrameLayout container, int fragmentContainerId, TextSticker sticker) {
        TextSticker text = new TextSticker();
        text.copyFrom(sticker);
        DecorTextView view = new DecorTextView(activity, text);
        view.onEdit = () -> edit(activity, container, fragmentContainerId, view);
        container.addView(view);
        return view;
    }

    /** Busy while the editor is on its way in: added, but not shown yet. */
    public boolean isActive(Activity activity) {
        Fragment editor = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(TAG);
        return editor != null && !editor.isVisible();
    }

    /** Closes an open editor; false when none was open. */
    public boolean handleBack(Activity activity) {
        FragmentActivity host = (FragmentActivity) activity;
        Fragment editor = host.getSupportFragmentManager().findFragmentByTag(TAG);
        if (editor == null || !editor.isVisible()) return false;
        host.getSupportFragmentManager().beginTransaction().remove(editor).commitAllowingStateLoss();
        return true;
    }

    /** Whether a sticker on the picture is selected. */
    public static boolean hasOverlay(FrameLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StickerSource && ((StickerSource) child).isViewSelected()) return true;
        }
        return false;
    }

    public void saveInstanceState(Bundle state, FrameLayout container, Object unused) {
        ArrayList<TextSticker> texts = new ArrayList<>();
        ArrayList<float[]> matrices = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof DecorTextView) {
                DecorTextView view = (DecorTextView) container.getChildAt(i);
                texts.add(view.getTextData());
                float[] values = new float[9];
                view.matrix.getValues(values);
                matrices.add(values);
            }
        }
        state.putSerializable(STATE_KEY, texts);
        state.putSerializable(STATE_KEY + "_matrices", matrices);
    }

    @SuppressWarnings("unchecked")
    public void restoreInstanceState(Activity activity, Bundle state, FrameLayout container, int fragmentContainerId, Object unused) {
        ArrayList<TextSticker> texts = (ArrayList<TextSticker>) state.getSerializable(STATE_KEY);
        ArrayList<float[]> matrices = (ArrayList<float[]>) state.getSerializable(STATE_KEY + "_matrices");
        if (texts == null) return;
        for (int i = 0; i < texts.size(); i++) {
            DecorTextView view = addText(activity, container, fragmentContainerId, texts.get(i));
            view.matrix.setValues(matrices.get(i));
        }
    }

    /** After a restart the text editor left open has lost its caller, so it is closed. */
    public void restore(FragmentActivity activity, FrameLayout container, int fragmentContainerId) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /** The text's lines, at its place, in its paint, over its background colour. */
    public static void drawTextSticker(Canvas canvas, TextSticker sticker, int canvasWidth) {
        RectF bounds = textBounds(sticker);
        Paint background = new Paint();
        background.setColor(sticker.getBackgroundColor());
        canvas.drawRect(bounds, background);
        float lineHeight = sticker.paint.getFontSpacing();
        String[] lines = sticker.text.split("\n");
        for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], sticker.x, sticker.y + i * lineHeight, sticker.paint);
    }

    public static RectF textBounds(TextSticker sticker) {
        String[] lines = sticker.text.split("\n");
        float width = 0;
        for (String line : lines) width = Math.max(width, sticker.paint.measureText(line));
        float left = sticker.x - (sticker.paint.getTextAlign() == Paint.Align.CENTER ? width / 2 : sticker.paint.getTextAlign() == Paint.Align.RIGHT ? width : 0);
        float top = sticker.y + sticker.paint.ascent();
        return new RectF(left, top, left + width, top + lines.length * sticker.paint.getFontSpacing());
    }
}
