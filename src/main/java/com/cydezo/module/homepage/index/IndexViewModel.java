package com.cydezo.module.homepage.index;

import androidx.lifecycle.ViewModel;

import com.cydezo.module.homepage.ApiServiceQM;
import com.cydezo.module.homepage.entity.MakeFriendBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.quanmin.api.impl.ApiClient;
import tv.quanmin.api.impl.ApiException;

/**
 * The home pages' data.
 */
public class IndexViewModel extends ViewModel {
    /** A page of the make-friend list, delivered on the main thread; an answer whose code is not 0 fails. */
    public Observable<MakeFriendBean> getMakeFriendList(int page) {
        return ApiClient.create(ApiServiceQM.class).getMakeFriendList(page)
                .map(response -> {
                    if (response.code != 0) {
                        throw new ApiException(response.code, response.message);
                    }
                    return response.getData() == null ? new MakeFriendBean() : response.getData();
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
