/*
 * Tests a glitch effect fragment on a 60 by 40 red photo by choosing effects through its adapter
 * callback and pressing its save, none and back buttons. The result listener appends each saved
 * bitmap and each cancel flag to results in order.
 */
package app.blur.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import foto.arte.sweet.snap.beauty.camera.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlitchFragmentTest {
    private final List<Object> results = new ArrayList<>();
    private GlitchFragment glitch;

    @Before
    public void openOnARedPhoto() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        glitch = new GlitchFragment();
        glitch.setSourceBitmap(photo);
        glitch.setResultListener(new MotionFragment.ResultListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) { results.add(bitmap); }

            @Override
            public void onCancel(boolean confirmed) { results.add(confirmed); }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, glitch).commitNow();
    }

    @Test
    public void theChosenEffectIsInTheSavedPicture() {
        // The negative of pure red (255,0,0) is (0,255,255), which is Color.CYAN.
        glitch.effectAdapterCallback.onEffectSelected(4); // Negative
        glitch.getView().findViewById(R.id.btnSave_glitch).performClick();
        assertEquals(Color.CYAN, ((Bitmap) results.get(0)).getPixel(30, 20));
        // This effect is expected to hide the intensity slider.
        assertEquals(View.GONE, glitch.intensitySeekBar.getVisibility());
    }

    @Test
    public void swirlStartsAtItsOwnIntensityAndNoneTakesTheEffectOff() {
        glitch.effectAdapterCallback.onEffectSelected(5); // Swirl
        // Swirl sets 52 on the effect view and Sepia then shows 15 on the slider, so these two
        // effects bring their own starting values rather than keeping the previous one.
        assertEquals(52, glitch.effectView.intensity);
        glitch.effectAdapterCallback.onEffectSelected(8); // Sepia
        assertEquals(15, glitch.intensitySeekBar.getProgress());
        // None takes the effect off, so the saved pixel is still the original red; back then
        // reports false as the second result.
        glitch.getView().findViewById(R.id.imvNone).performClick();
        glitch.getView().findViewById(R.id.btnSave_glitch).performClick();
        glitch.getView().findViewById(R.id.btnBack_glitch).performClick();
        assertEquals(Color.RED, ((Bitmap) results.get(0)).getPixel(30, 20));
        assertEquals(false, results.get(1));
    }
}
