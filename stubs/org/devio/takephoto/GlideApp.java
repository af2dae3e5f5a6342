/*
 * Stand-in for org.devio.takephoto.GlideApp, the class Glide's annotation processor generates for
 * an app module: requests start from Glide's own RequestManager.
 */
package org.devio.takephoto;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        // Gives Glide's plain RequestManager; the generated class returns GlideRequests with the
        // app module's extensions.
        return Glide.with(context);
    }
}
