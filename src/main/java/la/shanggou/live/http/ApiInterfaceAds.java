/*
 * Retrofit declaration that fetches splash ads as an RxJava Observable; type is sent as the query
 * parameter of GET ads/splash.
 */
package la.shanggou.live.http;

import com.sh.mk.mkchat.model.SplashAdsModelNew;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import tv.quanmin.api.impl.model.GeneralResponse;

/**
 * The ads API.
 */
public interface ApiInterfaceAds {
    @GET("ads/splash")
    Observable<GeneralResponse<SplashAdsModelNew>> getSplashAds(@Query("type") int type);
}
