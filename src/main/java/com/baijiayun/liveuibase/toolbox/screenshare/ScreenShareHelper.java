package com.baijiayun.liveuibase.toolbox.screenshare;

import com.baijiayun.livecore.context.LPConstants;

/**
 * Shares the screen in the room: its start and stop are told to the listener, and a stop the
 * user asks for is first put to the listener to confirm.
 */
public class ScreenShareHelper {

    /** What the room screen does as sharing starts and stops. */
    public interface ScreenShareListener {
        void onScreenShareState(LPConstants.LPScreenShareState state);

        /** The user asked to stop sharing. */
        void onScreenShareStop();
    }

    private final ScreenShareListener listener;
    private boolean sharing;

    public ScreenShareHelper(ScreenShareListener listener) {
        this.listener = listener;
    }

    public void startScreenCapture() {
        sharing = true;
        listener.onScreenShareState(LPConstants.LPScreenShareState.START);
    }

    public void stopScreenCapture() {
        if (sharing) {
            sharing = false;
            listener.onScreenShareState(LPConstants.LPScreenShareState.STOP);
        }
    }

    /** The stop control of the shared screen. */
    public void requestStop() {
        listener.onScreenShareStop();
    }

    public boolean isSharing() {
        return sharing;
    }
}
