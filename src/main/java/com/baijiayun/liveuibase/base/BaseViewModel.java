package com.baijiayun.liveuibase.base;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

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
}
