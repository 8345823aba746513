package com.cydezo.module.login;

import io.reactivex.Observable;
import la.shanggou.live.models.User;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import tv.quanmin.api.impl.model.GeneralResponse;

/**
 * The login module's API.
 */
public interface ApiServiceSY {
    @FormUrlEncoded
    @POST("user/gender")
    Observable<GeneralResponse<User>> updateGender(@Field("gender") int gender);
}
