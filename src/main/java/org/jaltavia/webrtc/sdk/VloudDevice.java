package org.jaltavia.webrtc.sdk;

import android.content.Context;
import android.os.Build;

import com.baijiayun.CalledByNative;
import com.baijiayun.audio.JavaAudioDeviceModule;

import java.util.UUID;

import util.DeviceUtil;
import util.IdUtil;
import util.NetworkUtil;

/**
 * Provide device info.
 */
public class VloudDevice {
    private final String extraTag;

    /*
    The  Android application context.
    */
    private Context context;

    /**
     * extraTag becomes "", so getSdkVersion reports the bare version.
     */
    public VloudDevice(Context context) {
        this.context = context;
        this.extraTag = "";
    }

    public VloudDevice(Context context, String extraTag) {
        this.context = context;
        this.extraTag = extraTag;
    }

    /**
     * Device name; always empty.
     */
    @CalledByNative
    public String getDeviceName() {
        return "";
    }

    /**
     * Get the manufacturer and model of the device.
     */
    @CalledByNative
    public String getDeviceModel() {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    /**
     * Product name; always empty.
     */
    @CalledByNative
    public String getProductName() {
        return "";
    }

    /**
     * Get the Platform of the device.
     */
    @CalledByNative
    public String getPlatform() {
        return "Android";
    }

    /**
     * Get a newly generated random UUID.
     */
    @CalledByNative
    public String getUuid() {
        // Each call returns a new random value; nothing here stores it.
        return UUID.randomUUID().toString();
    }

    /**
     * Abi; always empty.
     */
    @CalledByNative
    public String getAbi() {
        return "";
    }

    /**
     * Channel; always empty.
     */
    @CalledByNative
    public String getChannel() {
        return "";
    }

    /**
     * Get the role of the device.
     */
    @CalledByNative
    public String getRole() {
        return "anchor";
    }

    /**
     * Get the core count of the device.
     */
    @CalledByNative
    public int getCoreCount() {
        // Any exception becomes 0, so a failed read cannot be told from a real 0.
        int coreCount = 0;
        try {
            coreCount = DeviceUtil.getCoreCount();
        } catch (Exception ex) {
            coreCount = 0;
        }
        return coreCount;
    }

    /**
     * Get the device score of the device.
     */
    @CalledByNative
    public int getDeviceScore() {
        // Failures also give 0, the same as a genuine score of 0.
        int deviceScore = 0;
        try {
            deviceScore = DeviceUtil.getDeviceScore(context);
        } catch (Exception ex) {
            deviceScore = 0;
        }
        return deviceScore;
    }

    /**
     * Get the device id of the device.
     */
    @CalledByNative
    public String getDeviceId() {
        // On failure the id is "", so native code gets an empty id instead of an exception.
        String deviceId = "";
        try {
            deviceId = IdUtil.getDeviceId(context);
        } catch (Exception ex) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * Get the CPU frequency of the device.
     */
    @CalledByNative
    public int getCpuFrequency() {
        // A failed read returns 0.
        int frequency = 0;
        try {
            frequency = DeviceUtil.getCpuFrequency();
        } catch (Exception ex) {
            frequency = 0;
        }
        return frequency;
    }

    /**
     * Get the sdk version.
     */
    @CalledByNative
    public String getSdkVersion() {
        // Example: extraTag "x" gives "x__2.0.3012", and an empty tag gives "2.0.3012". A null tag
        // throws in isEmpty and ends up as "".
        String sdkVersion = "2.0.3012";
        try {
            if (extraTag.isEmpty()) {
                sdkVersion = "2.0.3012";
            } else {
                sdkVersion = extraTag + "__2.0.3012";
            }
        } catch (Exception ex) {
            sdkVersion = "";
        }
        return sdkVersion;
    }

    /**
     * Get the network type.
     */
    @CalledByNative
    public int getNetworkType() {
        // Failures fall back to 0.
        int networkType = 0;
        try {
            networkType = NetworkUtil.getInstance(context).getNetworkType();
        } catch (Exception ex) {
            networkType = 0;
        }
        return networkType;
    }

    /**
     * Returns whether acoustic echo canceler (AEC) is supported.
     */
    @CalledByNative
    public boolean isAcousticEchoCancelerSupported() {
        // Unlike the getters above, these three catch nothing, so any exception propagates to the
        // caller.
        return JavaAudioDeviceModule.isBuiltInAcousticEchoCancelerSupported();
    }

    /**
     * Returns whether noise suppressor (NS) is supported by the platform.
     */
    @CalledByNative
    public boolean isNoiseSuppressorSupported() {
        return JavaAudioDeviceModule.isBuiltInNoiseSuppressorSupported();
    }

    /**
     * Returns whether automatic gain control (AGC) is supported by the platform.
     */
    @CalledByNative
    public boolean isAutomaticGainControlSupported() {
        return JavaAudioDeviceModule.isBuiltInAutomaticGainControlSupported();
    }
}
