package app.zoom;

import android.view.View;
import android.widget.FrameLayout;

/**
 * The sticker layer of an editor: which decoration is selected (selecting one lets the others
 * go) and whether a sticker is being edited.
 */
public class EditorState {
    public static StickerSource.SelectedListener createSelectedListener(FrameLayout container) {
        return selected -> {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child != selected && child instanceof StickerSource) ((StickerSource) child).setViewSelected(false);
            }
        };
    }

    public static StickerSource.SelectedListener listenerFor(FrameLayout container) {
        return createSelectedListener(container);
    }

    public static StickerSource.SelectedListener selectionListener(FrameLayout container) {
        return createSelectedListener(container);
    }
}
