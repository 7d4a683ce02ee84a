/*
 * Builds a Retrofit client for the shop server's three GET endpoints, with Gson mapping each JSON
 * body onto the declared type. Callbacks are posted to the main looper, so callers may update
 * views from them. fetchAds enqueues the ads request without blocking the caller.
 */
package app.base.api;

import android.os.Handler;
import android.os.Looper;

import app.common.util.AppConfig;
import app.editor.ui.model.AdResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The shop server's API, at the address in AppConfig.serverUrl; answers come on the main thread.
 */
public class ApiClient {
    public interface ShopService {
        @GET("api/config")
        Call<AppConfig.ServerConfig> config();

        /**
         * The paging values travel as query parameters, e.g. page 0 and size 20 give
         * ?page=0&size=20.
         */
        @GET("api/catalogue")
        Call<AppConfig.Catalogue> catalogue(@Query("page") int page, @Query("size") int size);

        @GET("api/ads")
        Call<AdResponse> ads(@Query("key") String key);
    }

    /**
     * A new Retrofit instance is built on every call. AppConfig.serverUrl must be set first:
     * Retrofit rejects a null base URL and one whose path does not end in "/".
     */
    public static ShopService service() {
        Handler main = new Handler(Looper.getMainLooper());
        // callbackExecutor(main::post) delivers onResponse and onFailure on the main thread rather
        // than on Retrofit's background thread.
        return new Retrofit.Builder().baseUrl(AppConfig.serverUrl).callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ShopService.class);
    }

    /** The house ads for the ads key. */
    public static void fetchAds(Callback<AdResponse> callback, String key) {
        service().ads(key).enqueue(callback);
    }
}
