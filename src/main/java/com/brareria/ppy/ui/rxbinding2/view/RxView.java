package com.brareria.ppy.ui.rxbinding2.view;

import android.view.View;

import io.reactivex.Observable;

/**
 * View event observables, handed on to rxbinding2's RxView.
 */
public final class RxView {

    private RxView() {
    }

    /**
     * Emits on each click of the view; it replaces the view's OnClickListener while subscribed.
     */
    public static Observable<Object> clicks(View view) {
        return com.jakewharton.rxbinding2.view.RxView.clicks(view);
    }
}
