/*
 * Builds one shared Retrofit on the first create call, reading the base URL at that moment, and
 * every service made afterwards shares its client and header interceptor.
 */
package tv.quanmin.api.impl;

import com.cydezo.biz.core.base.BaseApplication;

import java.io.InputStream;
import java.util.Properties;

import base.app.user.session.PkTextUtils;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the Retrofit services of the app's API. The server's address is the "base_url" of the app's
 * assets/api.properties; every request carries the session's sid and token.
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static synchronized <T> T create(Class<T> service) {
        if (retrofit == null) {
            // The interceptor reads the session on every request, so a sign-in after the client
            // was built still applies; with no sid, neither header is added.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                String sid = PkTextUtils.getSid();
                if (sid != null) {
                    request.header("sid", sid).header("token", String.valueOf(PkTextUtils.getToken()));
                }
                return chain.proceed(request.build());
            }).build();
            // Calls adapted to RxJava 2 are subscribed on the io scheduler, and bodies are
            // converted with Gson.
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build();
        }
        return retrofit.create(service);
    }

    /**
     * Reads the asset on every call; a missing file or read error becomes IllegalStateException,
     * while a missing key returns null.
     */
    public static String getBaseUrl() {
        try (InputStream in = BaseApplication.getContext().getAssets().open("api.properties")) {
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty("base_url");
        } catch (Exception e) {
            throw new IllegalStateException("assets/api.properties is missing", e);
        }
    }

    /** A value of the app's assets/api.properties, or null when it is not set. */
    public static String getProperty(String name) {
        // Same lookup as getBaseUrl, but any failure gives null instead of an exception.
        try (InputStream in = BaseApplication.getContext().getAssets().open("api.properties")) {
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty(name);
        } catch (Exception e) {
            return null;
        }
    }
}
