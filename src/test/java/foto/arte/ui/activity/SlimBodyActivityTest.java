/*
 * Robolectric tests for SlimBodyActivity with native graphics, so bitmap pixels are really drawn
 * and read. open writes a uniform 100x100 PNG of rgb(200,180,160) to the cache and starts the
 * activity on it. savedPicture then checks that saving returned RESULT_OK and started
 * SaveAndShareActivity, and decodes the file named in its "KEY_CHOOSE" extra for pixel checks.
 */
package foto.arte.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlimBodyActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private SlimBodyActivity open(boolean hairColor) throws Exception {
        File photo = new File(context.getCacheDir(), "face.png");
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 180, 160));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, SlimBodyActivity.class).putExtra("path", photo.getAbsolutePath()).putExtra("orientationImage", 0);
        if (hairColor) intent.putExtra("HairColor", true);
        SlimBodyActivity slim = Robolectric.buildActivity(SlimBodyActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return slim;
    }

    private static Bitmap savedPicture(SlimBodyActivity slim) {
        assertEquals(Activity.RESULT_OK, shadowOf(slim).getResultCode());
        Intent shown = shadowOf(slim).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), shown.getComponent().getClassName());
        return BitmapFactory.decodeFile(shown.getStringExtra("KEY_CHOOSE"));
    }

    @Test
    public void aBeautyFilterIsAppliedAndSaved() throws Exception {
        SlimBodyActivity slim = open(false);
        // Tab index 2 is chosen before the list is laid out 800x200, so position 1 has a bound
        // view to click.
        slim.filterFragment.filterFragment.filterTabs.getTabAt(2).select();
        RecyclerView filters = slim.findViewById(R.id.beauty_RecyclerView);
        filters.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 800, 200);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick(); // Mono
        View apply = new View(slim);
        apply.setId(R.id.button_apply_filter);
        // A bare View carrying only the apply id is passed in, so the handler reacts as if that
        // button was clicked.
        slim.myClickHandler(apply);
        int pixel = savedPicture(slim).getPixel(50, 50);
        // The source has red 200 and blue 160, so after a grey filter the two channels must match
        // within 2 instead of differing by 40.
        assertEquals(Color.red(pixel), Color.blue(pixel), 2);
    }

    @Test
    public void brushingPaintsTheHairColourOn() throws Exception {
        SlimBodyActivity slim = open(true);
        int side = slim.photo.getWidth();
        long now = SystemClock.uptimeMillis();
        // One horizontal stroke runs from x 0 to x side across the middle row; the arguments after
        // the action are x, y and meta state.
        slim.hairView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, side / 2f, 0));
        slim.hairView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, side, side / 2f, 0));
        slim.hairView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, side, side / 2f, 0));
        slim.findViewById(R.id.btnSave).performClick();
        Bitmap saved = savedPicture(slim);
        // The brushed middle must differ from the row near the top edge, which keeps the source
        // red of 200 within 3.
        assertNotEquals(saved.getPixel(side / 2, 2), saved.getPixel(side / 2, side / 2));
        assertEquals(200, Color.red(saved.getPixel(side / 2, 2)), 3);
    }
}
