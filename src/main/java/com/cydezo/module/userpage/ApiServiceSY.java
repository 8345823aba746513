package com.cydezo.module.userpage;

import com.sh.mk.mkchat.model.UploadWSTokenData;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import tv.quanmin.api.impl.model.GeneralResponse;

/**
 * The user page's API.
 */
public interface ApiServiceSY {
    @FormUrlEncoded
    @POST("user/voice")
    Observable<GeneralResponse<Object>> updateVoice(@Field("voice") String url);

    /** A token for one upload to the cloud storage, and the storage's upload address. */
    @FormUrlEncoded
    @POST("upload/token")
    Observable<GeneralResponse<UploadWSTokenData>> getWSUploadToken(@Field("fileName") String fileName, @Field("platform") String platform);

    /** Updates the given fields of the user's profile; null fields are left as they are. */
    @FormUrlEncoded
    @POST("user/update")
    Observable<GeneralResponse<Object>> updateUserInfo(@Field("nickname") String nickname, @Field("portrait") String portrait,
                                                       @Field("gender") String gender, @Field("birth") String birth,
                                                       @Field("city") String city, @Field("emotion") String emotion,
                                                       @Field("profession") String profession, @Field("description") String description);
}
