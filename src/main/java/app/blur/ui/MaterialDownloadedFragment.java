/*
 * Shows the materials from AppConfig.materialStore that are in state 2, in a vertical list
 * filtered by both a search box and a horizontal topic list through one SearchAdapter.
 * onCreateView sizes the empty view and wires the back button. It then builds the topic list, the
 * search box and the material list in that order, sizes thumbnails, and requests an ad. A picked
 * material is passed on to the fragment tagged ShopFragmentTag. When the ad service returns a
 * usable entry, the ad is shown in the ad container and the empty view is resized around it.
 */
package app.blur.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.base.api.ApiClient;
import app.editor.helper.DialogUtils;
import app.common.util.AppConfig;
import app.common.util.AppUtils;
import app.common.util.DimensionUtils;
import app.common.util.LoadingHelper;
import app.editor.ui.model.AdItem;
import app.editor.ui.model.AdResponse;
import app.sticker.ui.SearchAdapter;
import app.sticker.ui.TopicAdapter;
import app.zoom.SpacingDecoration;
import app.zoom.StickerItem;
import foto.arte.sweet.snap.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MaterialDownloadedFragment extends Fragment {
    public FragmentActivity activity;
    public SearchAdapter searchAdapter;
    public LoadingHelper materialHelper;
    public RecyclerView topicRecycler, downloadedRecycler;
    public LinearLayout emptyView;
    public RelativeLayout adContainer;
    /**
     * Thumbnail size in pixels, set by calculateThumbnailSize.
     */
    public float thumbWidth, thumbHeight;
    /**
     * The ad chosen in loadAds. populateNativeAd and its click handlers read it.
     */
    public AdItem adItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept for the adapters, the loading helper and the keyboard calls made in
        // onCreateView.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_downloaded,
                container, false);
        // Created before initDownloadedList, which passes it to the SearchAdapter.
        materialHelper = new LoadingHelper(activity);

        emptyView = view.findViewById(R.id.viewNoneData);
        // The empty view fills the screen width and the screen height less 230 dp. For example,
        // 2000 px at density 3 gives 2000 - 690 = 1310 px. populateNativeAd later replaces this
        // height.
        emptyView.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
        emptyView.getLayoutParams().height = (int) (getResources().getDisplayMetrics().heightPixels
                - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, getResources().getDisplayMetrics()));
        emptyView.requestLayout();

        AppUtils.hideKeyboard(activity);

        adContainer = view.findViewById(R.id.llMyAds);

        // Back removes the fragment that DialogUtils.findMaterialFragment returns, if there is
        // one. commitAllowingStateLoss lets this run without throwing even after the activity
        // state has been saved.
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            MaterialDownloadedFragment fragment = DialogUtils.findMaterialFragment(activity);
            if (fragment != null) {
                AppUtils.hideKeyboard(activity);
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            }
        });
        // initTopicList runs before initDownloadedList creates searchAdapter, which is why the
        // topic callbacks check it for null.
        initTopicList(view);
        initSearch(view);
        initDownloadedList(view);
        calculateThumbnailSize();
        loadAds();
        return view;
    }

    public boolean toggleFragment() {
        // The keyboard is hidden whichever fragment ends up removed.
        AppUtils.hideKeyboard(activity);
        Fragment fragment = DialogUtils.findMaterialFragment(activity);
        // Returns false when a material fragment is found and visible, and the transaction
        // then acts on that fragment. Otherwise the transaction acts on this fragment and true is
        // returned.
        if (fragment != null && fragment.isVisible()) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            return false;
        } else {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
            return true;
        }
    }

    public void loadAds() {
        // No request is made without an ads config and a non-empty key.
        if (AppConfig.adsConfig != null && !TextUtils.isEmpty(AppConfig.adsConfig.getAdsKey())) {
            ApiClient.fetchAds(new Callback<AdResponse>() {
                @Override
                public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                    AdResponse data = response.body();
                    // The answer may come after the user has left this screen.
                    if (data != null && isAdded()) {
                        ArrayList<AdItem> responseList = data.getAds();
                        if (responseList == null) return;
                        String appPackageName = getActivity().getApplicationContext().getPackageName();
                        // A single entry is shown as it is. With two entries, the first is passed
                        // over if it names this app's own package (compared without case), and the
                        // second is shown instead. Any other count, including none, leaves the ad
                        // container as it was.
                        if (responseList.size() == 1) {
                            adItem = responseList.get(0);
                        } else if (responseList.size() == 2) {
                            if (responseList.get(0).getPackageName().equalsIgnoreCase(appPackageName)) {
                                adItem = responseList.get(1);
                            } else {
                                adItem = responseList.get(0);
                            }
                        } else {
                            return;
                        }
                        populateNativeAd(adContainer);
                    }
                }

                @Override
                public void onFailure(Call<AdResponse> call, Throwable t) {
                }
            }, AppConfig.adsConfig.getAdsKey());
        }
    }

    /**
     * Copies, in store order, the materials whose state is 2. The result is empty if there are
     * none, and initDownloadedList turns that into the empty view.
     */
    public final List<StickerItem> loadDownloadedMaterials() {
        List<StickerItem> downloadedMaterialList = new ArrayList<>();
        List<StickerItem> materialList = AppConfig.materialStore.getMaterials();
        for (int i = 0; i < materialList.size(); i++) {
            if (materialList.get(i).getState() == 2) {
                downloadedMaterialList.add(materialList.get(i));
            }
        }
        return downloadedMaterialList;
    }

    public final void initSearch(View view) {
        EditText edtSearch = view.findViewById(R.id.edt_sticker_shop_search);
        edtSearch.clearFocus();
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This refilters on every edit. It relies on searchAdapter having been set during
                // the same onCreateView, before any typing can happen.
                searchAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The search key only hides the keyboard and consumes the action, since filtering
                // already happens as the text changes. Other actions return false so the default
                // handling still runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(activity);
                    return true;
                }
                return false;
            }
        });
    }

    public final void initDownloadedList(View view) {
        downloadedRecycler = view.findViewById(R.id.rcvMaterialDownloaded);
        List<StickerItem> materialList = loadDownloadedMaterials();
        // The empty view is first set from the full list. After that, the adapter's
        // onEmptyStateChanged keeps it in step with filtering.
        if (materialList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        searchAdapter = new SearchAdapter(activity, materialList, materialHelper,
                new SearchAdapter.SearchAdapterCallback() {
                    @Override
                    public void onEmptyStateChanged(boolean isEmpty) {
                        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onItemSelected(StickerItem item, String filePath, int category) {
                        StickerShopFragment shopFragment =
                                (StickerShopFragment) activity.getSupportFragmentManager().findFragmentByTag("ShopFragmentTag");
                        if (shopFragment != null) {
                            shopFragment.callback.onMaterialSelected(item, -1);
                        }
                    }
                });
        downloadedRecycler.setLayoutManager(new LinearLayoutManager(
                activity, RecyclerView.VERTICAL, false));
        downloadedRecycler.addItemDecoration(
                new SpacingDecoration(DimensionUtils.dpToPx(activity, 12)
                        , 2));
        downloadedRecycler.setAdapter(searchAdapter);
    }

    public final void initTopicList(View view) {
        topicRecycler = view.findViewById(R.id.rcvTopicMaterial);
        // The topics are copied into a new list that is handed to the TopicAdapter.
        ArrayList categories = new ArrayList<>(AppConfig.materialStore.getTopics());
        TopicAdapter adapter = new TopicAdapter(activity, categories, new TopicAdapter.TopicAdapterCallback() {
            @Override
            public void onTopicsCleared() {
                if (searchAdapter != null) {
                    searchAdapter.clearTopicFilter();
                }
            }

            @Override
            public void onTopicsSelected(ArrayList<String> selectedIds, int type) {
                if (searchAdapter != null) {
                    searchAdapter.filterByTopics(selectedIds);
                }
            }
        });
        topicRecycler.setLayoutManager(new LinearLayoutManager(
                activity, RecyclerView.HORIZONTAL, false));
        topicRecycler.addItemDecoration(
                new SpacingDecoration(DimensionUtils.dpToPx(activity, 8)
                        , 1));
        topicRecycler.setAdapter(adapter);
    }

    public final void calculateThumbnailSize() {
        // Example, with a 1080 px screen, 10 px padding, a 400 px width dimension and a 5 px
        // divider: previewWidth 0 gives min(1080 - 40, 400 - 20) = 380, and thumbHeight is (380 -
        // 20) / 3 = 120.
        if (AppConfig.previewWidth == 0) {
            thumbWidth = Math.min(
                    (getContext().getResources().getDisplayMetrics().widthPixels -
                            getContext().getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view) * 4),
                    (getContext().getResources().getDimension(R.dimen.preview_thumbnail_width) -
                            getContext().getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view) * 2)
            );
        } else {
            // A known previewWidth takes precedence and loses padding on only two sides.
            thumbWidth = AppConfig.previewWidth -
                    getContext().getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view) * 2;
        }
        // The height is a third of the width that remains after four dividers.
        thumbHeight = (thumbWidth -
                getContext().getResources().getDimension(R.dimen.preview_thumbnail_divider_item) * 4) / 3;
    }

    public final void populateNativeAd(View layout) {
        // The container is made visible only here, once an ad has been chosen.
        layout.setVisibility(View.VISIBLE);
        UnifiedNativeAdView tnaRoot = layout.findViewById(R.id.tnaRoot);
        TextView headline = tnaRoot.findViewById(R.id.ad_headline);
        TextView desc = tnaRoot.findViewById(R.id.ad_body);
        ImageView cover = tnaRoot.findViewById(R.id.imvCover);
        TextView title = tnaRoot.findViewById(R.id.titleAction);
        // In Picasso, a target width of 0 keeps the aspect ratio at a height of 200 px, and
        // onlyScaleDown leaves smaller images at their own size.
        RequestCreator image = Picasso.with(getContext()).load(adItem.getImageUrl());
        image.resize(0, 200);
        image.onlyScaleDown();
        image.into(cover);
        headline.setText(adItem.getHeadline());
        desc.setText(adItem.getBody());
        title.setText(adItem.getActionText());
        // The cover, the action text and the whole ad root all do the same thing: open the store
        // page for the ad's package, but only when that app is not installed. Otherwise the tap
        // does nothing.
        cover.setOnClickListener(v -> {
            if (!(AppUtils.isAppInstalled(adItem.getPackageName())))
                AppUtils.openStorePage(adItem.getPackageName(), activity);
        });
        title.setOnClickListener(v -> {
            if (!(AppUtils.isAppInstalled(adItem.getPackageName())))
                AppUtils.openStorePage(adItem.getPackageName(), activity);
        });
        tnaRoot.setOnClickListener(v -> {
            if (!(AppUtils.isAppInstalled(adItem.getPackageName())))
                AppUtils.openStorePage(adItem.getPackageName(), activity);
        });
        // Shrink the empty view once the ad layout has its height.
        new Handler().postDelayed(() -> {
            // This recomputes from the full screen height with a 310 dp margin instead of the 230
            // dp used in onCreateView, and also subtracts the ad block. For example, 2000 px at density 3
            // with a 300 px ad gives 2000 - 930 - 300 = 770 px.
            emptyView.getLayoutParams().height = (int) (getResources().getDisplayMetrics().heightPixels
                    - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, getResources().getDisplayMetrics()) - layout.getHeight());
            // requestLayout is needed because the height is changed on the existing params object
            // rather than by setting new params.
            emptyView.requestLayout();
        }, 100);
    }
}
