/*
 * Tests a picture-in-picture fragment on an 80 by 60 red photo with a black band over its top 10
 * rows. Saved results go through a listener that appends bitmaps and cancel flags to results. The
 * fragment's view settles asynchronously, so the fixture and tests call await, which runs the main
 * looper until a condition on pipView holds or 10 seconds pass. Filters from the FilterPack
 * library are run through the fragment's own ApplyEffectTask, and new photos arrive by calling
 * onActivityResult directly with an intent.
 */
package app.blur.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.zoom.PipView;

import com.zomato.photofilters.imageprocessors.Filter;

import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipFragmentTest {
    private final List<Object> results = new ArrayList<>();
    private PipFragment pip;

    @Before
    public void openOnARedPhoto() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // A default Paint draws opaque black over rows 0 to 9.
        new Canvas(photo).drawRect(0, 0, 80, 10, new Paint());
        pip = new PipFragment();
        pip.setSourceImages(photo);
        pip.setCallback(new MotionFragment.ResultListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) { results.add(bitmap); }

            @Override
            public void onCancel(boolean confirmed) { results.add(confirmed); }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pip).commitNow();
        // Setup is done once pipView's cover is narrower than 120, the width of the saved result.
        await(() -> pip.pipView.cover.width() < 120);
    }

    @Test
    public void thePhotoSitsInTheFrameOverItsBlurredCopy() {
        pip.getView().findViewById(R.id.btnSave_pip).performClick();
        Bitmap result = (Bitmap) results.get(0);
        assertEquals(120, result.getWidth());
        // Per the test name, (60,27) is on the frame, drawn in rgb(233,30,99), and (60,70) inside
        // it shows the unblurred red photo.
        assertEquals(Color.rgb(233, 30, 99), result.getPixel(60, 27));
        assertEquals(Color.RED, result.getPixel(60, 70));
        int outside = result.getPixel(2, 27); // where the black band meets the red, blurred
        // Red strictly between 100 and 255 is a mix of red and black, so the background is a
        // blurred copy of the banded photo.
        assertTrue(Color.red(outside) > 100 && Color.red(outside) < 255);
    }

    @Test
    public void aFilterOnTheForegroundChangesOnlyThePhotoInTheFrame() {
        pip.tabLayout.getTabAt(1).select();
        // ApplyEffectTask is an inner class, so it is created through the pip instance.
        PipFragment.ApplyEffectTask task = pip.new ApplyEffectTask();
        task.execute(com.zomato.photofilters.FilterPack.getFilterPack(pip.getContext()).get(0)); // Mono
        // The task has delivered once foreground no longer refers to foregroundBase.
        await(() -> pip.pipView.foreground != pip.pipView.foregroundBase);
        pip.getView().findViewById(R.id.btnSave_pip).performClick();
        pip.getView().findViewById(R.id.btnBack_pip).performClick();
        int inside = ((Bitmap) results.get(0)).getPixel(60, 70);
        // Equal red and green, and a colour other than red, show mono reached the photo in the
        // frame.
        assertEquals(Color.red(inside), Color.green(inside));
        assertNotEquals(Color.RED, inside);
        // Back after save reports false as the second result.
        assertEquals(false, results.get(1));
    }

    @Test
    public void aFilterAfterANewPhotoFromTheModuleButtonStartsFromThatPhoto() throws Exception {
        Bitmap green = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File file = new File(pip.getContext().getCacheDir(), "green.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The module button is clicked, then the pick is simulated by calling onActivityResult
        // with a file URI for the green PNG.
        pip.getView().findViewById(R.id.imvChose_module).performClick();
        pip.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        pip.tabLayout.getTabAt(1).select();
        Filter mono = com.zomato.photofilters.FilterPack.getFilterPack(pip.getContext()).get(0);
        pip.new ApplyEffectTask().execute(mono);
        await(() -> pip.pipView.foreground != pip.pipView.foregroundBase);
        // The foreground must equal the filter applied to the green photo, not to the original red
        // one.
        assertEquals(mono.processFilter(green).getPixel(40, 30), pip.pipView.foreground.getPixel(40, 30));
    }

    @Test
    public void aPhotoHandedBackWithAFrameReplacesTheShownOne() throws Exception {
        // A blank 80 by 60 PNG is written to app-private files under this name before the result
        // with request code 999 and position 0 is delivered.
        try (FileOutputStream out = pip.getContext().openFileOutput("tmp191119", Context.MODE_PRIVATE)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pip.onActivityResult(999, Activity.RESULT_OK, new Intent().putExtra("position", 0));
        int views = 0;
        for (int i = 0; i < pip.contentLayout.getChildCount(); i++) {
            if (pip.contentLayout.getChildAt(i) instanceof PipView) views++;
        }
        // Exactly one PipView among the content's children means the new one replaced the shown
        // one instead of being added beside it.
        assertEquals(1, views);
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // Runs main-looper work and yields until the condition holds or 10 seconds of wall time
        // pass; on timeout the caller's asserts fail instead of the test hanging.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
    }
}
