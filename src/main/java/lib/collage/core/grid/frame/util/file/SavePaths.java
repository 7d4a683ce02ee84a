package lib.collage.core.grid.frame.util.file;

import android.content.Context;
import android.os.Environment;

import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;

/**
 * Where the app saves the pictures it makes: a folder named by R.string.directory among the app's
 * pictures, ending in a separator.
 */
public class SavePaths {
    public static String getSaveFolder(Context context) {
        File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), context.getString(R.string.directory));
        folder.mkdirs();
        return folder.getAbsolutePath() + File.separator;
    }
}
