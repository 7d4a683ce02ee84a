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

    public StickerItem() {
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
