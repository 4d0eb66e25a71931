// Stand-in for the player SDK's BundlePool (com.baijiayun.videoplayer.event), which no registry
// serves: the Bundles that player events carry.
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

public class BundlePool {

    public static Bundle obtain() {
        return new Bundle();
    }

    /** A Bundle with the flag under "bool_data". */
    public static Bundle obtain(boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_data", value);
        return bundle;
    }
}
