/*
 * Binds each ColorItem to a square TextView swatch filled with its parsed colour. The entry
 * "colorPicker" is drawn white with a "+" instead. A tap is routed by the item's colour string at
 * tap time: the picker entry goes to the optional OnPickColorListener, and every other entry goes
 * to the SelectionListener by position. The adapter draws no selection mark, and
 * ColorItem.selected is not read here.
 */
package app.sticker.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.listener.SelectionListener;
import app.common.util.DimensionUtils2;
import app.model.ColorItem;

import java.util.ArrayList;

/**
 * A strip of colour swatches. The entry "colorPicker" opens the colour picker instead of being
 * selected.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
    public interface OnPickColorListener {
        void onPickColor();
    }

    public final ArrayList<ColorItem> items;
    public final Context context;
    public final SelectionListener listener;
    /**
     * Optional; with none set, a tap on the picker entry does nothing.
     */
    public OnPickColorListener pickColorListener;

    public ColorAdapter(ArrayList<ColorItem> items, Context context, SelectionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public void setOnPickColorListener(OnPickColorListener pickColorListener) {
        this.pickColorListener = pickColorListener;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView swatch = new TextView(context);
        // Half of DimensionUtils2.getItemSize(); for an item size of 120 px each swatch is 60 by
        // 60.
        int side = DimensionUtils2.getItemSize() / 2;
        swatch.setLayoutParams(new RecyclerView.LayoutParams(side, side));
        swatch.setGravity(android.view.Gravity.CENTER);
        return new ColorHolder(swatch);
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        String color = items.get(position).getColor();
        boolean picker = "colorPicker".equals(color);
        holder.swatch.setText(picker ? "+" : "");
        // Every colour string except "colorPicker" goes through Color.parseColor, which throws
        // IllegalArgumentException for a string it cannot read.
        holder.swatch.setBackgroundColor(picker ? Color.WHITE : Color.parseColor(color));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        public final TextView swatch;

        public ColorHolder(TextView swatch) {
            super(swatch);
            this.swatch = swatch;
            swatch.setOnClickListener(v -> {
                // The position is read when the tap happens rather than captured at bind, so it
                // follows inserts and removals made after binding.
                int position = getAdapterPosition();
                if ("colorPicker".equals(items.get(position).getColor())) {
                    if (pickColorListener != null) pickColorListener.onPickColor();
                } else {
                    listener.onItemSelected(position);
                }
            });
        }
    }
}
