/*
 * Our own small stand-in for android.support.v7.widget.OrientationHelper (support library
 * recyclerview-v7, not served on Maven Central in a usable form): only the vertical orientation constant.
 */
package android.support.v7.widget;

public abstract class OrientationHelper {

    public static final int VERTICAL = 1;

    private OrientationHelper() {
    }
}
