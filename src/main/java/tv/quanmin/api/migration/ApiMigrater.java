package tv.quanmin.api.migration;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cydezo.lib.util.log.LogUtils;

import io.reactivex.disposables.Disposable;
import tv.quanmin.api.impl.model.GeneralResponse;

/**
 * Checks answers of the API. An instance ties subscriptions to an owner: they are disposed when it is
 * destroyed.
 */
public class ApiMigrater {
    private static final String TAG = "ApiMigrater";
    private final LifecycleOwner owner;

    public ApiMigrater(LifecycleOwner owner) {
        this.owner = owner;
    }

    /** Disposes the subscription when the owner is destroyed (at once if it already is). */
    public Disposable bind(Disposable disposable) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            disposable.dispose();
            return disposable;
        }
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                disposable.dispose();
            }
        });
        return disposable;
    }

    public static boolean isSuccess(GeneralResponse<?> response) {
        return response != null && response.code == 0;
    }

    /** Logs an answer whose code is not 0; the caller decides what to do with it. */
    public static void migrate(GeneralResponse<?> response) {
        if (!isSuccess(response)) {
            LogUtils.log(TAG, "code", response == null ? null : response.code, response == null ? null : response.message);
        }
    }
}
