/*
 * Checks that the gallery fragment reads the device's pictures through MediaStore, filters them by
 * folder, keeps the order of taps and opens CollageArtActivity with the picks. The nested Pictures
 * provider is registered under MediaStore's authority and answers every query with the same three
 * rows. The test lays out the grid by hand so its view holders exist, taps two pictures in reverse
 * order and presses done. It then reads the id and orientation arrays from the intent started for
 * result, and checks that the fragment has been removed.
 */
package app.editor.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.editor.helper.DialogUtils;
import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.ui.activity.CollageArtActivity;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
    /** The device's pictures: three, in two folders. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asks for, but each row holds three
            // values. The fragment's projection must therefore name exactly three columns, read in
            // order as id, orientation and folder.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{11L, 0, "Camera"});
            // Id 12 is the only picture with orientation 90, so the orientation array in the
            // intent shows which id came first.
            cursor.addRow(new Object[]{12L, 90, "Camera"});
            cursor.addRow(new Object[]{13L, 0, "Download"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksFromAFolderOpenTheCollage() {
        // Registered before the fragment is added, so its first query reaches these rows.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GalleryFragment gallery = DialogUtils.addGalleryFragment(host, android.R.id.content, true);
        gallery.setMode(GalleryFragment.MODE_DEFAULT);
        gallery.show();
        // With no folder chosen, all three rows are shown.
        assertEquals(3, gallery.shown.size());
        // Camera holds ids 11 and 12, the two grid positions the test taps.
        gallery.showFolder("Camera");
        RecyclerView grid = gallery.requireView().findViewById(R.id.rcv_gallery);
        // The grid has no size until it is measured and laid out, and until then
        // findViewHolderForAdapterPosition returns null.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);
        android.view.View first = grid.findViewHolderForAdapterPosition(0).itemView;
        // Position 1 is tapped before position 0, so the expected order is 12 then 11, the order
        // of taps and not of the grid.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        first.performClick();
        gallery.requireView().findViewById(R.id.btn_done).performClick();
        // Runs what done posted to the main looper, so the activity is started and the fragment
        // removed before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CollageArtActivity.class.getName(), next.intent.getComponent().getClassName());
        assertArrayEquals(new long[]{12, 11}, next.intent.getLongArrayExtra("photo_id_list"));
        assertArrayEquals(new int[]{90, 0}, next.intent.getIntArrayExtra("photo_orientation_list"));
        assertNull(DialogUtils.findGalleryFragment(host));
    }
}
