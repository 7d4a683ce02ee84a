/*
 * Builds a sticker picker made of a horizontal thumbnail strip and a ViewPager with one page per
 * sticker pack. setupViews reads the asset pack names and the arguments, creates both adapters,
 * then calls loadStickers to fill them in one pass. That pass adds downloaded packs from app
 * storage first, then asset packs under "stickers" unless loadDefault is set, then those under
 * "stickerDefault". Strip position and pager page are used as the same index: a strip tap moves
 * the pager through onItemSelected, and a page change highlights the strip through the page
 * listener. Once the views exist, selectPage and selectSticker let callers jump to a pack.
 */
package app.blur.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.common.listener.SelectionListener;
import app.common.util.AppUtils;
import app.common.util.DimensionUtils2;
import app.sticker.ui.StickerAdapter;
import app.sticker.ui.StickerPagerAdapter;
import app.zoom.StickerItem;
import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerFrameFragment extends Fragment implements SelectionListener {
	/**
	 * Asset pack folder names under "stickers", sorted; stays null if the asset listing throws.
	 */
	public String[] stickerFolders;
	public StickerPagerAdapter pagerAdapter;
	public StickerAdapter stickerAdapter;
	public List<StickerItem> stickerItems;

	public RecyclerView recycler;
	public ViewPager viewPager;
	/**
	 * Read from the "loadDefault" argument; when true, loadStickers skips the "stickers" asset
	 * packs and shows only the "stickerDefault" ones.
	 */
	public boolean loadDefault;

	/**
	 * Null args are replaced by a new Bundle so the flag can always be stored; other keys such as
	 * "selectedSticker" pass through unchanged.
	 */
	public static StickerFrameFragment newInstance(Bundle args, boolean loadDefault) {
		if (args == null) args = new Bundle();
		args.putBoolean("loadDefault",loadDefault);
		StickerFrameFragment fragment = new StickerFrameFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						  Bundle savedInstanceState) {
		View rootView = inflater.inflate(	R.layout.fragment_sticker_frame, container,
											false);
		setupViews(rootView);
		return rootView;
	}

	public final void setupViews(View rootView) {
		try {
			// Must run before loadStickers, which hands this array to addAssetStickers.
			stickerFolders = getActivity().getAssets().list("stickers");
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// Sorting gives alphabetical page order, e.g. a listing of "b", "a" becomes "a", "b".
		if (stickerFolders != null && stickerFolders.length > 0)
			Arrays.sort(stickerFolders);

		Bundle arg = getArguments();
		String targetSticker = null;
		if (arg != null) {
			targetSticker = getArguments().getString("selectedSticker", null);
			loadDefault = getArguments().getBoolean("loadDefault",false);
		}

		viewPager = (ViewPager) rootView.findViewById(R.id.vpg_fragment_sticker_frame);
		viewPager.getLayoutParams().height = DimensionUtils2.getPagerHeight();

		// stickerItems is still unset on the first call; loadStickers builds the list and passes
		// it in through setItems.
		stickerAdapter = new StickerAdapter(stickerItems, getActivity(), this);
		pagerAdapter = new StickerPagerAdapter(getFragmentManager());
		// Returns the page of the downloaded pack whose name matches "selectedSticker", or 0 if
		// none matched.
		int selectedPage = loadStickers(targetSticker);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				stickerAdapter.setSelectedPosition(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});

		LinearLayout ll_sticker_header = (LinearLayout) rootView.findViewById(R.id.ll_sticker_header);
		ll_sticker_header.getLayoutParams().height = DimensionUtils2.getHeaderHeight();

		recycler = (RecyclerView) rootView.findViewById(R.id.rcv_data);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycler.setLayoutManager(layoutManager);
		recycler.setHasFixedSize(true);
		recycler.setAdapter(stickerAdapter);

		// Runs last so the pager, strip and layout manager are all attached before the selection
		// is applied.
		selectPage(selectedPage);
	}

	/**
	 * Treats "%20" in folder names as a space, so "Summer%20Pack" matches a selection of "Summer
	 * Pack"; a null selection never matches.
	 */
	public final boolean matchesSticker(String selected, String itemName) {
		String normalizedItem = itemName.replaceAll("%20", " ");
		return selected != null && selected.equals(normalizedItem);
	}

	public int loadStickers(String selectedSticker) {
		int selectedPage = 0;
		stickerItems = new ArrayList<StickerItem>();

		// Detaching and later re-attaching the pager adapter makes the pager rebuild its pages
		// from the refilled adapter.
		pagerAdapter.clear();
		viewPager.setAdapter(null);

		File materialFolders = AppUtils.getStorageFile(getActivity(), "/s/", "");
		File[] stickerDirs = materialFolders.listFiles();
		for (int i = 0; i < stickerDirs.length; i++) {
			// A downloaded pack counts only if it is a directory with an accepted name and holds
			// more than one file.
			if (stickerDirs[i].isDirectory() && AppUtils.isValidFolderName(stickerDirs[i].getName())) {
				if (stickerDirs[i].listFiles().length > 1)
					if (AppUtils.isFolderComplete(stickerDirs[i])) {
						pagerAdapter.addTitledPage(MaterialListFragment.newSdcardInstance(stickerDirs[i].getAbsolutePath()),
								stickerDirs[i].getName());

						if (matchesSticker(selectedSticker, stickerDirs[i].getName()))
							selectedPage = pagerAdapter.getCount() - 1;

						File[] files = stickerDirs[i].listFiles();
						if (stickerDirs[i].getAbsolutePath() != null
								&& !stickerDirs[i].getAbsolutePath().equals("") && stickerDirs[i].isDirectory()) {
							if (files != null && files.length > 0) {
								// Only the first image file found becomes the pack's thumbnail,
								// hence the break.
								for (int j = 0; j < files.length; j++) {
									if (AppUtils.isImageFile(files[j].getName())) {
										StickerItem stickerItem = new StickerItem(files[j].getAbsolutePath(), "", "", "");
										stickerItems.add(stickerItem);
										break;
									}
								}

							}
						}
					}
					else {
						// A pack that fails the completeness check is removed from disk along with
						// its sibling ".dat" file, so it is not listed again.
						AppUtils.deleteFolder(stickerDirs[i].getAbsolutePath());
						// remove the matching .dat file
						File datFile = new File(stickerDirs[i].getAbsolutePath() + ".dat");
						if (datFile.exists()) datFile.delete();
					}
			}

		}

		String[] stickerDefaultFolders = null;
		try {
			stickerDefaultFolders = getActivity().getAssets().list("stickerDefault");
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		if (stickerDefaultFolders != null && stickerDefaultFolders.length > 0)
			Arrays.sort(stickerDefaultFolders);

		// Downloaded packs come first, then "stickers" assets, then "stickerDefault" assets; this
		// order fixes the page indices.
		if (!loadDefault) {
			addAssetStickers(stickerFolders, "stickers/");
		}
        addAssetStickers(stickerDefaultFolders, "stickerDefault/");

        stickerAdapter.setItems(stickerItems);
		// The adapter is attached only after all pages have been added.
		viewPager.setAdapter(pagerAdapter);

		return selectedPage;
	}

	/**
	 * For each asset folder, the first listed file becomes the thumbnail and a page is added for
	 * the folder; an IOException skips just that folder.
	 */
	public final void addAssetStickers(String[] stickerFolders, final String path) {
		if (stickerFolders != null && stickerFolders.length > 0) {
			for (int i = 0; i < stickerFolders.length; i++) {
				String[] files = null;
				try {
					files = getActivity().getAssets().list(path + stickerFolders[i]);
					StickerItem stickerItem = new StickerItem(-1, path + stickerFolders[i] + "/" + files[0]);
					stickerItems.add(stickerItem);
					pagerAdapter.addPage(MaterialListFragment.newAssetsInstance(path + stickerFolders[i]));
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only asks both adapters to redraw; the lists themselves are left as they are.
	 */
	public void clearAdapters() {
		if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
		if (stickerAdapter != null) stickerAdapter.notifyDataSetChanged();
	}

	/**
	 * Each view is null-checked so this can be called before onCreateView has run.
	 */
	public void selectPage(int page) {
		if (viewPager != null) viewPager.setCurrentItem(page);

		if (stickerAdapter != null) stickerAdapter.setSelectedPosition(page);

		if (recycler != null) recycler.scrollToPosition(page);
	}

	/**
	 * A negative index from indexOf means no page holds that path, and the selection is left
	 * unchanged.
	 */
	public void selectSticker(String path) {
		if (pagerAdapter != null) {
			int index = pagerAdapter.indexOf(path);
			if (index >= 0) selectPage(index);
		}
	}

	@Override
	public void onItemSelected(int position) {
		stickerAdapter.setSelectedPosition(position);
		viewPager.setCurrentItem(position);
	}

	public void onLoadComplete() {

	}

	public static StickerAdapter getStickerAdapter(StickerFrameFragment fragment) {
		return fragment.stickerAdapter;
	}
}
