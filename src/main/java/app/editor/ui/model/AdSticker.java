package app.editor.ui.model;

import app.zoom.StickerItem;

/** A sponsored item that the home list shows at its place among the shop's items. */
public class AdSticker extends StickerItem {
}
