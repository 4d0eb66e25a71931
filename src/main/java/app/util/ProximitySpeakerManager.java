/*
 * Switches audio between loudspeaker and earpiece from proximity sensor readings, and offers
 * volume helpers on AudioManager streams. register looks up the sensor service and proximity
 * sensor and attaches sensorListener. Each reading calls setSpeakerOn and then the optional
 * ProximityCallback. setSpeakerOn, setVolume, getVolumePercent and setAudioMode also work on their
 * own, without the sensor.
 */
package app.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;

/**
 * 根据距离传感器在扬声器模式和听筒模式之间切换
 * 用法：创建后调用setCallback设置回调，register注册传感器监听，在合适地方调用unregister解注册
 */

@Deprecated
public class ProximitySpeakerManager {

    /**
     * Set by register and read on every sensor event, so events are only expected after register.
     */
    private Sensor proximitySensor;
    private SensorManager sensorManager;
    private AudioManager audioManager;
    private Context context;
    private ProximityCallback callback;

    public ProximitySpeakerManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Reads STREAM_MUSIC when speakerOn and STREAM_VOICE_CALL otherwise; e.g. index 7 of max 15
     * gives 7 * 6.67, truncated to 46, and a max of 0 returns 0 instead of dividing.
     */
    public int getVolumePercent(boolean speakerOn) {
        int audioStreamType = speakerOn ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
        int max = audioManager.getStreamMaxVolume(audioStreamType);
        if (max == 0) {
            return 0;
        }
        return (int)(audioManager.getStreamVolume(audioStreamType) * (100.0f / max));
    }

    public void register() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // sensorListener is a field initializer, so it is set before any method runs; in practice
        // this returns early when the sensor service is missing.
        if (sensorManager == null || sensorListener == null) {
            return;
        }
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void setCallback(ProximityCallback callback) {
        // A null argument is ignored, so once a callback is set it cannot be cleared.
        if (callback != null) {
            this.callback = callback;
        }
    }

    public void setSpeakerOn(boolean speakerOn) {
        if (speakerOn) {
            // 扬声器模式
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            // Writes back the current music volume unchanged, with flags 0, so no volume UI
            // appears.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(
                    AudioManager.STREAM_MUSIC), 0);
        } else {
            // 听筒模式
            audioManager.setSpeakerphoneOn(false);
            // Earpiece mode uses MODE_IN_COMMUNICATION from Lollipop on and MODE_IN_CALL before
            // it, and in both cases raises the voice-call stream to its maximum.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(
                        AudioManager.STREAM_VOICE_CALL), 0);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(
                        AudioManager.STREAM_VOICE_CALL), 0);
            }
        }
    }

    public void setVolume(int percent) {
        // The clamped 0..100 value is scaled by getStreamMaxVolume to a stream index.
        percent = Math.min(percent, 100);
        percent = Math.max(percent, 0);
        // Integer division truncates, e.g. 50% of a max of 15 gives 750 / 100 = 7; FLAG_PLAY_SOUND
        // plays feedback.
        int index = percent * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,index,AudioManager.FLAG_PLAY_SOUND);
    }

    public void setAudioMode(int mode) {
        audioManager.setMode(mode);
    }

    public void unregister() {
        // Acts only after register has obtained a sensor manager.
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float distance = event.values[0];
            // A reading at or beyond the sensor's maximum range counts as far and selects the
            // loudspeaker; anything closer selects the earpiece, and the callback gets the same
            // boolean.
            if (distance >= proximitySensor.getMaximumRange()) {
                //远离传感器
                setSpeakerOn(true);
                if(callback != null) {
                    callback.onStateChanged(true);
                }
            } else {
                //靠近传感器
                setSpeakerOn(false);
                if(callback != null) {
                    callback.onStateChanged(false);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public interface ProximityCallback{
        void onStateChanged(boolean speakerOn);
    }
}
