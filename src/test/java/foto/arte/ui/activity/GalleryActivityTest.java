/*
 * Robolectric tests for the saved-pictures screens. Pictures written into the save folder appear
 * in the gallery grid, and tapping a cell opens the save-and-share screen with that picture's
 * path. The save-and-share screen builds a share chooser and an edit-more intent back to the home
 * screen, and the photo list shows a photo it is given by path. Each test writes its own PNG files
 * through savePicture before it builds the activity under test, so the activity finds them while
 * it sets up.
 */
package foto.arte.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;
import java.io.FileOutputStream;

import lib.collage.core.grid.frame.util.file.SavePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * Robolectric's application context, used both to find the save folder and to address the
     * intents built here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a blank 20x20 ARGB bitmap as a PNG under the given name in the app's save folder and
     * returns the file, so a test can compare its absolute path with the extras of the intents
     * that follow.
     */
    private File savePicture(String name) throws Exception {
        File file = new File(SavePaths.getSaveFolder(context), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void theSavedPicturesOpenInSaveAndShare() throws Exception {
        savePicture("a.png");
        File newest = savePicture("b.png");
        // Setting b.png's modification time one second into the future makes it the newest file,
        // and the position-0 assertion below relies on the grid putting the newest picture first.
        newest.setLastModified(System.currentTimeMillis() + 1000);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.rcv_gallery);
        // Measuring and laying out the grid at 480x800 makes the RecyclerView bind its rows;
        // without this, findViewHolderForAdapterPosition would have no holder to return.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records the started activity instead of launching it, so the intent can be
        // inspected here.
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), opened.getStringExtra("KEY_CHOOSE"));
    }

    @Test
    public void saveAndShareSharesThePictureAndEditMoreGoesHome() throws Exception {
        File picture = savePicture("c.png");
        SaveAndShareActivity share = Robolectric.buildActivity(SaveAndShareActivity.class,
                new Intent(context, SaveAndShareActivity.class).putExtra("KEY_CHOOSE", picture.getAbsolutePath())).setup().get();
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The share button starts a chooser that wraps the real ACTION_SEND intent in
        // EXTRA_INTENT, and the stream it sends must be a content URI rather than a file URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        share.findViewById(R.id.btn_edit_more).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals("foto.arte.ui.activity.MainActivity", home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("editMore", false));
        assertEquals(picture.getAbsolutePath(), home.getStringExtra("imagePath"));
    }

    @Test
    public void theListShowsThePhotoItWasGiven() throws Exception {
        File picture = savePicture("d.png");
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("IMAGE_PATH", picture.getAbsolutePath());
        // Here KEY_CHOOSE is an int, whereas the save-and-share screen reads the same key as a
        // path string; KEY_MAX_COUNT of 4 shows up in the title through the choose_photos format.
        extras.putInt("KEY_CHOOSE", 1);
        extras.putInt("KEY_MAX_COUNT", 4);
        ListPhotoActivity list = Robolectric.buildActivity(ListPhotoActivity.class, new Intent(context, ListPhotoActivity.class).putExtras(extras)).setup().get();
        assertEquals(list.getString(R.string.choose_photos, 4), ((android.widget.TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // A non-null drawable shows that the picture at IMAGE_PATH was loaded into img_saved.
        assertTrue(((android.widget.ImageView) list.findViewById(R.id.img_saved)).getDrawable() != null);
    }
}
