package app.zoom;

/**
 * One sticker, frame, brush or background: where its picture comes from and what kind it is.
 * Built from an id and a path, it is an asset under assetPath; source type 2 reads filePath.
 */
public class StickerItem {
    public int id;
    public int type;
    public String path;
    public String assetPath;
    public String filePath;
    public String name;
    public String category;
    public String packageName;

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

    public String getAssetPath() {
        return assetPath;
    }

    public String getFilePath() {
        return filePath;
    }
}
