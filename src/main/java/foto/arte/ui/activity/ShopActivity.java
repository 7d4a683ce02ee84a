/*
 * Hosts StickerShopFragment, whose category comes from the "request" extra, and takes the
 * fragment's callbacks. onStickerUpdated records a finished download. addSticker returns at once
 * with the chosen item. Back returns the last downloaded pack, or no result when nothing was
 * downloaded.
 */
package foto.arte.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.blur.ui.StickerShopFragment;
import app.editor.helper.DialogUtils;
import app.zoom.CollageCallback;
import app.zoom.StickerItem;

import foto.arte.sweet.snap.beauty.camera.R;

/**
 * The full-screen shop that the editor and the collage open for 2311 (stickers), 2312 (frames)
 * or 2313 (backgrounds). It returns RESULT_OK with is_download_completed when a pack was
 * downloaded, and is_use_sticker with the pack that was chosen to use.
 */
public class ShopActivity extends FragmentActivity implements CollageCallback {
    public boolean downloadCompleted;
    public String downloadedPack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        // After a recreation the fragment manager restores the shop by itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            StickerShopFragment shop = new StickerShopFragment();
            shop.setCategoryFromCode(getIntent().getIntExtra("request", 0));
            // The fragment's own back control goes through onBackPressed, so it returns the same
            // result as the system back.
            shop.setBackListener(this::onBackPressed);
            getSupportFragmentManager().beginTransaction().add(R.id.fml_main_sticker_shop_fragment, shop, DialogUtils.SHOP_TAG).commit();
        }
    }

    @Override
    public void onStickerUpdated(StickerItem item, int position) {
        downloadCompleted = true;
        // Only the latest download is kept: a second download replaces the name of the first.
        downloadedPack = item.getName();
    }

    @Override
    public void addSticker(StickerItem item, int position) {
        setResult(RESULT_OK, new Intent().putExtra("is_download_completed", downloadCompleted).putExtra("is_use_sticker", item.getName()));
        finish();
    }

    @Override
    public void onBackPressed() {
        // With no download the result stays unset, and the caller gets RESULT_CANCELED with no
        // data.
        if (downloadCompleted) {
            setResult(RESULT_OK, new Intent().putExtra("is_download_completed", true).putExtra("is_use_sticker", downloadedPack));
        }
        finish();
    }
}
