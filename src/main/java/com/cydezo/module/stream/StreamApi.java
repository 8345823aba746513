/*
 * Declares the Retrofit form-POST calls of a gift PK, each returning an RxJava Observable of the
 * generic response. An application sends pk_time, a title and minutes; accepting or rejecting
 * names the other side by uid.
 */
package com.cydezo.module.stream;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import tv.quanmin.api.impl.model.GeneralResponse;

/**
 * The live-stream endpoints: gift PK applications and their answers.
 */
public interface StreamApi {
    @FormUrlEncoded
    @POST("stream/giftpk/apply")
    Observable<GeneralResponse<Object>> applyGiftPk(@Field("pk_time") int pkTime, @Field("title") String title, @Field("minutes") int minutes);

    /**
     * The Java parameter is durationMinutes, but the form field sent is minutes, the same field
     * name the apply call uses.
     */
    @FormUrlEncoded
    @POST("stream/giftpk/accept")
    Observable<GeneralResponse<Object>> acceptGiftPk(@Field("uid") int uid, @Field("minutes") int durationMinutes);

    @FormUrlEncoded
    @POST("stream/giftpk/reject")
    Observable<GeneralResponse<Object>> rejectGiftPk(@Field("uid") int uid);
}
