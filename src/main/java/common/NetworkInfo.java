package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import util.AppContext;

/**
 * The network the device is on, for reports: its type and the mobile carrier's name.
 */
public class NetworkInfo {

    /** "WIFI", "MOBILE", "OTHER", or "NONE" when not connected. */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI"
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
    }

    public static String getCarrierName() {
        TelephonyManager manager = (TelephonyManager) AppContext.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }
}
