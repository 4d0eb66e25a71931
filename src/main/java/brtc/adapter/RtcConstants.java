/*
 * Holds the API base address, the certificate path, and enums for screen orientation and
 * connection state.
 */
package brtc.adapter;

public class RtcConstants {

    public static final String baseUrl = "https://rtc-apitest.example";
    public static final String certApiPath = "/api/v1/getCert";

    public enum ScreenOrientation {
        NONE,
        HORIZONTAL,
        VERTICAL,
        HORIZONTAL_VERTICAL;
    }

    public enum ConnectionState {
        INITED,
        CONNECTING,
        FAILED,
        DISCONNECTED,
        CONNECTED,
        CLOSED,
    }
}
