/*
 * Runs BlurEraserFragment in colorSplash mode on a plain red 200 x 200 picture. The test brushes
 * one horizontal stroke across the middle of the mask and saves, then expects red back under the
 * stroke and grey elsewhere.
 */
package app.blur.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurEraserFragmentTest {
    @Test
    public void colourSplashBringsTheColourBackWhereBrushed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        List<Bitmap> results = new ArrayList<>();
        BlurEraserFragment splash = BlurEraserFragment.newInstance("colorSplash");
        splash.setBitmap(photo);
        splash.setCallback(new BlurEraserFragment.EditCallback() {
            public void onClose(boolean didCancel) { }
            public void onSave(Bitmap bitmap) { results.add(bitmap); }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, splash).commitNow();
        ShadowLooper.idleMainLooper();

        // The stroke is given in bitmap pixels (row 100, x 20 to 180) and mapped through the mask
        // view's matrix into view coordinates, so the touches land on those pixels.
        float[] from = {20, 100}, to = {180, 100};
        splash.maskView.matrix.mapPoints(from);
        splash.maskView.matrix.mapPoints(to);
        long now = SystemClock.uptimeMillis();
        // The events go straight to onTouchEvent as one down, one move and one up, so the brushing
        // doesn't depend on how touches are dispatched.
        splash.maskView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        splash.maskView.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        splash.maskView.onTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, to[0], to[1], 0));
        splash.getView().findViewById(R.id.btnSave).performClick();

        Bitmap result = results.get(0);
        // Pixel (100, 100) lies on the stroke and must be exact red.
        assertEquals(Color.RED, result.getPixel(100, 100));
        int grey = result.getPixel(100, 5);
        // Pixel (100, 5) lies far above the stroke. Its red, green and blue must be equal, that is
        // grey, and the hex value is shown on failure.
        assertTrue(Integer.toHexString(grey), Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
    }
}
