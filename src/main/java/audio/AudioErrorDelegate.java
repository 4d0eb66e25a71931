/*
 * Forwards each audio record and playback error callback from the audio device module to whichever
 * record or track listener was last set. This lets one object stay registered with the module
 * while the real listeners are swapped or cleared later. Record events go only to the record
 * listener and track events only to the track listener. When the matching listener is null, the
 * event is dropped.
 */
package audio;

import com.baijiayun.audio.JavaAudioDeviceModule;

public class AudioErrorDelegate implements JavaAudioDeviceModule.AudioRecordErrorCallback, JavaAudioDeviceModule.AudioTrackErrorCallback {

    /**
     * Null until set; while null, every record callback does nothing instead of failing.
     */
    private JavaAudioDeviceModule.AudioRecordErrorCallback recordErrorCallback = null;
    private JavaAudioDeviceModule.AudioTrackErrorCallback trackErrorCallback = null;

    /**
     * Passing null detaches the listener, and record events that arrive afterwards are discarded.
     */
    public void setRecordErrorCallback(JavaAudioDeviceModule.AudioRecordErrorCallback recordErrorCallback) {
        this.recordErrorCallback = recordErrorCallback;
    }

    public void setTrackErrorCallback(JavaAudioDeviceModule.AudioTrackErrorCallback trackErrorCallback) {
        this.trackErrorCallback = trackErrorCallback;
    }

    @Override
    public void onWebRtcAudioRecordError(String errorMessage) {
        if (recordErrorCallback != null) {
            recordErrorCallback.onWebRtcAudioRecordError(errorMessage);
        }
    }

    @Override
    public void onWebRtcAudioRecordInitError(String errorMessage) {
        if (recordErrorCallback != null) {
            recordErrorCallback.onWebRtcAudioRecordInitError(errorMessage);
        }
    }

    @Override
    public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
        if (recordErrorCallback != null) {
            recordErrorCallback.onWebRtcAudioRecordStartError(errorCode, errorMessage);
        }

    }

    @Override
    public void onWebRtcAudioTrackError(String errorMessage) {
        if (trackErrorCallback != null) {
            trackErrorCallback.onWebRtcAudioTrackError(errorMessage);
        }
    }

    @Override
    public void onWebRtcAudioTrackInitError(String errorMessage) {
        if (trackErrorCallback != null) {
            trackErrorCallback.onWebRtcAudioTrackInitError(errorMessage);
        }
    }

    /**
     * This is a run notice rather than an error, but it belongs to the track callback interface,
     * so it goes to the track listener the same way.
     */
    @Override
    public void onWebRtcAudioTrackRun() {
        if (trackErrorCallback != null) {
            trackErrorCallback.onWebRtcAudioTrackRun();
        }
    }

    @Override
    public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
        if (trackErrorCallback != null) {
            trackErrorCallback.onWebRtcAudioTrackStartError(errorCode, errorMessage);
        }

    }
}
