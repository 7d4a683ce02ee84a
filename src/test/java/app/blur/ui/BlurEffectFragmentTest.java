/*
 * Runs BlurEffectFragment on a 200 x 100 picture that is red on the left half and blue on the
 * right. The test taps the motion effect and then save, and checks the one result against the edge
 * between the colours.
 */
package app.blur.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.fragment.app.FragmentActivity;

import foto.arte.sweet.snap.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Native graphics mode makes Robolectric draw real pixels, so getPixel reads the colours the
 * effect produced.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurEffectFragmentTest {
    @Test
    public void motionBlurSmearsTheEdgeBetweenTwoColours() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(photo).drawRect(100, 0, 200, 100, blue);
        List<Bitmap> results = new ArrayList<>();
        BlurEffectFragment effect = BlurEffectFragment.newInstance();
        effect.setSourceBitmap(photo);
        effect.setListener(new MotionFragment.ResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                results.add(bitmap);
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, effect).commitNow();
        // This runs the work posted to the main looper during the commit before the clicks happen.
        ShadowLooper.idleMainLooper();
        effect.getView().findViewById(R.id.imvMotion).performClick();
        effect.getView().findViewById(R.id.btnSave).performClick();

        Bitmap result = results.get(0);
        assertEquals(photo.getWidth(), result.getWidth());
        // Pixel x 102 lies two pixels right of the colour edge at 100, so it is no longer pure
        // blue only if red smeared across the edge.
        assertNotEquals(Color.BLUE, result.getPixel(102, 50));
        // Pixel x 10, far from the edge, must stay exactly red, so the smear has to stay short.
        assertEquals(Color.RED, result.getPixel(10, 50));
    }
}
