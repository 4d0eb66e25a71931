package core;

import org.jaltavia.webrtc.sdk.VloudClientObserver;

import hx.ObserverHolder;

/**
 * The observers of one client, starting with the one it was created with.
 */
public class ClientObserverWrapper extends ObserverHolder {
    public ClientObserverWrapper(VloudClientObserver observer) {
        add(observer);
    }
}
