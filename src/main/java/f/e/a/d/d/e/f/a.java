package f.e.a.d.d.e.f;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.editor.helper.util.PathUtils;

/**
 * Takes the picture that a gallery pick returned, finds its file (PathUtils: a copy of the app's
 * own when the address has no file), and reports its path (f_3): b() when the lookup starts, c()
 * when it ends, a() when the path is ready.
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
        f_3 = PathUtils.getPath(context, uri);
        callback.c();
        if (f_3 != null) callback.a();
    }
}
