/*
 * Collects client observers in a copy-on-write list, skipping nulls and ones already present, so
 * the list can be iterated while another thread adds to it.
 */
package hx;

import org.jaltavia.webrtc.sdk.VloudClientObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client observers added to one client.
 */
public class ObserverHolder {
    protected final List<VloudClientObserver> observers = new CopyOnWriteArrayList<>();

    public void add(VloudClientObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }
}
