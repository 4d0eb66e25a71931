/*
 * Settings that do not change once built. The builder takes the context up front and collects user
 * id, domain and download path through chained setters; build copies them into a new config.
 * Values never set stay null, and build checks nothing.
 */
package bl;

import android.content.Context;

/**
 * What the player SDK is set up with: the user whose downloads it keeps, the private domain its
 * requests go to, and the folder videos are downloaded into.
 */
public class BjyPlayerConfig {

    private final Context context;
    private final String userId;
    private final String domain;
    private final String downloadPath;

    /**
     * Copies the values at build time, so changing the builder afterwards and building again gives
     * a separate config and leaves this one as it was.
     */
    private BjyPlayerConfig(BjyPlayerConfigBuilder builder) {
        context = builder.context;
        userId = builder.userId;
        domain = builder.domain;
        downloadPath = builder.downloadPath;
    }

    public Context getContext() {
        return context;
    }

    public String getUserId() {
        return userId;
    }

    public String getDomain() {
        return domain;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public static class BjyPlayerConfigBuilder {

        private final Context context;
        private String userId;
        private String domain;
        private String downloadPath;

        public BjyPlayerConfigBuilder(Context context) {
            this.context = context;
        }

        public BjyPlayerConfigBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public BjyPlayerConfigBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public BjyPlayerConfigBuilder setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values.
         */
        public BjyPlayerConfig build() {
            return new BjyPlayerConfig(this);
        }
    }
}
