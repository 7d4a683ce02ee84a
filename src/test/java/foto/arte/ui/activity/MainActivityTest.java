/*
 * Robolectric tests for the home screen, run with native graphics so that bitmaps are really
 * encoded and drawn. Most tests build MainActivity through open(), which waits for the shop
 * loader's PROCESS_RESPONSE broadcast and then drains pending work, so the views fed by the
 * catalogue exist before any assertion. Buttons are pressed through tap(), which calls the
 * activity's public View handler by reflection. pick() answers the photo chooser with a red JPEG
 * and returns the activity started after it. The tests then check the intents that Robolectric's
 * shadow records, the fragments found through DialogUtils and MainActivity fields read directly.
 * AppConfig.launchState is static, and the update test leaves it at 0.
 */
package foto.arte.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;

import app.common.util.AppConfig;
import app.common.util.AppUtils;
import app.editor.base.shop.ShopLoader;
import app.editor.helper.DialogUtils;
import foto.arte.TestShop;
import foto.arte.sweet.snap.beauty.camera.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and resumes the activity, then blocks until the application has sent the shop
     * response broadcast and the loopers are idle; tests that need the catalogue call
     * TestShop.loadCatalogue first.
     */
    private MainActivity open() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestShop.await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> ShopLoader.PROCESS_RESPONSE.equals(i.getAction())));
        FrameEditorActivityTest.idle();
        return home;
    }

    /**
     * Writes a 120x80 red JPEG at quality 90 to a fixed cache file and returns its file URI; every
     * call overwrites the same picked.jpg.
     */
    private Uri photo() throws Exception {
        File file = new File(app.getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Grants the storage permission before opening, so the photo buttons go straight to the
     * chooser instead of the permission request that
     * aPickedPhotoOpensOnceTheStoragePermissionIsGranted goes through.
     */
    private MainActivity openAllowed() throws Exception {
        ((org.robolectric.shadows.ShadowContextWrapper) org.robolectric.shadow.api.Shadow.extract(app)).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return open();
    }

    /** Taps the button whose handler is named, as the layout wires it. */
    private void tap(MainActivity home, String handler) throws Exception {
        // Passes a null View, so each handler used here must not touch its argument; renaming a
        // handler makes getMethod throw NoSuchMethodException.
        MainActivity.class.getMethod(handler, View.class).invoke(home, (View) null);
    }

    /** The picker's chooser, answered with a photo as the gallery app would. */
    private ShadowActivity.IntentForResult pick(MainActivity home) throws Exception {
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        // Every button that picks a photo is expected to start its chooser with request code 409.
        assertEquals(409, chooser.requestCode);
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo()));
        FrameEditorActivityTest.idle();
        // Delivering RESULT_OK with the photo's URI and idling lets the activity act on the pick;
        // what it starts for result next is the screen under test.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    @Test
    public void theHomeScreenListsTheShopsItemsAndThePromo() throws Exception {
        TestShop.loadCatalogue();
        MainActivity home = open();
        assertEquals("Sweet Snap", ((TextView) home.findViewById(R.id.txt_home_edit)).getText().toString());
        // The shop adapter and the native ad arrive asynchronously, so the test polls until both
        // are set.
        TestShop.await(() -> home.shopAdapter != null && home.nativeAd != null);
        assertEquals(View.GONE, home.findViewById(R.id.rlt_home_loading_list).getVisibility());
        assertTrue(home.shopAdapter.getItemCount() > 1);
        // measure(0, 0) passes UNSPECIFIED specs, and the 1000x2000 layout then binds row 0, which
        // holds the promo card.
        home.shopList.measure(0, 0);
        home.shopList.layout(0, 0, 1000, 2000);
        View promo = home.shopList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tnaRoot);
        assertEquals(home.nativeAd.getHeadline(), ((TextView) promo.findViewById(R.id.ad_headline)).getText().toString());
        // A finger on the Install button is the card's tap.
        View install = promo.findViewById(R.id.ad_call_to_action);
        // Touches the centre of the install button in the promo card's coordinates. The y value
        // adds the button's parent top because the button sits inside a child layout, while x uses
        // only the button's own left.
        FrameEditorActivityTest.drag(promo, install.getLeft() + install.getWidth() / 2f, ((View) install.getParent()).getTop() + install.getTop() + install.getHeight() / 2f);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The resulting store intent is an ACTION_VIEW whose data names the ad's package.
        assertTrue(store.getDataString().contains(home.nativeAd.getPackageName()));
        // Before an ad has come, the list's promo row shows nothing; the ad fills and shows it.
        app.editor.ui.model.AdItem ad = home.nativeAd;
        // Clearing the ad and its loaded flag and then repopulating rebuilds the list as it looks
        // before any ad has arrived.
        home.nativeAd = null;
        home.adLoaded = false;
        home.populateShopListLocal();
        FrameEditorActivityTest.tapRow(home.shopList, 1);
        View card = home.shopList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ad_card);
        assertEquals(View.GONE, card.getVisibility());
        // Handing the saved ad back must make the card that is already bound visible, without the
        // list being rebuilt.
        home.setNativeAdData(ad);
        assertEquals(View.VISIBLE, card.getVisibility());
    }

    @Test
    public void aForcedUpdateLeavesForTheStoreAndAnOptionalOneAsksOnce() throws Exception {
        // With launchState 2 the dialog has no negative button, and its positive button both opens
        // the store and finishes the activity.
        AppConfig.launchState = 2;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FrameEditorActivityTest.idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        assertTrue(home.isFinishing());
        // With launchState 1 the dialog still shows but launchState is reset to 0, so a later
        // launch does not ask again.
        AppConfig.launchState = 1;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, AppConfig.launchState);
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void aCameraPhotoOpensInTheEditor() throws Exception {
        MainActivity home = open();
        tap(home, "onCamera");
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        // The camera is started for result with request code 509.
        assertEquals(509, camera.requestCode);
        // The camera result is read from this temp file rather than from the result intent, so the
        // test writes the file itself and then delivers RESULT_OK with null data.
        File shot = AppUtils.getTempFile("tmppic141218.jpg", home, "", "");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(shot.getAbsolutePath(), editor.getStringExtra("selectedImagePath"));
    }

    @Test
    public void aPickedPhotoOpensOnceTheStoragePermissionIsGranted() throws Exception {
        MainActivity home = open();
        tap(home, "onPhoto");
        // Without the permission, onPhoto requests it, and Robolectric records that request as an
        // ACTION_REQUEST_PERMISSIONS activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        ((org.robolectric.shadows.ShadowContextWrapper) org.robolectric.shadow.api.Shadow.extract(app)).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Request code 7 has to match the one MainActivity checks, and 0 is
        // PackageManager.PERMISSION_GRANTED.
        home.onRequestPermissionsResult(7, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        ShadowActivity.IntentForResult editor = pick(home);
        assertEquals(FrameEditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        // A picked photo opens the editor for result with request code 404.
        assertEquals(404, editor.requestCode);
    }

    @Test
    public void theCutButtonsOpenTheCutOutTwoOfThemAfterACrop() throws Exception {
        // Each row gives the handler name, whether a UCrop step comes before the cut-out, and the
        // expected "from" extra; onCutToShare must send no "from" extra, so get returns null.
        Object[][] cases = {{"onCutEdit", false, -3}, {"onCutToShare", false, null}, {"onCutPhoto", true, -4}, {"onCut", true, -5}};
        for (Object[] button : cases) {
            // Each case uses a freshly built activity so that no pending result from an earlier
            // case interferes.
            MainActivity home = openAllowed();
            tap(home, (String) button[0]);
            ShadowActivity.IntentForResult next = pick(home);
            if ((Boolean) button[1]) {
                assertEquals(com.yalantis.ucrop.UCrop.REQUEST_CROP, next.requestCode);
                // An empty OK result is enough for the crop step to go on to the cut-out.
                shadowOf(home).receiveResult(next.intent, Activity.RESULT_OK, new Intent());
                next = shadowOf(home).getNextStartedActivityForResult();
            }
            assertEquals(CutActivity.class.getName(), next.intent.getComponent().getClassName());
            assertEquals(button[2], next.intent.getExtras().get("from"));
        }
    }

    @Test
    public void colourSplashAndMotionSaveTheirResult() throws Exception {
        MainActivity home = openAllowed();
        tap(home, "onSplashHome");
        pick(home);
        // Saving from the colour-splash fragment must open save-and-share with a file that exists
        // and must remove the fragment.
        app.blur.ui.BlurEraserFragment splash = DialogUtils.findBlurFragment(home);
        splash.getView().findViewById(R.id.btnSave).performClick();
        FrameEditorActivityTest.idle();
        ShadowActivity.IntentForResult saved = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SaveAndShareActivity.class.getName(), saved.intent.getComponent().getClassName());
        assertTrue(new File(saved.intent.getStringExtra("KEY_CHOOSE")).exists());
        assertNull(DialogUtils.findBlurFragment(home));

        tap(home, "onMotionBottomSheetHome");
        pick(home);
        app.blur.ui.MotionFragment motion = DialogUtils.findMotionFragment(home);
        float w = motion.cropView.source.getWidth(), h = motion.cropView.source.getHeight();
        // Traces a closed square over the middle third of the source image, using the source
        // bitmap's size as coordinates, so the motion fragment has a selection to apply.
        FrameEditorActivityTest.drag(motion.cropView, w / 3, h / 3, w * 2 / 3, h / 3, w * 2 / 3, h * 2 / 3, w / 3, h * 2 / 3, w / 3, h / 3);
        motion.rootView.findViewById(R.id.button_apply_action).performClick();
        FrameEditorActivityTest.idle();
        saved = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SaveAndShareActivity.class.getName(), saved.intent.getComponent().getClassName());
    }

    @Test
    public void beautyAndHairColourOpenTheBeautyEditor() throws Exception {
        MainActivity home = openAllowed();
        tap(home, "onBeautyClick");
        Intent beauty = pick(home).intent;
        assertEquals(SlimBodyActivity.class.getName(), beauty.getComponent().getClassName());
        // Both buttons open SlimBodyActivity, and only the hair-colour entry sets HairColor to
        // true.
        assertFalse(beauty.getBooleanExtra("HairColor", false));
        tap(home, "internalHairColor");
        assertTrue(pick(home).intent.getBooleanExtra("HairColor", false));
    }

    @Test
    public void collageOpensTheGalleryForSeveralPhotosAndCollectionTheSavedPictures() throws Exception {
        // Registers a test provider under the MediaStore authority, so the gallery fragment lists
        // fake pictures instead of device media.
        org.robolectric.Robolectric.setupContentProvider(app.editor.ui.fragment.GalleryFragmentTest.Pictures.class, android.provider.MediaStore.AUTHORITY);
        MainActivity home = openAllowed();
        tap(home, "onCollage");
        FrameEditorActivityTest.idle();
        app.editor.ui.fragment.GalleryFragment gallery = DialogUtils.findGalleryFragment(home);
        androidx.recyclerview.widget.RecyclerView grid = gallery.requireView().findViewById(R.id.rcv_gallery);
        // Selecting three cells is what makes the done button show, and all three photo ids must
        // reach the collage screen.
        for (int i = 0; i < 3; i++) {
            FrameEditorActivityTest.tapRow(grid, i);
        }
        assertTrue(gallery.requireView().findViewById(R.id.btn_done).isShown());
        gallery.requireView().findViewById(R.id.btn_done).performClick();
        ShadowActivity.IntentForResult collage = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CollageArtActivity.class.getName(), collage.intent.getComponent().getClassName());
        assertEquals(3, collage.intent.getLongArrayExtra("photo_id_list").length);
        FrameEditorActivityTest.idle();
        // The gallery opens again after a finished collage, and back removes it instead of leaving
        // the activity.
        tap(home, "onCollage");
        FrameEditorActivityTest.idle();
        assertTrue(DialogUtils.findGalleryFragment(home).isVisible());
        home.onBackPressed();
        FrameEditorActivityTest.idle();
        assertNull(DialogUtils.findGalleryFragment(home));
        tap(home, "onClickCollection");
        assertEquals(GalleryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStickerShopOpensFromItsButtonAndMoreItsPacksPreviewAndBackClosesThem() throws Exception {
        TestShop.loadCatalogue();
        MainActivity home = open();
        tap(home, "onStickerShop");
        FrameEditorActivityTest.idle();
        app.blur.ui.StickerShopFragment shop = DialogUtils.findStickerShopFragment(home);
        assertTrue(shop.isVisible());
        TestShop.await(() -> shop.shopList.getAdapter() != null && shop.shopList.getAdapter().getItemCount() > 1);
        // Exact specs of 480x2000 bind the rows, including position 1, which is tapped to open a
        // pack's preview.
        shop.shopList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        shop.shopList.layout(0, 0, 480, 2000);
        shop.shopList.findViewHolderForAdapterPosition(1).itemView.performClick();
        FrameEditorActivityTest.idle();
        assertTrue(DialogUtils.findPreviewThumbFragment(home).isVisible());
        // The preview and buy-premium containers must come after the shop container in the same
        // parent, so they are drawn above the shop.
        android.view.ViewGroup screen = (android.view.ViewGroup) home.findViewById(R.id.fml_main_sticker_shop_fragment).getParent();
        int shopAt = screen.indexOfChild(home.findViewById(R.id.fml_main_sticker_shop_fragment));
        assertTrue(screen.indexOfChild(home.findViewById(R.id.fml_preview_thumb_fragment)) > shopAt);
        assertTrue(screen.indexOfChild(home.findViewById(R.id.fml_preview_buy_premium_dialog)) > shopAt);
        // Back closes the preview first and the shop only on the second press.
        home.onBackPressed();
        FrameEditorActivityTest.idle();
        assertNull(DialogUtils.findPreviewThumbFragment(home));
        home.onBackPressed();
        FrameEditorActivityTest.idle();
        assertNull(DialogUtils.findStickerShopFragment(home));
        home.findViewById(R.id.btnMore).performClick();
        FrameEditorActivityTest.idle();
        assertNotNull(DialogUtils.findStickerShopFragment(home));
        // A pack's USE, its picker cancelled, then the shop's own BACK: the next photo opens plain.
        app.zoom.StickerItem pack = new app.zoom.StickerItem();
        pack.category = "background";
        pack.packageName = "Sky";
        // Using a background pack starts a picker; cancelling it and leaving with the shop's own
        // back must clear the pending pack.
        home.addSticker(pack, 0);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        DialogUtils.findStickerShopFragment(home).getView().findViewById(R.id.btn_back).performClick();
        FrameEditorActivityTest.idle();
        assertNull(DialogUtils.findStickerShopFragment(home));
        ((org.robolectric.shadows.ShadowContextWrapper) org.robolectric.shadow.api.Shadow.extract(app)).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(home, "onPhoto");
        // getBooleanExtra defaults to true here, so the assertion passes only if the next editor
        // intent carries shop set explicitly to false.
        assertFalse(pick(home).intent.getBooleanExtra("shop", true));
    }

    @Test
    public void aPackTappedInMyMaterialsOpensTheEditorWithIt() throws Exception {
        TestShop.loadCatalogue();
        MainActivity home = openAllowed();
        app.zoom.StickerItem frame = AppConfig.materialStore.getMaterials().stream().filter(i -> "frame".equals(i.getCategory())).findFirst().get();
        // The catalogue's first frame is put in state 2, which the test relies on to have it
        // listed in My Materials as row 0.
        frame.setState(2);
        tap(home, "onStickerShop");
        FrameEditorActivityTest.idle();
        DialogUtils.findStickerShopFragment(home).getView().findViewById(R.id.buttonDownload).performClick();
        FrameEditorActivityTest.idle();
        androidx.recyclerview.widget.RecyclerView materials = DialogUtils.findDownloadedFragment(home).getView().findViewById(R.id.rcvMaterialDownloaded);
        FrameEditorActivityTest.tapRow(materials, 0);
        Intent editor = pick(home).intent;
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(frame.getPackageName(), editor.getStringExtra("package"));
    }

    @Test
    public void myMaterialsLeftBeforeItsHouseAdArrivesStaysShut() throws Exception {
        TestShop.loadCatalogue();
        MainActivity home = openAllowed();
        tap(home, "onStickerShop");
        FrameEditorActivityTest.idle();
        DialogUtils.findStickerShopFragment(home).getView().findViewById(R.id.buttonDownload).performClick();
        // Running pending transactions attaches the downloaded fragment, so its back button exists
        // before the ad's answer.
        home.getSupportFragmentManager().executePendingTransactions(); // it asks for its ad
        DialogUtils.findDownloadedFragment(home).getView().findViewById(R.id.btn_back).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // Idles the main looper for two seconds of wall time so the ad's answer is delivered after
        // the fragment was closed; the fragment must stay gone.
        long end = System.currentTimeMillis() + 2000; // the ad's answer comes meanwhile
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertNull(DialogUtils.findDownloadedFragment(home));
    }

    @Test
    public void aHomeListItemOpensItsPreviewOrTheEditorWithIt() throws Exception {
        MainActivity home = openAllowed();
        app.zoom.StickerItem sticker = new app.zoom.StickerItem();
        sticker.category = "sticker";
        sticker.packageName = "hearts";
        sticker.type = 1;
        // Calls the list's listener directly with a one-item list: type 1 opens the preview, and
        // type 0 goes through the picker to the editor with the pack's package.
        home.shopAdapter.listener.onItemClick(sticker, java.util.List.of(sticker), 0);
        FrameEditorActivityTest.idle();
        assertNotNull(DialogUtils.findPreviewThumbFragment(home));
        sticker.type = 0;
        home.shopAdapter.listener.onItemClick(sticker, java.util.List.of(sticker), 0);
        Intent editor = pick(home).intent;
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("hearts", editor.getStringExtra("package"));
    }

    @Test
    public void theMoreSheetTheStoreBackAndEditMore() throws Exception {
        MainActivity home = open();
        tap(home, "onClickMore");
        // Back first collapses the expanded more sheet, before it is treated as leaving.
        assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED, home.bottomSheet.getState());
        home.onBackPressed();
        assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED, home.bottomSheet.getState());
        tap(home, "onCart");
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().contains(home.getPackageName()));
        // After the store opens, the first back keeps the activity running and only the second
        // finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        MainActivity again = open();
        String path = photo().getPath();
        // An editMore intent with an imagePath, as save-and-share sends it, goes straight to the
        // editor with that path as selectedImagePath.
        again.onNewIntent(new Intent().putExtra("editMore", true).putExtra("imagePath", path));
        assertEquals(path, shadowOf(again).getNextStartedActivity().getStringExtra("selectedImagePath"));
    }

    @Test
    public void offlineTheHomeScreenSaysSoAndReloadsOnceTheNetworkIsBack() throws Exception {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network at launch, the no-network view shows and the loading animation
        // stays hidden.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.viewNoneNetwork).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.viewLoadingGif).getVisibility());
        // Restoring the saved network and broadcasting CONNECTIVITY_ACTION triggers the reload,
        // after which the activity drops its network receiver; the controller is then destroyed to
        // end the activity's lifecycle.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        FrameEditorActivityTest.idle();
        assertNull(home.networkReceiver);
        controller.destroy();
    }
}
