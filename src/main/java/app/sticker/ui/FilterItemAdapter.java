/*
 * Binds each PipItem to an item_filter row. On each bind the item's bitmap is scaled to a square
 * thumbnail, the thumbnail is run through the item's Filter, and the filter's name becomes the
 * label. A tap moves selectedIndex, redraws every row so only that row has the red_main
 * background, and passes the item, its filter and the position to the ItemClickListener.
 */
package app.sticker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.blur.model.PipItem;
import app.common.util.DimensionUtils2;
import app.filter.listener.ItemClickListener;

import foto.arte.sweet.snap.beauty.camera.R;

import java.util.List;

/**
 * One thumbnail per filter: the item's picture run through its filter, with the filter's name.
 * A tap highlights the item and reports it.
 */
public class FilterItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<PipItem> items;
    public final Context context;
    public final ItemClickListener listener;
    /**
     * Defaults to 0, so the first row starts out highlighted.
     */
    public int selectedIndex;

    public FilterItemAdapter(List<PipItem> items, Context context, ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // The highlight moves before the listener runs, so the listener already sees
            // getSelectedIndex() at the tapped position.
            setSelectedIndex(position);
            PipItem item = items.get(position);
            listener.onItemClick(item, item.filter, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PipItem item = items.get(position);
        int side = DimensionUtils2.getItemSize();
        // A square scale ignores the aspect ratio, so a 400 by 200 picture is stretched to side by
        // side. The mutable ARGB_8888 copy is a bitmap distinct from item.bitmap, and that copy is
        // what processFilter receives.
        Bitmap thumb = Bitmap.createScaledBitmap(item.bitmap, side, side, true).copy(Bitmap.Config.ARGB_8888, true);
        ((ImageView) holder.itemView.findViewById(R.id.img)).setImageBitmap(item.filter.processFilter(thumb));
        ((TextView) holder.itemView.findViewById(R.id.txt_label)).setText(item.filter.getName());
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, position == selectedIndex ? R.color.red_main : R.color.bg_main4));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
