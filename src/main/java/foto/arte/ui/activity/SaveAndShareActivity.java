/*
 * Takes the path from KEY_CHOOSE and shows the decoded picture. Share wraps the file in a Uri from
 * AppUtils.getFileUri and offers it through an ACTION_SEND chooser. Edit more restarts the app's
 * launch activity with editMore and imagePath added, then finishes this screen.
 */
package foto.arte.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.common.util.AppUtils;

import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;

/**
 * Shows a saved picture (KEY_CHOOSE is its path). Share sends it to another app; edit more takes
 * it back to the home screen, which opens it in the editor (editMore, imagePath).
 */
public class SaveAndShareActivity extends FragmentActivity {
    public String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_and_share);
        path = getIntent().getStringExtra("KEY_CHOOSE");
        ((ImageView) findViewById(R.id.img_saved)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_share).setOnClickListener(v -> {
            // The read grant lets the app chosen in the chooser open the Uri, even though the file
            // belongs to this app.
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                    .putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(this, new File(path), false))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.share)));
        });
        findViewById(R.id.btn_edit_more).setOnClickListener(v -> {
            // With CLEAR_TOP and SINGLE_TOP, a launch activity that is already running is brought
            // to the front, the screens above it are closed, and it gets the extras in onNewIntent
            // instead of being created again.
            Intent home = getPackageManager().getLaunchIntentForPackage(getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("editMore", true).putExtra("imagePath", path);
            startActivity(home);
            finish();
        });
    }
}
