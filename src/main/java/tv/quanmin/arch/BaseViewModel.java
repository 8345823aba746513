package tv.quanmin.arch;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * An activity's ViewModel that owns its requests: they are disposed when the activity is gone for good.
 */
public class BaseViewModel extends ViewModel {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static BaseViewModel get(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(BaseViewModel.class);
    }

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
    }
}
