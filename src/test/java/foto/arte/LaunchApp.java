/*
 * Starts the app's launcher activity under Robolectric and saves a PNG of its window. The launcher
 * comes from the package manager's launch intent for the app's own package; it is loaded by class
 * name, then built and set up with that intent. The main looper is idled so that posted work has
 * run before the decor view is drawn into a bitmap. The bitmap is written to the launch.screenshot
 * property's path, or to target/launch.png when that property is unset.
 */
package foto.arte;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Resolves the launcher activity from the manifest, starts it and writes a PNG of its window.
 * Run by Launch; its name doesn't end in Test, so Surefire leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher;
        try {
            // asSubclass fails here with ClassCastException if the named class isn't an Activity.
            launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            fail("The launcher activity " + intent.getComponent().getClassName()
                    + " is not in the build yet (see the exclude list in pom.xml); nothing was started.");
            // fail always throws; the return only lets the compiler see launcher as assigned
            // below.
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1x1, since createBitmap rejects a zero width or
        // height, such as a window with no layout would have.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // getAbsoluteFile makes the printed path complete when the property gives a relative one.
        File out = new File(System.getProperty("launch.screenshot", "target/launch.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + launcher.getName() + "; its window is in " + out);
    }
}
