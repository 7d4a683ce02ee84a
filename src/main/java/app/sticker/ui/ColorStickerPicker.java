/*
 * Shows one square View per int in colors. The swatch at selectedIndex is fully opaque and the
 * rest are at 70% alpha. A tap stores the tapped position, redraws every swatch through
 * setSelectedIndex, and reports the 1-based place and the count through onColorApplied. Nothing in
 * this class calls onColorSelected.
 */
package app.sticker.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.common.util.DimensionUtils2;

/**
 * The hair colours of the sticker editor as swatches. A tap applies a colour, reported by its
 * 1-based place in the list with the list's length.
 */
public class ColorStickerPicker extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnColorListener {
        void onColorSelected(int color);

        void onColorApplied(int position, int count);
    }

    public final Context context;
    public final RecyclerView list;
    public final int[] colors;
    public OnColorListener listener;
    /**
     * -1 means no swatch is chosen, so every swatch binds at 0.7 alpha until the first tap or a
     * call to setSelectedIndex.
     */
    public int selectedIndex = -1;

    public ColorStickerPicker(Context context, RecyclerView list, int[] colors) {
        this.context = context;
        this.list = list;
        this.colors = colors;
    }

    public void setOnColorListener(OnColorListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(context);
        int side = DimensionUtils2.getItemSize() / 2;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(side, side);
        // The margin is a sixth of the side on every edge; with a 60 px side, each swatch gets 10
        // px all round.
        params.setMargins(side / 6, side / 6, side / 6, side / 6);
        swatch.setLayoutParams(params);
        return new RecyclerView.ViewHolder(swatch) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(colors[position]);
        holder.itemView.setAlpha(position == selectedIndex ? 1f : 0.7f);
        // The listener is set again on each bind, so a recycled view acts for the position it
        // currently shows.
        holder.itemView.setOnClickListener(v -> {
            // Read before setSelectedIndex, whose refresh leaves the holder without a position.
            int picked = holder.getAdapterPosition();
            setSelectedIndex(picked);
            // Tapping the third of five swatches reports (3, 5).
            if (listener != null) listener.onColorApplied(picked + 1, colors.length);
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
