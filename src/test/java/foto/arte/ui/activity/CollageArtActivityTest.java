package foto.arte.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import foto.arte.sweet.snap.beauty.camera.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageArtActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String photo(String name, int color, int width, int height) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    /** As MainActivity.openCollageArt starts it on one picked photo. */
    private CollageArtActivity openOne() throws Exception {
        Intent intent = new Intent(context, CollageArtActivity.class).putExtra("selected_image_path", photo("one.jpg", Color.RED, 300, 200))
                .putExtra("photo_orientation_list", new int[]{0}).putExtra("is_scrap_book", false).putExtra("is_shape", false)
                .putExtra("wherefrom", 123);
        CollageArtActivity collage = Robolectric.buildActivity(CollageArtActivity.class, intent).setup().get();
        idle();
        return collage;
    }

    private void idle() throws Exception {
        FrameEditorActivityTest.idle();
    }

    @Test
    public void onePhotoOpensAndSavesToTheShareScreen() throws Exception {
        CollageArtActivity collage = openOne();
        collage.findViewById(R.id.button_save_collage_image).performClick();
        idle();
        Intent next = shadowOf(collage).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("KEY_CHOOSE"));
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 200 && Color.green(middle) < 60);
    }
}
