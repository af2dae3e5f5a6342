package com.brareria.ppy.callback;

import android.view.View;

/**
 * Passes a view together with an untyped data object to the listener.
 */
public interface ViewCallback {
	// Implementers override one of these; each name falls through to the next, down to onCallback.
	default void onItemClick(View view, int position) { onViewClick(view, position); }
	default void onViewClick(View view, Object data) { onClick(view, data); }
	default void onClick(View view, Object data) { onCallback(view, data); }
	default void onCallback(View view, Object data) {}
}
