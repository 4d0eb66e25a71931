package com.baijiayun.liveuibase.base;

import androidx.lifecycle.ViewModel;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A view model whose subscriptions to the room are disposed together when it is cleared.
 */
public abstract class BaseViewModel extends ViewModel {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    /**
     * Subscribes to the room's events.
     */
    public abstract void subscribe();

    @Override
    protected void onCleared() {
        compositeDisposable.clear();
    }

    /**
     * An observer of the room whose subscription is disposed with this view model's.
     */
    public abstract class DisposingObserver<T> implements Observer<T> {

        @Override
        public void onSubscribe(Disposable d) {
            compositeDisposable.add(d);
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    }
}
