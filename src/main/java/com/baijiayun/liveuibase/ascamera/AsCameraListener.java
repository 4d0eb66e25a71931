package com.baijiayun.liveuibase.ascamera;

/**
 * What a room screen does for its error panel: enter the room again, or close the panel.
 */
public interface AsCameraListener {

    /**
     * Enters the room again; reconnect tells a lost connection from a failed or conflicting entry.
     */
    void reEnterRoom(boolean checkUnique, boolean reconnect);

    /** Whether the room is reconnecting now. */
    boolean isReconnect();

    void dismissErrorDlg();
}
