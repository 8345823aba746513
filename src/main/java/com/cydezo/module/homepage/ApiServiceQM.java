package com.cydezo.module.homepage;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.module.homepage.entity.MakeFriendBean;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import tv.quanmin.api.impl.model.GeneralResponse;

/**
 * The home module's API.
 */
public interface ApiServiceQM {
    /** The room offered to the signed-in user; playStatus tells whether it is open now. */
    @GET("homepage/room/info")
    Observable<GeneralResponse<NewRoomInfoModel>> getRoomInfo();

    /** One page (zero-based) of the make-friend rooms. */
    @GET("homepage/makefriend/list")
    Observable<GeneralResponse<MakeFriendBean>> getMakeFriendList(@Query("page") int page);
}
