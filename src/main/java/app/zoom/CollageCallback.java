package app.zoom;

/**
 * How the sticker, shop and material panels hand a chosen item to the screen that hosts them.
 * A host overrides the step it handles; the others lead on to it.
 */
public interface CollageCallback {
    /** A sticker was picked from a panel. */
    default void onStickerSelected(StickerItem item, int position) {
        addSticker(item, position);
    }

    /** Puts the item into the picture. */
    default void addSticker(StickerItem item, int position) {
    }
}
