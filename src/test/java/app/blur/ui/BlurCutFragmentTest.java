/*
 * Checks that a blur count set on BlurCutFragment before it is attached shows on both its seek bar
 * and its text. It also checks that moving the bar to 35 sends 35 once to the listener and updates
 * the text.
 */
package app.blur.ui;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlurCutFragmentTest {
    @Test
    public void startsAtTheGivenBlurAndReportsTheSlider() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BlurCutFragment panel = new BlurCutFragment();
        List<Integer> amounts = new ArrayList<>();
        // The value is set before commitNow, so it has to survive the creation of the fragment's
        // view.
        panel.setBlurCount(100);
        panel.setListener(amounts::add);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();

        assertEquals(100, panel.blurSeekBar.getProgress());
        assertEquals("100", panel.blurCountText.getText().toString());
        panel.blurSeekBar.setProgress(35);
        assertEquals(List.of(35), amounts);
        assertEquals("35", panel.blurCountText.getText().toString());
    }
}
