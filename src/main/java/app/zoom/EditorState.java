package app.zoom;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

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

    public FrameLayout container;

    /** After a restart: the restored stickers let each other go again. */
    public void restore(FragmentActivity activity, FrameLayout container) {
        this.container = container;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StickerSource) ((StickerSource) child).setTextAndStickerSelectedListner(createSelectedListener(container));
        }
    }

    /** Whether a sticker is selected: back then lets it go instead of leaving. */
    public boolean hasPendingChanges() {
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StickerSource && ((StickerSource) child).isViewSelected()) {
                ((StickerSource) child).setViewSelected(false);
                return true;
            }
        }
        return false;
    }
}
