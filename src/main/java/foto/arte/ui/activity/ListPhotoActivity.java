package foto.arte.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import foto.arte.sweet.snap.beauty.camera.R;

/**
 * The photo list that a picked photo opens with (IMAGE_PATH), for choosing up to KEY_MAX_COUNT
 * photos; it shows the photo it was given and how many may be chosen.
 */
public class ListPhotoActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_photo);
        Bundle extras = getIntent().getExtras();
        ((ImageView) findViewById(R.id.img_saved)).setImageBitmap(BitmapFactory.decodeFile(extras.getString("IMAGE_PATH")));
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.choose_photos, extras.getInt("KEY_MAX_COUNT")));
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }
}
