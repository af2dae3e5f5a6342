/*
 * Stand-in for com.tbruyelle.rxpermissions2.RxPermissions: reports what Android has granted and
 * asks Android for the rest through a headless support fragment added to the activity (which
 * must be a FragmentActivity, as every AppCompat activity is).
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final RxPermissionsFragment fragment;

    public RxPermissions(Activity activity) {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        RxPermissionsFragment found = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (found == null) {
            found = new RxPermissionsFragment();
            fm.beginTransaction().add(found, TAG).commitNowAllowingStateLoss();
        }
        fragment = found;
    }

    /**
     * One Permission per name, in the given order, once Android has answered for it. Granted ones
     * are emitted at once; the others are requested together when subscribed.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                List<Observable<Permission>> answers = new ArrayList<>();
                List<String> toAsk = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
                        answers.add(Observable.just(new Permission(permission, true, false)));
                        continue;
                    }
                    PublishSubject<Permission> subject = fragment.subjects.get(permission);
                    if (subject == null) {
                        subject = PublishSubject.create();
                        fragment.subjects.put(permission, subject);
                        toAsk.add(permission);
                    }
                    answers.add(subject);
                }
                if (!toAsk.isEmpty()) {
                    fragment.requestPermissions(toAsk.toArray(new String[0]), RxPermissionsFragment.REQUEST_CODE);
                }
                return Observable.concat(answers);
            }
        });
    }
}
