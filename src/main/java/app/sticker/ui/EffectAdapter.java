/*
 * Keeps no data of its own: the count, the names and the preview bitmaps all come from
 * EffectAdapterCallback on each bind. A change on the host side shows only after
 * setSelectedPosition or another notify. Each row is an inflated item_filter with the preview and
 * the name. The row at selectedPosition gets the red_main background and the others get bg_main4.
 */
package app.sticker.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import foto.arte.sweet.snap.beauty.camera.R;

/**
 * The list of glitch effects: the host names them, renders their previews and takes the taps.
 */
public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface EffectAdapterCallback {
        android.graphics.Bitmap createPreview(String name);

        String getEffectName(int position);

        int getCount();

        void onEffectSelected(int position);
    }

    public final EffectAdapterCallback callback;
    /**
     * -1 means no row is highlighted.
     */
    public int selectedPosition = -1;

    public EffectAdapter(EffectAdapterCallback callback) {
        this.callback = callback;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // The listener is set once per holder, and the position is read when the tap happens. The
        // adapter does not move the highlight itself; the host has to call setSelectedPosition for
        // that.
        view.setOnClickListener(v -> callback.onEffectSelected(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The name is both the label and the key for createPreview, so the preview bitmap is
        // rendered again on every bind.
        String name = callback.getEffectName(position);
        ((ImageView) holder.itemView.findViewById(R.id.img)).setImageBitmap(callback.createPreview(name));
        ((TextView) holder.itemView.findViewById(R.id.txt_label)).setText(name);
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), position == selectedPosition ? R.color.red_main : R.color.bg_main4));
    }

    @Override
    public int getItemCount() {
        return callback.getCount();
    }
}
