/*
 * Keeps the packs and inserted native ad items in all, derives filtered from the search text and
 * topics, and shows only the leading part of filtered in displayed. Adapter position 0 is the
 * house ad row and row n is displayed[n-1], so getItemCount is one more than displayed. Every
 * change to the text, topics or list ends in refilter, which goes back to the first page; paging
 * goes through canLoadMore, startLoadMore and then showItems with a larger count, and each
 * showItems reports empty or has-data.
 */
package app.sticker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shop.model.NativeAdItem;
import app.zoom.StickerItem;

import com.squareup.picasso.Picasso;

import foto.arte.sweet.snap.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The shop's list of packs: the house ad row first, then the packs that the search text and the
 * chosen topics let through, a page at a time, with native ad rows where they were inserted.
 */
public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public interface OnItemClickListener {
        void onItemClick(StickerItem item, List<StickerItem> items, int position);
    }

    public interface EmptyStateListener {
        void onHasData();

        void onEmpty();
    }

    public interface AdViewListener {
        void onAdViewBound(View adView);
    }

    /** The home screen's name for AdViewListener. */
    public interface OnViewClickListener {
        void onViewClick(View adRow);
    }

    /**
     * Only TYPE_HOUSE_AD inflates item_shop_ad; native ad rows share item_shop with the packs.
     */
    public static final int TYPE_HOUSE_AD = 0, TYPE_ITEM = 1, TYPE_NATIVE_AD = 4;
    public final ProgressBar loadingBar;
    public final Context context;
    public final List<StickerItem> all;
    public final OnItemClickListener listener;
    public List<StickerItem> filtered;
    public List<StickerItem> displayed = new ArrayList<>();
    public String query = "";
    public List<String> topics;
    public int pageSize = 10;
    public int adCount;
    /**
     * True from startLoadMore until the next showItems, so canLoadMore refuses another page
     * meanwhile.
     */
    public boolean loading;
    public EmptyStateListener emptyListener;
    public AdViewListener adViewListener;

    public ShopAdapter(ProgressBar loadingBar, LinearLayoutManager layoutManager, Object unused, FragmentActivity activity,
                       List<StickerItem> shown, List<StickerItem> all, Context context, OnItemClickListener listener) {
        this.loadingBar = loadingBar;
        this.context = context;
        // The list filtered and shown is the one passed as shown; the all, layoutManager, unused
        // and activity arguments are not kept. It is held, not copied, so removeByPackage and
        // insertAds change the caller's list too.
        this.all = shown;
        this.listener = listener;
        filtered = new ArrayList<>(shown);
        showItems(pageSize);
    }

    /** The home list: all its items, with the ad stickers among them. */
    public ShopAdapter(LinearLayoutManager layoutManager, Context context, List<StickerItem> items, List<StickerItem> itemsWithAds,
                       Object host, OnItemClickListener listener) {
        // Passes itemsWithAds into the shown slot, so this adapter filters the list that includes
        // the ads.
        this(null, layoutManager, host, null, itemsWithAds, items, context, listener);
    }

    public void setViewClickListener(OnViewClickListener listener) {
        // Wraps the listener as an AdViewListener, so it gets the house ad row each time position
        // 0 is bound.
        setAdViewListener(listener::onViewClick);
    }

    /** A pack deleted from the device leaves the list. */
    public void removeByPackage(String packageName) {
        // A null package name removes nothing; afterwards the list is back on its first page.
        all.removeIf(item -> packageName != null && packageName.equals(item.getPackageName()));
        refilter();
    }

    /** A pack downloaded: its row shows so. */
    public void updateByPackage(String packageName) {
        // The package name isn't used; every row is rebound, so each reads its item's current
        // state.
        notifyDataSetChanged();
    }

    public void setEmptyListener(EmptyStateListener emptyListener) {
        this.emptyListener = emptyListener;
        // Reports at once, so a listener set late still learns the current state.
        reportEmptyState();
    }

    public void setAdViewListener(AdViewListener adViewListener) {
        this.adViewListener = adViewListener;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /** Puts the ads into the list at their positions, in the order given. */
    public void insertAds(List<StickerItem> ads, List<Integer> positions) {
        // positions needs at least as many entries as ads. Each position is clamped to the current
        // size, and later ads count those already inserted: with 10 packs and positions 3 and 100,
        // the first ad goes to index 3 and the second to index 11, the end.
        for (int i = 0; i < ads.size(); i++) all.add(Math.min(positions.get(i), all.size()), ads.get(i));
        refilter();
    }

    public boolean canLoadMore() {
        return !loading && displayed.size() < filtered.size();
    }

    public void startLoadMore() {
        loading = true;
        if (loadingBar != null) loadingBar.setVisibility(View.VISIBLE);
    }

    public int getDisplayedCount() {
        return displayed.size();
    }

    public int getPageSize() {
        return pageSize;
    }

    public void showItems(int count) {
        loading = false;
        if (loadingBar != null) loadingBar.setVisibility(View.GONE);
        // A copy of the first count items of filtered, clamped: count 20 with 14 filtered shows
        // 14. It always starts at 0, so a next page is shown by passing a larger count, such as
        // getDisplayedCount() + getPageSize().
        displayed = new ArrayList<>(filtered.subList(0, Math.min(count, filtered.size())));
        notifyDataSetChanged();
        reportEmptyState();
    }

    public void showAll() {
        topics = null;
        refilter();
    }

    public void filterByTopics(ArrayList<String> topics) {
        this.topics = topics;
        refilter();
    }

    public void refilter() {
        filtered = new ArrayList<>();
        // query comes from the Filter trimmed but not lowercased, so it is lowercased here; a pack
        // matches if its name or category contains it.
        String text = query.toLowerCase(Locale.ROOT);
        for (StickerItem item : all) {
            boolean ad = item instanceof NativeAdItem;
            boolean topicMatch = topics == null || topics.contains(item.getCategory()) || topics.contains(item.topic);
            boolean textMatch = text.isEmpty() || (item.getName() != null && item.getName().toLowerCase(Locale.ROOT).contains(text))
                    || (item.getCategory() != null && item.getCategory().toLowerCase(Locale.ROOT).contains(text));
            // Native ad items pass only when there is neither a topic nor text, so any search or
            // topic choice hides every ad.
            if (ad ? topics == null && text.isEmpty() : topicMatch && textMatch) filtered.add(item);
        }
        showItems(pageSize);
    }

    public void reportEmptyState() {
        if (emptyListener == null) return;
        if (displayed.isEmpty()) emptyListener.onEmpty(); else emptyListener.onHasData();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Only trims; the search runs in publishResults through refilter, and a null
                // constraint clears it.
                results.values = constraint == null ? "" : constraint.toString().trim();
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
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_HOUSE_AD;
        return displayed.get(position - 1) instanceof NativeAdItem ? TYPE_NATIVE_AD : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HOUSE_AD ? R.layout.item_shop_ad : R.layout.item_shop;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // The listener gets the row on every bind, so it can fill the ad views before the
            // headline is checked.
            if (adViewListener != null) adViewListener.onAdViewBound(holder.itemView);
            // The house ad's card shows once an ad is bound into it (the binding shows it).
            boolean bound = ((TextView) holder.itemView.findViewById(R.id.ad_headline)).length() > 0;
            holder.itemView.findViewById(R.id.ad_card).setVisibility(bound ? View.VISIBLE : View.GONE);
            return;
        }
        int index = position - 1;
        StickerItem item = displayed.get(index);
        TextView name = holder.itemView.findViewById(R.id.txt_shop_name);
        TextView status = holder.itemView.findViewById(R.id.txt_shop_status);
        ImageView thumbnail = holder.itemView.findViewById(R.id.img);
        if (item instanceof NativeAdItem) {
            name.setText(R.string.sponsored);
            status.setText("");
            // Clears the click listener a recycled pack row may still carry, so a sponsored row
            // does nothing when tapped.
            holder.itemView.setOnClickListener(null);
            return;
        }
        name.setText(item.getName());
        status.setText(item.getState() == 2 ? R.string.downloaded : item.isPremium() ? R.string.premium : R.string.free);
        if (item.thumbnail != null) Picasso.with(context).load(item.thumbnail).into(thumbnail);
        // The index is the item's place in displayed, one less than the adapter position.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, displayed, index));
    }

    @Override
    public int getItemCount() {
        return displayed.size() + 1;
    }
}
