package app.shop.model;

import app.zoom.StickerItem;

/**
 * A loaded native ad as a row of the shop list.
 */
public class NativeAdItem extends StickerItem {
    public final Object nativeAd;

    public NativeAdItem(Object nativeAd) {
        this.nativeAd = nativeAd;
    }
}
