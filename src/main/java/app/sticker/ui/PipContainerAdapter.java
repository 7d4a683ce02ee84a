package app.sticker.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.zoom.StickerItem;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;
import java.util.List;

/**
 * Thumbnails of brushes, frames, overlays and other items in a row, with an optional highlight of
 * the selected one. The item layout needs an ImageView with id img.
 */
public class PipContainerAdapter extends RecyclerView.Adapter<PipContainerAdapter.ItemHolder> {
    public interface OnItemClickListener {
        void onItemClick(StickerItem item, int position);
    }

    public final List<StickerItem> items;
    public final Context context;
    public final int itemLayoutRes;
    public boolean selectable = true;
    public boolean multiSelect;
    public int selectedPosition = -1;
    public OnItemClickListener listener;
    /** With the none item, position 0 is a "none" entry with no item, and items follow it. */
    public boolean showNoneItem, showLabel, showLock = true, showDownload = true;

    public PipContainerAdapter(List<StickerItem> items, Context context, int itemLayoutRes) {
        this.items = items;
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Whether a tap adds to the choice instead of moving it; only single choice highlights. */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0) notifyItemChanged(old);
        if (position >= 0) notifyItemChanged(position);
    }

    public void setShowNoneItem(boolean showNoneItem) {
        this.showNoneItem = showNoneItem;
    }

    /** Whether each row shows its item's name under the picture (a TextView with id txt_name). */
    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    /** Whether a premium item shows its lock (id img_lock). */
    public void setShowLock(boolean showLock) {
        this.showLock = showLock;
    }

    /** Whether an item not yet downloaded shows its download mark (id img_download). */
    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        StickerItem item = showNoneItem ? position == 0 ? null : items.get(position - 1) : items.get(position);
        showMark(holder.itemView.findViewById(R.id.txt_name), showLabel && item != null);
        showMark(holder.itemView.findViewById(R.id.img_lock), showLock && item != null && item.isPremium());
        showMark(holder.itemView.findViewById(R.id.img_download), showDownload && item != null && item.getState() == 1 && item.getUrl() != null);
        if (showLabel && item != null) ((TextView) holder.itemView.findViewById(R.id.txt_name)).setText(item.getName());
        RequestCreator request = item == null ? Picasso.with(context).load(R.drawable.ic_none) : item.getAssetPath() != null
                ? Picasso.with(context).load("file:///android_asset/" + item.getAssetPath()) : item.getFilePath() == null
                ? Picasso.with(context).load(item.resourceId)
                : Picasso.with(context).load(Uri.fromFile(new File(item.getFilePath())));
        request.into(holder.imageView);
        holder.imageView.setBackgroundColor(ContextCompat.getColor(context, position == selectedPosition ? R.color.bg_main3 : R.color.transparent));
    }

    @Override
    public int getItemCount() {
        return items.size() + (showNoneItem ? 1 : 0);
    }

    public static void showMark(View view, boolean show) {
        if (view != null) view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public ItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // The listener still sees the old choice, so it can tell a new pick from a repeat.
                if (listener != null) listener.onItemClick(showNoneItem ? position == 0 ? null : items.get(position - 1) : items.get(position), position);
                if (selectable && !multiSelect) setSelectedPosition(position);
            });
        }
    }
}
