/*
 * Robolectric tests that drive ShopActivity through its sticker shop UI, with the catalogue loaded
 * fresh by TestShop before each test. Each test first calls open, which sets the shared shop
 * field; every other helper reads that field, so it must come first. The tests then go from the
 * shop fragment's list, through tapPack, to the preview pager's action button via previewAction.
 * They check the download folder, the billing-driven premium lock, the empty search view, and the
 * result intent the activity sets for its caller.
 */
package foto.arte.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.blur.ui.PreviewThumbnailFragment;
import app.blur.ui.StickerShopFragment;
import app.common.util.AppConfig;
import app.common.util.AppUtils;
import app.editor.helper.DialogUtils;
import app.editor.util.PremiumUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import foto.arte.TestShop;
import foto.arte.base.app.AppController;
import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    private ShopActivity shop;

    @Before
    public void loadTheCatalogue() throws Exception {
        TestShop.loadCatalogue();
    }

    /**
     * Launches the activity with the given "request" extra and drains the main looper, so the
     * fragment and list are in place before a test looks for them.
     */
    private void open(int request) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("request", request);
        shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private StickerShopFragment shopFragment() {
        return (StickerShopFragment) shop.getSupportFragmentManager().findFragmentByTag("ShopFragmentTag");
    }

    /**
     * Finds the list row whose name text matches and clicks it. If no row matches, it throws
     * AssertionError, so a mistyped or missing pack fails the test at once.
     */
    private void tapPack(String name) {
        RecyclerView list = shopFragment().shopList;
        layout(list);
        // Starts at adapter position 1, so position 0 is never taken for a pack.
        // findViewHolderForAdapterPosition gives null for a row that was not laid out, so only
        // rows that fit the 480x2000 layout can be matched.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.txt_shop_name)).getText().toString())) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no pack " + name);
    }

    private TextView previewAction() {
        PreviewThumbnailFragment preview = DialogUtils.findPreviewThumbFragment(shop);
        ViewPager pager = preview.viewPager;
        layout(pager);
        // The visible page is found by its tag, e.g. current item 0 gives "preview0".
        return pager.findViewWithTag("preview" + pager.getCurrentItem()).findViewById(R.id.txt_preview_download);
    }

    private static void layout(View view) {
        // EXACTLY specs force a fixed 480x2000 pass whatever the parent is, so RecyclerView and
        // ViewPager create and bind their children before the helpers search them.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    @Test
    public void aFreePackDownloadsAfterTheFailedAdsAndIsUsed() {
        open(2311);
        tapPack("Hearts");
        // The action is clicked again until the download finishes, at most five times, so a click
        // that never starts it cannot loop forever.
        for (int i = 0; i < 5 && !shop.downloadCompleted; i++) {
            previewAction().performClick();
            TestShop.await(() -> true);
        }
        TestShop.await(() -> shop.downloadCompleted);
        File pack = new File(AppUtils.getStorageFile(shop, "/s/", ""), "Hearts");
        // The downloaded Hearts folder is expected to hold exactly two files.
        assertEquals(2, pack.listFiles().length);
        // The editors find the pack's folder by the pack's package name.
        PreviewThumbnailFragment preview = DialogUtils.findPreviewThumbFragment(shop);
        assertEquals(pack.getName(), preview.items.get(preview.viewPager.getCurrentItem()).getPackageName());
        assertTrue(AppUtils.isFolderComplete(pack));
        // After a finished download the same button reads "USE".
        assertEquals("USE", previewAction().getText().toString());

        // Clicking it now hands the pack back to the caller, with RESULT_OK, the completed flag
        // and the pack name in the result intent.
        previewAction().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        Intent result = shadowOf(shop).getResultIntent();
        assertTrue(result.getBooleanExtra("is_download_completed", false));
        assertEquals("Hearts", result.getStringExtra("is_use_sticker"));
    }

    @Test
    public void aPremiumPackStaysLockedWhileBillingAnswersUnpaid() {
        open(2311);
        tapPack("Stars");
        previewAction().performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(DialogUtils.findPremiumDialog(shop));
        // The monthly buy runs the default billing client, which answers unpaid. So the checks
        // below expect the dialog closed, no premium, the upgrade label kept and no Stars folder.
        shop.findViewById(R.id.btn_buy_premium_dialog_monthly).performClick();
        shop.findViewById(R.id.btn_buy_premium_dialog_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PremiumUtils.isPremium(shop));
        assertNull(DialogUtils.findPremiumDialog(shop));
        assertEquals(shop.getString(R.string.upgrade_premium), previewAction().getText().toString());
        assertFalse(new File(AppUtils.getStorageFile(shop, "/s/", ""), "Stars").exists());
    }

    @Test
    public void aPaidPurchaseUnlocksThePremiumPack() {
        // The billing client is replaced before the activity opens. The app object is passed as
        // the purchases listener, and the flow reports OK with one purchase whose productId is the
        // requested sku.
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        app.billingClient = new BillingClient(app) {
            @Override
            public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
                BillingResult ok = new BillingResult(OK);
                listener.onPurchasesUpdated(ok, List.of(new Purchase("{\"productId\":\"" + params.sku + "\"}", "")));
                return ok;
            }
        };
        open(2311);
        tapPack("Stars");
        previewAction().performClick();
        ShadowLooper.idleMainLooper();
        shop.findViewById(R.id.btn_buy_premium_dialog_monthly).performClick();
        shop.findViewById(R.id.btn_buy_premium_dialog_cancel).performClick();
        ShadowLooper.idleMainLooper();
        // Once paid, the button offers a download instead of the upgrade.
        assertEquals(shop.getString(R.string.download), previewAction().getText().toString());
        previewAction().performClick();
        TestShop.await(() -> shop.downloadCompleted);
        assertEquals("Stars", shop.downloadedPack);
    }

    @Test
    public void aSearchWithoutMatchesShowsTheEmptyView() {
        open(0);
        ((EditText) shop.findViewById(R.id.edt_sticker_shop_search)).setText("nothing like this");
        TestShop.await(() -> shopFragment().noDataView.getVisibility() == View.VISIBLE);
        // Even with no matches the adapter reports one item, the position tapPack skips.
        assertEquals(1, shopFragment().shopList.getAdapter().getItemCount());
    }

    @Test
    public void myMaterialsListsTheDownloadedPacksAndHandsOneOn() {
        // Sky is put in state 2 before opening, and the test then expects it in the downloaded
        // list.
        AppConfig.stickerData.getStickers().stream().filter(item -> item.getName().equals("Sky")).findFirst().get().setState(2);
        open(0);
        shop.findViewById(R.id.buttonDownload).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView downloaded = shop.findViewById(R.id.rcvMaterialDownloaded);
        layout(downloaded);
        // indexOf gives -1 if Sky is not shown, and the view holder lookup would then be null,
        // failing the click.
        int sky = ((app.sticker.ui.SearchAdapter) downloaded.getAdapter()).shown.indexOf(
                AppConfig.stickerData.getStickers().stream().filter(item -> item.getName().equals("Sky")).findFirst().get());
        downloaded.findViewHolderForAdapterPosition(sky).itemView.performClick();
        assertEquals("Sky", shadowOf(shop).getResultIntent().getStringExtra("is_use_sticker"));
    }
}
