/*
 * Runs a sticker shop screen with a horizontal topic strip, a vertical list of every catalog
 * sticker from AppConfig.stickerData mixed with native ads, a search box and one house ad card.
 * onCreateView builds the views; only when the network is connected does it call setupShopAdapter,
 * loadNativeAd and highlightCategory, and search is wired only when AppConfig.user is set.
 * setupShopAdapter fires one native-ad request per ad slot, and the shared counters let the last
 * callback to report insert every collected ad at once. The house ad and the adapter's ad view can
 * arrive in either order, and both paths meet in populateAdView, which fills the card once per
 * adShown cycle.
 */
package app.blur.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import adkit.nativeads.AdIdProvider;
import adkit.nativeads.NativeAdListener;
import adkit.nativeads.NativeAdLoader;

import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.widgets.NestedScrollViewClickFixed;
import foto.arte.widgets.TextViewProximaRegular;

import app.base.api.ApiClient;
import app.editor.helper.DialogUtils;
import app.common.ShopConfig;
import app.common.util.AppConfig;
import app.common.util.AppUtils;
import app.common.util.DimensionUtils;
import app.common.util.DimensionUtils2;
import app.common.util.LoadingHelper;
import app.common.util.LogUtils;
import app.common.util.NetworkUtils;
import app.editor.ui.model.AdItem;
import app.editor.ui.model.AdResponse;
import app.shop.model.NativeAdItem;
import app.sticker.ui.ShopAdapter;
import app.sticker.ui.TopicAdapter;
import app.zoom.CollageCallback;
import app.zoom.SpacingDecoration;
import app.zoom.StickerItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StickerShopFragment extends Fragment {
    public RecyclerView topicList;
    public RecyclerView downloadedList;
    public RecyclerView shopList;
    public CollageCallback callback;
    /**
     * An empty string means no preselected category. It must be set, for example through
     * setCategoryFromCode, before onCreateView, which reads it to hide the download button and to
     * pick the highlighted topic.
     */
    public String category = "";
    public ShopAdapter shopAdapter;
    public FragmentActivity activity;
    public OnBackListener backListener;
    /**
     * This flag is static, so it is shared by every instance. onCreate sets it back to true, and
     * highlightCategory clears it. While it is false, onLoaded only logs and keeps nothing.
     */
    public static boolean loadEnabled = true;
    /**
     * Holds the catalog's category names in set order; it is the topic adapter's data and the loop
     * bound in highlightCategory.
     */
    public ArrayList<String> downloadedNames;
    /**
     * Counts native ad requests that returned data; it is passed to setAdCount when the last
     * request reports.
     */
    public int loadedCount;
    public EditText searchEdit;
    public NestedScrollViewClickFixed scrollView;
    public ProgressBar loadingBar;
    public LinearLayout noDataView;
    public LinearLayout noConnectionView;
    public TopicAdapter topicAdapter;
    public View downloadButton;

    /**
     * Holds the house ad picked by loadNativeAd; populateAdView does nothing until it is set.
     */
    public AdItem nativeAd;
    /**
     * The ad slot view most recently passed to populateAdView, kept so a house ad that arrives
     * later can still be drawn into it.
     */
    public View adView;
    /**
     * Set once the card is filled, so repeated binds do not refill it. Selecting the "All" topic
     * clears it, so the next bind fills the card again.
     */
    public boolean adShown = false;
    /**
     * Counts ad requests that have reported, whether they failed or loaded; totalLoads is the
     * number of requests started.
     */
    public int completedLoads = 0;
    public int totalLoads = 0;
    /**
     * The list position for each ad request, in request order; onLoaded indexes it by
     * completedLoads minus one.
     */
    public List<Integer> offsets;
    /**
     * Starts at 1 and rises with each loaded ad, so the second ad to load gets view type 32 and
     * every other ad gets 4.
     */
    public int pendingCount;

    /**
     * Returns false after closing a visible preview thumbnail; otherwise removes this fragment and
     * returns true. commitAllowingStateLoss lets the removal go through even after the activity
     * has saved its state.
     */
    public boolean handleBackPress() {
        AppUtils.hideKeyboard(activity);
        PreviewThumbnailFragment previewThumbnailFragment = DialogUtils.findPreviewThumbFragment(getActivity());
        if (previewThumbnailFragment != null && previewThumbnailFragment.isVisible()) {
            previewThumbnailFragment.close();
            return false;
        } else {
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commitAllowingStateLoss();
            return true;
        }
    }

    /**
     * An empty category returns early and leaves loadEnabled untouched. Otherwise loadEnabled is
     * cleared, so ad results that load after this point are only logged and do not advance
     * completedLoads. The work waits for the next layout pass because view holders exist only
     * after layout. The listener removes itself on its first call, so it runs once.
     */
    public final void highlightCategory(String category){
        if (TextUtils.isEmpty(category)) {
            return;
        }
        loadEnabled = false;
        if (topicAdapter != null) {
            final int position = topicAdapter.findPosition(category);
            topicList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists only from API 16; older devices use the
                    // deprecated name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        topicList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    else{
                        //noinspection deprecation
                        topicList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // The row at the category's position becomes non-clickable and every other
                    // row's content is made visible. Rows that are not laid out return null
                    // holders and are skipped.
                    if (downloadedNames != null) {
                        for (int index = 0; index < downloadedNames.size(); index++) {
                            if (index == position) {
                                TopicAdapter.TopicViewHolder highlightHolder = (TopicAdapter.TopicViewHolder) topicList.findViewHolderForAdapterPosition(index);
                                if (highlightHolder != null)
                                    highlightHolder.itemBackground.setClickable(false);
                            } else {
                                TopicAdapter.TopicViewHolder otherHolder = (TopicAdapter.TopicViewHolder) topicList.findViewHolderForAdapterPosition(index);
                                if (otherHolder != null)
                                    otherHolder.contentView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }



    public final ShopAdapter setupShopAdapter(RecyclerView listView, final Context context, final List<StickerItem> assets) {
        // With vertical scrolling disabled the list does not scroll by itself; the surrounding
        // NestedScrollView scrolls it, and its listener below drives paging.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        listView.setLayoutManager(layoutManager);
        // The adapter gets this copy as well as the original list.
        final List<StickerItem> list = new ArrayList<>();
        list.addAll(assets);
        // Config load data
        completedLoads = 0;
        totalLoads = 0;
        loadedCount = 0;
        offsets = new ArrayList<>();
        pendingCount = 1;
        ArrayList<Integer> positions = new ArrayList<>();
        ArrayList<StickerItem> stickers = new ArrayList<>();

        // Ad slots are capped at three intervals. For example, with an interval of 5, a start of 2
        // and 40 stickers, the cap is 15 and the offsets are 2, 7 and 12, which means three
        // requests. If the start is not below the cap, no request is made and insertAds is never
        // called.
        int maxOffsets = assets.size();
        if (maxOffsets > ShopConfig.getAdInterval() * 3) {
            maxOffsets = ShopConfig.getAdInterval() * 3;
        }
        for (int offset = ShopConfig.getAdStart(); offset < maxOffsets; offset += ShopConfig.getAdInterval()) {
            offsets.add(offset);
            totalLoads++;
            // Results may arrive in any order, and each one takes the next offset by arrival count
            // rather than by the request that produced it. With offsets 2, 7 and 12, if the first
            // result fails and the second loads, completedLoads is 2 and the ad goes to position
            // 7.
            NativeAdLoader.load(activity, AdIdProvider.getInstance().getNativeAdId(activity), new NativeAdListener() {
                @Override
                public void onFailed() {
                    // A failure still counts toward completion, even while loadEnabled is false,
                    // and if it is the last result it flushes whatever ads were collected.
                    completedLoads++;
                    if (completedLoads >= totalLoads) {
                        if (shopAdapter != null) {
                            shopAdapter.setAdCount(loadedCount);
                            shopAdapter.insertAds(stickers, positions);
                        }
                    }
                }

                @Override
                public void onLoaded(Object data) {
                    if (loadEnabled) {
                        completedLoads++;
                        if (data != null) {
                            StickerItem item = new NativeAdItem(data);
                            // pendingCount is read before it is incremented, so only the ad that
                            // loads while it equals 2, the second successful one, gets type 32.
                            item.setViewType(pendingCount == 2 ? 32 : 4);
                            stickers.add(item);
                            int position = offsets.get(completedLoads - 1);
                            positions.add(position);
                            pendingCount++;
                            loadedCount++;

                        }
                        // The last result to report inserts all ads at once from the parallel
                        // stickers and positions lists. Nothing is inserted if the adapter does
                        // not exist yet.
                        if (completedLoads >= totalLoads) {
                            if (shopAdapter != null) {
                                shopAdapter.setAdCount(loadedCount);
                                shopAdapter.insertAds(stickers, positions);
                            }
                        }

                    } else {
                        LogUtils.log("kivohhhh", "onLoaded Fail: ");
                    }
                }
            });
        }
        // Type 1 items open the preview pager at the tapped position; all other types go to the
        // host callback, when there is one.
        ShopAdapter.OnItemClickListener mListener = new ShopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StickerItem fragment, List<StickerItem> itemList, int pos) {
                if (activity != null) {
                    // Ẩn bàn phím
                    AppUtils.hideKeyboard(activity);
                }

                if (fragment.getType() == 1) {
                    showPreviewThumb(itemList, pos, false);
                } else {
                    if (callback != null) {
                        callback.onStickerSelected(fragment, pos);
                    }
                }
            }
        };
        shopAdapter = new ShopAdapter(loadingBar, layoutManager, null, getActivity(), list, assets, getContext(), mListener);
        // An empty list shows the no-data view and disables outer scrolling; data restores both.
        shopAdapter.setEmptyListener(new ShopAdapter.EmptyStateListener() {
            @Override
            public void onHasData() {
                if (noDataView != null) {
                    noDataView.setVisibility(View.GONE);
                }
                if (scrollView != null) {
                    scrollView.setScrollingEnabled(true);
                }
            }

            @Override
            public void onEmpty() {
                if (noDataView != null) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                if (scrollView != null) {
                    scrollView.setScrollingEnabled(false);
                }
            }
        });
        // Paging fires only when the scroll position equals content height minus viewport height,
        // that is, exactly at the bottom. For example, 3000 px of content in a 1200 px viewport
        // triggers at 1800.
        scrollView.setOnScrollChangeListener(new NestedScrollViewClickFixed.ScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollViewClickFixed v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == ( v.getChildAt( 0 ).getMeasuredHeight() - v.getMeasuredHeight())) {
                    if (shopAdapter == null || !shopAdapter.canLoadMore()) {
                        return;
                    }
                    Log.d("kivo", "onScrollChange: ");
                    shopAdapter.startLoadMore();
                    // After a 1000 ms delay the adapter shows its current displayed count plus one
                    // page of items.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        int position = shopAdapter.getDisplayedCount();
                        shopAdapter.showItems(position + shopAdapter.getPageSize());
                    }, 1000);
                }

            }

        });
        // Every bind of the adapter's ad slot goes through populateAdView, which fills the card
        // only while adShown is false.
        shopAdapter.setAdViewListener(new ShopAdapter.AdViewListener() {
            @Override
            public void onAdViewBound(View adView) {
                populateAdView(adView);
            }
        });
        return shopAdapter;

    }

    /**
     * Returns a new list each time, empty when there is no sticker data or no sticker list.
     */
    public final List<StickerItem> getAllStickers() {
        List<StickerItem> allStickers = new ArrayList<>();
        if (AppConfig.stickerData != null && AppConfig.stickerData.getStickers() != null) {
            for (StickerItem data : AppConfig.stickerData.getStickers()) {
                allStickers.add(data);
            }
        }
        return allStickers;
    }

    /**
     * Keeps only items of type 2; onCreateView uses the result to hide the downloaded list when it
     * is empty.
     */
    public final List<StickerItem> getDownloadedStickers() {
        List<StickerItem> downloadedStickers = new ArrayList<>();
        if (AppConfig.stickerData != null && AppConfig.stickerData.getStickers() != null) {
            for (StickerItem data : AppConfig.stickerData.getStickers()) {
                if (data.getType() == 2) {
                    downloadedStickers.add(data);
                }
            }
        }
        return downloadedStickers;
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement CollageCallback leaves callback null, and sticker
        // selections are then dropped.
        try {
            callback = (CollageCallback) context;
        } catch (ClassCastException exception) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached here and used by the rest of the class; onCreateView reads it for
        // sizing and adapters.
        activity = getActivity();
        // Keep the soft keyboard hidden
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Resetting this static flag re-enables ad insertion for every instance, not just this
        // one.
        loadEnabled = true;
        new LoadingHelper(activity);
    }

    /**
     * Redraws only the row at that adapter position.
     */
    public void selectItem(int position){
        if (shopAdapter != null) shopAdapter.notifyItemChanged(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_shop, parent, false);
        noConnectionView = root.findViewById(R.id.viewNoConnected);
        scrollView = root.findViewById(R.id.nestedScrollView);
        loadingBar = root.findViewById(R.id.progressLoading);
        noDataView = root.findViewById(R.id.viewNoneData);
        // The empty and offline views fill the screen width and the screen height minus
        // AppUtils.toPx(activity, 156), so they cover the list area below the header.
        int noDataHeight = DimensionUtils2.screenHeight;
        noDataHeight -= AppUtils.toPx(activity, 156);
        noDataView.getLayoutParams().width = DimensionUtils2.screenWidth;
        noDataView.getLayoutParams().height = noDataHeight;
        noDataView.requestLayout();
        noConnectionView.getLayoutParams().width = DimensionUtils2.screenWidth;
        noConnectionView.getLayoutParams().height = noDataHeight;
        noConnectionView.requestLayout();

        searchEdit = root.findViewById(R.id.edt_sticker_shop_search);
        topicList = root.findViewById(R.id.rcvTopicMaterial);
        downloadedList = (RecyclerView) root.findViewById(R.id.rcv_shop_downloaded_list);
        shopList = root.findViewById(R.id.rcvShopMaterial);

        TextView textView = root.findViewById(R.id.tv_title);
        textView.setText("Materials Shop");

        // This is the same view as topicList. Nested scrolling is turned off on all four lists so
        // that only the outer NestedScrollView scrolls.
        RecyclerView recyclerView = root.findViewById(R.id.rcvTopicMaterial);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        ViewCompat.setNestedScrollingEnabled(shopList, false);
        RecyclerView premiumList = root.findViewById(R.id.rcv_shop_premium_list);
        ViewCompat.setNestedScrollingEnabled(premiumList, false);
        RecyclerView downloadedList = root.findViewById(R.id.rcv_shop_downloaded_list);
        ViewCompat.setNestedScrollingEnabled(downloadedList, false);
        downloadButton = root.findViewById(R.id.buttonDownload);
        // A preselected category hides the "my materials" button.
        if (!category.equals("")) {
            downloadButton.setVisibility(View.INVISIBLE);
        }
        // If no activity was cached, the click fetches it again and only shows a toast instead of
        // opening the screen.
        downloadButton.setOnClickListener(v -> {
            if (activity != null) {
                openMyMaterials();
            } else {
                activity = getActivity();
                if (activity != null) {
                    Toast.makeText(activity, getString(R.string.cannot_open_my_materials), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Without catalog categories the topic strip gets an empty list; otherwise names follow
        // the catalog set's iteration order.
        Set<String> sets = new LinkedHashSet<>();
        if (AppConfig.stickerData != null) {
            if (AppConfig.stickerData.getCategories() != null) {
                sets = AppConfig.stickerData.getCategories();
            }
        }
        downloadedNames = new ArrayList<>(sets);
        topicAdapter = new TopicAdapter(activity, downloadedNames, new TopicAdapter.TopicAdapterCallback() {
            @Override
            public void onAllSelected() {
                if (shopAdapter != null) {
                    adShown = false;
                    shopAdapter.showAll();
                }
            }

            @Override
            public void onTopicsSelected(ArrayList<String> items, int pos) {
                if (shopAdapter != null) {
                    shopAdapter.filterByTopics(items);
                }
            }
        });
        topicList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        topicList.addItemDecoration(new SpacingDecoration(DimensionUtils.dpToPx(activity, 8.0F), 1));
        // When offline, no adapters are attached and only the no-connection view shows. When
        // connected but with no user, the lists are built but hidden behind the same view, and
        // search is never wired.
        if (NetworkUtils.isConnected()) {
            topicList.setAdapter(topicAdapter);
            shopAdapter = setupShopAdapter(shopList, activity, getAllStickers());
            shopList.setAdapter(shopAdapter);
            // Load NativeAd
            loadNativeAd();
            // check highlight
            highlightCategory(category);
            // Check data
            if (AppConfig.user != null) {
                noConnectionView.setVisibility(View.GONE);
                setupSearch();
            } else {
                noConnectionView.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.INVISIBLE);
            }
        } else {
            noConnectionView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
        }
        root.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a back listener the button does nothing, not even hiding the keyboard.
                if (backListener != null) {
                    DimensionUtils.hideKeyboard(activity);
                    backListener.onBack();
                }
            }
        });

        List<StickerItem> items = getDownloadedStickers();
        if (items.size() <= 0) {
            downloadedList.setVisibility(View.GONE);
        }
        return root;
    }



    /**
     * Hands DialogUtils a callback that, when run, removes any MaterialDownloadedFragment it
     * finds.
     */
    public void openMyMaterials() {
        DialogUtils.replaceFragment(activity, R.id.fml_main_sticker_shop_fragment, () -> {
            MaterialDownloadedFragment downloadedFragment = DialogUtils.findDownloadedFragment(activity);
            if (downloadedFragment != null) {
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(downloadedFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    public final void showPreviewThumb(List<StickerItem> itemList, int position, boolean hasPurchase) {
        DialogUtils.showPreviewThumb(activity, R.id.fml_preview_thumb_fragment, itemList, position, hasPurchase);

    }

    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Unknown codes leave category unchanged; code 0 clears it.
     */
    public void setCategoryFromCode(int code) {
        if (code == 0) {
            this.category = "";
        } else if (code == 2311) {
            this.category = "sticker";
        } else if (code == 2312) {
            this.category = "frame";
        } else if (code == 2313) {
            this.category = "background";
        }
    }
    public void loadNativeAd() {
        // Runs only with a signed-in user that has a non-empty key; failures are ignored.
        if (AppConfig.user != null && !TextUtils.isEmpty(AppConfig.user.getKey())) {
            ApiClient.fetchAds(new Callback<AdResponse>() {
                @Override
                public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                    AdResponse adResponse = response.body();
                    if (adResponse != null) {
                        ArrayList<AdItem> items = adResponse.getItems();
                        if (items != null) {
                            final int size = items.size();
                            String packageName = activity.getApplicationContext().getPackageName();
                            // One item is used as is. With two items, the first is skipped when
                            // its click URL equals this app's package name, ignoring case. Any
                            // other count shows no ad.
                            if (size == 1) {
                                onNativeAdLoaded(items.get(0));
                            } else if (size == 2) {
                                if (items.get(0).getClickUrl().equalsIgnoreCase(packageName)) {
                                    onNativeAdLoaded(items.get(1));
                                } else {
                                    onNativeAdLoaded(items.get(0));
                                }
                            }
                        }
                    }
                }
                @Override
                public void onFailure(Call<AdResponse> call, Throwable t) {
                }
            }, AppConfig.user.getKey());
        }
    }
    /**
     * Draws immediately only if an ad slot is already bound and not yet filled; otherwise the next
     * onAdViewBound draws it.
     */
    public final void onNativeAdLoaded(AdItem item) {
        nativeAd = item;
        if (!adShown && adView != null) {
            populateAdView(adView);
        }
    }
    /**
     * Always remembers the view, even when nothing is drawn, so a house ad that arrives later can
     * fill it.
     */
    public final void populateAdView(View view) {

        adView = view;
        if (nativeAd != null && !adShown) {
            adShown = true;
            view.findViewById(R.id.ad_card).setVisibility(View.VISIBLE);
            UnifiedNativeAdView unifiedNativeAdView = view.findViewById(R.id.tnaRoot);
            RoundedImageView imvIcon = unifiedNativeAdView.findViewById(R.id.ad_app_icon);
            CardView cardView = unifiedNativeAdView.findViewById(R.id.backgroundTransparent);
            final TextView tvHeadline = unifiedNativeAdView.findViewById(R.id.ad_headline);
            final TextView tvBody = unifiedNativeAdView.findViewById(R.id.ad_body);
            ImageView cover = unifiedNativeAdView.findViewById(R.id.imvCover);
            final Button btnCall = unifiedNativeAdView.findViewById(R.id.ad_call_to_action);
            TextViewProximaRegular advertiserView = unifiedNativeAdView.findViewById(R.id.advertiserView);
            advertiserView.setText(nativeAd.getBody());

            imvIcon.postInvalidate();
            Picasso.with(activity).load(nativeAd.getIconUrl()).into(imvIcon);
            Picasso.with(activity).load(nativeAd.getCoverUrl()).into(cover);

            tvHeadline.setText(nativeAd.getHeadline());
            tvBody.setText(nativeAd.getBody());
            btnCall.setText(nativeAd.getButtonText());
            // The cover is 16:9 at the screen width minus padding. For example, 1080 px wide with
            // 60 px of padding gives 1020 px, so the height is 1020 × 9 / 16 = 573.75, truncated
            // to 573. The card gets the same height.
            int width = getResources().getDisplayMetrics().widthPixels;
            int padding = (int) getResources().getDimension(R.dimen.dimen_5x);
            int desireWidth = width - padding;
            int imageCoverHeight = (int) (desireWidth * 9.0f / 16.0f);
            cover.getLayoutParams().height = imageCoverHeight;
            cover.requestLayout();
            // The cover, card and button all open the ad's click URL, and do nothing when it is
            // empty.
            cover.setOnClickListener(v -> {
                if (!AppUtils.isEmpty(nativeAd.getClickUrl())) {
                    AppUtils.openUrl(nativeAd.getClickUrl(), activity);
                }
            });
            cardView.getLayoutParams().height = imageCoverHeight;
            cardView.requestLayout();
            cardView.setOnClickListener(v -> {
                if (!AppUtils.isEmpty(nativeAd.getClickUrl())) {
                    AppUtils.openUrl(nativeAd.getClickUrl(), activity);
                }
            });
            btnCall.setOnClickListener(v -> {
                if (!AppUtils.isEmpty(nativeAd.getClickUrl())) {
                    AppUtils.openUrl(nativeAd.getClickUrl(), activity);
                }
            });
        }
    }

    /**
     * Each text change runs the adapter's filter on the whole current text.
     */
    public final void setupSearch() {
        searchEdit.clearFocus();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shopAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The search action only hides the keyboard and consumes the event; other actions
                // return false so default handling continues.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(activity);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Implemented by the host to close the shop when the back button is tapped.
     */
    public interface OnBackListener {
        void onBack();
    }

}
