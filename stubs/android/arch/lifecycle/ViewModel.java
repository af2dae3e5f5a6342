/*
 * Stand-in for android.arch.lifecycle viewmodel/livedata 1.1.1 (not served by the registry), with
 * the public API that support library 28 links against. It works for real: support Fragment,
 * FragmentActivity and LoaderManager keep their state through these classes.
 */
package android.arch.lifecycle;

public abstract class ViewModel {
    /** Called when the owning store is cleared and this model will no longer be used. */
    protected void onCleared() {
    }
}
