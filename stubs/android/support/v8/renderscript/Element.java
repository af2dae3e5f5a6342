/*
 * Stand-in for android.support.v8.renderscript.Element: the cell type of an allocation. Only
 * U8_4 (one ARGB_8888 pixel) is used.
 */
package android.support.v8.renderscript;

public class Element {

    private static final Element U8_4 = new Element();

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return U8_4;
    }
}
