/*
 * Shows one square thumbnail per entry of resIds, with a label and a background colour that marks
 * the current value. Position 0 shows a scaled copy of the photo; every other position decodes its
 * drawable at half size. A tap on a free entry becomes the value, rebinds every row and goes to
 * the progress listener; every tap, locked or not, then goes to the selection listener.
 */
package app.sticker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.DimensionUtils2;
import app.filter.FilterConfig;

import foto.arte.sweet.snap.beauty.camera.R;

/**
 * Texture or overlay thumbnails; position 0 is "none" and shows the photo itself. While the
 * free-item limit is on, items past freeItemCount are marked and a tap on one is reported but
 * doesn't become the value.
 */
public class SeekFilterAdapter extends RecyclerView.Adapter<SeekFilterAdapter.ThumbHolder> {
    public interface SelectionListener {
        void onSelected(int position);
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

    public Bitmap sourceThumb;
    public final int[] resIds;
    public final SelectionListener listener;
    /**
     * Colours are resolved once from their resource ids; thumbSize is the smaller of the shared
     * item size and maxSize.
     */
    public final int color, selectedColor, thumbSize;
    public final String[] labels;
    public final Context context;
    /**
     * How many entries after "none" stay free; see isLocked.
     */
    public int freeItemCount;
    /**
     * The selected position, 0 for none, which is also its starting value.
     */
    public int value;
    public ProgressListener progressListener;

    public SeekFilterAdapter(Bitmap source, int[] resIds, SelectionListener listener, int colorRes, int selectedColorRes,
                             int maxSize, String[] labels, Context context, int freeItemCount) {
        this.resIds = resIds;
        this.listener = listener;
        this.context = context;
        this.color = ContextCompat.getColor(context, colorRes);
        this.selectedColor = ContextCompat.getColor(context, selectedColorRes);
        this.thumbSize = Math.min(DimensionUtils2.getItemSize(), maxSize);
        this.labels = labels;
        this.freeItemCount = freeItemCount;
        setBitmap(source);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setBitmap(Bitmap source) {
        // Scaled to a thumbSize square; a null source leaves position 0 without a picture.
        sourceThumb = source == null ? null : Bitmap.createScaledBitmap(source, thumbSize, thumbSize, true);
        notifyDataSetChanged();
    }

    public void setValue(int value) {
        this.value = value;
        // Rebinds every row, since both the old and the new highlighted row must repaint.
        notifyDataSetChanged();
    }

    public int getValue() {
        return value;
    }

    public boolean isLocked(int position) {
        // With freeItemCount 3, positions 0 to 3 are free and 4 onward locked;
        // FilterConfig.limitDisabled unlocks them all.
        return !FilterConfig.limitDisabled && position > freeItemCount;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        if (position == 0) {
            holder.image.setImageBitmap(sourceThumb);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes half the width and half the height, a quarter of the
            // pixels; resIds[0] is never decoded because that row shows the photo.
            options.inSampleSize = 2;
            holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), resIds[position], options));
        }
        // A missing label falls back to the position, e.g. "5" when labels has five entries; a
        // locked label is wrapped in the premium_label string.
        String label = labels != null && position < labels.length ? labels[position] : String.valueOf(position);
        holder.label.setText(isLocked(position) ? context.getString(R.string.premium_label, label) : label);
        holder.itemView.setBackgroundColor(position == value ? selectedColor : color);
    }

    @Override
    public int getItemCount() {
        return resIds.length;
    }

    public class ThumbHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView label;

        public ThumbHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            label = itemView.findViewById(R.id.txt_label);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // A locked tap leaves value and progress alone but still reaches the selection
                // listener below; for a free tap that call comes after setValue, so getValue
                // already returns the new position.
                if (!isLocked(position)) {
                    setValue(position);
                    if (progressListener != null) progressListener.onProgress(position);
                }
                listener.onSelected(position);
            });
        }
    }
}
