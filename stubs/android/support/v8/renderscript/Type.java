/*
 * Stand-in for android.support.v8.renderscript.Type: the size of a 2D allocation.
 */
package android.support.v8.renderscript;

public class Type {

    final int x;
    final int y;

    Type(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
