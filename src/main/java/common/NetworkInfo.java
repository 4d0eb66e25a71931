package common;

import android.content.Context;
import android.telephony.TelephonyManager;

import util.AppContext;
import util.NetworkUtil;

/**
 * The network the device is on, for reports: its type and the mobile carrier's name.
 */
public class NetworkInfo {

    /** "WIFI", "MOBILE", "OTHER", or "NONE" when not connected. */
    public static String getNetworkType() {
        switch (NetworkUtil.getInstance(AppContext.getContext()).getNetworkType()) {
            case NetworkUtil.NETWORK_WIFI:
                return "WIFI";
            case NetworkUtil.NETWORK_MOBILE:
                return "MOBILE";
            case NetworkUtil.NETWORK_OTHER:
                return "OTHER";
            default:
                return "NONE";
        }
    }

    public static String getCarrierName() {
        TelephonyManager manager = (TelephonyManager) AppContext.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }
}
