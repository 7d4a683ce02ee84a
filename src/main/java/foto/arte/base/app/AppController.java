/*
 * On start-up it publishes itself through the static instance, builds a billing client whose
 * purchase updates come back to onPurchasesUpdated, sets AppConfig.launchState to -1 and starts
 * the shop load. premium only ever turns on: an update listing the premium SKU sets it, and
 * nothing here sets it back to false.
 */
package foto.arte.base.app;

import android.app.Application;

import app.common.util.AppConfig;
import app.editor.base.shop.ShopLoader;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * The application: it starts loading the shop (the home screen waits for it while launchState is
 * -1) and holds the billing client, whose purchases decide premium.
 */
public class AppController extends Application implements PurchasesUpdatedListener {
    public static final String PREMIUM_SKU = "sticker_premium";
    public static AppController instance;
    public BillingClient billingClient;
    public String monthlyPrice;
    public boolean premium;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        AppConfig.launchState = -1;
        new ShopLoader(this).load();
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A failed response or a null purchase list leaves premium as it was.
        if (result.getResponseCode() != BillingClient.OK || purchases == null) return;
        for (Purchase purchase : purchases) {
            if (PREMIUM_SKU.equals(purchase.getSku())) premium = true;
        }
    }
}
