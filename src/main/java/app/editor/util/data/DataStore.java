package app.editor.util.data;

import app.common.util.AppConfig;
import app.zoom.StickerItem;

import java.util.Collections;

/**
 * The shop catalogue that ShopLoader holds in AppConfig.
 */
public enum DataStore {
    INSTANCE;

    public Iterable<StickerItem> getItems() {
        return AppConfig.stickerData == null ? Collections.emptyList() : AppConfig.stickerData.getStickers();
    }
}
