package com.cydezo.module.login;

import com.sh.mk.mkchat.model.AuthCheckData;
import com.sh.mk.mkchat.model.LoginData;

import io.reactivex.Observable;
import la.shanggou.live.models.User;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import tv.quanmin.api.impl.model.GeneralResponse;

/**
 * The login module's API.
 */
public interface ApiServiceSY {
    @FormUrlEncoded
    @POST("user/gender")
    Observable<GeneralResponse<User>> updateGender(@Field("gender") int gender);

    /** Checks the session (sid and token headers) handed over by another app. */
    @GET("auth/check")
    Observable<GeneralResponse<AuthCheckData>> authCheck();

    @FormUrlEncoded
    @POST("user/login/password")
    Observable<GeneralResponse<LoginData>> loginByPassword(@Field("mobile") String mobile, @Field("password") String password);

    /** Sends an SMS code to the number; type is "login" or "reset". */
    @FormUrlEncoded
    @POST("sms/send")
    Observable<GeneralResponse<Object>> sendSmsCode(@Field("mobile") String mobile, @Field("type") String type);

    @FormUrlEncoded
    @POST("user/password/reset")
    Observable<GeneralResponse<Object>> resetPassword(@Field("mobile") String mobile, @Field("code") String code,
                                                      @Field("password") String password);
}
