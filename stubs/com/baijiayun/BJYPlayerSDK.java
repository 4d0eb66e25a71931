// Stand-in for the on-demand player SDK's entry class (com.baijiayun.BJYPlayerSDK), which no
// registry serves: its picture-in-picture and develop-mode switches, and the settings its Builder
// hands it.
package com.baijiayun;

import android.app.Application;

public class BJYPlayerSDK {

    /** Whether the player may go picture-in-picture. */
    public static boolean supportPiP = true;
    /** Whether the SDK runs as in development: its player engine then logs more. */
    public static boolean IS_DEVELOP_MODE = false;
    /** The app the SDK was set up with; null until a Builder builds. */
    public static Application application;
    /** The private domain the SDK's requests go to. */
    public static String customDomain;

    public static class Builder {

        private final Application application;
        private String customDomain;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setCustomDomain(String customDomain) {
            this.customDomain = customDomain;
            return this;
        }

        public void build() {
            BJYPlayerSDK.application = application;
            BJYPlayerSDK.customDomain = customDomain;
        }
    }
}
