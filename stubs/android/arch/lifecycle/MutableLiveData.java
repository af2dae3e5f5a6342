/*
 * Stand-in for android.arch.lifecycle viewmodel/livedata 1.1.1 (not served by the registry), with
 * the public API that support library 28 links against. It works for real: support Fragment,
 * FragmentActivity and LoaderManager keep their state through these classes.
 */
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
