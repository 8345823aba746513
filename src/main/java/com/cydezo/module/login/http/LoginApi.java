package com.cydezo.module.login.http;

import androidx.annotation.Nullable;

import com.cydezo.lib.util.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls of the captcha steps (run them off the main thread). The calls share cookies,
 * so the captcha server sees API1 and API2 of one flow as one session.
 */
public class LoginApi {
    private static final String TAG = "LoginApi";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .cookieJar(new MemoryCookieJar())
            .build();

    /** The body of a GET, or null when the call fails. */
    @Nullable
    public static String get(String url) {
        return call(new Request.Builder().url(url).get().build());
    }

    /** POSTs a JSON body; the reply's body, or null when the call fails. */
    @Nullable
    public static String post(String url, String body) {
        return call(new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build());
    }

    @Nullable
    private static String call(Request request) {
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                LogUtils.log(TAG, request.url(), "HTTP", response.code());
                return null;
            }
            return response.body().string();
        } catch (Exception e) {
            LogUtils.log(TAG, request.url(), e);
            return null;
        }
    }

    /** Keeps the cookies of each host in memory, for the app's lifetime. */
    private static class MemoryCookieJar implements CookieJar {
        private final Map<String, List<Cookie>> cookies = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
            List<Cookie> kept = new ArrayList<>();
            for (Cookie old : loadForRequest(url)) {
                boolean replaced = false;
                for (Cookie cookie : received) {
                    replaced |= cookie.name().equals(old.name());
                }
                if (!replaced) {
                    kept.add(old);
                }
            }
            kept.addAll(received);
            cookies.put(url.host(), kept);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> list = cookies.get(url.host());
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }
}
