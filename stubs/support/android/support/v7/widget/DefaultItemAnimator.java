/*
 * Our own small stand-in for android.support.v7.widget.DefaultItemAnimator (support library
 * recyclerview-v7, not served on Maven Central in a usable form). The RecyclerView stand-in
 * ignores its item animator; changes are shown without animation.
 */
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
