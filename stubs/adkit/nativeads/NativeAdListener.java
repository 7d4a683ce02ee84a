/*
 * Stand-in for the app's native-ad service (adkit.nativeads): the result of a native ad load.
 */
package adkit.nativeads;

public interface NativeAdListener {
    void onFailed();

    void onLoaded(Object data);
}
