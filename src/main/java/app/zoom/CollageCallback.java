package app.zoom;

/**
 * How the sticker, shop and material panels hand a chosen or downloaded item to the screen that
 * hosts them. A host overrides the step it handles; the others lead on to it.
 */
public interface CollageCallback {
    /** A sticker was picked from a panel. */
    default void onStickerSelected(StickerItem item, int position) {
        addSticker(item, position);
    }

    /** A downloaded pack was picked in "my materials". */
    default void onMaterialSelected(StickerItem item, int position) {
        addSticker(item, position);
    }

    /** "Use" was tapped on a downloaded pack in its preview. */
    default void onItemSelected(StickerItem item, int position) {
        addSticker(item, position);
    }

    /** Puts the item into the picture. */
    default void addSticker(StickerItem item, int position) {
    }

    /** A pack finished downloading. */
    default void onItemDownloaded(StickerItem item, int position) {
        onStickerUpdated(item, position);
    }

    default void onStickerUpdated(StickerItem item, int position) {
        onStickerItemChanged(item, position);
    }

    default void onStickerItemChanged(StickerItem item, int position) {
    }
}
