package app.editor.util;

import android.content.Context;

import foto.arte.base.app.AppController;

/**
 * Whether the user has bought premium, as the billing client last reported it.
 */
public class PremiumUtils {
    public static boolean isPremium(Context context) {
        Context app = context.getApplicationContext();
        return app instanceof AppController && ((AppController) app).premium;
    }

    public static boolean checkPremium(Context context) {
        return isPremium(context);
    }
}
