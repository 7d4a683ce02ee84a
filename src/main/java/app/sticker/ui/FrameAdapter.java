/*
 * Lists StickerItems in rows inflated from rowLayout and loads each image with Picasso. The
 * optional names list labels the rows only while showFolders is true. selectedIndex decides which
 * row shows selected_icon. A tap first updates and reports the selection, then reports the item.
 * setSelectedIndex does not redraw any row, so the marks move on screen only when something
 * notifies the old and new rows, such as the OnSelectionChangedListener.
 */
package app.sticker.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zoom.StickerItem;

import com.squareup.picasso.Picasso;

import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;
import java.util.List;

/**
 * Frames, backgrounds or their folders in a row. An item of type 0 is a file, any other an asset;
 * with folders shown each row also has its folder's name. The selected row shows its mark; moving
 * the selection reports the old and new rows.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ItemHolder> {
    public interface OnItemClickListener {
        void onItemClick(StickerItem item, int position);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int oldPosition, int newPosition);
    }

    public final List<StickerItem> items;
    public final Context activity;
    public final boolean showFolders;
    public final int rowLayout;
    public List<String> names;
    /**
     * -1 means no row shows its mark.
     */
    public int selectedIndex = -1;
    public OnItemClickListener itemClickListener;
    public OnSelectionChangedListener selectionChangedListener;

    public FrameAdapter(List<StickerItem> items, Context activity, boolean showFolders, int rowLayout) {
        this.items = items;
        this.activity = activity;
        this.showFolders = showFolders;
        this.rowLayout = rowLayout;
    }

    public void setNames(List<String> names) {
        this.names = names;
        // All rows are redrawn because labels are written only in onBindViewHolder.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionChangedListener = listener;
    }

    public void setSelectedIndex(int index) {
        int old = selectedIndex;
        selectedIndex = index;
        // Moving from row 2 to row 5 reports (2, 5); the first selection reports -1 as the old
        // row.
        if (selectionChangedListener != null) selectionChangedListener.onSelectionChanged(old, index);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(activity).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        StickerItem item = items.get(position);
        if (item.getType() == 0) {
            Picasso.with(activity).load(Uri.fromFile(new File(item.getPath()))).into(holder.image);
        } else {
            Picasso.with(activity).load("file:///android_asset/" + item.getPath()).into(holder.image);
        }
        // The label is empty when folders are hidden, when names is unset, or when names is
        // shorter than items; with 3 names, the fourth row gets "". A layout without
        // txt_frame_name leaves name null, and that row then shows no label.
        if (holder.name != null) holder.name.setText(showFolders && names != null && position < names.size() ? names.get(position) : "");
        // INVISIBLE rather than GONE keeps the mark's space, so selected and unselected rows keep
        // the same layout.
        holder.selectedIcon.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView name;
        public final View selectedIcon;

        public ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.txt_frame_name);
            selectedIcon = itemView.findViewById(R.id.selected_icon);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // The selection listener runs before the item click listener, both with the
                // position read at tap time.
                setSelectedIndex(position);
                if (itemClickListener != null) itemClickListener.onItemClick(items.get(position), position);
            });
        }
    }
}
