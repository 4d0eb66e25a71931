package yx;

import ay.UpdateInfo;

/**
 * Answers of AppVersionUtils.checkUpdate, all on the main thread: onChecking first, then one of
 * onUpdateFound, onNoUpdate or onError.
 */
public interface UpdateCallback {

    void onUpdateFound(UpdateInfo info);

    void onNoUpdate();

    void onChecking();

    void onError(Throwable e);

    void onCancel();

    void onDownloadStart(UpdateInfo updateInfo);
}
