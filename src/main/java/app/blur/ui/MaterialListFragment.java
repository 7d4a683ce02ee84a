/*
 * Builds a five-column grid of sticker images from one source chosen by the fragment's arguments.
 * A non-empty "sdcard" value selects a device folder; otherwise the "assets" value names a folder
 * inside the app's assets. onViewReady gathers one StickerItem per image and hands the list to a
 * MaterialAdapter. The adapter also gets the CollageCallback that onAttach took from the host, or
 * null if the host does not implement it.
 */
package app.blur.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.common.util.AppUtils;
import app.common.util.DimensionUtils2;
import app.sticker.ui.MaterialAdapter;
import app.zoom.CollageCallback;
import app.zoom.StickerItem;

import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaterialListFragment extends BaseFragment {

    public RecyclerView listView;

    public MaterialAdapter adapter;

    public CollageCallback listener;

    /**
     * Stores only the "assets" key, so in onViewReady the "sdcard" lookup returns null and the
     * asset branch runs; newSdcardInstance does the reverse.
     */
    public static MaterialListFragment newAssetsInstance(String assets) {
        Bundle args = new Bundle();
        args.putString("assets", assets);
        MaterialListFragment fragment = new MaterialListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static MaterialListFragment newSdcardInstance(String sdcard) {
        Bundle args = new Bundle();
        args.putString("sdcard", sdcard);
        MaterialListFragment fragment = new MaterialListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list_frame;
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onViewReady(View view) {
        String assets = getArguments().getString("assets");
        String sdcard = getArguments().getString("sdcard");

        List<StickerItem> stickerItemList = new ArrayList<>();
        // A missing key yields null and an empty string counts as missing, so either one sends
        // control to the asset branch.
        if (sdcard != null && !sdcard.equals("")) {
            File folder = new File(sdcard);
            if (folder.isDirectory()) {
                // listFiles returns null for an unreadable folder. Sorting orders entries by
                // pathname, so the grid follows file-name order. Only names accepted by
                // AppUtils.isImageFile become items, built from the absolute path and three empty
                // strings.
                File[] files = folder.listFiles();
                if (files != null && files.length > 0) {
                    Arrays.sort(files);
                    for (int i = 0; i < files.length; i++) {
                        if (AppUtils.isImageFile(files[i].getName())) {
                            stickerItemList.add(new StickerItem(files[i].getAbsolutePath(), "", "", ""));
                        }
                    }
                }
            }
        } else {
            try {
                // AssetManager.list returns names relative to the folder, so each path is rebuilt
                // as folder plus "/" plus name, for example "stickers" and "a.png" give
                // "stickers/a.png". On IOException the list stays empty and the grid shows
                // nothing.
                String[] imgs = getActivity().getAssets().list(assets);
                for (String img : imgs) {
                    String path = assets + "/" + img;
                    stickerItemList.add(new StickerItem(-1, path));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        adapter = new MaterialAdapter(stickerItemList, activity, listener);

        listView = view.findViewById(R.id.rcv_data);
        // The list height is taken from DimensionUtils2.getScreenHeight() rather than from the
        // layout file.
        listView.getLayoutParams().height = DimensionUtils2.getScreenHeight();
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 5);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement CollageCallback leaves listener null, and that null is
        // what the adapter receives.
        try {
            listener = (CollageCallback)context;
        } catch (ClassCastException exception) {}
    }
}
