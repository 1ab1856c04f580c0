/*
 * A MutableLiveData that delivers each set value at most once. setValue raises a pending flag, and
 * each observer is wrapped so it fires only if it can atomically clear that flag.
 */
package com.seltarel.oa.ui.function.livedata;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util.LogUtils;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @Override
    public void observe(@NonNull final LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        if (hasActiveObservers()) {
            LogUtils.warn("Multiple observers registered but only one will be notified of changes.");
        }
        // Observe the internal MutableLiveData
        super.observe(owner, t -> {
            notifyObserver(observer,t);
        });
    }


    private void notifyObserver(Observer observer,Object o){
        // Only the first wrapped observer to clear the flag receives the value and later ones skip
        // it. A replay to a newly attached observer is also dropped because the flag is already
        // false.
        if (mPending.compareAndSet(true, false)) {
            observer.onChanged(o);
        }
    }


    @MainThread
    @Override
    public void setValue(T t) {
        mPending.set(true);
        super.setValue(t);
    }
}
