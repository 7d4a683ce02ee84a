/*
 * Runs the home screen of a photo editor. It fills a shop list from cached shop data, shows one
 * remote native ad card, and sends the user's taps to image pickers, the camera, a crop step and
 * several editor activities. Most taps pass a flow code to PickerLauncher with request code 409,
 * or start the camera with 509. Afterwards onActivityResult and the picker listener read
 * requestType, orientation and the selection fields back to choose the next screen, which is
 * usually started with request code 404. Selection state is cleared after each frame-editor
 * launch. Up to three broadcast receivers are registered in initViews and released in onDestroy.
 */
package foto.arte.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.yalantis.ucrop.UCrop;
import permissions.dispatcher.PermissionRequest;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.core.view.ViewCompat;

import f.e.a.d.b.g_2;
import com.squareup.picasso.Picasso;

import app.editor.base.BaseActivity;
import app.editor.base.CameraState;
import app.editor.base.ads.AdType;
import app.base.api.ApiClient;
import app.editor.base.shop.ShopLoader;
import app.editor.common.EventLogger;
import app.editor.helper.DialogUtils;
import app.editor.helper.ImageProcessor;
import app.editor.util.PremiumUtils;
import app.common.util.AppConfig;
import app.common.util.AppUtils;
import app.common.util.DimensionUtils;
import app.common.util.DimensionUtils2;
import app.common.util.LoadingHelper;
import app.common.util.NetworkUtils;
import app.editor.helper.util.PathUtils;
import app.editor.helper.util.WindowHelper;
import app.zoom.CollageCallback;
import app.zoom.StickerItem;
import photo.editor.data.OverlayData;
import app.sticker.ui.ShopAdapter;
import app.blur.ui.BlurEraserFragment;
import app.editor.ui.fragment.GalleryFragment;
import app.blur.ui.MaterialDownloadedFragment;
import app.blur.ui.MotionFragment;
import app.blur.ui.PremiumDialogFragment;
import app.blur.ui.PreviewThumbnailFragment;
import app.blur.ui.StickerShopFragment;
import app.editor.ui.model.AdItem;
import app.editor.ui.model.AdResponse;
import app.editor.ui.model.AdSticker;
import app.editor.ui.picker.PickerLauncher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import pl.droidsonroids.gif.GifImageView;

/**
 * Home screen activity. pickListener is set to this same instance, so shop item clicks that are
 * not previews come back to addSticker below.
 */
@SuppressWarnings("unused")
public class MainActivity extends BaseActivity implements
        g_2,
        CollageCallback {
    private static final String TAG = "camera";
    public RecyclerView shopList;
    public RelativeLayout bottomSheetView;
    public BottomSheetBehavior bottomSheet;

    /**
     * Runs the color splash and motion effects and saves their results.
     */
    public ImageProcessor imageProcessor;
    public String selectedSticker;

    public StickerItem selectedItem;

    /**
     * -1 means no sticker position is chosen. It is sent with selectedSticker to the frame editor
     * and reset to -1 after each launch.
     */
    public int selectedStickerPos = -1;
    /**
     * EXIF rotation of the last picked or captured image, passed to every editor as
     * orientationImage. It keeps its last value when reading the EXIF data fails.
     */
    public int orientation = 0;
    public GifImageView loadingGif;
    public View noNetworkView;
    public View loadingList;
    /**
     * Set once the ad card has been filled. Together with nativeAd and adView it makes binding
     * happen at most once, whichever of the ad data or the card view arrives second.
     */
    public boolean adLoaded = false;

    public boolean hideFrame;
    /**
     * -1 is the cleared value, and flows that edit a single picked photo set -2 before launching.
     * It is forwarded as selectedFrameType to the frame editor.
     */
    public int selectedFrameType = -1;

    public AdItem nativeAd;
    public View adView;
    /**
     * Flow code read back after a pick or crop. It selects the editor in the picker listener and
     * the cut mode in openCutFromIntent; openImageChooser sets it here.
     */
    public int requestType;

    public f.e.a.d.d.e.f.a picker;

    public MaterialRemovedReceiver materialReceiver;
    public ShopAdapter shopAdapter;
    public NetworkReceiver networkReceiver;
    public f.e.a.d.e.b processReceiver;
    /**
     * Same instance as this, set in initViews and used as the host when showing preview fragments.
     */
    public FragmentActivity host;
    public View moreButton;
    public LoadingHelper photoHelper;
    public CollageCallback pickListener;
    public File file;


    /**
     * launchState 2 shows a mandatory update dialog on every call. A value of 1 shows an optional
     * one and resets the state to 0, so it appears only once. Any other value shows nothing.
     */
    public final void checkUpdateStatus() {
        if (AppConfig.launchState == 2) {
            showUpdateDialog(true);
        } else if (AppConfig.launchState == 1) {
            AppConfig.launchState = 0;
            showUpdateDialog(false);
        }
    }

    /**
     * Builds a non-cancelable dialog. With forceUpdate the only button opens the store page and
     * then finishes the activity. Without it, a negative button also lets the user just close the
     * dialog.
     */
    public final void showUpdateDialog(boolean forceUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(foto.arte.sweet.snap.beauty.camera.R.string.update_app_title));
        builder.setMessage(getString(foto.arte.sweet.snap.beauty.camera.R.string.update_app_message));
        builder.setCancelable(false);
        builder.setPositiveButton(foto.arte.sweet.snap.beauty.camera.R.string.update, (dialog, which) -> {
            AppUtils.openStorePage(getPackageName(), this);
            dialog.cancel();
            if (forceUpdate)
                finish();
        });

        if (!forceUpdate) {
            builder.setNegativeButton(foto.arte.sweet.snap.beauty.camera.R.string.negative_dialog_button, (dialog, which) -> {
                //Do nothing
            });
        }
        builder.show();
    }

    /**
     * Both permission callbacks show the same explanation dialog.
     */
    public void showPermissionDialog(final PermissionRequest callback) {
        showPermissionEducation(callback);
    }

    public void showPermissionDialogAgain(final PermissionRequest callback) {
        showPermissionEducation(callback);
    }

    /**
     * The dialog is non-cancelable, so the user must answer. The positive button lets the pending
     * permission request proceed, and the negative one cancels it.
     */
    @SuppressWarnings("Convert2Lambda")
    public final void showPermissionEducation(final PermissionRequest callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(foto.arte.sweet.snap.beauty.camera.R.string.positive_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                callback.proceed();
            }
        });
        builder.setNegativeButton(foto.arte.sweet.snap.beauty.camera.R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                callback.cancel();
            }
        });
        builder.setTitle(foto.arte.sweet.snap.beauty.camera.R.string.permission_education_title);
        builder.setCancelable(false);
        builder.setMessage(foto.arte.sweet.snap.beauty.camera.R.string.permission_education_message);
        builder.show();
    }



    @Override
    public void onSetupListeners() {

    }

    /**
     * This screen has no ad slot of that kind; the home ad card is driven by loadShopData instead.
     */
    @Override
    public AdType getAdType() {
        return AdType.NONE;
    }

    /**
     * Must run after loadingGif and noNetworkView are looked up in initViews. It shows the list
     * placeholder and picks its content from current connectivity: offline shows the no-network
     * view, online shows the loading animation.
     */
    public final void initLoadingView() {
        loadingList = findViewById(foto.arte.sweet.snap.beauty.camera.R.id.rlt_home_loading_list);
        loadingList.setVisibility(View.VISIBLE);
        if (!NetworkUtils.isConnected()) {
            noNetworkView.setVisibility(View.VISIBLE);
            loadingGif.setVisibility(View.GONE);
        } else {
            noNetworkView.setVisibility(View.GONE);
            loadingGif.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called once the shop list adapter has been set.
     */
    public final void hideLoading() {
        loadingList.setVisibility(View.GONE);
    }

    @Override
    public void onSetupComplete() {

    }

    @Override
    public void d() {

    }

    /**
     * Fetches remote ad entries, and skips the call when there is no API config or its URL is
     * empty. A network failure is ignored, so the ad card simply stays unbound.
     */
    public void loadShopData() {
        if (AppConfig.apiConfig == null || TextUtils.isEmpty(AppConfig.apiConfig.getUrl())) return;

        ApiClient.fetchAds(new retrofit2.Callback<AdResponse>() {
            @Override
            public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                AdResponse adResponse = response.body();
                if (adResponse == null) return;

                ArrayList<AdItem> ads = adResponse.getAds();
                if (ads == null) return;

                String packageName = getApplicationContext().getPackageName();
                // Picks at most one ad. One entry is used as is. With two, the first is skipped if
                // its package equals this app's own, ignoring case: [this app, other] gives other,
                // and [other, x] gives other. Zero or more than two entries never reach
                // setNativeAdData.
                if (ads.size() == 1) {
                    setNativeAdData(ads.get(0));
                } else if (ads.size() == 2) {
                    if (ads.get(0).getPackageName().equalsIgnoreCase(packageName)) {
                        setNativeAdData(ads.get(1));
                    } else {
                        setNativeAdData(ads.get(0));
                    }
                }
            }

            @Override
            public void onFailure(Call<AdResponse> call, Throwable t) {
            }
        }, AppConfig.apiConfig.getUrl());
    }

    @Override
    public int getLayoutId() {
        return foto.arte.sweet.snap.beauty.camera.R.layout.activity_main;
    }


    /**
     * Closes the sheet before opening collage mode with all three options off.
     */
    public void internalCollage(final View view) {
        hideBottomSheet();
        openCollage(false, false, false);
    }

    public void internalHairColor(final View view) {
        hideBottomSheet();
        // Type 4 later opens SlimBodyActivity with the HairColor extra set.
        PickerLauncher.launchPicker(this, 409, 4);
    }

    public final void hideBottomSheet() {
        bottomSheetView.setVisibility(View.GONE);
        // 3: expanded, 4: collapsed
        if (bottomSheet != null && bottomSheet.getState() == 3) {
            bottomSheet.setState(4);
        }
    }

    public Handler handler = new Handler();
    public Runnable pollImageRunnable = new Runnable() {
        @Override
        public void run() {
            if (file.exists()) {
                CameraState.state = CameraState.READY;
                handler.removeCallbacks(pollImageRunnable);
                Log.e(TAG, "image exists");
            } else {
                Log.e(TAG, "image =null");
                handler.postDelayed(pollImageRunnable, 1000);
            }
        }
    };

    /**
     * Creates the picker and installs its listener. a() routes the picked path in picker.f_3 by
     * requestType, using the current orientation, and b() and c() show and hide the loading
     * overlay. It must exist before a 409 result is handled, and onActivityResult rebuilds it if
     * missing.
     */
    public void initPicker() {
        picker = new f.e.a.d.d.e.f.a(this);
        picker.o(new f.e.a.d.d.e.f.a.b() {
                    @Override
                    public void a() {
                        // Type 2 opens the multi-photo list allowing up to 4 picks, started
                        // without a request code.
                        if (requestType == 2) {
                            final Bundle bundle = new Bundle();
                            bundle.putString("IMAGE_PATH", picker.f_3);
                            bundle.putInt("KEY_CHOOSE", 1);
                            bundle.putInt("KEY_MAX_COUNT", 4);
                            DimensionUtils.startActivityWithBundle(appContext, ListPhotoActivity.class, bundle);

                        } else if (requestType == 3) {
                            openFrameEditor(picker.f_3);
                        } else if (requestType == 1) {
                            final Intent interPhotoEdit = new Intent(getApplicationContext(), SlimBodyActivity.class);
                            interPhotoEdit.putExtra("path", picker.f_3);
                            interPhotoEdit.putExtra("orientationImage", orientation);
                            startActivityForResult(interPhotoEdit, 404);
                        } else if (requestType == 4) {
                            final Intent interPhotoEdit = new Intent(getApplicationContext(), SlimBodyActivity.class);
                            interPhotoEdit.putExtra("path", picker.f_3);
                            interPhotoEdit.putExtra("orientationImage", orientation);
                            interPhotoEdit.putExtra("HairColor", true);
                            startActivityForResult(interPhotoEdit, 404);
                        } else if (requestType == -3) {
                            Intent cutIntent = new Intent(getApplicationContext(), CutActivity.class);
                            cutIntent.putExtra("from", -3);
                            cutIntent.putExtra("path", picker.f_3);
                            cutIntent.putExtra("orientationImage", orientation);
                            if (selectedItem != null) {
                                cutIntent.putExtra("shop", true);
                                cutIntent.putExtra("typeItem", selectedItem.getCategory());
                                cutIntent.putExtra("package", selectedItem.getPackageName());
                                selectedItem = null;
                            } else {
                                cutIntent.putExtra("shop", false);
                            }
                            startActivityForResult(cutIntent, 404);

                        } else if (requestType == 202) {
                            openCutActivity(picker.f_3, orientation);
                        } else if (requestType == 201) {
                            applyColorSplash(picker.f_3, orientation);
                        } else if (requestType == 203) {
                            applyMotion(picker.f_3, orientation);
                        } else if (requestType == 205) {
                            // Collage art takes one orientation per photo, here an array holding
                            // the single one.
                            int[] ori = new int[1];
                            ori[0] = orientation;
                            openCollageArt(picker.f_3, ori);
                        }
                    }

                    @Override
                    public void b() {
                        photoHelper.show();
                    }

                    @Override
                    public void c() {
                        photoHelper.hide();
                    }
                });
    }

    /**
     * A new intent with editMore reopens the frame editor on imagePath with a cleared selection
     * and frame type -2. If reading EXIF throws, the error is only printed and the editor is not
     * opened.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("editMore", false)) {
            String path = intent.getStringExtra("imagePath");
            resetSelection();
            selectedFrameType = -2;
            try {
                orientation = AppUtils.getExifRotation(path);
                openFrameEditor(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a capture app that writes to a fixed temp file. The 509 branch of onActivityResult
     * rebuilds the same file with the same SDK check, so the two places must stay in step. From
     * API 24 (N) the file goes through a Uri with read permission granted; before that, a file on
     * external storage is used. With no camera app, a toast is shown.
     */
    public void openCamera(int resultCode) {
        try {
            EventLogger.logEvent(this, "Home-Camera");
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            File file;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                file = AppUtils.getTempFile("tmppic141218.jpg", this, "", "");
            } else {
                file = new File(
                        Environment.getExternalStorageDirectory(),
                        "tmppic141218.jpg");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.getFileUri(this, file, false));
            startActivityForResult(intent, resultCode);
        } catch (ActivityNotFoundException anfe) {
            // display an error message
            String errorMessage = getString(foto.arte.sweet.snap.beauty.camera.R.string.no_camera);
            Toast toast = Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Stores the flow type before starting so the result can be routed. Falls back to a toast when
     * no app handles the pick.
     */
    public void openImageChooser(int requestCode, int type) {
        requestType = type;
        EventLogger.logEvent(this, "Home-Frame");
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, getString(foto.arte.sweet.snap.beauty.camera.R.string.save_image_lib_no_gallery),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles back in a fixed priority order. The first visible overlay fragment in the list is
     * closed; otherwise an expanded bottom sheet is collapsed, and only then the exit rule
     * applies. Leaving the shop also drops any selected shop item.
     */
    @Override
    public void onBackPressed() {
        GalleryFragment galleryFragment = DialogUtils.findGalleryFragment(this);
        StickerShopFragment ssf = DialogUtils.findStickerShopFragment(this);
        PremiumDialogFragment pdf = DialogUtils.findPremiumDialog(this);
        PreviewThumbnailFragment ptf = DialogUtils.findPreviewThumbFragment(this);
        MotionFragment mtf = DialogUtils.findMotionFragment(this);
        BlurEraserFragment bef = DialogUtils.findBlurFragment(this);
        MaterialDownloadedFragment downloaded = DialogUtils.findDownloadedFragment(this);

        if (downloaded != null && downloaded.isVisible()) {
            downloaded.toggleFragment();
        } else if (galleryFragment != null && galleryFragment.isVisible()) {
            galleryFragment.close();
        } else if (ssf != null && ssf.isVisible()) {
            selectedItem = null;
            ssf.handleBackPress();
        } else if (pdf != null && pdf.isVisible()) {
            pdf.closeDialog();
        } else if (ptf != null && ptf.isVisible()) {
            ptf.close();
        } else if (mtf != null && mtf.isVisible()) {
            mtf.confirm();
        } else if (bef != null && bef.isVisible()) {
            bef.finishEditing();
        } else if (bottomSheet != null && bottomSheet.getState() == 3) {
            bottomSheet.setState(4);
        } else {
            // Exit needs two presses within 2000 ms. The first press sets exitPending and shows a
            // hint, and a second press inside that window finishes normally. Otherwise the delayed
            // task clears the flag again.
            if (exitPending) {
                super.onBackPressed();
                return;
            }

            exitPending = true;
            DimensionUtils.showToast(appContext, foto.arte.sweet.snap.beauty.camera.R.string.please_click_back_to_exit);
            new Handler().postDelayed(() -> exitPending = false, 2000);
        }
    }

    /**
     * Set by the first root-level back press and cleared 2 seconds later.
     */
    public boolean exitPending = false;

    /**
     * Opens the preview fragment over the given items, starting at the given index.
     */
    public final void showPreviewThumbs(final List<StickerItem> items, final int current, final boolean isFree) {
        DialogUtils.showPreviewThumb(host, foto.arte.sweet.snap.beauty.camera.R.id.fml_preview_thumb_fragment, items, current, isFree);
    }

    /**
     * Order matters here: views are looked up before initLoadingView reads them, and the picker is
     * created before any result can arrive.
     */
    @Override
    public void initViews() {
        WindowHelper.applyWindowFlags(this);
        photoHelper = new LoadingHelper(this);

        // This class implements CollageCallback, so the cast succeeds and pickListener ends up as
        // this instance.
        try {
            pickListener = (CollageCallback) this;
        } catch (ClassCastException e) {
            // Gracefully ignore
        }

        loadingGif = findViewById(foto.arte.sweet.snap.beauty.camera.R.id.viewLoadingGif);
        noNetworkView = findViewById(foto.arte.sweet.snap.beauty.camera.R.id.viewNoneNetwork);
        moreButton = findViewById(foto.arte.sweet.snap.beauty.camera.R.id.btnMore);
        moreButton.setOnClickListener(v -> openStickerShop());
        bottomSheetView = findViewById(foto.arte.sweet.snap.beauty.camera.R.id.rlt_bottom_sheet);
        bottomSheet = BottomSheetBehavior.from(bottomSheetView);
        imageProcessor = new ImageProcessor(this);

        initPicker();

        host = this;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        DimensionUtils2.setupStatusBar(this);
        shopList = findViewById(foto.arte.sweet.snap.beauty.camera.R.id.rcv_shop_free_list_home);

        initLoadingView();
        setTitleText();

        // With launchState -1, the update check, ad fetch and shop list wait until the
        // process-response broadcast triggers b(). With any other value, they run at once.
        if (AppConfig.launchState == -1) {
            IntentFilter intentFilter = new IntentFilter("com.frmart.photoframe.PROCESS_RESPONSE");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            processReceiver = new f.e.a.d.e.b();
            processReceiver.a(new f.e.a.d.e.b.a() {
                @Override
                public void a() {

                }

                @Override
                public void b() {
                    checkUpdateStatus();
                    loadShopData();
                    populateShopListLocal();
                }
            });
            registerReceiver(processReceiver, intentFilter);
        } else {
            checkUpdateStatus();
            loadShopData();
            populateShopListLocal();
        }

        registerMaterialReceiver();

        // Only when offline at start: the receiver waits for connectivity and then loads shop
        // data.
        if (!NetworkUtils.isConnected()) {
            networkReceiver = new NetworkReceiver();
            registerNetworkReceiver();
        }
    }

    /**
     * Builds the shop list from cached shop data. The server list contributes at most one item for
     * each of tab types 1, 2 and 3. Ad stickers are then inserted at their map key positions, and
     * a key larger than the current list size is skipped. Each insert shifts later items: three
     * items plus an ad at key 1 gives [item1, ad, item2, item3]. With no shop data, the adapter
     * gets empty lists; the loading view is hidden either way.
     */
    public final void populateShopListLocal() {
        List<StickerItem> localItems = new ArrayList<>();
        ArrayList<StickerItem> freeItems = new ArrayList<>();
        ArrayList<StickerItem> categoryItems = new ArrayList<>();

        if (AppConfig.shopData != null && AppConfig.shopData.getShopItems() != null && AppConfig.shopData.getShopItems().size() > 0) {
            List<StickerItem> serverItems = AppConfig.shopData.getShopItems();
            collectItems(serverItems, localItems, freeItems, 1);
            collectItems(serverItems, localItems, freeItems, 2);
            collectItems(serverItems, localItems, freeItems, 3);

            if (AppConfig.shopData.getAdStickers() != null) {
                for (Map.Entry<Integer, AdSticker> entry : AppConfig.shopData.getAdStickers().entrySet()) {
                    int pos = entry.getKey();
                    AdSticker adSticker = entry.getValue();
                    if (adSticker != null && pos <= localItems.size()) {
                        localItems.add(pos, adSticker);
                    }
                }
            }
        }

        ShopAdapter.OnItemClickListener clickListener = new ShopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StickerItem clicked, List<StickerItem> items, int tabPosition) {
                // Type 1 items open the preview gallery; others go to addSticker through
                // pickListener.
                int itemType = clicked.getItemType();
                if (itemType == 1) {
                    showPreviewThumbs(items, tabPosition, false);
                } else if (pickListener != null) {
                    pickListener.addSticker(clicked, tabPosition);
                }
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        shopList.setLayoutManager(linearLayoutManager);
        ViewCompat.setNestedScrollingEnabled(shopList, false);
        shopAdapter = new ShopAdapter(linearLayoutManager, this, freeItems, localItems, this, clickListener);
        shopAdapter.setViewClickListener(new ShopAdapter.OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                bindNativeAdView(view);
            }
        });
        // The ad count is the size of the ad map, including entries skipped above for an
        // out-of-range position.
        int freeCount = 0;
        if (AppConfig.shopData != null && AppConfig.shopData.getAdStickers() != null) {
            freeCount = AppConfig.shopData.getAdStickers().size();
        }
        shopAdapter.setAdCount(freeCount);
        shopList.setAdapter(shopAdapter);
        shopList.setVisibility(View.VISIBLE);
        hideLoading();
        moreButton.setVisibility(View.VISIBLE);
    }

    /**
     * Appends the first item of mainList with the given tab type to both target lists, then stops.
     * If nothing matches, both lists stay unchanged. Called once per tab type, so each list gets
     * at most three items.
     */
    public final void collectItems(List<StickerItem> mainList, List<StickerItem> freeList, List<StickerItem> premiumList, int type) {
        for (int i = 0; i < mainList.size(); i++) {
            if (mainList.get(i).getTabType() == type) {
                freeList.add(mainList.get(i));
                premiumList.add(mainList.get(i));
                return;
            }
        }
    }

    /**
     * Opens the shop fragment. Its close callback clears the selected item and removes the
     * fragment, allowing state loss so the removal still goes through after the state is saved.
     */
    public final void openStickerShop() {
        DialogUtils.openFragment(this, foto.arte.sweet.snap.beauty.camera.R.id.fml_main_sticker_shop_fragment, () -> {
            StickerShopFragment stickerShopFragment = DialogUtils.findStickerShopFragment(this);
            selectedItem = null;
            if (stickerShopFragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(stickerShopFragment);
                transaction.commitAllowingStateLoss();
            }
        });
    }


    /**
     * Listens on the in-app local broadcast bus for material removals; unregistered in onDestroy.
     */
    public final void registerMaterialReceiver() {
        materialReceiver = new MaterialRemovedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("remove-material-broadcastintent");
        LocalBroadcastManager.getInstance(this).registerReceiver(materialReceiver, intentFilter);
    }

    /**
     * Uses the system connectivity broadcast, which is why NetworkReceiver checks the current
     * state itself.
     */
    public final void registerNetworkReceiver() {
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public final void setTitleText() {
        ((TextView) findViewById(foto.arte.sweet.snap.beauty.camera.R.id.txt_home_edit)).setText("Sweet Snap");
    }

    /**
     * Keeps clicked as selectedItem, clears the other selection fields, then routes by category.
     * Background goes to cut mode -3, and frame and sticker go to the frame editor. Any other
     * category whose item type is not 1 carries its package as selectedSticker with frame type -2.
     * A type-1 item of another category launches nothing.
     */
    @Override
    public void addSticker(StickerItem clicked, int tabPosition) {
        selectedItem = clicked;
        // resetSelection leaves selectedItem alone, so the item stored above survives.
        resetSelection();
        if (clicked.getCategory().equalsIgnoreCase("background")) {
            PickerLauncher.launchPicker(this, 409, -3);
        } else if (clicked.getCategory().equalsIgnoreCase("frame")) {
            PickerLauncher.launchPicker(this, 409, 3);
        } else if (clicked.getCategory().equalsIgnoreCase("sticker")) {
            PickerLauncher.launchPicker(this, 409, 3);
        } else if (clicked.getItemType() != 1) {
            selectedSticker = clicked.getPackageName();
            selectedFrameType = -2;
            PickerLauncher.launchPicker(this, 409, 3);
        }
    }


    /**
     * Clears the sticker and frame choice but leaves selectedItem.
     */
    public final void resetSelection() {
        selectedSticker = null;
        selectedStickerPos = -1;
        selectedFrameType = -1;
    }


    public class MaterialRemovedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the removal action is handled; the package named in the extra is dropped from
            // the shop list.
            if (intent.getAction().equals("remove-material-broadcastintent")) {
                String packageNameSticker = intent.getStringExtra("packageNameSticker");
                if (shopAdapter != null) {
                    shopAdapter.removeByPackage(packageNameSticker);
                }
            }
        }
    }

    /**
     * Registered only when offline at start. On the first broadcast that finds a connection, it
     * starts loading shop data, unregisters itself and nulls the field, so onDestroy does not
     * unregister it a second time.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isConnected()) {
                new ShopLoader(getApplicationContext()).load();
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
                Toast.makeText(context, "Waiting for data", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the image path, size cap and orientation to the frame editor. For the selectedSticker
     * extra, later writes win: the default overlay or plain sticker first, then an explicit
     * selectedSticker, and finally hideFrame forces plain sticker.
     */
    public void openFrameEditor(String inputFilePath) {
        int MAX_SIZE = AppUtils.calculateMaxSize(this, 1, 1500.0f);
        Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", inputFilePath);
        intent.putExtra("MAX_SIZE", MAX_SIZE);
        intent.putExtra("orientationImage", orientation);
        if (OverlayData.defaultOverlay != null) {
            intent.putExtra("selectedSticker", "_default_overlay");
        } else {
            intent.putExtra("selectedSticker", "sticker");
        }
        if (selectedSticker != null) {
            intent.putExtra("selectedSticker", selectedSticker);
            intent.putExtra("selectedStickerPos", selectedStickerPos);
        }
        if (hideFrame) {
            intent.putExtra("hideFrame", true);
            intent.putExtra("selectedSticker", "sticker");
        }
        if (selectedItem != null) {
            intent.putExtra("shop", true);
            intent.putExtra("typeItem", selectedItem.getCategory());
            intent.putExtra("package", selectedItem.getPackageName());

        } else {
            intent.putExtra("shop", false);
        }

        intent.putExtra("selectedFrameType", selectedFrameType);
        AppUtils.hideKeyboard(this);
        startActivityForResult(intent, 404);
        // Selection is cleared after the launch so the next flow starts fresh.
        selectedSticker = null;
        selectedStickerPos = -1;
        selectedFrameType = -1;
        selectedItem = null;
    }

    /**
     * Decodes the full file, rotates it by the given orientation and hands it to the color splash
     * effect. The outcome comes back through colorSplashListener.
     */
    public final void applyColorSplash(String inputPath, int orientation) {

        Bitmap bitmap = BitmapFactory.decodeFile(inputPath);
        bitmap = AppUtils.correctOrientation(bitmap, inputPath, orientation);
        imageProcessor.applyEffect("colorSplash", bitmap, colorSplashListener);
    }

    /**
     * Saving stores the bitmap under the blur fragment tag with code 204. Closing removes the
     * editor fragment and restores the window flags; when there are unsaved changes, a discard
     * confirmation comes first.
     */
    public BlurEraserFragment.EditCallback colorSplashListener = new BlurEraserFragment.EditCallback() {
        @Override
        public void onSave(Bitmap bitmap) {
            imageProcessor.saveResult(bitmap, "blur_fragment", 204);
        }

        @Override
        public void onClose(boolean showConfirm) {
            if (showConfirm) {
                DialogUtils.showConfirmDialog(MainActivity.this,
                        null,
                        getString(foto.arte.sweet.snap.beauty.camera.R.string.discard_unsave_change),
                        getString(foto.arte.sweet.snap.beauty.camera.R.string.discard),
                        true,
                        true,
                        (dialog, which) -> {
                            removeDiscardFragmentInstance();
                            WindowHelper.applyWindowFlags(MainActivity.this);
                        });
            } else {
                removeDiscardFragmentInstance();
                WindowHelper.applyWindowFlags(MainActivity.this);
            }
        }
    };

    /**
     * Removes the eraser fragment if one is present; otherwise does nothing.
     */
    public final void removeDiscardFragmentInstance() {
        BlurEraserFragment bef = DialogUtils.findBlurFragment(this);
        if (bef != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(bef);
            transaction.commit();
        }
    }

    /**
     * Same decode-and-rotate path as applyColorSplash, feeding the motion effect instead.
     */
    public final void applyMotion(String inputPath, int orientation) {
        Bitmap bitmap = BitmapFactory.decodeFile(inputPath);
        bitmap = AppUtils.correctOrientation(bitmap, inputPath, orientation);

        imageProcessor.applyMotionEffect(bitmap, motionListener);
    }

    /**
     * Mirrors colorSplashListener for the motion editor, saving under the motion fragment tag.
     */
    public MotionFragment.MotionCallback motionListener = new MotionFragment.MotionCallback() {
        @Override
        public void onApply(Bitmap bitmap) {
            imageProcessor.saveResult(bitmap, "motion_fragment", 204);
        }

        @Override
        public void onClose(boolean showConfirm) {
            if (showConfirm) {
                DialogUtils.showConfirmDialog(MainActivity.this,
                        null,
                        getString(foto.arte.sweet.snap.beauty.camera.R.string.discard_unsave_change),
                        getString(foto.arte.sweet.snap.beauty.camera.R.string.discard),
                        true,
                        true,
                        (dialog, which) -> {
                            removeMotionFragmentInstance();
                            WindowHelper.applyWindowFlags(MainActivity.this);
                        });
            } else {
                removeMotionFragmentInstance();
                WindowHelper.applyWindowFlags(MainActivity.this);
            }
        }
    };

    public final void removeMotionFragmentInstance() {
        MotionFragment mtf = DialogUtils.findMotionFragment(this);
        if (mtf != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(mtf);
            transaction.commit();
        }
    }

    /**
     * First, any successful result carrying a data Uri, except the camera result 509, updates
     * orientation from the image's EXIF data. A read failure keeps the old value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        if (resultCode == RESULT_OK && requestCode != 509 && result != null && result.getData() != null) {
            String path = PathUtils.getPath(this, result.getData());
            try {
                orientation = AppUtils.getExifRotation(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The picker may be missing when a result arrives, so it is rebuilt before the 409 branch
        // uses it.
        if (picker == null) {
            initPicker();
        }

        // 69 is the request code UCrop uses, so this is the crop result. openCutFromIntent returns
        // early when no data came back.
        if (requestCode == 69) {
            openCutFromIntent(result);
        } else if (requestCode == 409) {
            if (resultCode == RESULT_OK) {
                // Types 9 and -4 go through the crop step first; every other type is handed to the
                // picker.
                if (requestType != 9 && requestType != -4) {
                    picker.e(result, 0);
                } else {
                    cropImageFromUri(result.getData());
                }
            }
        } else if (requestCode == 509) {
            // Camera result: the output file is rebuilt exactly as openCamera chose it, its EXIF
            // orientation is read, and its path is stored in picker.f_3.
            if (resultCode == RESULT_OK) {
                File file = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    file = AppUtils.getTempFile("tmppic141218.jpg", this, "", "");
                } else {
                    file = new File(
                            Environment.getExternalStorageDirectory(),
                            "tmppic141218.jpg");
                }

                Uri path = AppUtils.getFileUri(this, file, true);
                try {
                    orientation = AppUtils.getExifRotation(file.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                picker.f_3 = path.getPath();
                if (picker.f_3 != null) {
                    // The image is decoded with the size cap only as a check; the frame editor
                    // opens only when decoding gives a bitmap.
                    Bitmap source = f.e.a.d.d.e.a.b(new File(picker.f_3), AppUtils.calculateMaxSize(this, 1, 1500.0f));
                    if (source != null)
                        openFrameEditor(picker.f_3);
                }

            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                // Request 10 only marks the camera state as ready.
                CameraState.state = CameraState.READY;
            }
        }

        // Window flags are reapplied after every result. When an editor returns with 404 while the
        // gallery fragment is visible, they are cleared again.
        WindowHelper.applyWindowFlags(this);

        if (requestCode == 404) {
            GalleryFragment gallery = DialogUtils.findGalleryFragment(this);
            if (gallery != null && gallery.isVisible()) {
                WindowHelper.clearWindowFlags(this);
            }
        }
    }

    /**
     * Crops into a fixed file in the app's private files directory, so each crop replaces the last
     * one. The result returns to onActivityResult under UCrop's request code.
     */
    public final void cropImageFromUri(Uri source) {
        Uri dest = Uri.fromFile(getFileStreamPath("tmp191119"));
        UCrop uCrop = UCrop.of(source, dest);

        UCrop.Options options = new UCrop.Options();

        options.setStatusBarColor(getResources().getColor(foto.arte.sweet.snap.beauty.camera.R.color.colorPrimaryDark));
        uCrop.withOptions(options);
        uCrop.start(this);
    }

    /**
     * Maps requestType to a cut mode: 9 to -5, -3 to -3 and -4 to -4; other types do nothing. Only
     * the mode is sent, no path.
     */
    public final void openCutFromIntent(Intent dataFromUCrop) {
        if (dataFromUCrop == null) {
            return;
        }
        if (requestType == 9) {
            Intent cutIntent = new Intent(getApplicationContext(), CutActivity.class);
            cutIntent.putExtra("from", -5);
            startActivityForResult(cutIntent, 404);
        } else if (requestType == -3) {
            Intent cutIntent = new Intent(getApplicationContext(), CutActivity.class);
            cutIntent.putExtra("from", -3);
            startActivityForResult(cutIntent, 404);
        } else if (requestType == -4) {
            Intent cutIntent = new Intent(getApplicationContext(), CutActivity.class);
            cutIntent.putExtra("from", -4);
            startActivityForResult(cutIntent, 404);
        }
    }

    /**
     * Opens the cutter directly on a picked path, without a mode.
     */
    public final void openCutActivity(final String imagePath, final int orientation) {
        Intent cutIntent = new Intent(getApplicationContext(), CutActivity.class);
        cutIntent.putExtra("path", imagePath);
        cutIntent.putExtra("orientationImage", orientation);
        startActivityForResult(cutIntent, 404);
    }

    /**
     * Opens collage art in single-image mode, with scrapbook and shape turned off.
     */
    public void openCollageArt(final String imagePath, int[] ori) {
        final Intent intent = new Intent(this, CollageArtActivity.class);
        intent.putExtra("selected_image_path", imagePath);
        intent.putExtra("photo_orientation_list", ori);
        intent.putExtra("is_scrap_book", false);
        intent.putExtra("is_shape", false);
        intent.putExtra("wherefrom", CollageArtActivity.pickRequestCode);
        startActivityForResult(intent, 404);
    }




    public void openCollage(final boolean isBlackMode, final boolean isForCover, final boolean isBookMode) {
        PickerLauncher.launchCollage(this, isBlackMode, isForCover, isBookMode);
    }

    /**
     * Adds the gallery fragment and applies the three flags as multi-select, header and tabs, in
     * that order. The mode is reset to default unless the header flag is set.
     */
    public void showGalleryFragment(boolean shouldShowFolder, boolean isBookBackground, boolean shouldShowCancel) {
        GalleryFragment fragment = DialogUtils.addGalleryFragment(this, foto.arte.sweet.snap.beauty.camera.R.id.fml_main_gallery_fragment_container, true);
        fragment.setMultiSelect(shouldShowFolder);
        fragment.setShowHeader(isBookBackground);
        fragment.setShowTabs(shouldShowCancel);
        fragment.show();
        if (!isBookBackground) {
            fragment.setMode(GalleryFragment.MODE_DEFAULT);
        }
    }

    /**
     * Forwards the outcome to PickerLauncher as well, after the base handling.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PickerLauncher.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The two optional receivers are checked for null because each exists only on some startup
     * paths; the local material receiver is always registered.
     */
    @Override
    public void onDestroy() {
        if (processReceiver != null) {
            unregisterReceiver(processReceiver);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(materialReceiver);
        super.onDestroy();
    }

    /**
     * Stores the ad and binds it at once if the card view has already been seen and nothing is
     * bound yet.
     */
    public final void setNativeAdData(AdItem item) {
        nativeAd = item;
        if (!adLoaded && adView != null) {
            bindNativeAdView(adView);
        }
    }

    /**
     * Remembers the card view first, so a later setNativeAdData can bind it, and fills it only
     * once. The cover height is 9/16 of the screen width minus a margin: 1080 px wide with a 40 px
     * margin gives (1080 - 40) * 9 / 16 = 585 px.
     */
    public final void bindNativeAdView(final View view) {
        adView = view;
        if (nativeAd == null || adLoaded) {
            return;// No ad data yet, or it has already been bound
        }
        adLoaded = true;
        view.findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ad_card).setVisibility(View.VISIBLE);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) view.findViewById(foto.arte.sweet.snap.beauty.camera.R.id.tnaRoot);
        RoundedImageView ad_app_icon = adView.findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ad_app_icon);
        TextView ad_headline = adView.findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ad_headline);
        TextView ad_body = adView.findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ad_body);
        ImageView imvCover = adView.findViewById(foto.arte.sweet.snap.beauty.camera.R.id.imvCover);
        Button ad_call_to_action = adView.findViewById(foto.arte.sweet.snap.beauty.camera.R.id.ad_call_to_action);
        TextView advertiserView = adView.findViewById(foto.arte.sweet.snap.beauty.camera.R.id.advertiserView);
        advertiserView.setText(nativeAd.getAdvertiser());
        ad_app_icon.postInvalidate();
        Picasso.with(this).load(nativeAd.getIconUrl()).into(ad_app_icon);
        Picasso.with(this).load(nativeAd.getCoverUrl()).into(imvCover);
        ad_headline.setText(nativeAd.getHeadline());
        ad_body.setText(nativeAd.getAdvertiser());
        ad_call_to_action.setText(nativeAd.getCallToAction());

        float height = getResources().getDisplayMetrics().widthPixels - (int) getResources().getDimension(foto.arte.sweet.snap.beauty.camera.R.dimen.dimen_5x);
        imvCover.getLayoutParams().height = (int) (height * 9 / 16f);
        imvCover.requestLayout();

        // Tapping the card opens the store page for the ad's package, if it has one.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isEmpty(nativeAd.getPackageName())) {
                    AppUtils.openStorePage(nativeAd.getPackageName(), MainActivity.this);
                }
            }
        });
    }

    /**
     * When the shop fragment is open, an item not yet downloaded is selected there, and the item's
     * status is set to 2. The home list, if built, refreshes the entry for that package in any
     * case.
     */
    @Override
    public void onStickerUpdated(StickerItem item, int position) {
        StickerShopFragment shopFragment = DialogUtils.findStickerShopFragment(this);
        if (shopFragment != null) {
            if (!item.isDownloaded()) {
                shopFragment.selectItem(position);
            }
            item.setStatus(2);
        }
        if (shopAdapter != null) {
            shopAdapter.updateByPackage(item.getPackageName());
        }
    }

    public interface Callback {
        void onComplete();
    }

    public void onCart(final View view) {
        AppUtils.openStorePage(getPackageName(), MainActivity.this);
    }


    /**
     * Toggles the sheet. Any state other than expanded makes it visible and expands it; expanded
     * collapses it.
     */
    public void onClickMore(View view) {
        if (bottomSheet.getState() != 3) {
            bottomSheetView.setVisibility(View.VISIBLE);
            bottomSheet.setState(3);
        } else {
            bottomSheet.setState(4);
        }
    }

    /**
     * Each bottom sheet entry launches the picker with its flow code (201 splash, 203 motion, 202
     * cut) and then hides the sheet.
     */
    public void onSplashHome(View view) {

        PickerLauncher.launchPicker(this, 409, 201);
        hideBottomSheet();
    }

    public void onMotionBottomSheetHome(View view) {
        PickerLauncher.launchPicker(this, 409, 203);
        hideBottomSheet();
    }


    public void onCutToShare(View view) {

        PickerLauncher.launchPicker(this, 409, 202);

        hideBottomSheet();

    }

    /**
     * Runs the cut flow in mode -3, then hides the sheet.
     */
    public void onCutBottomSheetHome(View view) {
        onCutEdit(view);
        hideBottomSheet();
    }

    public void onPhoto(View view) {
        openMotionCamera();
    }

    public void onCutEdit(View view) {
        PickerLauncher.launchPicker(this, 409, -3);

    }

    public void onGoToMotionInEdit(View view) {
        openMotionCamera();
    }

    /**
     * Clears the selection and sets frame type -2 before picking a photo for the frame editor
     * (type 3).
     */
    public void openMotionCamera() {
        resetSelection();
        selectedFrameType = -2;
        PickerLauncher.launchPicker(this, 409, 3);
    }

    public void onClickCollection(final View view) {

        PickerLauncher.launchCollection(this);
    }

    public void openGalleryActivity() {

        DimensionUtils.startActivity(appContext, GalleryActivity.class);
    }

    /**
     * Type -4 is cropped first, then opened in cut mode -4.
     */
    public void onCutPhoto(View view) {
        PickerLauncher.launchPicker(this, 409, -4);
    }


    public void onCollage(View view) {
        openCollage(false, false, false);

    }

    public void onBeautyClick(View view) {
        openBeautyEditor();
    }

    /**
     * Runs the premium check, then picks a photo for SlimBodyActivity (type 1).
     */
    public final void openBeautyEditor() {
        PremiumUtils.checkPremium(this);
        PickerLauncher.launchPicker(this, 409, 1);
    }

    /**
     * Type 9 is cropped first, then opened in cut mode -5.
     */
    public void onCut(View view) {
        PickerLauncher.launchPicker(this, 409, 9);
    }

    /**
     * Frame type -2 is set before capture; the 509 result then opens the frame editor on the
     * photo.
     */
    public void onCamera(final View view) {
        selectedFrameType = -2;
        openCamera(509);
    }

    public void onStickerShop(final View view) {
        openStickerShop();
    }
}
