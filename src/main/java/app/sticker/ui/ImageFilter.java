/*
 * Turns an int array into square TextView tiles of getItemSize(). Each tile shows its value plus
 * one in white text, on accentColor if it is at selectedPosition and on backgroundColor otherwise.
 * A tap stores the tile's position, redraws every tile and passes the position to the
 * FilterListener. setSizes and setLayouts only swap the array; the tiles change after refresh() or
 * another notify.
 */
package app.sticker.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.util.DimensionUtils2;

/**
 * The list of collage layouts for the photo count: one numbered tile per layout, the chosen one in
 * the accent colour.
 */
public class ImageFilter extends RecyclerView.Adapter<ImageFilter.Holder> {
    public interface FilterListener {
        void onFilterSelected(int position);
    }

    public int[] appliedSizes;
    public final FilterListener listener;
    public final int backgroundColor, accentColor;
    /**
     * Starts at 0, so the first tile is accented before any tap.
     */
    public int selectedPosition;

    public ImageFilter(int[] sizes, FilterListener listener, int backgroundColor, int accentColor, boolean unused, boolean unused2) {
        this.appliedSizes = sizes;
        this.listener = listener;
        this.backgroundColor = backgroundColor;
        this.accentColor = accentColor;
    }

    public void setSizes(int[] sizes) {
        appliedSizes = sizes;
    }

    public void setLayouts(int[] sizes) {
        setSizes(sizes);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int size = DimensionUtils2.getItemSize();
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // A value of 0 shows "1", and a value of 4 shows "5".
        holder.view.setText(String.valueOf(appliedSizes[position] + 1));
        holder.view.setBackgroundColor(position == selectedPosition ? accentColor : backgroundColor);
        holder.view.setOnClickListener(v -> {
            // The position is read when the tap happens, so it stays correct after the list has
            // changed.
            int at = holder.getAdapterPosition();
            selectedPosition = at;
            notifyDataSetChanged();
            listener.onFilterSelected(at);
        });
    }

    @Override
    public int getItemCount() {
        // A null array counts as no tiles.
        return appliedSizes == null ? 0 : appliedSizes.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView view;

        public Holder(TextView view) {
            super(view);
            this.view = view;
        }
    }
}
