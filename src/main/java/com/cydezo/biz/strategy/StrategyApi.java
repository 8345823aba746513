package com.cydezo.biz.strategy;

import com.sh.mk.mkchat.model.MultiDataModel;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import tv.quanmin.api.impl.model.GeneralUdataResponse;

/**
 * The multi-config ("udata") endpoint: one call answers every config block asked for (see QueryBuilder).
 */
public interface StrategyApi {
    @GET("udata/multi")
    Observable<GeneralUdataResponse<MultiDataModel>> getMultiData(@QueryMap Map<String, String> params);
}
