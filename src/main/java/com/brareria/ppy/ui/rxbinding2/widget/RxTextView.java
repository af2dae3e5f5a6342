package com.brareria.ppy.ui.rxbinding2.widget;

import android.widget.TextView;

import com.brareria.ppy.ui.rxbinding2.InitialValueObservable;

/**
 * TextView event observables, handed on to rxbinding2's RxTextView.
 */
public final class RxTextView {

    private RxTextView() {
    }

    /**
     * Emits the current text on subscribe and then the text after every change.
     */
    public static InitialValueObservable<CharSequence> textChanges(TextView view) {
        return new InitialValueObservable<>(com.jakewharton.rxbinding2.widget.RxTextView.textChanges(view));
    }
}
