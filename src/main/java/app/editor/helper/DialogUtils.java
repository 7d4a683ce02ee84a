/*
 * The open methods add the shop's fragments to a container under one of the tags below, and the
 * find methods look those tags up again, returning null when nothing with that tag is attached.
 * Most opens commit asynchronously with state loss allowed, so a find right after them may still
 * return null. addGalleryFragment instead commits at once, so its fragment is attached when it
 * returns. The blur and motion tags are literal strings here and must match the ones
 * ImageProcessor uses when it adds those screens.
 */
package app.editor.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.blur.ui.BlurEraserFragment;
import app.blur.ui.MaterialDownloadedFragment;
import app.blur.ui.MotionFragment;
import app.blur.ui.PremiumDialogFragment;
import app.blur.ui.PreviewThumbnailFragment;
import app.blur.ui.StickerShopFragment;
import app.editor.ui.fragment.GalleryFragment;
import app.zoom.StickerItem;

import java.util.List;

/**
 * Shows the shop's fragments in their host's containers and finds them again by tag.
 */
public class DialogUtils {
    public static final String PREVIEW_TAG = "preview_thumb_fragment";
    public static final String MATERIAL_TAG = "material_downloaded_fragment";
    public static final String PREMIUM_TAG = "premium_dialog_fragment";
    public static final String GALLERY_TAG = "gallery_fragment";
    public static final String SHOP_TAG = "ShopFragmentTag";

    /**
     * The cast assumes only a StickerShopFragment carries SHOP_TAG.
     */
    public static StickerShopFragment findStickerShopFragment(FragmentActivity activity) {
        return (StickerShopFragment) activity.getSupportFragmentManager().findFragmentByTag(SHOP_TAG);
    }

    public static MotionFragment findMotionFragment(FragmentActivity activity) {
        return (MotionFragment) activity.getSupportFragmentManager().findFragmentByTag("motion_fragment");
    }

    public static BlurEraserFragment findBlurFragment(FragmentActivity activity) {
        return (BlurEraserFragment) activity.getSupportFragmentManager().findFragmentByTag("blur_fragment");
    }

    /** Opens the sticker shop in containerId; its back button runs back. */
    public static void openFragment(FragmentActivity activity, int containerId, StickerShopFragment.OnBackListener back) {
        StickerShopFragment shop = new StickerShopFragment();
        shop.setBackListener(back);
        // add, not replace, so the shop sits over whatever the container already holds.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, shop, SHOP_TAG).commitAllowingStateLoss();
    }

    public static GalleryFragment findGalleryFragment(FragmentActivity activity) {
        return (GalleryFragment) activity.getSupportFragmentManager().findFragmentByTag(GALLERY_TAG);
    }

    /** Opens the photo gallery in containerId, or finds the one already open. */
    public static GalleryFragment addGalleryFragment(FragmentActivity activity, int containerId, boolean allowStateLoss) {
        // Looking the tag up first keeps a second call from stacking another gallery.
        GalleryFragment gallery = findGalleryFragment(activity);
        if (gallery == null) {
            gallery = new GalleryFragment();
            // commitNowAllowingStateLoss still works after the activity has saved its state, where
            // commitNow throws an IllegalStateException.
            if (allowStateLoss) {
                activity.getSupportFragmentManager().beginTransaction().add(containerId, gallery, GALLERY_TAG).commitNowAllowingStateLoss();
            } else {
                activity.getSupportFragmentManager().beginTransaction().add(containerId, gallery, GALLERY_TAG).commitNow();
            }
        }
        return gallery;
    }

    public static PreviewThumbnailFragment findPreviewThumbFragment(FragmentActivity activity) {
        return (PreviewThumbnailFragment) activity.getSupportFragmentManager().findFragmentByTag(PREVIEW_TAG);
    }

    public static MaterialDownloadedFragment findDownloadedFragment(FragmentActivity activity) {
        return (MaterialDownloadedFragment) activity.getSupportFragmentManager().findFragmentByTag(MATERIAL_TAG);
    }

    public static MaterialDownloadedFragment findMaterialFragment(FragmentActivity activity) {
        // The same lookup as findDownloadedFragment, under MATERIAL_TAG.
        return findDownloadedFragment(activity);
    }

    public static PremiumDialogFragment findPremiumDialog(FragmentActivity activity) {
        return (PremiumDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PREMIUM_TAG);
    }

    /** Opens the preview pager on items at position. */
    public static void showPreviewThumb(FragmentActivity activity, int containerId, List<StickerItem> items, int position, boolean isFrame) {
        // position and isFrame go through newInstance; items are set on the instance before the
        // commit.
        PreviewThumbnailFragment preview = PreviewThumbnailFragment.newInstance(position, isFrame);
        preview.setItems(items);
        activity.getSupportFragmentManager().beginTransaction().add(containerId, preview, PREVIEW_TAG).commitAllowingStateLoss();
    }

    /** Opens "my materials" over the shop; it closes itself with its back button. */
    public static void replaceFragment(FragmentActivity activity, int containerId, Runnable onClose) {
        // Added over the container's contents and tagged MATERIAL_TAG, so findDownloadedFragment
        // and findMaterialFragment can find it.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, new MaterialDownloadedFragment(), MATERIAL_TAG).commitAllowingStateLoss();
    }

    public static void showPremiumDialog(FragmentActivity activity, int containerId, boolean lightBg, PremiumDialogFragment.DismissListener listener) {
        PremiumDialogFragment dialog = PremiumDialogFragment.newInstance(lightBg);
        // The listener is set before the commit, so it is in place by the time the dialog shows.
        dialog.setDismissListener(listener);
        activity.getSupportFragmentManager().beginTransaction().add(containerId, dialog, PREMIUM_TAG).commitAllowingStateLoss();
    }

    /** Asks to confirm: the positive button runs onConfirm; with showCancel a Cancel button only closes. */
    public static void showConfirmDialog(Context context, String title, String message, String positive, boolean cancelable,
                                         boolean showCancel, DialogInterface.OnClickListener onConfirm) {
        // With cancelable false, the back key doesn't dismiss the dialog; only its buttons do.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setPositiveButton(positive, onConfirm);
        if (showCancel) builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
