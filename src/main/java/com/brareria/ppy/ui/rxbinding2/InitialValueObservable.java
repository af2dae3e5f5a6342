package com.brareria.ppy.ui.rxbinding2;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * An observable that emits the current value on subscribe, then every change; it hands on to
 * rxbinding2's InitialValueObservable.
 */
public class InitialValueObservable<T> extends Observable<T> {

    private final com.jakewharton.rxbinding2.InitialValueObservable<T> source;

    public InitialValueObservable(com.jakewharton.rxbinding2.InitialValueObservable<T> source) {
        this.source = source;
    }

    @Override
    protected final void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    /**
     * Emits only the later changes, without the value current at subscription.
     */
    public final Observable<T> skipInitialValue() {
        return source.skipInitialValue();
    }
}
