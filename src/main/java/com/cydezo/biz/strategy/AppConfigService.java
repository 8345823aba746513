package com.cydezo.biz.strategy;

import com.sh.mk.mkchat.model.AppConfigData;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import tv.quanmin.api.impl.model.GeneralResponse;

/**
 * The app config of a uid ("" for the default config).
 */
public interface AppConfigService {
    @GET("config/app")
    Observable<GeneralResponse<AppConfigData>> getAppConfig(@Query("uid") String uid);
}
