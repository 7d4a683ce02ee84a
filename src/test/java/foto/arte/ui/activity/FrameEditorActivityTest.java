package foto.arte.ui.activity;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Intent openPhoto() throws Exception {
        File photo = new File(context.getCacheDir(), "photo.jpg");
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent(context, FrameEditorActivity.class).putExtra("selectedImagePath", photo.getAbsolutePath())
                .putExtra("MAX_SIZE", 1024).putExtra("orientationImage", 0);
    }

    @Test
    public void thePhotoOpensInTheEditor() throws Exception {
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, openPhoto()).setup().get();
        assertNotNull(editor.sourceBitmap);
    }
}
