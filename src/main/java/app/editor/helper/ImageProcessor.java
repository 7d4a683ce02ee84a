/*
 * Each apply method builds its effect fragment, hands it the bitmap and the callback, and adds it
 * through show under a fixed tag. saveResult later uses that tag to take the fragment away after
 * writing the JPEG. It then starts SaveAndShareActivity for a result, so the outcome comes back to
 * this activity with the caller's request code.
 */
package app.editor.helper;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.blur.ui.BlurEraserFragment;
import app.blur.ui.MotionFragment;
import foto.arte.sweet.snap.beauty.camera.R;
import foto.arte.ui.activity.SaveAndShareActivity;
import lib.collage.core.grid.frame.util.file.SavePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs the home screen's one-step effects on a picked photo (colour splash in BlurEraserFragment,
 * motion in MotionFragment) and saves their result, which then opens in SaveAndShareActivity.
 */
public class ImageProcessor {
    public final FragmentActivity activity;

    public ImageProcessor(FragmentActivity activity) {
        this.activity = activity;
    }

    public void applyEffect(String effect, Bitmap bitmap, BlurEraserFragment.EditCallback callback) {
        BlurEraserFragment fragment = BlurEraserFragment.newInstance(effect);
        fragment.setBitmap(bitmap);
        fragment.setCallback(callback);
        // The tag matches DialogUtils.findBlurFragment, so other code can find this screen.
        show(R.id.blur_fragment_container, fragment, "blur_fragment");
    }

    public void applyMotionEffect(Bitmap bitmap, MotionFragment.MotionCallback callback) {
        MotionFragment fragment = MotionFragment.newInstance();
        fragment.setSourceBitmap(bitmap);
        fragment.setCallback(callback);
        show(R.id.motion_fragment_container, fragment, "motion_fragment");
    }

    void show(int container, Fragment fragment, String tag) {
        // bringToFront lifts the container above its siblings, so the added fragment draws on top.
        activity.findViewById(container).bringToFront();
        activity.getSupportFragmentManager().beginTransaction().add(container, fragment, tag).commitAllowingStateLoss();
    }

    /** Saves the result as a JPEG, closes the effect's screen and opens the result (for requestCode). */
    public void saveResult(Bitmap bitmap, String fragmentTag, int requestCode) {
        // Named by the current time in milliseconds; mkdirs creates the save folder when it is
        // missing.
        File file = new File(SavePaths.getSaveFolder(activity), System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error nothing else happens: the effect screen stays open and no result
            // screen starts.
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment != null) activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        // The absolute path travels in the KEY_CHOOSE extra.
        activity.startActivityForResult(new Intent(activity, SaveAndShareActivity.class).putExtra("KEY_CHOOSE", file.getAbsolutePath()), requestCode);
    }
}
