package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Network recovery for a join in progress.
 */
public class NetworkMonitor {

    /**
     * One watcher at a time: it runs its task when the network comes back after setWaiting(true),
     * once for each time it was set waiting.
     */
    public static class Watcher extends ConnectivityManager.NetworkCallback {
        private static Watcher current;

        private final ConnectivityManager manager;
        private final Runnable onRecovered;
        private boolean waiting;

        private Watcher(ConnectivityManager manager, Runnable onRecovered) {
            this.manager = manager;
            this.onRecovered = onRecovered;
        }

        /** Replaces the watcher registered before. */
        public static synchronized Watcher register(Context context, Runnable onRecovered) {
            unregister();
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            current = new Watcher(manager, onRecovered);
            manager.registerDefaultNetworkCallback(current);
            return current;
        }

        public static synchronized void unregister() {
            if (current != null) {
                current.manager.unregisterNetworkCallback(current);
                current = null;
            }
        }

        public synchronized void setWaiting(boolean waiting) {
            this.waiting = waiting;
        }

        @Override
        public void onAvailable(Network network) {
            synchronized (this) {
                if (!waiting) {
                    return;
                }
                waiting = false;
            }
            onRecovered.run();
        }
    }
}
