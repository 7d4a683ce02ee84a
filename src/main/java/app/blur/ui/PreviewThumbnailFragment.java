/*
 * Shows a pager of item previews with left and right arrows, and decides what a tap on an item
 * does. Items in state 1 are downloaded directly for premium users, behind a premium dialog for
 * premium items, or after a rewarded ad for the rest. Any other state is passed to the host as a
 * selection. A finished download marks the item and its stored copy with state 2, tells the host
 * and relabels the page. setItems must run before onCreateView, which builds the adapter from the
 * list and sets up the handler, downloader and activity used by the later steps.
 */
package app.blur.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.widgets.PreviewViewPager;

import app.editor.util.Downloader;
import app.editor.helper.DialogUtils;
import app.editor.util.PremiumUtils;
import app.editor.util.data.DataStore;

import app.sticker.ui.PreviewAdapter;
import app.zoom.CollageCallback;
import app.zoom.StickerItem;

import lib.ads.core.rewarded.helper.RewardedAdCallback;
import lib.ads.core.rewarded.helper.RewardedAds;

import java.util.List;

public class PreviewThumbnailFragment extends Fragment {
    public PreviewViewPager viewPager;
    public PreviewAdapter adapter;
    public List<StickerItem> items;
    public CollageCallback callback;
    /**
     * Set when a rewarded ad is shown and read by the reward listener from onCreateView, which
     * downloads this item once the reward is earned.
     */
    public StickerItem pendingItem;
    public int pendingPosition;
    public FragmentActivity activity;
    public Downloader downloader;
    public Handler handler;
    /**
     * Shared by every item and only ever incremented. It is checked before the increment, so calls
     * with counts 0 to 3 wait and retry, and the fifth failed load (count 4) downloads without an
     * ad.
     */
    public int loadAttempts = 0;

    public PreviewThumbnailFragment() {
    }

    /**
     * The position is stored under "position", and onCreateView opens the pager on that page.
     */
    public static PreviewThumbnailFragment newInstance(int position, boolean isFrame) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putBoolean("is_frame", isFrame);
        PreviewThumbnailFragment fragment = new PreviewThumbnailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * While the premium dialog is visible, close dismisses only the dialog, so the first close
     * leaves the preview open. commitAllowingStateLoss lets the removal go through even after the
     * activity has saved its state. It uses the activity field, which onCreateView sets.
     */
    public void close() {
        PremiumDialogFragment dialog = DialogUtils.findPremiumDialog(this.getActivity());
        if (dialog != null && dialog.isVisible()) {
            dialog.closeDialog();
        } else {
            FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * The list is only read when onCreateView builds the adapter, so it must be set before the
     * view is created.
     */
    public void setItems(List<StickerItem> items) {
        this.items = items;
    }

    /**
     * With 5 pages, position 0 hides the left arrow, position 4 hides the right one, and positions
     * 1 to 3 show both.
     */
    public final void updateArrows(int position, View leftArrow, View rightArrow) {
        if (position == 0) {
            leftArrow.setVisibility(View.INVISIBLE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
        }

        // With a single page, both arrows are hidden. INVISIBLE keeps the arrow's space in the
        // layout.
        if (position == this.adapter.getCount() - 1) {
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            rightArrow.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Switches the adapter to premium mode and rebinds the pages so their premium labels refresh
     * without rebuilding the pager.
     */
    public final void refreshPremium() {
        if (this.adapter != null) {
            this.adapter.setPremium(true);
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * When reloadAd is true, another rewarded ad is loaded after a successful download. Every call
     * in this class passes false.
     */
    public final void downloadItem(final StickerItem item, final int position, final boolean reloadAd) {
        Downloader.DownloadCallback downloadCallback = new Downloader.DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<String> files) {
                // mark the stored copy of the item as ready to use
                for (StickerItem stored : DataStore.INSTANCE.getItems()) {
                    if (stored.getName().equalsIgnoreCase(item.getName())) {
                        stored.setState(2);
                        break;
                    }
                }

                if (PreviewThumbnailFragment.this.callback != null) {
                    PreviewThumbnailFragment.this.callback.onItemDownloaded(item, position);
                }

                item.setState(2);
                // The page is found by its "preview"+position tag. It can be null if that page is
                // not attached, and then the label is simply left alone.
                View page = PreviewThumbnailFragment.this.viewPager.findViewWithTag("preview" + position);
                if (page != null) {
                    TextView downloadText = (TextView) page.findViewById(R.id.txt_preview_download);
                    if (downloadText != null) {
                        downloadText.setText("USE");
                    }
                }

                if (reloadAd) {
                    RewardedAds.loadRewardedAd(PreviewThumbnailFragment.this.activity, null);
                }

            }

            @Override
            public void onFailure() {
            }
        };
        this.downloader.download(this.activity, item.getUrl(), item.getFileName(), item.getName(), item.getName(), downloadCallback, item.getFolder());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host does not implement CollageCallback, callback stays null, which is why each
        // use checks it first.
        try {
            this.callback = (CollageCallback) context;
        } catch (ClassCastException e) {
            // the host does not listen for item events
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_thumbnail, container, false);
        this.activity = this.getActivity();
        int position;
        if (this.getArguments() != null) {
            position = this.getArguments().getInt("position");
        } else {
            position = 0;
        }

        final int startPosition = position;
        // Handler on the main looper, used for the delayed label change after a failed ad load.
        this.handler = new Handler(Looper.getMainLooper());
        this.downloader = new Downloader(this.getActivity());
        this.getArguments().getBoolean("is_frame", false);
        // Premium status is read once here; refreshPremium updates the adapter if it changes
        // later.
        final boolean premium = PremiumUtils.isPremium(this.activity);
        this.adapter = new PreviewAdapter(this.getActivity(), this.items, this.getString(R.string.upgrade_premium), premium);
        this.adapter.setOnItemClickListener(new ItemClickListener());
        // An earned reward downloads the item saved in onAdShown. Without a reward, a toast asks
        // the user to watch the whole video.
        RewardedAds.setRewardListener(this.getActivity(), earned -> {
            if (earned) {
                if (PreviewThumbnailFragment.this.pendingItem != null) {
                    PreviewThumbnailFragment.this.downloadItem(PreviewThumbnailFragment.this.pendingItem, PreviewThumbnailFragment.this.pendingPosition, false);
                }
            } else {
                Toast.makeText(PreviewThumbnailFragment.this.activity, PreviewThumbnailFragment.this.getString(R.string.watch_entire_video), Toast.LENGTH_SHORT).show();
            }

        });
        final View leftArrow = view.findViewById(R.id.imv_preview_arrow_left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Moves one page left, only when not already on the first page.
                if (PreviewThumbnailFragment.this.viewPager.getCurrentItem() > 0) {
                    PreviewThumbnailFragment.this.viewPager.setCurrentItem(PreviewThumbnailFragment.this.viewPager.getCurrentItem() - 1);
                }

            }
        });
        final View rightArrow = view.findViewById(R.id.imv_preview_arrow_right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Moves one page right, only up to the last index, getCount() - 1.
                if (PreviewThumbnailFragment.this.viewPager.getCurrentItem() < PreviewThumbnailFragment.this.adapter.getCount() - 1) {
                    PreviewThumbnailFragment.this.viewPager.setCurrentItem(PreviewThumbnailFragment.this.viewPager.getCurrentItem() + 1);
                }

            }
        });
        this.viewPager = (PreviewViewPager) view.findViewById(R.id.vpg_preview_img);
        // Keeps up to three pages on each side of the current one attached, so tag lookups can
        // reach nearby pages.
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setCurrentItem(startPosition);
        // The page listener is added only after the first page is set, so the arrows for the
        // starting page are set directly here.
        this.updateArrows(startPosition, leftArrow, rightArrow);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int page) {
            }

            @Override
            public void onPageSelected(int page) {
                PreviewThumbnailFragment.this.updateArrows(page, leftArrow, rightArrow);
            }
        });
        return view;
    }

    public class ItemClickListener implements PreviewAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View clicked, final StickerItem item, final int position) {
            // Only state 1 goes through the download gates. The premium check comes first, and
            // non-premium items fall through to the rewarded ad.
            if (item.getState() == 1) {
                if (item.isPremium()) {
                    if (PremiumUtils.isPremium(PreviewThumbnailFragment.this.activity)) {
                        PreviewThumbnailFragment.this.downloadItem(item, position, false);
                    } else {
                        // When the dialog is dismissed, the premium status is checked again, and
                        // the pages are refreshed only if the user became premium.
                        DialogUtils.showPremiumDialog(PreviewThumbnailFragment.this.activity, R.id.fml_preview_buy_premium_dialog, false, new PremiumDialogFragment.DismissListener() {
                            @Override
                            public void onDismiss() {
                                if (PremiumUtils.isPremium(PreviewThumbnailFragment.this.activity)) {
                                    PreviewThumbnailFragment.this.refreshPremium();
                                }

                            }
                        });
                    }
                } else {
                    // Items that are not premium need a rewarded ad first. The item is remembered
                    // in onAdShown, so the reward listener knows what to download.
                    RewardedAds.showRewardedAd(PreviewThumbnailFragment.this.activity, new RewardedAdCallback() {
                        @Override
                        public void onAdShown() {
                            PreviewThumbnailFragment.this.pendingItem = item;
                            PreviewThumbnailFragment.this.pendingPosition = position;
                        }

                        @Override
                        public void onAdNotLoaded() {
                            // after several failed attempts the item is downloaded without an ad
                            if (PreviewThumbnailFragment.this.loadAttempts > 3) {
                                PreviewThumbnailFragment.this.downloadItem(item, position, false);
                            } else {
                                // After 2000 ms the label is switched to the watch-video prompt,
                                // unless it already shows the use string. The check on viewPager
                                // and activity guards against the view being gone by then.
                                PreviewThumbnailFragment.this.handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (PreviewThumbnailFragment.this.viewPager != null && PreviewThumbnailFragment.this.activity != null) {
                                            View page = PreviewThumbnailFragment.this.viewPager.findViewWithTag("preview" + position);
                                            if (page != null) {
                                                TextView downloadText = (TextView) page.findViewById(R.id.txt_preview_download);
                                                if (downloadText != null && !downloadText.getText().equals(PreviewThumbnailFragment.this.activity.getString(R.string.use))) {
                                                    downloadText.setText(PreviewThumbnailFragment.this.activity.getString(R.string.download_watch_video));
                                                }
                                            }

                                        }
                                    }
                                }, 2000L);
                                // The waiting message appears at once, and the delayed task above
                                // replaces it later.
                                View page = PreviewThumbnailFragment.this.viewPager.findViewWithTag("preview" + position);
                                if (page != null) {
                                    TextView downloadText = (TextView) page.findViewById(R.id.txt_preview_download);
                                    if (downloadText != null) {
                                        downloadText.setText("PLEASE WAIT FOR LOADING ADS");
                                    }
                                }
                            }

                            // This also counts the call that went on to download, so loadAttempts
                            // keeps rising after the limit.
                            ++PreviewThumbnailFragment.this.loadAttempts;
                        }
                    });
                }
            } else if (PreviewThumbnailFragment.this.callback != null) {
                PreviewThumbnailFragment.this.callback.onItemSelected(item, position);
            }

        }

        /**
         * The adapter's close button goes through close, so an open premium dialog is dismissed
         * first.
         */
        @Override
        public void onCloseClick(View clicked) {
            PreviewThumbnailFragment.this.close();
        }
    }
}
