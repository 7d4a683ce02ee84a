package f.e.a.d.d.e;

import android.graphics.Bitmap;

import app.common.util.AppUtils;

import java.io.File;

/** Decodes a picture file at most maxSize on its long side; null if it is no picture. */
public class a {
    public static Bitmap b(File file, int maxSize) {
        return AppUtils.decodeBitmap(file.getAbsolutePath(), maxSize, false);
    }
}
