/*
 * Lists the files in the save folder whose names AppUtils accepts as images, sorts them by
 * last-modified time with the newest first, and shows the empty view when there are none. The
 * files are bound to a three-column grid of square ImageViews that Picasso loads. The list is
 * filled once, in onCreate, so a picture saved while this screen is open shows only after the
 * screen is created again.
 */
package foto.arte.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppUtils;

import com.squareup.picasso.Picasso;

import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lib.collage.core.grid.frame.util.file.SavePaths;

/**
 * "My collection": the pictures the app has saved, newest first; a tap opens one in
 * SaveAndShareActivity.
 */
public class GalleryActivity extends FragmentActivity {
    public final List<File> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        // listFiles gives null when the folder is missing or can't be read. The list then stays
        // empty and the empty view shows.
        File[] files = new File(SavePaths.getSaveFolder(this)).listFiles(file -> AppUtils.isImageFile(file.getName()));
        if (files != null) pictures.addAll(Arrays.asList(files));
        // reverseOrder turns an oldest-first comparator around: files modified at 100 and 300 come
        // out as 300, then 100.
        pictures.sort(Collections.reverseOrder((a, b) -> Long.compare(a.lastModified(), b.lastModified())));
        findViewById(R.id.viewNoneData).setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView grid = findViewById(R.id.rcv_gallery);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(GalleryActivity.this);
                // Each cell is a third of the screen width on both sides, which matches the three
                // columns and makes the cells square.
                int side = getResources().getDisplayMetrics().widthPixels / 3;
                image.setLayoutParams(new RecyclerView.LayoutParams(side, side));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                File picture = pictures.get(position);
                Picasso.with(GalleryActivity.this).load(Uri.fromFile(picture)).into((ImageView) holder.itemView);
                // The listener is set again on every bind because a holder is reused for other
                // positions. It captures the file for this position only.
                holder.itemView.setOnClickListener(v -> startActivity(new Intent(GalleryActivity.this, SaveAndShareActivity.class)
                        .putExtra("KEY_CHOOSE", picture.getAbsolutePath())));
            }

            @Override
            public int getItemCount() {
                return pictures.size();
            }
        });
    }
}
