package f.e.a.d.e;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears PROCESS_RESPONSE, which ShopLoader sends once the shop's data is in AppConfig, and tells
 * its listener (b: the response is processed).
 */
public class b extends BroadcastReceiver {
    public interface a {
        void a();

        void b();
    }

    public a listener;

    public void a(a listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) listener.b();
    }
}
