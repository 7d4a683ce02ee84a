/*
 * Keeps in shown only those downloaded packs of all whose name contains the search text and, when
 * topics are set, whose topic or category is among them. The Filter and the topic methods both end
 * in refilter, which rebuilds shown from all, rebinds the list and tells the callback when the
 * list turns empty or stops being empty. Each row's picture is the first file listed in the pack's
 * folder on storage.
 */
package app.sticker.ui;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppUtils;
import app.common.util.LoadingHelper;
import app.zoom.StickerItem;

import com.squareup.picasso.Picasso;

import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The downloaded packs ("my materials"), narrowed by the search text and the chosen topics. A tap
 * reports the pack with its folder and its kind (0 stickers, 1 frames, 2 backgrounds).
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public interface SearchAdapterCallback {
        void onEmptyStateChanged(boolean isEmpty);

        void onItemSelected(StickerItem item, String filePath, int category);
    }

    /**
     * A pack's kind is its folder's index in this list; a folder not in the list gives -1.
     */
    public static final List<String> FOLDERS = List.of("s", "f", "bg");
    public final FragmentActivity activity;
    public final List<StickerItem> all;
    public final SearchAdapterCallback callback;
    public List<StickerItem> shown;
    /**
     * Stored trimmed and lowercased by the Filter, so the name match in refilter ignores case; the
     * empty string matches every name.
     */
    public String query = "";
    /**
     * Null means no topic filter; an empty list lets no pack through, since contains is then
     * always false.
     */
    public List<String> topics;

    public SearchAdapter(FragmentActivity activity, List<StickerItem> items, LoadingHelper loadingHelper, SearchAdapterCallback callback) {
        this.activity = activity;
        this.all = items;
        this.callback = callback;
        // Starts with every pack shown; the callback hears nothing until a refilter changes
        // whether the list is empty.
        shown = new ArrayList<>(items);
    }

    public void clearTopicFilter() {
        topics = null;
        refilter();
    }

    public void filterByTopics(ArrayList<String> topics) {
        this.topics = topics;
        refilter();
    }

    public void refilter() {
        // Only a change is reported: if several refilters in a row all leave the list empty,
        // onEmptyStateChanged is called once.
        boolean wasEmpty = shown.isEmpty();
        shown = new ArrayList<>();
        for (StickerItem item : all) {
            boolean topicMatch = topics == null || topics.contains(item.topic) || topics.contains(item.getCategory());
            if (topicMatch && item.getName().toLowerCase(Locale.ROOT).contains(query)) shown.add(item);
        }
        notifyDataSetChanged();
        if (wasEmpty != shown.isEmpty()) callback.onEmptyStateChanged(shown.isEmpty());
    }

    public File packFolder(StickerItem item) {
        // The pack's own folder, named after the pack, inside the storage folder returned for "/"
        // + its folder + "/"; binding and the tap both go through this.
        return new File(AppUtils.getStorageFile(activity, "/" + item.getFolder() + "/", ""), item.getName());
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // No search happens here; it only normalises the text, and publishResults, which
                // the Filter runs on the main thread, stores it and refilters. A null constraint
                // clears the search.
                results.values = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                query = (String) results.values;
                refilter();
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_shop, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerItem item = shown.get(position);
        ((TextView) holder.itemView.findViewById(R.id.txt_shop_name)).setText(item.getName());
        ((TextView) holder.itemView.findViewById(R.id.txt_shop_status)).setText(item.getCategory());
        // listFiles gives null when the folder is missing or can't be listed, and then the row's
        // image isn't set.
        File[] files = packFolder(item).listFiles();
        if (files != null && files.length > 0) {
            Picasso.with(activity).load(Uri.fromFile(files[0])).into((ImageView) holder.itemView.findViewById(R.id.img));
        }
        holder.itemView.setOnClickListener(v -> callback.onItemSelected(item, packFolder(item).getAbsolutePath(), FOLDERS.indexOf(item.getFolder())));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }
}
