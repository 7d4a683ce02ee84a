/*
 * Renders a solid red 200x100 picture through ZoomView with native graphics and checks the result
 * of two nextMode calls. After each call the test gives the main looper 200 ms, during which the
 * view builds its bitmap. It then checks the mode number, that the middle pixel keeps the source's
 * red, and that the second mode gives a bitmap of a different width.
 */
package app.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.common.util.LoadingHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomViewTest {
    @Test
    public void rendersTheEchoPatternOfTheGivenPictureAndMovesToTheNextMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ZoomView view = new ZoomView(activity, source, new LoadingHelper(activity));
        activity.setContentView(view);

        view.nextMode();
        // Advances the main looper's clock by 200 ms so posted and delayed rendering work runs
        // before the bitmap is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Bitmap first = view.getBitmap();
        assertEquals(1, view.getMode());
        assertNotNull(first);
        // The copies are the source's red.
        assertEquals(0xFF0000, first.getPixel(first.getWidth() / 2, first.getHeight() / 2) & 0xFFFFFF);

        view.nextMode();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(2, view.getMode());
        assertNotEquals(first.getWidth(), view.getBitmap().getWidth());
    }
}
