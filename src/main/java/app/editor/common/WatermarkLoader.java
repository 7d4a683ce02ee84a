/*
 * Lists the asset folder watermark and wraps each file as a StickerItem with id -1, type 3 and its
 * asset path; if listing throws, the list comes back empty.
 */
package app.editor.common;

import android.app.Activity;

import app.zoom.StickerItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The watermarks the editor offers: the pictures in assets watermark/.
 */
public class WatermarkLoader {
    public static List<StickerItem> loadWatermarks(Activity activity) {
        List<StickerItem> items = new ArrayList<>();
        try {
            for (String name : activity.getAssets().list("watermark")) {
                StickerItem item = new StickerItem(-1, "watermark/" + name);
                item.setType(3);
                items.add(item);
            }
        } catch (IOException ignored) {
            // no watermarks
        }
        return items;
    }
}
