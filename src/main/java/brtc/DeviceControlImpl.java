/*
 * Forwards each DeviceControl call to the engine chosen by the last bindRoomEngine: a
 * VloudRtcEngine directly, or the TXDeviceManager obtained from a TrtcEngine. The BRTC enums are
 * translated to TXDeviceManager enums where needed. Every method checks engineKind and then the
 * matching handle. When no handle is present it returns a fixed default (0, false or 0f), so calls
 * made before binding have no effect.
 */
package brtc;

import static brtc.BRTCDefine.BRTCAudioMode.BRTCAudioModeEarpiece;
import static brtc.BRTCDefine.BRTCAudioMode.BRTCAudioModeSpeakerphone;
import static brtc.BRTCDefine.BRTCSystemVolumeType.BRTCSystemVolumeTypeAuto;
import static brtc.BRTCDefine.BRTCSystemVolumeType.BRTCSystemVolumeTypeMedia;
import static brtc.BRTCDefine.BRTCSystemVolumeType.BRTCSystemVolumeTypeVOIP;
import static com.tencent.liteav.device.TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece;
import static com.tencent.liteav.device.TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone;
import static com.tencent.liteav.device.TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeAuto;
import static com.tencent.liteav.device.TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeMedia;
import static com.tencent.liteav.device.TXDeviceManager.TXSystemVolumeType.TXSystemVolumeTypeVOIP;

import app.trtc.TrtcEngine;

import com.tencent.liteav.device.TXDeviceManager;

import rtc.client.VloudRtcEngine;

import engine.EngineKind.Kind;

import brtc.adapter.AbstractRtcEngine;

public class DeviceControlImpl implements DeviceControl{
    private TXDeviceManager trtcDeviceManager;
    private VloudRtcEngine brtcEngine;
    /**
     * engineKind starts as BRTC with no engine, so an unbound instance takes the BRTC branch,
     * finds brtcEngine null and returns the default.
     */
    private Kind engineKind = Kind.BRTC;

    @Override
    public int setAudioRoute(BRTCDefine.BRTCAudioMode audioMode) {
        // On BRTC the engine's own result is ignored and the method falls through to return 0.
        if(engineKind == Kind.BRTC){
            if(brtcEngine != null)
                brtcEngine.setAudioRoute(audioMode);
        }
        if(engineKind == Kind.TRTC){
            if(trtcDeviceManager != null){
                // Speakerphone is the starting value, so a null or unlisted audioMode is sent to
                // TRTC as speakerphone.
                TXDeviceManager.TXAudioRoute trtcRoute = TXAudioRouteSpeakerphone;
                if (audioMode == BRTCAudioModeSpeakerphone) {
                    trtcRoute = TXAudioRouteSpeakerphone;
                } else if (audioMode == BRTCAudioModeEarpiece) {
                    trtcRoute = TXAudioRouteEarpiece;
                }
                return trtcDeviceManager.setAudioRoute(trtcRoute);
            }
        }
        return 0;
    }

    @Override
    public int setSystemVolumeType(BRTCDefine.BRTCSystemVolumeType volumeType) {
        if(engineKind == Kind.BRTC){
            if(brtcEngine != null)
                brtcEngine.setSystemVolumeType(volumeType);
        }

        if(engineKind == Kind.TRTC){
            if(trtcDeviceManager != null){
                // A null volumeType leaves the starting value Auto, which is what TRTC then
                // receives.
                TXDeviceManager.TXSystemVolumeType trtcVolumeType = TXSystemVolumeTypeAuto;
                if (volumeType == BRTCSystemVolumeTypeAuto) {
                    trtcVolumeType = TXSystemVolumeTypeAuto;
                } else if (volumeType == BRTCSystemVolumeTypeVOIP) {
                    trtcVolumeType = TXSystemVolumeTypeVOIP;
                } else if (volumeType == BRTCSystemVolumeTypeMedia) {
                    trtcVolumeType = TXSystemVolumeTypeMedia;
                }
                return trtcDeviceManager.setSystemVolumeType(trtcVolumeType);
            }
        }

        return 0;
    }

    /**
     * Rebinding switches engineKind but keeps the handle for the other kind. The methods test
     * engineKind first, so only the handle for the current kind is used. An engine of neither type
     * leaves all state unchanged.
     */
    public void bindRoomEngine(AbstractRtcEngine engine){
        if(engine instanceof TrtcEngine){
            engineKind = Kind.TRTC;
            trtcDeviceManager = ((TrtcEngine)engine).getDeviceManager();
        }else if(engine instanceof VloudRtcEngine){
            engineKind = Kind.BRTC;
            brtcEngine = ((VloudRtcEngine)engine);
        }
    }

    @Override
    public int enableCameraAutoFocus(boolean enable) {
        if(engineKind == Kind.BRTC){
            if(brtcEngine != null){
                return brtcEngine.enableCameraAutoFocus(enable);
            }
        }
        // The two kind checks are separate ifs, but engineKind holds one value, so at most one
        // branch runs.
        if(engineKind == Kind.TRTC){
            if(trtcDeviceManager != null){
                return trtcDeviceManager.enableCameraAutoFocus(enable);
            }
        }
        return 0;
    }

    @Override
    public boolean enableCameraTorch(boolean enable) {
        if(engineKind == Kind.BRTC){
            if(brtcEngine != null){
                return brtcEngine.enableTorch(enable);
            }
        }

        if(engineKind == Kind.TRTC){
            if(trtcDeviceManager != null){
                return trtcDeviceManager.enableCameraTorch(enable);
            }
        }
        return false;
    }

    @Override
    public float getCameraZoomMaxRatio() {
        if(engineKind == Kind.BRTC){
            if(brtcEngine != null){
                // On BRTC this reports the engine's getCameraZoom value.
                return brtcEngine.getCameraZoom();
            }
        }

        if(engineKind == Kind.TRTC){
            if(trtcDeviceManager != null){
                return trtcDeviceManager.getCameraZoomMaxRatio();
            }
        }
        return 0;
    }

    @Override
    public boolean isAutoFocusEnabled() {
        if(engineKind == Kind.BRTC){
            if(brtcEngine != null){
                return brtcEngine.isAutoFocusEnabled();
            }
        }

        if(engineKind == Kind.TRTC){
            if(trtcDeviceManager != null){
                return trtcDeviceManager.isAutoFocusEnabled();
            }
        }
        return false;
    }

    @Override
    public boolean isFrontCamera() {
        if(engineKind == Kind.BRTC){
            if(brtcEngine != null){
                return brtcEngine.isCameraFront();
            }
        }

        if(engineKind == Kind.TRTC){
            if(trtcDeviceManager != null){
                return trtcDeviceManager.isFrontCamera();
            }
        }
        return false;
    }

    @Override
    public int setCameraFocusPosition(int x, int y) {
        if(engineKind == Kind.BRTC){
            if(brtcEngine != null){
                return brtcEngine.setCameraFocusPosition(x, y);
            }
        }

        if(engineKind == Kind.TRTC){
            if(trtcDeviceManager != null){
                return trtcDeviceManager.setCameraFocusPosition(x, y);
            }
        }
        return 0;
    }

    @Override
    public int setCameraZoomRatio(float ratio) {
        if(engineKind == Kind.BRTC){
            if(brtcEngine != null){
                // The float ratio is truncated to an int, so 2.7 becomes 2 and 0.5 becomes 0. The
                // BRTC branch reports 1 after calling setZoom, while TRTC returns the device
                // manager's own result.
                brtcEngine.setZoom((int)ratio);
                return 1;
            }
        }

        if(engineKind == Kind.TRTC){
            if(trtcDeviceManager != null){
                return trtcDeviceManager.setCameraZoomRatio(ratio);
            }
        }

        return 0;
    }

    @Override
    public int switchCamera(boolean frontCamera) {
        if(engineKind == Kind.BRTC){
            if(brtcEngine != null){
                // The boolean is passed to the engine unchanged on both paths.
                return brtcEngine.switchCamera(frontCamera);
            }
        }

        if(engineKind == Kind.TRTC){
            if(trtcDeviceManager != null){
                return trtcDeviceManager.switchCamera(frontCamera);
            }
        }
        return 0;
    }

}
