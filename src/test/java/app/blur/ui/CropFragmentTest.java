/*
 * Checks a crop fragment on a 400 by 200 bitmap by clicking its mode and action buttons and
 * sending touch events straight to its crop view. The listener stores the four edges from onCrop
 * in crop and sets cancelled from onCancel. A crop that is still null therefore means onCrop never
 * ran.
 */
package app.blur.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import foto.arte.sweet.snap.beauty.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {
    private CropFragment fragment;
    private int[] crop;
    private boolean cancelled;

    @Before
    public void showOnAPicture() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new CropFragment();
        fragment.setBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        fragment.setListener(new CropFragment.CropListener() {
            @Override
            public void onCrop(int left, int top, int right, int bottom) {
                crop = new int[]{left, top, right, bottom};
            }

            @Override
            public void onCancel() {
                cancelled = true;
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "crop_fragment").commitNow();
    }

    @Test
    public void squareModeHandsBackTheLargestCentredSquare() {
        // Per the test name this is square mode: the largest square in 400 by 200 is 200 wide,
        // starting at (400 - 200) / 2 = 100, giving 100, 0, 300, 200.
        fragment.getView().findViewById(R.id.button2).performClick();
        fragment.getView().findViewById(R.id.button_ok).performClick();
        assertArrayEquals(new int[]{100, 0, 300, 200}, crop);
    }

    @Test
    public void draggingACornerInARatioModeKeepsTheRatio() {
        fragment.getView().findViewById(R.id.button10).performClick(); // 16:9
        // The drag starts exactly on the bottom-right corner read from the view's own cropRect, so
        // the touch lands on the corner.
        float[] corner = {fragment.cropView.cropRect.right, fragment.cropView.cropRect.bottom};
        touch(MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        // A move of 100 left and 20 up is not in 16:9 proportion, so the view must adjust the
        // rectangle to keep the ratio.
        touch(MotionEvent.ACTION_MOVE, corner[0] - 100, corner[1] - 20);
        touch(MotionEvent.ACTION_UP, corner[0] - 100, corner[1] - 20);
        fragment.getView().findViewById(R.id.button_apply_action).performClick();
        assertTrue(crop[2] < 400);
        // Width * 9 must equal height * 16 within 25. A one-pixel rounding in width shifts the
        // left term by 9, and one in height shifts the right term by 16.
        assertTrue(Math.abs((crop[2] - crop[0]) * 9 - (crop[3] - crop[1]) * 16) <= 16 + 9);
    }

    @Test
    public void cancelClosesWithoutACrop() {
        fragment.getView().findViewById(R.id.button_cancel_action).performClick();
        assertTrue(cancelled);
        assertArrayEquals(null, crop);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Calls onTouchEvent directly rather than dispatching, so x and y are taken as the crop
        // view's own coordinates.
        fragment.cropView.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
