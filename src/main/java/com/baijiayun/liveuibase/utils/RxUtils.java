/*
 * Helpers for RxJava on Android views: null and main-thread checks, null-tolerant disposal, and an
 * Observable that emits a view's id on each click. Subscribing installs a click listener on the
 * main thread, and disposing the subscription removes it again.
 */
package com.baijiayun.liveuibase.utils;

import android.os.Looper;
import android.view.View;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.disposables.Disposable;

public class RxUtils {
    public static <T> void checkNotNull(T object, String message) {
        Objects.requireNonNull(object, message);
    }

    public static void checkUiThread() {
        // Comparing loopers identifies the main thread; myLooper is null on threads without a
        // looper, which also fails the check.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(
                    "Must be called from the main thread. Was: " + Thread.currentThread());
        }
    }

    /**
     * Create an {@link Observable} of click events on {@code view}.
     * <p>
     * <em>Warning:</em> The created observable uses {@link View#setOnClickListener(View.OnClickListener)} to observe
     * clicks. Only one observable can be used for a view at a time.
     */
    @CheckResult @NonNull
    public static Observable<Integer> clicks(@NonNull View view) {
        checkNotNull(view, "view == null");
        // Nothing is attached until subscription; each subscriber replaces the view's previous
        // click listener.
        return Observable.create(new ViewClickOnSubscribe(view));
    }

    public static void dispose(Disposable disposable) {
        // Accepts null and already-disposed handles, so callers can dispose unconditionally.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static class ViewClickOnSubscribe implements ObservableOnSubscribe<Integer> {
        public final View view;

        public ViewClickOnSubscribe(View view) {
            this.view = view;
        }

        @Override
        public void subscribe(ObservableEmitter<Integer> emitter) {
            checkUiThread();

            View.OnClickListener listener = v -> {
                // Skips emission once the subscriber has disposed.
                if (!emitter.isDisposed()) {
                    emitter.onNext(view.getId());
                }
            };
            view.setOnClickListener(listener);
            // Disposal runs this, clearing the listener so the view no longer holds the emitter.
            emitter.setCancellable(() -> view.setOnClickListener(null));
        }
    }
}
