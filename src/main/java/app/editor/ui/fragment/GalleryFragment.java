/*
 * load reads the media store's images, newest first, into photos. showFolder copies those of one
 * folder into shown, which the grid displays, and pick adds to or drops from picked. The folder
 * tabs are built from photos right after load, so load must run first. The setters store their
 * flags, and showParts applies them at once when the view exists and again in onViewCreated, so
 * they may be called before or after the fragment is added. openCollage passes the ids and
 * orientations of picked, in pick order, to the collage and removes the fragment.
 */
package app.editor.ui.fragment;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.ui.activity.CollageArtActivity;
import lib.collage.core.grid.frame.template.CollageLayouts;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The device's pictures, by folder, for a collage: the user picks several (or, without multi
 * select, one) and CollageArtActivity opens on them.
 */
public class GalleryFragment extends Fragment {
    public static final int MODE_DEFAULT = 0;

    /**
     * One media-store image: its row id, its orientation in degrees and its folder name. It
     * doesn't override equals, so the lists compare Photos by identity.
     */
    public static class Photo {
        public final long id;
        public final int orientation;
        public final String folder;

        Photo(long id, int orientation, String folder) {
            this.id = id;
            this.orientation = orientation;
            this.folder = folder;
        }
    }

    public final List<Photo> photos = new ArrayList<>();
    /**
     * The photos of the selected folder; the grid's data.
     */
    public final List<Photo> shown = new ArrayList<>();
    /**
     * Picks in tap order; this order reaches the collage.
     */
    public final List<Photo> picked = new ArrayList<>();
    public boolean multiSelect = true, showHeader = true, showTabs = true;
    public int mode = MODE_DEFAULT;
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    // The home screen's collage passes false to each of the three: several photos, with the header
    // (how many are left, and the button that goes on) and the folder tabs. True strips each away.

    /** True keeps the pick to one photo, which opens the collage at once. */
    public void setMultiSelect(boolean single) {
        this.multiSelect = !single;
    }

    public void setShowHeader(boolean hidden) {
        this.showHeader = !hidden;
        showParts();
    }

    public void setShowTabs(boolean hidden) {
        this.showTabs = !hidden;
        showParts();
    }

    void showParts() {
        // Before onCreateView there is no view; onViewCreated calls this again to apply the stored
        // flags.
        if (getView() == null) return;
        getView().findViewById(R.id.ll_gallery_header).setVisibility(showHeader ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.hsv_gallery_tabs).setVisibility(showTabs ? View.VISIBLE : View.GONE);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // A new mode starts with no picks.
        picked.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void show() {
        if (getView() != null) getView().setVisibility(View.VISIBLE);
    }

    public void close() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        showParts();
        view.findViewById(R.id.btn_back).setOnClickListener(v -> close());
        view.findViewById(R.id.btn_done).setOnClickListener(v -> openCollage());
        load();
        // A LinkedHashSet drops repeated folder names and keeps first-seen order, and since photos
        // is newest first, the folder of the newest picture comes first.
        Set<String> folders = new LinkedHashSet<>();
        for (Photo photo : photos) folders.add(photo.folder);
        ViewGroup tabs = view.findViewById(R.id.ll_gallery_tabs);
        // The first tab passes null to showFolder, which shows every photo; a photo whose folder
        // name is null also yields a tab that shows every photo.
        addTab(tabs, getString(R.string.all_photos), null);
        for (String folder : folders) addTab(tabs, folder, folder);
        // The empty-state view shows only when the media store returned no images.
        view.findViewById(R.id.viewNoneData).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView grid = view.findViewById(R.id.rcv_gallery);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        grid.setAdapter(adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                // Three columns of squares a third of the screen wide, e.g. 360 px on a 1080 px
                // screen.
                int side = parent.getResources().getDisplayMetrics().widthPixels / 3;
                image.setLayoutParams(new RecyclerView.LayoutParams(side, side));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Photo photo = shown.get(position);
                Picasso.with(getContext()).load(uriOf(photo)).into((ImageView) holder.itemView);
                // A half-transparent cell marks a picked photo.
                holder.itemView.setAlpha(picked.contains(photo) ? 0.5f : 1f);
                holder.itemView.setOnClickListener(v -> pick(photo));
            }

            @Override
            public int getItemCount() {
                return shown.size();
            }
        });
        updateTitle();
    }

    void addTab(ViewGroup tabs, String title, String folder) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setTextColor(0xFFFFFFFF);
        tab.setPadding(24, 16, 24, 16);
        tab.setOnClickListener(v -> showFolder(folder));
        tabs.addView(tab);
    }

    /** The pictures of one folder (null: all of them). */
    public void showFolder(String folder) {
        shown.clear();
        for (Photo photo : photos) if (folder == null || folder.equals(photo.folder)) shown.add(photo);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    void load() {
        photos.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // A null cursor leaves photos empty, and try-with-resources skips closing a null resource.
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the order of columns above.
                photos.add(new Photo(cursor.getLong(0), cursor.getInt(1), cursor.getString(2)));
            }
        }
        showFolder(null);
    }

    static Uri uriOf(Photo photo) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.id);
    }

    /** A tap picks or drops a picture; with one picture allowed, it opens the collage at once. */
    public void pick(Photo photo) {
        // A picked photo is dropped; any other is added only while fewer than
        // CollageLayouts.MAX_PHOTOS are picked, so a tap at the limit changes nothing.
        if (!picked.remove(photo) && picked.size() < CollageLayouts.MAX_PHOTOS) picked.add(photo);
        adapter.notifyDataSetChanged();
        updateTitle();
        // With one photo allowed, the first pick opens the collage; a tap that drops the pick
        // leaves picked empty, and openCollage returns.
        if (!multiSelect) openCollage();
    }

    /**
     * The title shows MAX_PHOTOS minus the picks, e.g. 7 when the limit is 9 and 2 are picked.
     */
    void updateTitle() {
        ((TextView) requireView().findViewById(R.id.tv_title)).setText(getString(R.string.choose_photos, CollageLayouts.MAX_PHOTOS - picked.size()));
    }

    /** Opens CollageArtActivity on the picked pictures and closes the gallery. */
    public void openCollage() {
        if (picked.isEmpty()) return;
        long[] ids = new long[picked.size()];
        int[] orientations = new int[picked.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = picked.get(i).id;
            orientations[i] = picked.get(i).orientation;
        }
        // The request goes through the activity, so result 404 reaches the activity, not this
        // fragment, which close removes right after.
        requireActivity().startActivityForResult(new Intent(getContext(), CollageArtActivity.class).putExtra("photo_id_list", ids)
                .putExtra("photo_orientation_list", orientations), 404);
        close();
    }
}
