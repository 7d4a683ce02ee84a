/*
 * Stand-in for the app's banner/interstitial ad service: builds the (empty) banner request.
 */
package lib.image.editor.common.ads;

import android.content.Context;

public class AdRequestBuilder {
    private static final AdRequestBuilder INSTANCE = new AdRequestBuilder();

    public static AdRequestBuilder getInstance() {
        return INSTANCE;
    }

    public Object build(Context context) {
        return new Object();
    }
}
