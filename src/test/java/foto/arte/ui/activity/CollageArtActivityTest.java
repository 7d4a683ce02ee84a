package foto.arte.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.content.ContentUris;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;

import java.io.ByteArrayInputStream;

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

    /** As the gallery hands its picks on: media ids of the device's pictures and their turns. */
    private CollageArtActivity openPhotos(int... colors) throws Exception {
        long[] ids = new long[colors.length];
        for (int i = 0; i < colors.length; i++) {
            ids[i] = 100 + i;
            byte[] jpeg = java.nio.file.Files.readAllBytes(new File(photo("p" + i + ".jpg", colors[i], 200, 200)).toPath());
            shadowOf(context.getContentResolver()).registerInputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids[i]), () -> new ByteArrayInputStream(jpeg));
        }
        Intent intent = new Intent(context, CollageArtActivity.class).putExtra("photo_id_list", ids)
                .putExtra("photo_orientation_list", new int[colors.length]);
        CollageArtActivity collage = Robolectric.buildActivity(CollageArtActivity.class, intent).setup().get();
        idle();
        return collage;
    }

    private Bitmap save(CollageArtActivity collage) throws Exception {
        collage.findViewById(R.id.button_save_collage_image).performClick();
        idle();
        return BitmapFactory.decodeFile(shadowOf(collage).getNextStartedActivity().getStringExtra("KEY_CHOOSE"));
    }

    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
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

    @Test
    public void galleryPhotosStandSideBySideAndALayoutTapStacksThem() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        Bitmap saved = save(collage);
        assertTrue(near(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2), Color.RED));
        assertTrue(near(saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2), Color.BLUE));
        collage.findViewById(R.id.button_collage_layout).performClick();
        FrameEditorActivityTest.tapRow(collage.findViewById(R.id.recyclerView_grid), 1);
        saved = save(collage);
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 4), Color.RED));
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 3 / 4), Color.BLUE));
    }

    @Test
    public void aRatioButtonShapesTheSavedCollage() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        collage.findViewById(R.id.button_collage_ratio).performClick();
        collage.findViewById(R.id.button169).performClick();
        Bitmap saved = save(collage);
        assertEquals(16 / 9f, saved.getWidth() / (float) saved.getHeight(), 0.05f);
    }

    @Test
    public void spacingShowsTheBackgroundColourBetweenTheCells() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        collage.findViewById(R.id.button_collage_background).performClick();
        FrameEditorActivityTest.tapRow(collage.findViewById(R.id.recyclerView_color), 8);
        collage.findViewById(R.id.button_collage_custom).performClick();
        SeekBar padding = collage.findViewById(R.id.seekbar_padding);
        collage.seekBarListener.onProgressChanged(padding, 100, true);
        Bitmap saved = save(collage);
        assertTrue(Integer.toHexString(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)),
                near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), Color.parseColor("#4CAF50")));
    }

    @Test
    public void aTappedCellOffersItsToolsAndSwapTradesThePhotos() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        CollageArtActivity.CollageView view = collage.collageView2;
        FrameEditorActivityTest.drag(view, view.borderColor / 4f, view.borderColor / 2f);
        assertEquals(0, view.activeCellIndex);
        assertEquals(View.VISIBLE, collage.findViewById(R.id.collage_context_menu).getVisibility());
        collage.findViewById(R.id.button_collage_context_swap).performClick();
        Bitmap saved = save(collage);
        assertTrue(near(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2), Color.BLUE));
        assertTrue(near(saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2), Color.RED));
    }

    @Test
    public void aConfirmedDeleteLaysOutTheOtherPhotos() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.GREEN, Color.BLUE);
        CollageArtActivity.CollageView view = collage.collageView2;
        FrameEditorActivityTest.drag(view, view.borderColor / 2f, view.borderColor / 2f);
        collage.findViewById(R.id.button_collage_context_delete).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, view.cellGroups.get(0).tiles.length);
        Bitmap saved = save(collage);
        assertTrue(near(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2), Color.RED));
        assertTrue(near(saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2), Color.BLUE));
    }

    @Test
    public void aFlipTurnsThePhotoInItsCell() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        CollageArtActivity.CollageView view = collage.collageView2;
        float[] before = new float[9], after = new float[9];
        view.cellGroups.get(0).tiles[0].matrix.getValues(before);
        FrameEditorActivityTest.drag(view, view.borderColor / 4f, view.borderColor / 2f);
        collage.findViewById(R.id.button_collage_context_flip_horizontal).performClick();
        view.cellGroups.get(0).tiles[0].matrix.getValues(after);
        assertEquals(-before[0], after[0], 0.001f);
    }

    @Test
    public void aCroppedCellKeepsTheCrop() throws Exception {
        CollageArtActivity collage = openOne();
        CollageArtActivity.CollageView view = collage.collageView2;
        FrameEditorActivityTest.drag(view, view.borderColor / 2f, view.borderColor / 2f);
        collage.findViewById(R.id.button_collage_context_crop).performClick();
        idle();
        app.blur.ui.CropFragment crop = (app.blur.ui.CropFragment) collage.getSupportFragmentManager().findFragmentByTag("crop_fragment");
        crop.getView().findViewById(R.id.button2).performClick();
        crop.getView().findViewById(R.id.button_ok).performClick();
        idle();
        Bitmap cell = view.cellGroups.get(0).tiles[0].getBitmap();
        assertEquals(cell.getWidth(), cell.getHeight());
    }

    @Test
    public void penStrokesUndoAndRedo() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        collage.findViewById(R.id.button_mirror_pen).performClick();
        FrameEditorActivityTest.drag(collage.canvasFrame, 10, 10, 60, 60);
        assertEquals(1, collage.canvasFrame.getChildCount());
        collage.findViewById(R.id.btn_pen_left).performClick();
        assertEquals(0, collage.canvasFrame.getChildCount());
        collage.findViewById(R.id.btn_pen_right).performClick();
        assertEquals(1, collage.canvasFrame.getChildCount());
    }

    @Test
    public void theGridLockAsksBeforeItOpens() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        boolean locked = CollageArtActivity.gridLocked;
        if (!locked) {
            collage.findViewById(R.id.button_collage_grid_lock).performClick();
            assertTrue(CollageArtActivity.gridLocked);
        }
        collage.findViewById(R.id.button_collage_grid_lock).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(CollageArtActivity.gridLocked);
    }

    @Test
    public void screenModeTakesTheFirstPhotosShape() throws Exception {
        CollageArtActivity collage = openOne();
        collage.findViewById(R.id.button_collage_screen_mode).performClick();
        assertEquals(1, collage.collageView2.mode);
        Bitmap saved = save(collage);
        assertEquals(1.5f, saved.getWidth() / (float) saved.getHeight(), 0.05f);
    }
}
