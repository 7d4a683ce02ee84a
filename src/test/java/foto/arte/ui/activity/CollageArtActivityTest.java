/*
 * Opens CollageArtActivity the ways the app does, with one file path or with media ids of gallery
 * pictures, optionally in scrapbook mode. It then drives the activity's buttons, touches and
 * sliders and checks either its fields or the picture it saves. photo, openOne and openPhotos
 * write solid-colour JPEGs and hand them to the activity. save presses the save button and decodes
 * the file named in the next started activity's KEY_CHOOSE extra. near compares colours loosely,
 * since JPEG shifts them. Each step that posts work is followed by idle before its result is read.
 * Static state such as CollageArtActivity.gridLocked and AppConfig.connection outlives one test,
 * so tests that depend on it set it first.
 */
package foto.arte.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.os.SystemClock;
import android.view.MotionEvent;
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

import android.app.Activity;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import app.blur.ui.TextEditorFragment;
import app.common.util.AppConfig;
import app.zoom.EditMode;
import app.zoom.EraserView2;
import app.zoom.StickerItem;
import app.zoom.StickerSource;
import lib.collage.core.grid.frame.util.file.SavePaths;
import foto.arte.sweet.snap.beauty.camera.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageArtActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a solid-colour JPEG of the given size to the cache folder and returns its absolute
     * path. At quality 95 colours come back close but not exact, which is why the checks go
     * through near.
     */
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
        // One path with a one-entry orientation list, the list having one value per photo;
        // scrapbook and shape are both off.
        Intent intent = new Intent(context, CollageArtActivity.class).putExtra("selected_image_path", photo("one.jpg", Color.RED, 300, 200))
                .putExtra("photo_orientation_list", new int[]{0}).putExtra("is_scrap_book", false).putExtra("is_shape", false)
                .putExtra("wherefrom", 123);
        CollageArtActivity collage = Robolectric.buildActivity(CollageArtActivity.class, intent).setup().get();
        // Runs the work that setup posted, so callers get the collage after its photos are loaded.
        idle();
        return collage;
    }

    /** As the gallery hands its picks on: media ids of the device's pictures and their turns. */
    private CollageArtActivity openPhotos(int... colors) throws Exception {
        return openPhotos(false, colors);
    }

    private CollageArtActivity openPhotos(boolean scrapbook, int... colors) throws Exception {
        long[] ids = new long[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // Ids start at 100. Each is registered on the content resolver at the MediaStore
            // images URI with that id, so the activity reads the JPEG bytes as it would a device
            // picture.
            ids[i] = 100 + i;
            // The bytes are read once into memory, and the supplier builds a new stream on each
            // open, so the activity can read a picture more than once.
            byte[] jpeg = java.nio.file.Files.readAllBytes(new File(photo("p" + i + ".jpg", colors[i], 200, 200)).toPath());
            shadowOf(context.getContentResolver()).registerInputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids[i]), () -> new ByteArrayInputStream(jpeg));
        }
        Intent intent = new Intent(context, CollageArtActivity.class).putExtra("photo_id_list", ids)
                .putExtra("photo_orientation_list", new int[colors.length]).putExtra("is_scrap_book", scrapbook);
        CollageArtActivity collage = Robolectric.buildActivity(CollageArtActivity.class, intent).setup().get();
        idle();
        return collage;
    }

    private Bitmap save(CollageArtActivity collage) throws Exception {
        collage.findViewById(R.id.button_save_collage_image).performClick();
        idle();
        // getNextStartedActivity removes the intent it returns, so each save reads the intent of
        // its own click.
        return BitmapFactory.decodeFile(shadowOf(collage).getNextStartedActivity().getStringExtra("KEY_CHOOSE"));
    }

    /**
     * Each of red, green and blue must lie within 39 of the expected value, and alpha is ignored.
     * For example, 0xFFE81010 is near red: the differences are 23, 16 and 16.
     */
    private static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    /** A slider moved by the user to progress. */
    private void slide(CollageArtActivity collage, int id, int progress) {
        SeekBar bar = collage.findViewById(id);
        bar.setProgress(progress);
        // Calls the activity's listener directly with fromUser true, as a drag by the user would
        // report it.
        collage.seekBarListener.onProgressChanged(bar, progress, true);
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
        // After the JPEG round trip, the middle must still be strongly red: red over 200 and green
        // under 60.
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 200 && Color.green(middle) < 60);
    }

    @Test
    public void aCollageThatCantBeWrittenSaysSoAndStays() throws Exception {
        CollageArtActivity collage = openOne();
        File folder = new File(SavePaths.getSaveFolder(context));
        // Replaces the save folder with a plain file at the same path, so the collage can't be
        // written there.
        folder.delete();
        folder.createNewFile(); // a file where the folder should be
        collage.findViewById(R.id.button_save_collage_image).performClick();
        idle();
        // No share screen is started, and the error string shows as a toast.
        assertNull(shadowOf(collage).getNextStartedActivity());
        assertEquals(context.getString(R.string.save_image_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPhotosStandSideBySideAndALayoutTapStacksThem() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        Bitmap saved = save(collage);
        // Two photos side by side: the left quarter shows the first, the right quarter the second.
        assertTrue(near(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2), Color.RED));
        assertTrue(near(saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2), Color.BLUE));
        collage.findViewById(R.id.button_collage_layout).performClick();
        // Row 1 of the layout list is the layout that stacks the two photos, first on top.
        FrameEditorActivityTest.tapRow(collage.findViewById(R.id.recyclerView_grid), 1);
        saved = save(collage);
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 4), Color.RED));
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 3 / 4), Color.BLUE));
    }

    @Test
    public void aRatioButtonShapesTheSavedCollageWhichStandsWholeInTheMiddleOfItsView() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        collage.findViewById(R.id.button_collage_ratio).performClick();
        collage.findViewById(R.id.button169).performClick();
        Bitmap saved = save(collage);
        // 16:9 within 0.05; for example, a 1600x900 save gives 1.778.
        assertEquals(16 / 9f, saved.getWidth() / (float) saved.getHeight(), 0.05f);
        collage.findViewById(R.id.button45).performClick();
        CollageArtActivity.CollageView view = collage.collageView2;
        // With 4:5 the content is centred across its view: offsetX is half the spare width, e.g.
        // (1080 - 800) / 2 = 140.
        assertEquals((view.getWidth() - view.contentWidth) / 2, view.offsetX);
        // Down the view the content only has to fit whole.
        assertTrue(view.offsetY >= 0 && view.offsetY + view.contentHeight <= view.getHeight());
        saved = save(collage);
        assertEquals(4 / 5f, saved.getWidth() / (float) saved.getHeight(), 0.05f);
    }

    @Test
    public void aTappedCellOffersItsToolsAndSwapTradesThePhotos() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        CollageArtActivity.CollageView view = collage.collageView2;
        // A tap at a quarter of borderColor across and half of it down lands in the left cell,
        // making cell 0 active and showing its context menu.
        FrameEditorActivityTest.drag(view, view.borderColor / 4f, view.borderColor / 2f);
        assertEquals(0, view.activeCellIndex);
        assertEquals(View.VISIBLE, collage.findViewById(R.id.collage_context_menu).getVisibility());
        // With two photos, swap needs no second pick: the saved halves trade colours at once.
        collage.findViewById(R.id.button_collage_context_swap).performClick();
        Bitmap saved = save(collage);
        assertTrue(near(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2), Color.BLUE));
        assertTrue(near(saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2), Color.RED));
    }

    @Test
    public void aConfirmedDeleteLaysOutTheOtherPhotos() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.GREEN, Color.BLUE);
        CollageArtActivity.CollageView view = collage.collageView2;
        // Half of borderColor each way falls in the middle one of three cells, the green photo.
        FrameEditorActivityTest.drag(view, view.borderColor / 2f, view.borderColor / 2f);
        collage.findViewById(R.id.button_collage_context_delete).performClick();
        // Delete asks first through an AppCompat dialog; only its positive button removes the
        // photo.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The first cell group is left with two tiles, which then save side by side.
        assertEquals(2, view.cellGroups.get(0).tiles.length);
        Bitmap saved = save(collage);
        assertTrue(near(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2), Color.RED));
        assertTrue(near(saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2), Color.BLUE));
    }

    @Test
    public void aFlipTurnsThePhotoInItsCellAndTheLockedGridStopsTheZoom() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        CollageArtActivity.CollageView view = collage.collageView2;
        float[] before = new float[9], after = new float[9];
        // Index 0 of the matrix values is the x scale, which the flip negates, e.g. 1.2 becomes
        // -1.2.
        view.cellGroups.get(0).tiles[0].matrix.getValues(before);
        FrameEditorActivityTest.drag(view, view.borderColor / 4f, view.borderColor / 2f);
        collage.findViewById(R.id.button_collage_context_flip_horizontal).performClick();
        view.cellGroups.get(0).tiles[0].matrix.getValues(after);
        assertEquals(-before[0], after[0], 0.001f);
        // gridLocked is static and may be left either way by an earlier test, so the button is
        // clicked only when the grid is unlocked. Once locked, zoom out is refused with the
        // minimum-zoom toast.
        if (!CollageArtActivity.gridLocked) {
            collage.findViewById(R.id.button_collage_grid_lock).performClick();
        }
        collage.findViewById(R.id.button_collage_context_zoom_out).performClick();
        assertEquals(collage.getString(R.string.collage_lib_minimum_zoom), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCroppedCellKeepsTheCrop() throws Exception {
        CollageArtActivity collage = openOne();
        CollageArtActivity.CollageView view = collage.collageView2;
        // One photo fills the collage, so the middle picks cell 0.
        FrameEditorActivityTest.drag(view, view.borderColor / 2f, view.borderColor / 2f);
        collage.findViewById(R.id.button_collage_context_crop).performClick();
        idle();
        // The crop screen is the fragment tagged crop_fragment; button2 picks a square crop, and
        // OK writes it back into the tile.
        app.blur.ui.CropFragment crop = (app.blur.ui.CropFragment) collage.getSupportFragmentManager().findFragmentByTag("crop_fragment");
        crop.getView().findViewById(R.id.button2).performClick();
        crop.getView().findViewById(R.id.button_ok).performClick();
        idle();
        Bitmap cell = view.cellGroups.get(0).tiles[0].getBitmap();
        // A square tile bitmap shows that the crop reached the cell.
        assertEquals(cell.getWidth(), cell.getHeight());
    }

    @Test
    public void penStrokesUndoAndRedo() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        collage.findViewById(R.id.button_mirror_pen).performClick();
        // The stroke's layer is laid out before the finger moves on, as between a device's frames.
        long now = SystemClock.uptimeMillis();
        // All events share one down time, as one gesture does, and go through canvasFrame, which
        // holds each stroke as a child view.
        collage.canvasFrame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
        collage.canvasFrame.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 60, 60, 0));
        collage.canvasFrame.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 60, 60, 0));
        // One stroke is one child: undo removes it and redo puts it back.
        assertEquals(1, collage.canvasFrame.getChildCount());
        collage.findViewById(R.id.btn_pen_left).performClick();
        assertEquals(0, collage.canvasFrame.getChildCount());
        collage.findViewById(R.id.btn_pen_right).performClick();
        assertEquals(1, collage.canvasFrame.getChildCount());
        // A non-zero width shows that the pen panel is laid out and showing.
        assertTrue(collage.findViewById(R.id.btn_ok_pent).getWidth() > 0);
        // Opening the pen's panels leaves the drawing as it is.
        collage.findViewById(R.id.btn_pen_color).performClick();
        collage.findViewById(R.id.btn_transparent_pen).performClick();
        idle();
        Bitmap saved = save(collage);
        CollageArtActivity.CollageView view = collage.collageView2;
        // scale maps view coordinates to saved pixels, and subtracting the offsets moves a view
        // point into the content. For example, (35, 35) lies on the stroke from (10, 10) to (60,
        // 60); with offsetX 0, contentWidth 500 and a 1000-wide save, x 35 becomes 70.
        float scale = saved.getWidth() / (float) view.contentWidth;
        // The stroke still covers the red photo there, so opening the pen's panels didn't erase
        // it.
        assertFalse(near(saved.getPixel((int) ((35 - view.offsetX) * scale), (int) ((35 - view.offsetY) * scale)), Color.RED));
    }

    @Test
    public void theGridLockAsksBeforeItOpens() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        // gridLocked is static and outlives the activity, so the grid is first brought to locked
        // whatever an earlier test left.
        boolean locked = CollageArtActivity.gridLocked;
        if (!locked) {
            collage.findViewById(R.id.button_collage_grid_lock).performClick();
            assertTrue(CollageArtActivity.gridLocked);
        }
        // Unlocking asks through a dialog; its positive button clears the lock.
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
        // Screen mode sets mode 1 and shapes the save like the first photo: 300x200 gives 1.5.
        assertEquals(1, collage.collageView2.mode);
        Bitmap saved = save(collage);
        assertEquals(1.5f, saved.getWidth() / (float) saved.getHeight(), 0.05f);
    }

    private StickerSource addedSticker(CollageArtActivity collage) {
        collage.findViewById(R.id.button_mirror_sticker).performClick();
        // Adds a bundled sticker as if picked from the panel; the new sticker is the last child of
        // stickerContainer.
        collage.onStickerSelected(new StickerItem(-1, "stickers/animals/cat.png"), 0);
        return (StickerSource) collage.stickerContainer.getChildAt(collage.stickerContainer.getChildCount() - 1);
    }

    @Test
    public void aStickerFromThePanelIsSavedWithTheCollage() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.RED);
        StickerSource sticker = addedSticker(collage);
        android.graphics.RectF bounds = sticker.bounds();
        Bitmap saved = save(collage);
        // scale is the saved width over borderColor; the sticker's centre, mapped through it, must
        // no longer show the red photo.
        float scale = saved.getWidth() / (float) collage.collageView2.borderColor;
        int at = saved.getPixel((int) (bounds.centerX() * scale), (int) (bounds.centerY() * scale));
        assertFalse(Integer.toHexString(at), near(at, Color.RED));
    }

    @Test
    public void theStickerShopOpensAndItsDownloadOpensInThePanel() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        // The connection config with the shop server address is set only around the clicks and
        // cleared in finally, so no other test sees it.
        AppConfig.connection = new AppConfig.ServerConfig();
        AppConfig.connection.adsKey = "http://127.0.0.1:8765";
        try {
            collage.findViewById(R.id.button_mirror_sticker).performClick();
            collage.findViewById(R.id.btn_sticker_shop).performClick();
        } finally {
            AppConfig.connection = null;
        }
        ShadowActivity.IntentForResult shop = shadowOf(collage).getNextStartedActivityForResult();
        assertEquals(ShopActivity.class.getName(), shop.intent.getComponent().getClassName());
        // The shop is started for result with code 2311, which receiveResult answers below.
        assertEquals(2311, shop.requestCode);
        // Two PNGs under files/s/bpack are the files a downloaded pack would leave.
        File folder = new File(collage.getFilesDir(), "s/bpack");
        folder.mkdirs();
        for (String name : new String[]{"one.png", "two.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // A result naming bpack as downloaded makes the sticker panel add that pack and turn to
        // its page.
        shadowOf(collage).receiveResult(shop.intent, Activity.RESULT_OK, new Intent().putExtra("is_use_sticker", "bpack").putExtra("is_download_completed", true));
        idle();
        int page = collage.stickerManager.viewPager.getCurrentItem();
        assertEquals("bpack", collage.stickerManager.pagerAdapter.titles.get(page));
    }

    @Test
    public void backLeavesTheTextEditorAndTheStickerToolsAsATapElsewhereDoes() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        collage.findViewById(R.id.button_mirror_text).performClick();
        idle();
        // Back closes the text editor, whose fragment is tagged EditMode.TAG.
        collage.onBackPressed();
        idle();
        assertNull(collage.getSupportFragmentManager().findFragmentByTag(EditMode.TAG));
        StickerSource sticker = addedSticker(collage);
        View tools = collage.findViewById(R.id.fl_sticker_edit);
        // The same sticker is closed twice, first by back and then by a tap elsewhere; each way
        // must hide the tools and deselect it.
        for (boolean byBack : new boolean[]{true, false}) {
            android.graphics.RectF bounds = sticker.bounds();
            // The tools are checked after two taps on the sticker's middle.
            for (int i = 0; i < 2; i++) {
                FrameEditorActivityTest.drag(sticker, bounds.centerX(), bounds.centerY());
            }
            assertEquals(View.VISIBLE, tools.getVisibility());
            if (byBack) {
                collage.findViewById(R.id.btn_sticker_eraser).performClick();
                idle();
                assertTrue(collage.eraserView.getWidth() > 0);
                assertTrue(collage.findViewById(R.id.btn_eraser_sticker_done).getWidth() > 0);
                // The first back leaves the eraser and brings back the sticker tools; the second
                // closes them.
                collage.onBackPressed();
                idle();
                assertTrue(collage.findViewById(R.id.btn_sticker_eraser).getWidth() > 0);
                collage.onBackPressed();
            } else {
                // A tap at (1, 1), off the sticker, does what back did.
                FrameEditorActivityTest.drag(sticker, 1, 1);
            }
            assertEquals(View.GONE, tools.getVisibility());
            assertFalse(sticker.isViewSelected());
        }
        // None of the backs finished the activity.
        assertFalse(collage.isFinishing());
    }

    @Test
    public void aFittedPhotoLeavesTheRestOfItsCellToTheBackground() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        CollageArtActivity.CollageView view = collage.collageView2;
        // A tap at a quarter of the content width, shifted by the view offsets, selects the left
        // cell. Fit then shrinks the photo, so the cell's top edge shows the background.
        FrameEditorActivityTest.drag(view, view.offsetX + view.contentWidth / 4f, view.offsetY + view.contentHeight / 2f);
        collage.findViewById(R.id.button_collage_context_fit).performClick();
        Bitmap saved = save(collage);
        assertTrue(near(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2), Color.RED));
        // At a twentieth of the height, the fitted red photo no longer reaches.
        assertFalse(near(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 20), Color.RED));
    }

    @Test
    public void aWrittenTextStandsOnTheCollage() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        collage.findViewById(R.id.button_mirror_text).performClick();
        idle();
        TextEditorFragment text = (TextEditorFragment) collage.getSupportFragmentManager().findFragmentByTag(EditMode.TAG);
        text.editText.setText("Hello");
        // Saving the text adds a DecorTextView as the last child of stickerContainer.
        text.getView().findViewById(R.id.text_lib_ok).performClick();
        idle();
        View added = collage.stickerContainer.getChildAt(collage.stickerContainer.getChildCount() - 1);
        assertEquals("Hello", ((app.zoom.DecorTextView) added).getTextData().text);
    }

    @Test
    public void aTappedStickersToolsEditIt() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        StickerSource sticker = addedSticker(collage);
        android.graphics.RectF bounds = sticker.bounds();
        for (int i = 0; i < 2; i++) {
            FrameEditorActivityTest.drag(sticker, bounds.centerX(), bounds.centerY());
        }
        assertEquals(View.VISIBLE, collage.findViewById(R.id.fl_sticker_edit).getVisibility());
        // For a plain sticker, skew and hair colour are hidden.
        assertEquals(View.GONE, collage.findViewById(R.id.btn_sticker_skew).getVisibility());
        assertEquals(View.GONE, collage.findViewById(R.id.btn_frame_hair_color).getVisibility());
        collage.findViewById(R.id.btn_sticker_transparent).performClick();
        slide(collage, R.id.seekbar_sticker_opacity, 90);
        assertEquals(90, sticker.getBitmapAlpha());
        collage.findViewById(R.id.btn_sticker_blur).performClick();
        slide(collage, R.id.seekbar_sticker_blur, 10);
        assertEquals(10f, sticker.getBlurSticker(), 0.01f);
        collage.findViewById(R.id.btn_sticker_eraser).performClick();
        idle();
        assertTrue(((android.view.ViewGroup) collage.findViewById(R.id.fl_eraser_sticker)).getChildAt(0) instanceof EraserView2);
        // Opening the eraser sets the sticker's own alpha to 0 while EraserView2 shows it; done
        // brings back the 90 set by the slider.
        assertEquals(0, sticker.getBitmapAlpha());
        // A finger across the sticker's middle, where the sticker stands on the screen.
        int[] stickerAt = new int[2], eraserAt = new int[2];
        sticker.getLocationInWindow(stickerAt);
        collage.eraserView.getLocationInWindow(eraserAt);
        // The offset between the two views' window positions turns the sticker's own bounds into
        // the eraser's coordinates.
        float dx = stickerAt[0] - eraserAt[0], dy = stickerAt[1] - eraserAt[1];
        FrameEditorActivityTest.drag(collage.eraserView, bounds.left + dx, bounds.centerY() + dy, bounds.right + dx, bounds.centerY() + dy);
        collage.findViewById(R.id.btn_eraser_sticker_done).performClick();
        assertEquals(90, sticker.getBitmapAlpha());
        // The erased middle is almost transparent: alpha under 16.
        assertTrue(Color.alpha(sticker.bitmap.getPixel(sticker.bitmap.getWidth() / 2, sticker.bitmap.getHeight() / 2)) < 16);
        int count = collage.stickerContainer.getChildCount();
        // Duplicating through the edit listener adds exactly one sticker.
        sticker.editModeListener.onDuplicate(sticker.getSavedStickerBitmap(), new android.graphics.Matrix());
        assertEquals(count + 1, collage.stickerContainer.getChildCount());
    }

    @Test
    public void aPatternOrAGalleryPhotoBecomesTheBackground() throws Exception {
        CollageArtActivity collage = openOne();
        collage.findViewById(R.id.button_collage_background).performClick();
        idle();
        // The pattern and colour lists stand at the same top.
        assertEquals(collage.findViewById(R.id.pattern_container).getTop(), collage.findViewById(R.id.color_container).getTop());
        FrameEditorActivityTest.tapRow(collage.findViewById(R.id.recyclerView_pattern), 1);
        Bitmap saved = save(collage);
        // Pattern row 1 fills the corner with #FFE082, checked loosely.
        assertTrue(Integer.toHexString(saved.getPixel(2, 2)), near(saved.getPixel(2, 2), Color.parseColor("#FFE082")));
        byte[] green = java.nio.file.Files.readAllBytes(new File(photo("bg.jpg", Color.GREEN, 100, 100)).toPath());
        // A gallery URI whose bytes are a green JPEG, read through the content resolver.
        android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/7");
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(green));
        collage.findViewById(R.id.button_collage_pattern_image).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(collage).getNextStartedActivityForResult();
        // The picker is started for result with code 244, and the returned data URI becomes the
        // background.
        assertEquals(244, chooser.requestCode);
        shadowOf(collage).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        saved = save(collage);
        assertTrue(Integer.toHexString(saved.getPixel(2, 2)), near(saved.getPixel(2, 2), Color.GREEN));
        collage.findViewById(R.id.button_collage_cascade).performClick();
        // Cascade sets blurMode 2.
        assertEquals(2, collage.collageView2.blurMode);
    }

    @Test
    public void roundCornersSpacingAndASmallerSizeShowTheBackground() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        collage.findViewById(R.id.button_collage_background).performClick();
        // Colour row 8 sets the background to #4CAF50.
        FrameEditorActivityTest.tapRow(collage.findViewById(R.id.recyclerView_color), 8);
        collage.findViewById(R.id.button_collage_custom).performClick();
        // Round 100 rounds the photo corners, so pixel (1, 1) shows the background while the left
        // cell's middle stays red.
        slide(collage, R.id.seekbar_round, 100);
        Bitmap saved = save(collage);
        assertTrue(near(saved.getPixel(1, 1), Color.parseColor("#4CAF50")));
        assertTrue(near(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2), Color.RED));
        slide(collage, R.id.seekbar_padding, 100);
        saved = save(collage);
        // Padding 100 opens a gap between the cells, so the middle shows the background.
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), Color.parseColor("#4CAF50")));
        slide(collage, R.id.seekbar_size, 100);
        saved = save(collage);
        // Size 100 shrinks the collage, so an eighth of the width is background.
        assertTrue(near(saved.getPixel(saved.getWidth() / 8, saved.getHeight() / 2), Color.parseColor("#4CAF50")));
    }

    @Test
    public void discardAsksFirstAndBackClosesTheCellToolsBeforeThat() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        CollageArtActivity.CollageView view = collage.collageView2;
        FrameEditorActivityTest.drag(view, view.borderColor / 4f, view.borderColor / 2f);
        // The first back only closes the cell tools: activeCellIndex goes to -1.
        collage.onBackPressed();
        assertEquals(-1, view.activeCellIndex);
        // The cell tapped again is picked again.
        FrameEditorActivityTest.drag(view, view.borderColor / 4f, view.borderColor / 2f);
        assertEquals(0, view.activeCellIndex);
        // This back closes the tools again, so the activity stays; the next back asks with a
        // platform AlertDialog, whose positive button finishes the activity.
        collage.onBackPressed();
        assertFalse(collage.isFinishing());
        collage.onBackPressed();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(collage.isFinishing());
    }

    @Test
    public void draggingTheLineBetweenCellsWidensOne() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        CollageArtActivity.CollageView view = collage.collageView2;
        float middle = view.borderColor / 2f;
        // Drags from the middle 40 to the right in two moves; the left cell widens, so 55% across
        // is still red.
        FrameEditorActivityTest.drag(view, middle, middle, middle + 20, middle, middle + 40, middle);
        Bitmap saved = save(collage);
        assertTrue(near(saved.getPixel(saved.getWidth() * 55 / 100, saved.getHeight() / 2), Color.RED));
    }

    @Test
    public void aScrapbookPhotoMovesWithTheFinger() throws Exception {
        CollageArtActivity collage = openPhotos(true, Color.RED, Color.BLUE);
        CollageArtActivity.CollageView view = collage.collageView2;
        // A copy, since the tile's own Rect changes with the drag.
        android.graphics.Rect bounds = new android.graphics.Rect(view.cellGroups.get(0).tiles[1].bounds);
        // The first tap selects the tile; the drag then moves it 30 to the left, within 2.
        FrameEditorActivityTest.drag(view, bounds.centerX(), bounds.centerY());
        FrameEditorActivityTest.drag(view, bounds.centerX(), bounds.centerY(), bounds.centerX() - 30, bounds.centerY());
        assertEquals(bounds.left - 30, view.cellGroups.get(0).tiles[1].bounds.left, 2);
    }

    @Test
    public void theBorderIsSavedInThePickedLineColour() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.BLUE);
        collage.findViewById(R.id.button_collage_border).performClick();
        // Border 40 leaves a line wide enough to sample between the cells.
        slide(collage, R.id.seekbar_collage_border, 40);
        View picker = collage.findViewById(R.id.line_color_picker);
        // The picker gets a size by hand so the tap at (30, 20) lands on it; the line must then
        // save black.
        picker.layout(0, 0, 240, 40);
        FrameEditorActivityTest.drag(picker, 30, 20);
        Bitmap saved = save(collage);
        assertTrue(Integer.toHexString(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 3)),
                near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 3), Color.BLACK));
    }

    @Test
    public void aSwapAmongThreePhotosWaitsForTheOtherCellAndBackCancelsIt() throws Exception {
        CollageArtActivity collage = openPhotos(Color.RED, Color.GREEN, Color.BLUE);
        CollageArtActivity.CollageView view = collage.collageView2;
        // A sixth of borderColor across lands in the left of three cells.
        FrameEditorActivityTest.drag(view, view.borderColor / 6f, view.borderColor / 2f);
        collage.findViewById(R.id.button_collage_context_swap).performClick();
        View warning = collage.findViewById(R.id.select_image_swap);
        // With three photos, swap waits for a second cell and shows this prompt.
        assertEquals(View.VISIBLE, warning.getVisibility());
        collage.onBackPressed();
        // Two backs hide the prompt and leave no pending update.
        collage.onBackPressed();
        assertEquals(View.INVISIBLE, warning.getVisibility());
        assertFalse(collage.isPendingUpdate);
    }
}
