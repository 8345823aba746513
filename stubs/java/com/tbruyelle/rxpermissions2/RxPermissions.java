package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for the RxPermissions library (not served): request(...) emits true when every permission is
 * held; otherwise the activity asks for the missing ones and the answer is emitted.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        // Unlike RxPermissions, which asks only for the permissions not yet held, this stub adds a
        // new fragment on each call and asks again for every permission passed.
        PermissionsFragment fragment = new PermissionsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(permissions, 42);
        return fragment.result;
    }

    /** Asks for permissions and emits whether all were granted. */
    public static class PermissionsFragment extends Fragment {
        final PublishSubject<Boolean> result = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length == permissions.length;
            for (int grant : grantResults) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            result.onNext(granted);
            result.onComplete();
            Activity host = getActivity();
            if (host instanceof FragmentActivity) {
                ((FragmentActivity) host).getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
