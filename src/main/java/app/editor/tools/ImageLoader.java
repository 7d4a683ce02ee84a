/*
 * setup reads each asset in pattern into patterns and builds two SwatchAdapter lists. In the
 * pattern list, the first slot is the accent colour: a tap there reveals the colour list, and a
 * tap on any other slot reports a pattern. The colour list is built from the list_colors array,
 * and a tap reports the parsed colour. handleResult decodes a gallery photo, keeps it in bitmap
 * and reports it; resetPicker drops it. The static busy flag is raised while a decode runs and is
 * shared by every instance.
 */
package app.editor.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.common.util.DimensionUtils2;
import foto.arte.sweet.snap.beauty.camera.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The collage background: a list of patterns (from the assets' pattern folder) led by a colour
 * swatch that opens the colour list, and a photo from the gallery, which the collage blurs.
 */
public class ImageLoader {
    public interface LoadListener {
        /**
         * Gets the decoded gallery photo, or null when it couldn't be opened or decoded.
         */
        void onBitmapLoaded(Bitmap bitmap);

        void onReset();

        /**
         * Gets the tapped pattern's index in patterns, with its bitmap.
         */
        void onBitmapReplaced(int index, Bitmap pattern);

        /**
         * Gets the colour tapped in the colour list, already parsed to an int.
         */
        void onBitmapRemoved(int color);
    }

    public static boolean busy;

    public final Activity activity;
    public final LoadListener listener;
    public final LinearLayout patternContainer, colorContainer;
    public final RecyclerView colorRecycler;
    public final List<Bitmap> patterns = new ArrayList<>();
    public RecyclerView.Adapter patternAdapter;
    public Bitmap bitmap;

    public ImageLoader(Activity activity, LoadListener listener, LinearLayout patternContainer, LinearLayout colorContainer,
                       RecyclerView colorRecycler, int backgroundColor, int accentColor) {
        this.activity = activity;
        this.listener = listener;
        this.patternContainer = patternContainer;
        this.colorContainer = colorContainer;
        this.colorRecycler = colorRecycler;
    }

    /** Loads the patterns and fills both lists. */
    public void setup(Activity activity, int backgroundColor, int accentColor) {
        // Cleared first, so a second setup doesn't add the patterns again.
        patterns.clear();
        try {
            for (String name : activity.getAssets().list("pattern")) {
                try (InputStream in = activity.getAssets().open("pattern/" + name)) {
                    patterns.add(BitmapFactory.decodeStream(in));
                }
            }
        } catch (IOException e) {
            // An error while listing or opening stops the loop; patterns read before it stay.
            e.printStackTrace();
        }
        // One slot more than there are patterns: slot 0 is the colour swatch, so slot p shows
        // pattern p - 1. With 5 patterns there are 6 slots, and a tap on slot 3 reports index 2.
        patternAdapter = new SwatchAdapter(patterns.size() + 1, (view, position) -> {
            if (position == 0) {
                view.setBackgroundColor(accentColor);
            } else {
                view.setImageBitmap(patterns.get(position - 1));
            }
        }, position -> {
            if (position == 0) {
                colorContainer.setVisibility(View.VISIBLE);
                patternContainer.setVisibility(View.INVISIBLE);
            } else {
                listener.onBitmapReplaced(position - 1, patterns.get(position - 1));
            }
        });
        // Each entry must be a string Color.parseColor accepts, such as #FF0000, or binding and
        // tapping throw.
        String[] colors = activity.getResources().getStringArray(R.array.list_colors);
        colorRecycler.setAdapter(new SwatchAdapter(colors.length, (view, position) -> view.setBackgroundColor(Color.parseColor(colors[position])),
                position -> listener.onBitmapRemoved(Color.parseColor(colors[position]))));
    }

    /** The photo picked in the gallery (request 244) becomes the background. */
    public void handleResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        // busy is true only while the stream decodes; finally lowers it even when decoding throws.
        busy = true;
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            bitmap = null;
        } finally {
            busy = false;
        }
        // Called even when decoding failed, with null.
        listener.onBitmapLoaded(bitmap);
    }

    /** Forgets the gallery photo before another is picked. */
    public void resetPicker() {
        bitmap = null;
        listener.onReset();
    }

    public static boolean isBusy(Activity activity) {
        return busy;
    }

    interface Binder {
        void bind(ImageView view, int position);
    }

    interface Picker {
        void pick(int position);
    }

    static class SwatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final int count;
        final Binder binder;
        final Picker picker;

        SwatchAdapter(int count, Binder binder, Picker picker) {
            this.count = count;
            this.binder = binder;
            this.picker = picker;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            // Square items, both sides DimensionUtils2.getItemSize().
            int size = DimensionUtils2.getItemSize();
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            binder.bind((ImageView) holder.itemView, position);
            // getAdapterPosition is read at tap time, so the position is current even if the
            // holder was bound earlier.
            holder.itemView.setOnClickListener(v -> picker.pick(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // count is fixed when the adapter is made.
            return count;
        }
    }
}
