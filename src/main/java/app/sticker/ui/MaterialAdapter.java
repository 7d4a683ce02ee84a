/*
 * Shows StickerItems as square item_sticker cells a fifth of the screen width on a side, and loads
 * each image with Picasso. A tap passes the item and its adapter position to onStickerSelected on
 * the CollageCallback. With a null callback, taps do nothing. The adapter keeps no selection and
 * never redraws on its own.
 */
package app.sticker.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.util.DimensionUtils2;
import app.zoom.CollageCallback;
import app.zoom.StickerItem;

import com.squareup.picasso.Picasso;

import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;
import java.util.List;

/**
 * The stickers of one pack in a grid; a tap hands the sticker to the host.
 */
public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.Holder> {
    public final List<StickerItem> items;
    public final Context context;
    public final CollageCallback listener;

    public MaterialAdapter(List<StickerItem> items, Context context, CollageCallback listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        // A 1080 px wide screen gives 216 px cells, so five cells together span the screen width.
        int side = DimensionUtils2.getScreenWidth() / 5;
        view.setLayoutParams(new RecyclerView.LayoutParams(side, side));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        StickerItem item = items.get(position);
        // A source type of 2 loads the file at getFilePath(); every other value loads
        // getAssetPath() from the assets folder.
        if (item.getSourceType() == 2) {
            Picasso.with(context).load(Uri.fromFile(new File(item.getFilePath()))).into(holder.image);
        } else {
            Picasso.with(context).load("file:///android_asset/" + item.getAssetPath()).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(v -> {
                // getAdapterPosition is read twice in one tap, and both reads give the same value
                // because nothing changes the adapter in between.
                if (listener != null) listener.onStickerSelected(items.get(getAdapterPosition()), getAdapterPosition());
            });
        }
    }
}
