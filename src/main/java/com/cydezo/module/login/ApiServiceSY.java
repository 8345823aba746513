package com.cydezo.module.login;

import com.sh.mk.mkchat.model.AuthCheckData;
import com.sh.mk.mkchat.model.LoginData;

import io.reactivex.Observable;
import la.shanggou.live.models.User;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import okhttp3.MultipartBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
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

    /** captcha is the captcha's verification (its API2 answer), left out when null. */
    @FormUrlEncoded
    @POST("user/login/password")
    Observable<GeneralResponse<LoginData>> loginByPassword(@Field("mobile") String mobile, @Field("password") String password,
                                                           @Field("captcha") String captcha);

    /** Sends an SMS code to the number; type is "login" or "reset"; captcha as for loginByPassword. */
    @FormUrlEncoded
    @POST("sms/send")
    Observable<GeneralResponse<Object>> sendSmsCode(@Field("mobile") String mobile, @Field("type") String type,
                                                    @Field("captcha") String captcha);

    @FormUrlEncoded
    @POST("user/password/reset")
    Observable<GeneralResponse<Object>> resetPassword(@Field("mobile") String mobile, @Field("code") String code,
                                                      @Field("password") String password);

    /** Logs in by phone and SMS code; an unknown number is registered. */
    @FormUrlEncoded
    @POST("user/login/phone")
    Observable<GeneralResponse<LoginData>> loginByPhone(@Field("mobile") String mobile, @Field("code") String code);

    /** Logs in with another app's sign-in (platform "qq", "weibo" or "wechat"). */
    @FormUrlEncoded
    @POST("user/login/third")
    Observable<GeneralResponse<LoginData>> loginByThirdParty(@Field("platform") String platform, @Field("openid") String openId,
                                                             @Field("access_token") String accessToken);

    /** Answers code 0 when the nickname is free. */
    @FormUrlEncoded
    @POST("user/nickname/check")
    Observable<GeneralResponse<Object>> checkNickname(@Field("nickname") String nickname);

    @Multipart
    @POST("user/avatar")
    Observable<GeneralResponse<User>> uploadAvatar(@Part MultipartBody.Part avatar);

    /** The reward of a first registration; code 0 when it was given now. */
    @POST("user/first_register_reward")
    Observable<GeneralResponse<Object>> firstRegisterReward();
}
