package app.common.util;

import app.zoom.StickerItem;

import app.editor.ui.model.AdSticker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * What ShopLoader brought from the shop server: the catalogue of packs, the ads key and the
 * launch state. The catalogue stands under the names its screens read it by.
 */
public class AppConfig {
    /** -1 waits for the process-response broadcast, 0 runs, 1 offers an update, 2 forces one. */
    public static int launchState;
    public static Catalogue stickerData, materialStore, shopData;
    public static ServerConfig user, adsConfig, apiConfig, connection;
    public static int previewWidth;
    /** The hair colours of the hair-colour tools. */
    public static int[] hairColors = {0xFF6B3A1E, 0xFFB0302A, 0xFFE8C25A, 0xFF1C1C1C, 0xFF7B3FA0, 0xFF2F6FD0, 0xFFE0609A};
    /** The shop server's address; null until ShopLoader reads the app's setting. */
    public static String serverUrl;

    public static class Catalogue {
        public List<StickerItem> items = new ArrayList<>();
        public List<String> topics = new ArrayList<>();
        public Map<Integer, AdSticker> adStickers = new HashMap<>();

        public List<StickerItem> getStickers() {
            return items;
        }

        public List<StickerItem> getMaterials() {
            return items;
        }

        public Set<String> getCategories() {
            Set<String> categories = new LinkedHashSet<>();
            for (StickerItem item : items) categories.add(item.getCategory());
            return categories;
        }

        public List<StickerItem> getShopItems() {
            return items;
        }

        /** The ad stickers of the home list, by their place in it. */
        public Map<Integer, AdSticker> getAdStickers() {
            return adStickers;
        }

        public Collection<String> getTopics() {
            return topics;
        }
    }

    public static class ServerConfig {
        public int launchState;
        public String adsKey;

        public String getKey() {
            return adsKey;
        }

        public String getAdsKey() {
            return adsKey;
        }

        public String getUrl() {
            return adsKey;
        }

        public String getAddress() {
            return adsKey;
        }
    }
}
