/*
 * Drives FrameEditorActivity under Robolectric with real bitmap pixels, one tool per test. Photos
 * come from openPhoto: a red JPEG in the cache, optionally with a blue top-left quarter, so turns,
 * flips and blurs show up as where blue lands. Tests click tool buttons, answer dialogs or fake
 * activity results, then wait with idle. They check the picture through sourceBitmap or the file
 * that EditorView.getSavedImagePath returns. Shared files link the tests: "tmp191119" hands a
 * cut-out to the editor, and folders under the files dir ("s/", "f/", "bg/") stand for downloaded
 * sticker, frame and background packs. drag, tapOnScreen and tapRow fake the touches.
 */
package foto.arte.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.blur.ui.CropFragment;
import app.blur.ui.EchoFragment;
import app.blur.ui.FilterFragment;
import app.blur.ui.FrameFragment;
import app.zoom.RotationGesture;
import app.blur.ui.MotionFragment;
import app.blur.ui.TextEditorFragment;
import app.zoom.DecorTextView;
import app.zoom.EditMode;
import app.zoom.StickerItem;
import f.e.a.d.c.BackgroundTask;
import app.zoom.StickerSource;
import foto.arte.sweet.snap.beauty.camera.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Intent openPhoto() throws Exception {
        // The default 200 x 100 photo is wider than tall, which aTurnedPhotoOpensUpright relies
        // on.
        return openPhoto(200, 100, false);
    }

    /** A red photo; with a blue top left quarter, where it is turned, flipped or blurred shows. */
    private Intent openPhoto(int width, int height, boolean blueQuarter) throws Exception {
        // Every call rewrites this one cache file. aCutOutFromTheGalleryIsAddedAsASticker later
        // hands the same file back as a gallery pick.
        File photo = new File(context.getCacheDir(), "photo.jpg");
        Bitmap red = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        if (blueQuarter) {
            android.graphics.Canvas canvas = new android.graphics.Canvas(red);
            // The clip limits drawColor to the top-left quarter. For 200 x 100 that is the
            // rectangle (0, 0) to (100, 50).
            canvas.clipRect(0, 0, width / 2, height / 2);
            canvas.drawColor(Color.BLUE);
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // JPEG is lossy, so colour checks throughout use thresholds rather than exact values.
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent(context, FrameEditorActivity.class).putExtra("selectedImagePath", photo.getAbsolutePath())
                .putExtra("MAX_SIZE", 1024).putExtra("orientationImage", 0);
    }

    private static boolean blue(Bitmap picture, float x, float y) {
        // The fractions scale to pixels. For example, (0.75, 0.25) on a 200 x 100 picture reads
        // pixel (150, 25). The thresholds allow for JPEG drift around pure blue.
        int pixel = picture.getPixel((int) (picture.getWidth() * x), (int) (picture.getHeight() * y));
        return Color.blue(pixel) > 200 && Color.red(pixel) < 50;
    }

    private FrameEditorActivity open() throws Exception {
        return Robolectric.buildActivity(FrameEditorActivity.class, openPhoto()).setup().get();
    }

    /** Lets the editor's background work (one worker thread, results posted back) run out. */
    static void idle() throws Exception {
        // Each round waits for an empty task, which cannot finish before the tasks queued ahead of
        // it. It then runs whatever those tasks posted to the main looper. Twenty rounds, with a
        // 20 ms pause each (at least about 400 ms), also cover work that queues more work.
        for (int i = 0; i < 20; i++) {
            BackgroundTask.EXECUTOR.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }

    @Test
    public void aTurnedPhotoOpensUpright() throws Exception {
        // A 200 x 100 photo opened with orientationImage 90 must come out taller than wide.
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, openPhoto().putExtra("orientationImage", 90)).setup().get();
        assertTrue(editor.sourceBitmap.getHeight() > editor.sourceBitmap.getWidth());
    }

    @Test
    public void theSavedPhotoIsHandedToTheShareScreen() throws Exception {
        FrameEditorActivity editor = open();
        editor.findViewById(R.id.button_save_pip_image).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The save button only opens a choice dialog; item 0 is what starts the save.
        shadowOf(dialog).clickOnItem(0);
        idle();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), next.getComponent().getClassName());
        // The saved file must sit directly in the folder that SavePaths reports.
        assertEquals(new File(lib.collage.core.grid.frame.util.file.SavePaths.getSaveFolder(editor)), new File(next.getStringExtra("KEY_CHOOSE")).getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("KEY_CHOOSE"));
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The middle of a red JPEG must stay close to pure red: red above 240 and green below 16.
        assertTrue(Color.red(middle) > 240 && Color.green(middle) < 16);
    }

    @Test
    public void aPhotoThatCantBeWrittenSaysSoAndStays() throws Exception {
        FrameEditorActivity editor = open();
        File folder = new File(lib.collage.core.grid.frame.util.file.SavePaths.getSaveFolder(editor));
        folder.delete();
        // With a plain file at the folder's path, writing the picture there fails.
        folder.createNewFile(); // a file where the folder should be
        editor.findViewById(R.id.button_save_pip_image).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        // On failure no next activity is started, and the error message shows as a toast.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(editor.getString(R.string.save_image_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turningThePhotoTurnsTheSavedPicture() throws Exception {
        FrameEditorActivity editor = open();
        editor.findViewById(R.id.button_pip_layout).performClick();
        editor.findViewById(R.id.button_straighten_rotate_right).performClick();
        // The saved path is read right after the click, without idle, so the turn is already in
        // the saved picture.
        String path = FrameEditorActivity.EditorView.getSavedImagePath(editor.editorView);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertTrue(saved.getHeight() > saved.getWidth());
    }

    @Test
    public void flipHorizontalMirrorsLeftAndRightAndFlipVerticalTopAndBottom() throws Exception {
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, openPhoto(200, 100, true)).setup().get();
        editor.findViewById(R.id.button_pip_layout).performClick();
        editor.findViewById(R.id.button_straighten_flip_horizontal).performClick();
        // After a horizontal flip the blue quarter moves from the top left to the top right. The
        // vertical flip that follows moves it to the bottom right, so the flips add up.
        assertTrue(blue(BitmapFactory.decodeFile(FrameEditorActivity.EditorView.getSavedImagePath(editor.editorView)), 0.75f, 0.25f));
        editor.findViewById(R.id.button_straighten_flip_vertical).performClick();
        assertTrue(blue(BitmapFactory.decodeFile(FrameEditorActivity.EditorView.getSavedImagePath(editor.editorView)), 0.75f, 0.75f));
    }

    @Test
    public void theBlendPagesBlurSoftensTheSavedPicture() throws Exception {
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, openPhoto(200, 100, true)).setup().get();
        editor.findViewById(R.id.button_pip_blender).performClick();
        ((SeekBar) editor.findViewById(R.id.pip_blur_seek_bar)).setProgress(20);
        // For 200 x 100, 48% across and a quarter down is pixel (96, 25). That is inside the blue
        // quarter, 4 pixels from its red edge, so only a blur gives it both red and blue above 40.
        Bitmap saved = BitmapFactory.decodeFile(FrameEditorActivity.EditorView.getSavedImagePath(editor.editorView));
        int nearTheEdge = saved.getPixel(saved.getWidth() * 48 / 100, saved.getHeight() / 4);
        assertTrue(Integer.toHexString(nearTheEdge), Color.red(nearTheEdge) > 40 && Color.blue(nearTheEdge) > 40);
    }

    @Test
    public void aFileThatIsNoPictureClosesTheEditor() throws Exception {
        File note = new File(context.getCacheDir(), "note.jpg");
        // Text bytes under a .jpg name do not decode as a picture, and the activity must finish
        // during setup.
        java.nio.file.Files.write(note.toPath(), "no picture".getBytes());
        Intent intent = new Intent(context, FrameEditorActivity.class).putExtra("selectedImagePath", note.getAbsolutePath()).putExtra("orientationImage", 0);
        assertTrue(Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void aPickedStickerStandsOverThePhotoAndAFingerPicksItForEditing() throws Exception {
        FrameEditorActivity editor = open();
        // The photo view takes a drag before the sticker is added, so the sticker checks below run
        // after the photo has handled a touch.
        drag(editor.editorView, 20, 200, 60, 220);
        editor.findViewById(R.id.button_pip_sticker).performClick();
        editor.onStickerSelected(new StickerItem(-1, "stickers/animals/cat.png"), 0);
        // Back closes the sticker panel. idle then lets the sticker's loading finish.
        editor.onBackPressed();
        idle();
        android.view.ViewGroup picture = (android.view.ViewGroup) editor.editorView.getParent();
        // Both views share one parent, and the lower child index is drawn first, so the photo lies
        // under the stickers.
        assertTrue(picture.indexOfChild(editor.editorView) < picture.indexOfChild(editor.stickerContainer));
        StickerSource sticker = (StickerSource) editor.stickerContainer.getChildAt(editor.stickerContainer.getChildCount() - 1);
        android.graphics.RectF bounds = sticker.bounds();
        for (int i = 0; i < 2; i++) {
            // The taps go through the decor view, so the window's own touch routing must deliver
            // them to the sticker. The centre comes from the sticker's bounds.
            drag(editor.getWindow().getDecorView(), bounds.centerX(), bounds.centerY());
        }
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_sticker_edit).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_sticker_edit_option).getVisibility());
    }

    @Test
    public void eachEffectToolOpensItsPanelAndBackClosesIt() throws Exception {
        FrameEditorActivity editor = open();
        // Each pair is a tool button and the tag of the fragment it must show.
        Object[][] tools = {{R.id.button_pip_blur_effect, "effect_fragment"}, {R.id.button_pip_glitch, "glitch_fragment"},
                {R.id.button_pip_pip, "pip_fragment"}, {R.id.button_pip_motion, "motion_fragment"},
                {R.id.button_pip_adj, "FULL_FRAGMENT"}, {R.id.button_pip_color, "blur_fragment"}};
        for (Object[] tool : tools) {
            editor.findViewById((Integer) tool[0]).performClick();
            idle();
            Fragment panel = editor.getSupportFragmentManager().findFragmentByTag((String) tool[1]);
            assertTrue((String) tool[1], panel != null && panel.isVisible());
            editor.onBackPressed();
            idle();
            // The fragment reference is taken before back, so this checks that the same panel is
            // no longer visible.
            assertFalse((String) tool[1], panel.isVisible());
        }
    }

    @Test
    public void anOverlayIsBlendedIntoTheSavedPicture() throws Exception {
        FrameEditorActivity editor = open();
        editor.findViewById(R.id.button_overlay).performClick();
        RecyclerView overlays = editor.findViewById(R.id.rcv_overlay_list);
        // measure(0, 0) is an unspecified spec, and the layout gives the list a 1000 x 200 area.
        // Without a layout, findViewHolderForAdapterPosition finds no row to click.
        overlays.measure(0, 0);
        overlays.layout(0, 0, 1000, 200);
        overlays.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        Bitmap saved = BitmapFactory.decodeFile(FrameEditorActivity.EditorView.getSavedImagePath(editor.editorView));
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The red photo has almost no green or blue, so either one above 16 in the middle shows
        // the overlay was blended in.
        assertTrue(Integer.toHexString(middle), Color.green(middle) > 16 || Color.blue(middle) > 16);
    }

    @Test
    public void aChosenFrameIsDrawnRoundThePhotoCentred() throws Exception {
        // A 600 x 400 photo with a blue quarter lets the test see where the frame puts the photo.
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, openPhoto(600, 400, true)).setup().get();
        editor.findViewById(R.id.button_frame_overlay).performClick();
        idle();
        FrameFragment frames = (FrameFragment) editor.getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        // The first row is tapped twice.
        tapRow(frames.frameList, 0);
        tapRow(frames.frameList, 0);
        // The frame is decoded on a thread of its own.
        foto.arte.TestShop.await(() -> frames.selectedIndex != -1);
        // Done applies the chosen frame. idle lets the result reach sourceBitmap.
        frames.getView().findViewById(R.id.buttonDone).performClick();
        idle();
        Bitmap framed = editor.sourceBitmap;
        // The picture takes the frame's square shape, with the photo's middle in its middle.
        assertEquals(framed.getWidth(), framed.getHeight());
        // The blue quarter ends at the photo's middle, so blue at 45% across and none at 55% puts
        // that middle near the picture's middle.
        assertTrue(blue(framed, 0.45f, 0.4f));
        assertFalse(blue(framed, 0.55f, 0.4f));
    }

    @Test
    public void aWrittenTextStandsOverThePhoto() throws Exception {
        FrameEditorActivity editor = open();
        editor.findViewById(R.id.button_pip_text).performClick();
        idle();
        TextEditorFragment text = (TextEditorFragment) editor.getSupportFragmentManager().findFragmentByTag(EditMode.TAG);
        int[] field = new int[2];
        text.editText.getLocationInWindow(field);
        // The field's top must be at or below the header's bottom, so the header does not cover
        // it.
        assertTrue(field[1] >= editor.findViewById(R.id.pip_header).getBottom());
        text.editText.setText("Hello");
        text.getView().findViewById(R.id.text_lib_ok).performClick();
        idle();
        // A new text is added as the last child of the sticker container.
        DecorTextView added = (DecorTextView) editor.stickerContainer.getChildAt(editor.stickerContainer.getChildCount() - 1);
        assertEquals("Hello", added.getTextData().text);
    }

    @Test
    public void cancelAsksBeforeTheEditIsDropped() throws Exception {
        FrameEditorActivity editor = open();
        editor.findViewById(R.id.button_cancel_pip_image).performClick();
        // The cancel click alone must not finish the editor; it only asks. The positive button is
        // what ends it.
        assertFalse(editor.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }

    /**
     * Adds the cat sticker and taps its centre twice on the sticker view itself. It returns only
     * when the sticker edit panel shows, which the tests below need first.
     */
    private StickerSource editedSticker(FrameEditorActivity editor) {
        editor.findViewById(R.id.button_pip_sticker).performClick();
        editor.onStickerSelected(new StickerItem(-1, "stickers/animals/cat.png"), 0);
        StickerSource sticker = (StickerSource) editor.stickerContainer.getChildAt(editor.stickerContainer.getChildCount() - 1);
        android.graphics.RectF bounds = sticker.bounds();
        for (int i = 0; i < 2; i++) {
            drag(sticker, bounds.centerX(), bounds.centerY());
        }
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_sticker_edit).getVisibility());
        return sticker;
    }

    @Test
    public void aTappedStickerCanBeMadeSeeThrough() throws Exception {
        FrameEditorActivity editor = open();
        StickerSource sticker = editedSticker(editor);
        editor.findViewById(R.id.btn_sticker_transparent).performClick();
        SeekBar opacity = editor.findViewById(R.id.seekbar_sticker_opacity);
        opacity.setProgress(100);
        // setProgress reports fromUser as false, so the listener is also called directly with
        // true, as for a user's drag.
        editor.seekBarListener.onProgressChanged(opacity, 100, true);
        assertEquals(100, sticker.getBitmapAlpha());
    }

    @Test
    public void theStickerEraserTakesPartOfTheStickerAway() throws Exception {
        FrameEditorActivity editor = open();
        StickerSource sticker = editedSticker(editor);
        editor.findViewById(R.id.btn_sticker_eraser).performClick();
        idle();
        android.graphics.RectF bounds = sticker.bounds();
        // The eraser view must be laid out before the drag can reach it. While the eraser is open,
        // the sticker's own alpha is 0.
        assertTrue(editor.decorStore.getWidth() > 0);
        assertEquals(0, sticker.getBitmapAlpha());
        // The stroke crosses the sticker's centre row in the eraser view's coordinates, using the
        // bounds read before the drag.
        drag(editor.decorStore, bounds.left, bounds.centerY(), bounds.right, bounds.centerY());
        Bitmap before = sticker.bitmap;
        tapOnScreen(editor, editor.findViewById(R.id.btn_eraser_sticker_done));
        assertEquals(255, sticker.getBitmapAlpha());
        // Done must restore the alpha to 255 and swap in a new bitmap whose centre is nearly
        // transparent.
        assertNotSame(before, sticker.bitmap);
        assertTrue(Color.alpha(sticker.bitmap.getPixel(sticker.bitmap.getWidth() / 2, sticker.bitmap.getHeight() / 2)) < 16);
    }

    @Test
    public void aCutOutFromTheGalleryIsAddedAsASticker() throws Exception {
        FrameEditorActivity editor = open();
        editor.findViewById(R.id.button_pip_cut).performClick();
        ShadowActivity shadow = shadowOf(editor);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The cut button first asks the gallery for a picture, with request code 9.
        assertEquals(9, pick.requestCode);
        File photo = new File(context.getCacheDir(), "photo.jpg");
        // The pick is answered with the cache photo that open() wrote, and that answer must start
        // CutActivity.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult cut = shadow.getNextStartedActivityForResult();
        assertEquals(CutActivity.class.getName(), cut.intent.getComponent().getClassName());
        Bitmap cutOut = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.BLUE);
        // The cut's result intent carries nothing, so the cut-out comes from this private file.
        try (FileOutputStream out = editor.openFileOutput("tmp191119", Context.MODE_PRIVATE)) {
            cutOut.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int before = editor.stickerContainer.getChildCount();
        shadow.receiveResult(cut.intent, Activity.RESULT_OK, new Intent());
        assertEquals(before + 1, editor.stickerContainer.getChildCount());
    }

    @Test
    public void aHairColourTintsTheSticker() throws Exception {
        FrameEditorActivity editor = open();
        StickerSource sticker = editedSticker(editor);
        editor.findViewById(R.id.btn_frame_hair_color).performClick();
        tapRow(editor.findViewById(R.id.rcv_frame_hair_color), 0);
        idle();
        assertNotNull(sticker.colorBitmap);
        // Tapping colour row 0 gives the sticker colour index 1, one above the row position.
        assertEquals(1, sticker.getColorStickerIndex());
    }

    @Test
    public void theStickerBlurSoftensTheSticker() throws Exception {
        FrameEditorActivity editor = open();
        StickerSource sticker = editedSticker(editor);
        editor.findViewById(R.id.btn_sticker_blur).performClick();
        SeekBar blur = editor.findViewById(R.id.seekbar_sticker_blur);
        blur.setProgress(10);
        editor.seekBarListener.onProgressChanged(blur, 10, true);
        // The sticker's blur equals the bar's progress: 10 gives 10f.
        assertEquals(10f, sticker.getBlurSticker(), 0.01f);
    }

    @Test
    public void aPresetOverlayIsAppliedWhenTheEditorOpens() throws Exception {
        // These extras ask the editor to open with the first preset overlay already applied.
        Intent intent = openPhoto().putExtra("selectedSticker", "_default_overlay").putExtra("selectedStickerPos", 0);
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        idle();
        // The panel showing must be child 8 of the flipper.
        assertEquals(8, editor.viewFlipper.getDisplayedChild());
        assertNotNull(editor.baseBitmap);
        int middle = editor.baseBitmap.getPixel(editor.baseBitmap.getWidth() / 2, editor.baseBitmap.getHeight() / 2);
        assertTrue(Integer.toHexString(middle), Color.green(middle) > 16 || Color.blue(middle) > 16);
    }

    @Test
    public void theEchoOfAStickerTakesItsPlace() throws Exception {
        FrameEditorActivity editor = open();
        StickerSource sticker = editedSticker(editor);
        // The echo button is made visible first so the click reaches it.
        editor.findViewById(R.id.btn_sticker_echo).setVisibility(View.VISIBLE);
        editor.findViewById(R.id.btn_sticker_echo).performClick();
        idle();
        // A second click while the echo panel shows must still leave one fragment under
        // "echoFragment" with a working Save.
        editor.findViewById(R.id.btn_sticker_echo).performClick(); // again while it shows
        idle();
        EchoFragment echo = (EchoFragment) editor.getSupportFragmentManager().findFragmentByTag("echoFragment");
        echo.getView().findViewById(R.id.btnSave).performClick();
        idle();
        View last = editor.stickerContainer.getChildAt(editor.stickerContainer.getChildCount() - 1);
        assertTrue(last instanceof StickerSource);
        assertNotSame(sticker, last);
        // The echo replaces the edited sticker: a different StickerSource is last, and the old one
        // is gone from the container.
        assertEquals(-1, editor.stickerContainer.indexOfChild(sticker));
    }

    @Test
    public void draggingASkewCornerReshapesTheSticker() throws Exception {
        FrameEditorActivity editor = open();
        StickerSource sticker = editedSticker(editor);
        int width = sticker.sourceBitmap.getWidth();
        editor.findViewById(R.id.btn_sticker_skew).performClick();
        idle();
        assertTrue(editor.maskController.getWidth() > 0);
        // corners holds x,y pairs, so indexes 4 and 5 are the third corner. Dragging it 60 pixels
        // right must widen the sticker's source bitmap.
        float[] corner = {editor.maskController.corners[4], editor.maskController.corners[5]};
        drag(editor.maskController, corner[0], corner[1], corner[0] + 60, corner[1]);
        tapOnScreen(editor, editor.findViewById(R.id.apply_skew));
        assertTrue(sticker.sourceBitmap.getWidth() > width);
        assertEquals(255, sticker.getBitmapAlpha());
    }

    @Test
    public void aPickedWatermarkIsSavedNoneTakesItAwayAndAPickBringsItBack() throws Exception {
        FrameEditorActivity editor = open();
        editor.findViewById(R.id.button_pip_watermark).performClick();
        tapRow(editor.findViewById(R.id.recyclerView_Watermark), 0);
        assertTrue(editor.waterMarkView.isShowing());
        Bitmap saved = BitmapFactory.decodeFile(FrameEditorActivity.EditorView.getSavedImagePath(editor.editorView));
        int white = 0;
        for (int x = saved.getWidth() / 2; x < saved.getWidth(); x++) {
            for (int y = saved.getHeight() / 2; y < saved.getHeight(); y++) {
                // The red photo has blue near 0. For 200 x 100 this counts up to 5,000 pixels in
                // the bottom-right quarter, and more than 50 with blue above 200 show the
                // watermark there.
                white += Color.blue(saved.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        assertTrue(white > 50);
        // "None" empties the watermark text; picking row 1 afterwards must fill it again.
        editor.findViewById(R.id.imvNone).performClick();
        assertTrue(editor.waterMarkView.isTextEmpty());
        tapRow(editor.findViewById(R.id.recyclerView_Watermark), 1);
        assertFalse(editor.waterMarkView.isTextEmpty());
    }

    @Test
    public void thePackChosenInTheShopOpensInTheStickerPanel() throws Exception {
        FrameEditorActivity editor = open();
        editor.findViewById(R.id.button_pip_sticker).performClick();
        editor.findViewById(R.id.btn_sticker_shop).performClick();
        ShadowActivity shadow = shadowOf(editor);
        ShadowActivity.IntentForResult shop = shadow.getNextStartedActivityForResult();
        assertEquals(ShopActivity.class.getName(), shop.intent.getComponent().getClassName());
        // Request code 2311 belongs to the sticker shop; the frame shop below uses 2312.
        assertEquals(2311, shop.requestCode);
        for (String pack : new String[]{"apack", "bpack"}) {
            // Two packs, each with two 8 x 8 PNGs under files/s/<pack>, stand in for downloads.
            // The result names "bpack", so its page must be the current one.
            File folder = new File(editor.getFilesDir(), "s/" + pack);
            folder.mkdirs();
            for (String name : new String[]{"one.png", "two.png"}) {
                try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        shadow.receiveResult(shop.intent, Activity.RESULT_OK, new Intent().putExtra("is_use_sticker", "bpack").putExtra("is_download_completed", true));
        idle();
        int page = editor.stickerFragment.viewPager.getCurrentItem();
        assertEquals("bpack", editor.stickerFragment.pagerAdapter.titles.get(page));
    }

    @Test
    public void aFadedPhotoIsSavedSeeThrough() throws Exception {
        FrameEditorActivity editor = open();
        editor.findViewById(R.id.button_pip_blender).performClick();
        SeekBar foreground = editor.findViewById(R.id.skb_pip_foreground);
        foreground.setProgress(50);
        String path = FrameEditorActivity.EditorView.getSavedImagePath(editor.editorView);
        // The save must be a PNG; a JPEG could not keep the fade's alpha.
        assertTrue(path.endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        int alpha = Color.alpha(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        // Progress 50 must give the middle pixel an alpha between 100 and 160, around half of 255.
        assertTrue(String.valueOf(alpha), alpha > 100 && alpha < 160);
    }

    @Test
    public void aFrameFromTheShopOpensChosen() throws Exception {
        Intent intent = openPhoto().putExtra("shop", true).putExtra("typeItem", "frame").putExtra("package", "basic");
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        // This runs main-looper tasks due within the next 200 ms, including delayed ones.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        FrameFragment frames = (FrameFragment) editor.getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        foto.arte.TestShop.await(() -> frames.selectedIndex != -1);
        assertEquals(0, frames.selectedIndex);
        // The shop's "basic" frame pack must open with its first frame chosen.
        assertEquals("frames/basic/frame_1.png", frames.currentFrames.get(0).getPath());
    }

    @Test
    public void aFrameTurnedNearMinusNinetyOrMinusOneEightyLandsOnIt() throws Exception {
        Intent intent = openPhoto().putExtra("shop", true).putExtra("typeItem", "frame").putExtra("package", "basic");
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        FrameFragment frames = (FrameFragment) editor.getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        foto.arte.TestShop.await(() -> frames.selectedIndex != -1);
        FrameFragment.FrameImageView view = frames.frameView;
        RotationGesture gesture = new RotationGesture(view.rotationListener);
        gesture.angle = -88;
        view.rotationListener.onRotate(gesture);
        // A -88 degree turn must settle at exactly -90.
        assertEquals(-90, view.measureRotation(frames.overlayMatrix), 0);
        // Resetting the angle starts a fresh gesture. Another -88 on top of -90 gives about -178,
        // which must settle at 180 either way round.
        view.rotationAngle = 0; // a new gesture
        view.rotationListener.onRotate(gesture);
        assertEquals(180, Math.abs(view.measureRotation(frames.overlayMatrix)), 0);
    }

    @Test
    public void aPhotoTurnedNearARightAngleShowsItsGuides() throws Exception {
        FrameEditorActivity editor = open();
        RotationGesture gesture = new RotationGesture(editor.editorView.rotationListener);
        gesture.angle = 88;
        editor.editorView.rotationListener.onRotate(gesture);
        // A photo turned 88 degrees counts as moved, which is what brings up its guides.
        assertTrue(editor.editorView.hasMoved);
    }

    @Test
    public void eachToolPanelHandsItsPictureBack() throws Exception {
        // Each triple is a tool button, its fragment tag, and the save button inside that
        // fragment.
        Object[][] tools = {{R.id.button_pip_brush, "brushFragment", R.id.btnSave_brush}, {R.id.button_pip_blur, "blur_fragment", R.id.btnSave},
                {R.id.button_pip_blur_effect, "effect_fragment", R.id.btnSave}, {R.id.button_pip_glitch, "glitch_fragment", R.id.btnSave_glitch},
                {R.id.button_pip_pip, "pip_fragment", R.id.btnSave_pip}};
        for (Object[] tool : tools) {
            // A fresh editor for each tool means every panel starts from the unedited photo.
            FrameEditorActivity editor = open();
            Bitmap before = editor.sourceBitmap;
            editor.findViewById((Integer) tool[0]).performClick();
            idle();
            Fragment panel = editor.getSupportFragmentManager().findFragmentByTag((String) tool[1]);
            panel.getView().findViewById((Integer) tool[2]).performClick();
            idle();
            assertNotSame((String) tool[1], before, editor.sourceBitmap);
            // Saving must replace sourceBitmap and remove the fragment.
            assertNull((String) tool[1], editor.getSupportFragmentManager().findFragmentByTag((String) tool[1]));
        }
    }

    @Test
    public void theMotionOfAnEncircledPartComesBack() throws Exception {
        FrameEditorActivity editor = open();
        Bitmap before = editor.sourceBitmap;
        editor.findViewById(R.id.button_pip_motion).performClick();
        idle();
        MotionFragment motion = (MotionFragment) editor.getSupportFragmentManager().findFragmentByTag("motion_fragment");
        Bitmap source = motion.cropView.source;
        // For 200 x 100 the outline runs from (60, 30) to (120, 60), in the crop view's source
        // pixels. The drag goes round all four corners and ends back where it started.
        float left = source.getWidth() * 0.3f, top = source.getHeight() * 0.3f, right = source.getWidth() * 0.6f, bottom = source.getHeight() * 0.6f;
        drag(motion.cropView, left, top, right, top, right, bottom, left, bottom, left, top);
        motion.rootView.findViewById(R.id.button_apply_action).performClick();
        idle();
        assertNotSame(before, editor.sourceBitmap);
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("motion_fragment"));
    }

    @Test
    public void anAdjustmentFilterIsSavedIntoThePictureAndACropKeepsIt() throws Exception {
        FrameEditorActivity editor = open();
        editor.findViewById(R.id.button_pip_adj).performClick();
        idle();
        FilterFragment panel = editor.filterFragment;
        panel.filterFragment.filterTabs.getTabAt(2).select();
        // Tab 2 is selected, then row 1 of its list is tapped.
        tapRow(panel.getView().findViewById(R.id.beauty_RecyclerView), 1);
        idle();
        assertEquals(context.getColor(R.color.bg_header), ((android.graphics.drawable.ColorDrawable) panel.filterFragment.filterTabs.getBackground()).getColor());
        editor.findViewById(R.id.button_apply_filter).performClick();
        idle();
        assertFalse(panel.isVisible());
        // A crop after it keeps the adjustment.
        editor.findViewById(R.id.button_pip_crop).performClick();
        idle();
        CropFragment crop = (CropFragment) editor.getSupportFragmentManager().findFragmentByTag("crop_fragment");
        // After button2 and OK the saved picture must be square.
        crop.getView().findViewById(R.id.button2).performClick();
        crop.getView().findViewById(R.id.button_ok).performClick();
        idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("crop_fragment"));
        Bitmap saved = BitmapFactory.decodeFile(FrameEditorActivity.EditorView.getSavedImagePath(editor.editorView));
        assertEquals(saved.getWidth(), saved.getHeight());
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The plain red photo has red 255 and green near 0. A red–green gap under 16 therefore
        // shows the adjustment survived the crop.
        assertTrue(Integer.toHexString(middle), Math.abs(Color.red(middle) - Color.green(middle)) < 16);
    }

    @Test
    public void aFramePackDownloadedInTheShopIsListed() throws Exception {
        FrameEditorActivity editor = open();
        editor.findViewById(R.id.button_frame_overlay).performClick();
        idle();
        FrameFragment frames = (FrameFragment) editor.getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        frames.getView().findViewById(R.id.btnShopFrame).performClick();
        ShadowActivity shadow = shadowOf(editor);
        ShadowActivity.IntentForResult shop = shadow.getNextStartedActivityForResult();
        assertEquals(2312, shop.requestCode);
        // A frame pack is a folder under files/f/, and its files must be listed first by their
        // absolute paths.
        File pack = new File(editor.getFilesDir(), "f/hearts");
        pack.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pack, "heart.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(shop.intent, Activity.RESULT_OK, new Intent().putExtra("is_use_sticker", "hearts").putExtra("is_download_completed", true));
        assertEquals(new File(pack, "heart.png").getAbsolutePath(), frames.currentFrames.get(0).getPath());
    }

    @Test
    public void aCutOutStandsOnAChosenBackground() throws Exception {
        Bitmap cutOut = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.BLUE);
        try (FileOutputStream out = context.openFileOutput("tmp191119", Context.MODE_PRIVATE)) {
            cutOut.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With fromFrame -3 and no photo path, the editor builds its picture from the cut-out in
        // "tmp191119", set over a plain background.
        Intent intent = new Intent(context, FrameEditorActivity.class).putExtra("fromFrame", -3).putExtra("orientationImage", 0);
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        idle();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(editor.findViewById(R.id.recyclerView_pattern).isShown());
        assertTrue(editor.stickerContainer.getChildAt(editor.stickerContainer.getChildCount() - 1) instanceof StickerSource);
        // The background starts as #4CAF50. After tapping rows 0 then 1 it must turn #FFEB3B,
        // which is awaited because it arrives later.
        assertEquals(Color.parseColor("#4CAF50"), editor.sourceBitmap.getPixel(5, 5));
        tapRow(editor.findViewById(R.id.recyclerView_pattern), 0);
        tapRow(editor.findViewById(R.id.recyclerView_pattern), 1);
        foto.arte.TestShop.await(() -> editor.sourceBitmap.getPixel(5, 5) == Color.parseColor("#FFEB3B"));
    }

    @Test
    public void aDownloadedBackgroundPackIsOfferedForTheCutOut() throws Exception {
        // A background pack is a folder under files/bg/. The cut-out is magenta too, but it is
        // drawn as a sticker, so the magenta at (5, 5) in sourceBitmap comes from the background.
        File pack = new File(context.getFilesDir(), "bg/party");
        pack.mkdirs();
        Bitmap magenta = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        magenta.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(new File(pack, "one.png"))) {
            magenta.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileOutputStream out = context.openFileOutput("tmp191119", Context.MODE_PRIVATE)) {
            magenta.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, FrameEditorActivity.class).putExtra("fromFrame", -3).putExtra("orientationImage", 0);
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        idle();
        // cutNames must include the pack's folder name, and its index is used as the row to tap.
        assertTrue(editor.cutNames.contains("party"));
        tapRow(editor.findViewById(R.id.recyclerView_pattern), editor.cutNames.indexOf("party"));
        tapRow(editor.findViewById(R.id.recyclerView_pattern), 0);
        foto.arte.TestShop.await(() -> editor.sourceBitmap.getPixel(5, 5) == Color.MAGENTA);
    }

    /** A finger going down at the first point, through the others and up at the last. */
    static void drag(View view, float... xy) {
        long now = SystemClock.uptimeMillis();
        // last is the index of the final x. Two values give last 0: no moves, and a down and an up
        // at one point, which is a tap.
        int last = xy.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i <= last; i += 2) {
            // Each move is stamped 10 ms per index after the down. The up follows at 10 ms times
            // the value count, so times always rise.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }

    /** A finger on the screen where the view stands (its row scrolled to it), handed on by the window. */
    static void tapOnScreen(Activity activity, View view) throws Exception {
        // Passing true asks any scrolling parents to jump the view into sight at once, before its
        // window position is read.
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The tap lands at the view's centre in window coordinates and goes through the decor
        // view, so the window's hit testing decides who gets it.
        drag(activity.getWindow().getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        idle();
    }

    static void tapRow(RecyclerView list, int position) {
        // Measuring and laying out the list into a 1000 x 200 area creates its visible rows. A
        // position outside them has no view holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
