package f.e.a.d.d.e.f;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes the picture that a gallery pick returned, copies it to a file of the app's own when it is
 * a content address, and reports its path (f_3): b() when the copy starts, c() when it ends, a()
 * when the path is ready.
 */
public class a {
    public interface b {
        void a();

        void b();

        void c();
    }

    public final Context context;
    public b callback;
    public String f_3;

    public a(Context context) {
        this.context = context;
    }

    public void o(b callback) {
        this.callback = callback;
    }

    public void e(Intent data, int requestCode) {
        if (data == null || data.getData() == null) return;
        Uri uri = data.getData();
        callback.b();
        if ("file".equals(uri.getScheme())) {
            f_3 = uri.getPath();
        } else {
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                f_3 = file.getAbsolutePath();
            } catch (IOException | NullPointerException e) {
                f_3 = null;
            }
        }
        callback.c();
        if (f_3 != null) callback.a();
    }
}
