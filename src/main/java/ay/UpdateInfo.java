/*
 * Copies the version, notes and download URL out of the server data once, at construction. Later
 * changes to that data object do not show here, and a null data argument throws.
 */
package ay;

import com.dranevia.helper.update.AppUpdateBean;

/**
 * A newer app version found on the server, as handed to UpdateCallback.onUpdateFound.
 */
public class UpdateInfo {

    private final String version;
    private final String content;
    private final String downloadUrl;

    public UpdateInfo(AppUpdateBean.AppUpdateData data) {
        this.version = data.getVersion();
        this.content = data.getContent();
        this.downloadUrl = data.getDownloadUrl();
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
