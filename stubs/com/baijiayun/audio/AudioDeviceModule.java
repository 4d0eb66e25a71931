// Stand-in for the WebRTC fork's audio device module (com.baijiayun.audio), which no registry serves: the members the
// project calls.
package com.baijiayun.audio;

public interface AudioDeviceModule {
    long getNativeAudioDeviceModulePointer();

    void setSpeakerMute(boolean mute);

    void setMicrophoneMute(boolean mute);

    int getMicrophoneVolume();

    int getSpeakerVolume(boolean isVoiceCallMode);

    void setMicrophoneVolume(int volume);

    void setSpeakerPhoneOn(boolean on);

    void setSpeakerVolume(int volume);

    void setAudioRecordEnable(boolean enable);

    void release();
}
