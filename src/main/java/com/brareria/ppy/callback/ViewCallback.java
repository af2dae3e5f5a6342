package com.brareria.ppy.callback;

import android.view.View;

/**
 * Passes a view together with an untyped data object to the listener.
 */
public interface ViewCallback {
	void onCallback(View view, Object data);
}
