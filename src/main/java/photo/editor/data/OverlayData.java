package photo.editor.data;

import app.filter.FilterConfig;
import app.zoom.StickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame editor's built-in overlays (the Adjust panel's overlay pictures), one list under the
 * names its screens use; defaultOverlay, when set, opens the editor on the overlays.
 */
public class OverlayData {
    public static final List<StickerItem> items = new ArrayList<>();
    public static final List<StickerItem> overlayItems = items;
    public static final List<StickerItem> OVERLAY_ITEMS = items;
    public static StickerItem defaultOverlay;

    static {
        for (int i = 1; i < FilterConfig.overlayResIds.length; i++) {
            StickerItem item = new StickerItem();
            item.source = item.resourceId = FilterConfig.overlayResIds[i];
            item.name = String.valueOf(i);
            items.add(item);
        }
    }
}
