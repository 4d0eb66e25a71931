/*
 * One shared PublishSubject carries every posted object. subscribe filters it by class, moves
 * delivery to the main thread, and ties the subscription to the given activity through an
 * application lifecycle callback that disposes it when that activity is destroyed. Only events
 * posted after a handler subscribes reach it; nothing is replayed.
 */
package bus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: a posted object reaches every handler subscribed to its class, on the main
 * thread, while the activity that the handler was subscribed with lives.
 */
public class MessageBus {

    private static final MessageBus DEFAULT = new MessageBus();

    /**
     * toSerialized lets post be called from several threads, since calls are serialized before
     * they reach subscribers.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    public static MessageBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public <T> void subscribe(final Activity activity, Class<T> eventType, Consumer<T> handler) {
        // ofType also matches subclasses, so a handler for a base class gets every subtype posted.
        final Disposable disposable = subject.ofType(eventType).observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler);
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // The callback hears every activity, so it compares by identity. Once its own
                // activity is gone, it disposes and unregisters itself, so callbacks do not pile
                // up.
                if (destroyed == activity) {
                    disposable.dispose();
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }
}
