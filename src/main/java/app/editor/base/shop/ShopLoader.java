/*
 * load fetches the server config, stores it, and only then starts loadPage at page 0. loadPage
 * chains itself one page at a time through its enqueued callbacks, appending to this loader's
 * catalogue until a page is short or missing. Every end goes through finish: a missing body, a
 * network failure or the last page. finish publishes the same catalogue object to AppConfig and
 * broadcasts. A config failure skips paging, so finish then publishes an empty catalogue and takes
 * launchState from whatever AppConfig.user already held.
 */
package app.editor.base.shop;

import android.content.Context;
import android.content.Intent;

import app.base.api.ApiClient;
import app.common.util.AppConfig;
import app.common.util.AppUtils;
import app.zoom.StickerItem;

import foto.arte.sweet.snap.beauty.camera.R;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the config and the catalogue from the shop server (the setting shop_server_url), page by
 * page, into AppConfig, marks the packs already downloaded, and then sends PROCESS_RESPONSE, which
 * the home screen waits for. A failed load sends it too, with what could be had.
 */
public class ShopLoader {
    public static final String PROCESS_RESPONSE = "com.frmart.photoframe.PROCESS_RESPONSE";
    public static final int PAGE_SIZE = 20;
    public final Context context;
    /**
     * Filled across asynchronous callbacks and never cleared, so each page's items follow those of
     * the page before.
     */
    public final AppConfig.Catalogue catalogue = new AppConfig.Catalogue();

    public ShopLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void load() {
        // Set before the first service call, and only when no earlier code chose a server.
        if (AppConfig.serverUrl == null) AppConfig.serverUrl = context.getString(R.string.shop_server_url);
        ApiClient.service().config().enqueue(new Callback<AppConfig.ServerConfig>() {
            @Override
            public void onResponse(Call<AppConfig.ServerConfig> call, Response<AppConfig.ServerConfig> response) {
                AppConfig.ServerConfig config = response.body();
                if (config == null) {
                    finish();
                    return;
                }
                // One config object fills all four slots.
                AppConfig.user = AppConfig.adsConfig = AppConfig.apiConfig = AppConfig.connection = config;
                loadPage(0);
            }

            @Override
            public void onFailure(Call<AppConfig.ServerConfig> call, Throwable t) {
                finish();
            }
        });
    }

    public void loadPage(int page) {
        ApiClient.service().catalogue(page, PAGE_SIZE).enqueue(new Callback<AppConfig.Catalogue>() {
            @Override
            public void onResponse(Call<AppConfig.Catalogue> call, Response<AppConfig.Catalogue> response) {
                AppConfig.Catalogue part = response.body();
                if (part != null) {
                    catalogue.items.addAll(part.items);
                    // Each topic is kept once, in first-seen order.
                    for (String topic : part.topics) {
                        if (!catalogue.topics.contains(topic)) catalogue.topics.add(topic);
                    }
                }
                // A full page means more may follow. Pages of 20, 20 and 7 items load pages 0, 1
                // and 2, then finish with 47 items; with exactly 40 items, page 2 comes back empty
                // and ends the chain.
                if (part != null && part.items.size() == PAGE_SIZE) {
                    loadPage(page + 1);
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<AppConfig.Catalogue> call, Throwable t) {
                finish();
            }
        });
    }

    public void finish() {
        for (StickerItem item : catalogue.items) {
            File pack = new File(AppUtils.getStorageFile(context, "/" + item.getFolder() + "/", ""), item.getName());
            // Only packs whose folder exists and passes isFolderComplete get state 2; the rest
            // keep their state.
            if (pack.isDirectory() && AppUtils.isFolderComplete(pack)) item.setState(2);
        }
        AppConfig.stickerData = AppConfig.materialStore = AppConfig.shopData = catalogue;
        // 0 when no config was ever stored.
        AppConfig.launchState = AppConfig.user == null ? 0 : AppConfig.user.launchState;
        // setPackage limits delivery to this app's own receivers.
        context.sendBroadcast(new Intent(PROCESS_RESPONSE).addCategory(Intent.CATEGORY_DEFAULT).setPackage(context.getPackageName()));
    }
}
