/*
 * Relays microphone record and playback start/stop state events from the audio device module to
 * record and track listeners that are set separately. Each event is dropped when its listener is
 * null. Setting a listener replaces the previous one, so the module needs only a single
 * registration.
 */
package audio;

import com.baijiayun.audio.JavaAudioDeviceModule;

public class AudioStateDelegate implements JavaAudioDeviceModule.AudioRecordStateCallback, JavaAudioDeviceModule.AudioTrackStateCallback {


    /**
     * Both listeners start null, so events that arrive before the setters run are ignored.
     */
    private JavaAudioDeviceModule.AudioRecordStateCallback recordStateCallback;
    private JavaAudioDeviceModule.AudioTrackStateCallback trackStateCallback;

    public void setRecordStateCallback(JavaAudioDeviceModule.AudioRecordStateCallback recordStateCallback) {
        this.recordStateCallback = recordStateCallback;
    }

    public void setTrackStateCallback(JavaAudioDeviceModule.AudioTrackStateCallback trackStateCallback) {
        this.trackStateCallback = trackStateCallback;
    }

    /**
     * recordStatus is passed on unchanged; its meaning comes from the module that reports it.
     */
    @Override
    public void onWebRtcAudioRecordMicConflict(int recordStatus) {
        if (recordStateCallback != null) {
            recordStateCallback.onWebRtcAudioRecordMicConflict(recordStatus);
        }
    }

    @Override
    public void onWebRtcAudioRecordStart() {
        if (recordStateCallback != null) {
            recordStateCallback.onWebRtcAudioRecordStart();
        }
    }

    @Override
    public void onWebRtcAudioRecordStop() {
        if (recordStateCallback != null) {
            recordStateCallback.onWebRtcAudioRecordStop();
        }
    }

    @Override
    public void onWebRtcAudioTrackStart() {

        if (trackStateCallback != null) {
            trackStateCallback.onWebRtcAudioTrackStart();
        }
    }

    @Override
    public void onWebRtcAudioTrackStop() {
        if (trackStateCallback != null) {
            trackStateCallback.onWebRtcAudioTrackStop();
        }
    }
}
