package app.zoom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One sticker, frame, brush, background or shop pack: where its picture comes from and what kind
 * it is. Built from an id and a path, it is an asset under assetPath; source type 2 reads
 * filePath. A shop pack from the catalogue has type 1 (opens its preview), state 1 until it is
 * downloaded and 2 after, and the server's url, fileName and folder (s, f or bg) for its files.
 */
public class StickerItem {
    public int id;
    public int type;
    public int state = 1;
    public int viewType;
    public String path;
    public String assetPath;
    public String filePath;
    public String name;
    public String category;
    public String packageName;
    public String url;
    public String fileName;
    public String folder;
    public String thumbnail;
    public String key;
    public String topic;
    public int tabType;
    /** A drawable's id, for items that are resources. */
    public int source, resourceId;
    public boolean premium;
    /** A picture made in the editor, added as a sticker of stickerType. */
    public transient Bitmap bitmap;
    public int stickerType;

    public StickerItem() {
    }

    /** A downloaded file (source type 2). */
    public StickerItem(String filePath, String name, String category, String packageName) {
        this.filePath = filePath;
        this.path = filePath;
        this.name = name;
        this.category = category;
        this.packageName = packageName;
        this.type = 2;
    }

    public StickerItem(int id, String path) {
        this.id = id;
        this.path = path;
        this.assetPath = path;
    }

    public int getSourceType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    /** The shop's kind of item (1: preview it before download). */
    public int getItemType() {
        return getType();
    }

    public int getTabType() {
        return tabType;
    }

    public boolean isDownloaded() {
        return state == 2;
    }

    public void setStatus(int state) {
        setState(state);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isPremium() {
        return premium;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFolder() {
        return folder;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
        this.type = stickerType;
    }

    /** The picture set on the item, else the file's. */
    public Bitmap loadBitmap() {
        return bitmap != null ? bitmap : filePath != null ? BitmapFactory.decodeFile(filePath) : null;
    }
}
