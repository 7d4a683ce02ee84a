package app.zoom;

/**
 * One sticker, frame or background: where its picture comes from and what kind it is.
 * Source type 0 is an asset (assetPath under the assets folder), 2 is a file (filePath).
 */
public class StickerItem {
    public int type;
    public String assetPath;
    public String filePath;

    public int getSourceType() {
        return type;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public String getFilePath() {
        return filePath;
    }
}
