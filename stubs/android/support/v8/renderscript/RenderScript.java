/*
 * Stand-in for the support library's android.support.v8.renderscript.RenderScript. The scripts of
 * this stand-in run in plain Java on the calling thread, so the context holds no native state.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
