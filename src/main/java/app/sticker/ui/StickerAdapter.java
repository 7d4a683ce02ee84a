/*
 * Binds sticker items to thumbnails in a RecyclerView. Picasso loads each image from app assets or
 * from a file, depending on the item's source type, and one selected row is highlighted with a
 * background colour. Clicks only report the holder's position to the SelectionListener; the
 * highlight moves when setSelectedPosition is called, which redraws the old and new rows.
 */
package app.sticker.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.common.listener.SelectionListener;
import app.common.util.DimensionUtils2;
import app.zoom.StickerItem;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    public List<StickerItem> items;
    public Context context;
    public SelectionListener listener;

    /**
     * -1 means no row is highlighted.
     */
    public int selectedPosition = -1;
    public LinearLayout.LayoutParams itemLayoutParams;

    public StickerAdapter(List<StickerItem> stickerItems, Context context, SelectionListener listener) {
        this.items = stickerItems;
        this.context = context;
        this.listener = listener;
        // Each item is 1.3 times as wide as it is tall; the cast truncates, so a size of 100 gives
        // 130 by 100.
        itemLayoutParams = new LinearLayout.LayoutParams((int) (((double) DimensionUtils2.getItemSize()) * 1.3), DimensionUtils2.getItemSize());
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        itemView.setLayoutParams(itemLayoutParams);
        return new StickerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        RequestCreator request;
        StickerItem stickerItem = this.items.get(position);
        // Type 0 reads assetPath, type 2 reads a file, and every other type falls back to
        // getAssetPath.
        if (stickerItem.getSourceType() == 0) {
            request = Picasso.with(this.context).load("file:///android_asset/" + this.items.get(position).assetPath);
            // Tagging with the context lets all requests of that context be paused or cancelled
            // together.
            request.tag(this.context);
            request.error(R.color.place_holder_even);
            request.into(holder.imageView);
        } else if (stickerItem.getSourceType() == 2) {
            File file = new File(stickerItem.getFilePath());
            // A missing file starts no load for this holder and shows the placeholder.
            if (file.exists()) {
                request = Picasso.with(this.context).load(Uri.fromFile(file));
                request.tag(this.context);
                request.error(R.color.place_holder_even);
                request.into(holder.imageView);
            } else {
                // Cancelling stops an earlier load for this recycled view from replacing the
                // placeholder later.
                Picasso.with(this.context).cancelRequest(holder.imageView);
                holder.imageView.setImageResource(R.color.place_holder_even);
            }
        } else {
            request = Picasso.with(this.context).load("file:///android_asset/" + stickerItem.getAssetPath());
            request.tag(this.context);
            request.error(R.color.place_holder_even);
            request.into(holder.imageView);
        }

        int currentSelectedPos = this.selectedPosition;
        ImageView imageView = holder.imageView;
        Context colorContext;
        int colorRes;
        // The background is set on every bind, so a recycled view that showed the selection loses
        // it.
        if (position == currentSelectedPos) {
            colorContext = this.context;
            colorRes = R.color.bg_main3;
        } else {
            colorContext = this.context;
            colorRes = R.color.transparent;
        }
        imageView.setBackgroundColor(ContextCompat.getColor(colorContext, colorRes));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be NO_POSITION (-1) while the adapter is changing,
                    // and that value is passed on as it is.
                    listener.onItemSelected(StickerViewHolder.this.getAdapterPosition());
                }
            });
        }
    }

    public void setItems(List<StickerItem> newItems) {
        // Swaps the list without a notify call and keeps selectedPosition, even if it is now past
        // the end.
        this.items = newItems;
    }

    /**
     * The old index is passed to notifyItemChanged only if it is still in range. A new index outside 0..size-1,
     * including -1, leaves selectedPosition unchanged.
     */
    public void setSelectedPosition(int position) {
        if (this.selectedPosition >= 0 && this.selectedPosition < this.items.size()) {
            notifyItemChanged(this.selectedPosition);
        }
        if (position >= 0 && position < this.items.size()) {
            this.selectedPosition = position;
            notifyItemChanged(this.selectedPosition);
        }
    }
}
