package tv.quanmin.api.impl.observer;

import androidx.annotation.NonNull;

import com.cydezo.lib.util.log.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import tv.quanmin.api.impl.ApiException;
import tv.quanmin.api.impl.model.GeneralResponse;
import tv.quanmin.api.impl.model.GeneralUdataResponse;
import tv.quanmin.arch.BaseViewModel;

/**
 * Observes one API call: onBefore when it starts, onSuccess with the answer, onFail with an error or an
 * answer whose code is not 0. With an owner, the call is disposed together with the owner.
 */
public abstract class ApiObserver<T> implements Observer<T> {
    private final BaseViewModel owner;

    public ApiObserver() {
        this(null);
    }

    public ApiObserver(BaseViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (owner != null) {
            owner.add(d);
        }
        onBefore();
    }

    @Override
    public void onNext(T t) {
        if (t instanceof GeneralResponse && ((GeneralResponse<?>) t).code != 0) {
            GeneralResponse<?> response = (GeneralResponse<?>) t;
            onFail(new ApiException(response.code, response.message));
            return;
        }
        if (t instanceof GeneralUdataResponse && ((GeneralUdataResponse<?>) t).code != 0) {
            GeneralUdataResponse<?> response = (GeneralUdataResponse<?>) t;
            onFail(new ApiException(response.code, response.message));
            return;
        }
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFail(e);
    }

    @Override
    public void onComplete() {
    }

    public void onBefore() {
    }

    public abstract void onSuccess(@NonNull T t);

    public void onFail(Throwable e) {
        LogUtils.log(e);
    }
}
