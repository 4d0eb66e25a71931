/*
 * Wraps the SDK camera capturer: it picks a Camera1 or Camera2 enumerator, opens the device whose
 * lens matches the requested facing, and records that device's capture sizes for later lookups.
 * getVideoCapturer creates the capturer on first use, so setPreferredApi and setFacing shape the
 * device choice only when called before that. setListener can be called at any time, because the
 * listener is read when each event arrives. Camera events and switch results go to that one
 * CaptureCallback, and a finished switch also updates the stored facing. dispose releases the
 * capturer and clears enumerator, formats and sizes, so the next getVideoCapturer builds
 * everything again; until then the other methods return 0 or false, or do nothing.
 */
package rtc.client;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.baijiayun.Camera1Enumerator;
import com.baijiayun.Camera2Enumerator;
import com.baijiayun.CameraEnumerationAndroid;
import com.baijiayun.CameraEnumerator;
import com.baijiayun.CameraVideoCapturer;
import com.baijiayun.Logging;
import com.baijiayun.Size;
import com.baijiayun.VideoCapturer;
import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import compat.PermissionHelper;

/**
 * 本地采集器
 *
 * 核心功能是对 SDK 的采集器进行初始化和调用包装
 */
public class CameraCaptureWrapper {

    private final static String TAG = "CameraCaptureWrapper";
    private Context context;
    private CaptureCallback listener;
    private CameraEnumerator enumerator;
    private CameraVideoCapturer capturer;
    private String preferredApi;
    private boolean toTexture;
    /**
     * Formats of the opened device, with duplicate sizes removed and sorted by ascending area;
     * filled once per creation and emptied by dispose.
     */
    private List<CameraEnumerationAndroid.CaptureFormat> supportedFormats = new ArrayList<>();
    /**
     * Width and height of each entry in supportedFormats, in the same order; getClosestSize
     * searches this list.
     */
    private List<Size> supportedSizes = new ArrayList<>();
    /**
     * Lens to open on creation; defaults to FRONT, is rewritten by a finished switch, and also
     * gates enableTorch.
     */
    private CameraFacing facing = CameraFacing.FRONT;

    /**
     * Passed to every switchCamera call; switching is asynchronous, so facing changes only once
     * the capturer reports success here.
     */
    private final CameraVideoCapturer.CameraSwitchHandler switchHandler = new CameraVideoCapturer.CameraSwitchHandler() {
        @Override
        public void onCameraSwitchDone(boolean isFrontCamera) {
            facing = isFrontCamera ? CameraFacing.FRONT : CameraFacing.BACK;
            if (listener != null) {
                listener.onCameraSwitchDone(isFrontCamera);
            }
        }

        @Override
        public void onCameraSwitchError(String errorDescription) {
            if (listener != null) {
                listener.onCameraSwitchError(errorDescription);
            }
        }
    };

    public CameraCaptureWrapper(Context context) {
        this.context = context;
    }

    /**
     * Static so callers can check before constructing a wrapper; true only when the CAMERA runtime
     * permission is granted.
     */
    public static boolean hasCameraPermission(Context context) {
        return PermissionHelper.checkPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAudioPermission(Context context) {
        return PermissionHelper.checkPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true at once if a capturer exists. Otherwise the steps run in order: permission
     * check, optional preferred enumerator, default enumerator, device presence, lens choice,
     * capturer creation, then format collection. An early failure returns false with capturer
     * still null, so a later getVideoCapturer tries again.
     */
    private boolean createCapturer() {
        if (capturer != null) {
            return true;
        }
        if (!hasCameraPermission(context)) {
            Logging.report(Logging.Severity.LS_ERROR, TAG, "Failed to create camera capture because insufficient permissions");
            return false;
        }
        // A null or empty preferredApi skips this; an unknown name leaves enumerator null, and
        // ensureEnumerator below then supplies the default.
        if (preferredApi != null && !preferredApi.equals("") && !selectPreferredEnumerator())
            LogUtil.w(TAG, "Prepare selection camera: " + preferredApi + "(toTexture: " + toTexture + ") is not support, Use the default creation method");

        if (!ensureEnumerator()) {
            LogUtil.w(TAG, "Failed to create camera capture because CameraEnumerator is null object");
            return false;
        }
        //判断是否有摄像头
        if(enumerator.getDeviceNames().length == 0){
            LogUtil.e(TAG, "Failed to create camera capture because not found any camera device name");
            return false;
        }

        LogUtil.i(TAG, "Create camera capture with facing " +  facing.toString() );
        String deviceName = ""; //选中的摄像头设备名称
        // The first name whose lens matches facing wins; e.g. names {"0","1"} with facing BACK and
        // "0" back-facing selects "0". If none match, deviceName stays empty and the first device
        // is used, which the device-count check above makes safe to index.
        String[] deviceNames = enumerator.getDeviceNames();
        for (String name : deviceNames) {
            if(facing == CameraFacing.FRONT){
                if(enumerator.isFrontFacing(name)){
                    deviceName= name;
                    break;
                }
            }
            else if (facing == CameraFacing.BACK) {
                if (enumerator.isBackFacing(name)) {
                    deviceName = name;
                    break;
                }
            }
        }
        if(deviceName.isEmpty()){
            LogUtil.w(TAG, "Not found camera device name by facing("+ facing.toString()+"), use the first one");
            deviceName = deviceNames[0];
        }else {
            LogUtil.i(TAG, "Select camera (" + deviceName + "), facing: " + facing.toString());
        }

        // Error, disconnect and close drop the enumerator so a later creation selects one again;
        // freeze and first-frame events are only forwarded, and the opening event is ignored. Each
        // forward is skipped while no listener is set.
        capturer = enumerator.createCapturer(deviceName, new CameraVideoCapturer.CameraEventsHandler() {
            @Override
            public void onCameraError(String errorDescription) {
                enumerator = null;
                if (listener != null) {
                    listener.onCameraError(errorDescription);
                }
            }

            @Override
            public void onCameraDisconnected() {
                enumerator = null;
                if (listener != null) {
                    listener.onCameraDisconnected();
                }
            }

            @Override
            public void onCameraFreezed(String errorDescription) {
                if (listener != null) {
                    listener.onCameraFreezed(errorDescription);
                }
            }

            @Override
            public void onCameraOpening(String cameraName) {

            }

            @Override
            public void onFirstFrameAvailable() {
                if (listener != null) {
                    listener.onFirstFrameAvailable();
                }
            }

            @Override
            public void onCameraClosed() {
                enumerator = null;
                if (listener != null) {
                    listener.onCameraClosed();
                }
            }
        });

        // Appends without clearing first; dispose is what empties the list between creations.
        for (CameraEnumerationAndroid.CaptureFormat format : enumerator.getSupportedFormats(deviceName)) {
            supportedFormats.add(format);
        }

        //移除不同帧率下宽高相同的重复配置信息
        removeDuplicateFormats();

        //对分辨率进行排序
        sortFormatsByArea();

        //创建分辨率列表
        buildSupportedSizes();

        return capturer != null;
    }

    /**
     * Default choice: Camera2 when the device supports it, otherwise Camera1 with true passed,
     * whereas the preferred path passes toTexture. Does nothing if an enumerator is already set.
     */
    private boolean ensureEnumerator() {
        if (enumerator == null) {
            if (Camera2Enumerator.isSupported(context)) {
                enumerator = new Camera2Enumerator(context);
                LogUtil.i(TAG, "Use Camera2 API.");
            } else {
                enumerator = new Camera1Enumerator(true);
                LogUtil.i(TAG, "Does not support Camera2 API, use Camera1 instead");
            }
        }
        if (null == enumerator) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors supportedFormats into supportedSizes, logging each size with its frame-rate range;
     * an empty format list leaves sizes untouched.
     */
    private List<Size> buildSupportedSizes() {
        if (supportedFormats != null && !supportedFormats.isEmpty()) {
            for (int i = 0; i < supportedFormats.size(); i++) {
                Size size = new Size(supportedFormats.get(i).width, supportedFormats.get(i).height);
                LogUtil.i(TAG, "Camera size: [" + size.width + "x" + size.height + ", fps range: [" + supportedFormats.get(i).framerate.min + "~" + supportedFormats.get(i).framerate.max + "]");
                supportedSizes.add(size);
            }
        }
        return supportedSizes;
    }

    /**
     * Acts only when no enumerator exists yet. Names match ignoring case, so "Camera2" selects
     * Camera2; returns whether an enumerator is now set.
     */
    private boolean selectPreferredEnumerator() {
        if (enumerator == null) {
            if (preferredApi.equalsIgnoreCase("camera1")) {
                enumerator = new Camera1Enumerator(toTexture);
                LogUtil.i(TAG, "PreSelection Use Camera1 API.(toTexture: " + toTexture + ")");
            } else if (preferredApi.equalsIgnoreCase("camera2")) {
                enumerator = new Camera2Enumerator(context);
                LogUtil.i(TAG, "PreSelection Use Camera2 API.");
            } else {
                LogUtil.i(TAG, "PreSelection Use " + preferredApi + " API is not support");
            }
        }
        return enumerator != null;
    }

    /**
     * Removes later entries whose size equals an earlier one in either orientation, so the first
     * of each size survives; e.g. [1280x720, 720x1280, 640x480] keeps 1280x720 and 640x480.
     * Frame-rate ranges play no part in the match.
     */
    private void removeDuplicateFormats() {
        for (int i = 0; i < supportedFormats.size(); i++) {
            for (int j = i + 1; j < supportedFormats.size(); j++) {
                if ((supportedFormats.get(i).width == supportedFormats.get(j).width && supportedFormats.get(i).height == supportedFormats.get(j).height)
                        || (supportedFormats.get(i).width == supportedFormats.get(j).height && supportedFormats.get(i).height == supportedFormats.get(j).width)) {
                    supportedFormats.remove(j);
                    removeDuplicateFormats();
                }
            }
        }
    }

    /**
     * Exchange sort into ascending pixel area: any later, smaller entry swaps into slot i. For
     * example, areas 921600, 76800, 307200 become 76800, 921600, 307200 after i=0, then 76800,
     * 307200, 921600.
     */
    private void sortFormatsByArea() {
        for (int i = 0; i < supportedFormats.size(); i++) {
            for (int j = i + 1; j < supportedFormats.size(); j++) {
                if ((supportedFormats.get(i).width * supportedFormats.get(i).height) > (supportedFormats.get(j).width * supportedFormats.get(j).height)) {
                    CameraEnumerationAndroid.CaptureFormat tmp = supportedFormats.get(i);
                    supportedFormats.set(i, supportedFormats.get(j));
                    supportedFormats.set(j, tmp);
                }
            }
        }
    }

    /**
     * Releases the SDK capturer but keeps the reference; dispose also forgets it so it can be
     * rebuilt.
     */
    public synchronized void disposeCapturer() {
        if (capturer != null) {
            capturer.dispose();
        }
    }

    /**
     * Returns true once the switch is requested, not when it completes; the outcome arrives
     * through switchHandler.
     */
    public boolean switchCamera() {
        if (capturer == null) {
            return false;
        }
        capturer.switchCamera(switchHandler);
        return true;
    }

    /**
     * Clearing formats and sizes matters because createCapturer appends to them; afterwards
     * getClosestSize hands the requested size back unchanged.
     */
    public synchronized void dispose() {
        LogUtil.i(TAG, "dispose CameraCaptureWrapper");
        disposeCapturer();
        enumerator = null;
        capturer = null;
        supportedFormats.clear();
        supportedSizes.clear();
    }

    /**
     * Returns 0 without a capturer, otherwise the capturer's own result code.
     */
    public int enableAutoFocus(boolean enable) {
        if (capturer == null) {
            return 0;
        }
        return capturer.enableCameraAutoFocus(enable);
    }

    /**
     * Refused while facing is FRONT, whatever the hardware; because facing follows switches, this
     * reaches the capturer after a switch to the back lens.
     */
    public boolean enableTorch(boolean enable) {
        if (facing != CameraFacing.FRONT && capturer != null) {
            return capturer.enableTorch(enable);
        }
        return false;
    }

    /**
     * Creates the capturer on first use and returns null if creation fails, e.g. without camera
     * permission or with no camera present.
     */
    public VideoCapturer getVideoCapturer() {
        if (capturer == null) {
            createCapturer();
        }
        return capturer;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    /**
     * Here 0 means no capturer exists, not an actual zoom ratio.
     */
    public float getMaxZoomRatio() {
        if (capturer == null) {
            return 0;
        }
        return capturer.getCameraZoomMaxRatio();
    }

    /**
     * With no recorded sizes (before creation or after dispose) the requested size is returned as
     * is; otherwise the library picks the nearest supported size.
     */
    public Size getClosestSize(int width, int height) {
        if (supportedSizes.isEmpty()) {
            return new Size(width, height);
        }
        return CameraEnumerationAndroid.getClosestSupportedSize(supportedSizes, width, height);
    }

    public boolean isAutoFocusEnabled() {
        return capturer != null && capturer.isAutoFocusEnable();
    }

    public boolean isTorchSupported() {
        return capturer != null && capturer.isCameraTorchSupported();
    }

    public boolean isZoomSupported() {
        return capturer != null && capturer.isCameraZoomSupported();
    }

    public void setListener(CaptureCallback listener) {
        this.listener = listener;
    }

    public void setPreferredApi(String name, boolean toTexture) {
        this.preferredApi = name;
        this.toTexture = toTexture;
    }

    public void setFacing(CameraFacing facing) {
        this.facing = facing;
    }

    public int setFocusPosition(int x, int y) {
        if (capturer == null) {
            return 0;
        }
        return capturer.setCameraFocusPosition(x, y);
    }

    /**
     * Ignored without a capturer.
     */
    public void setZoom(int zoom) {
        if (capturer != null) {
            capturer.setZoom(zoom);
        }
    }

    /**
     * getCode exposes the numeric code; toString returns the label, which the log lines above
     * print.
     */
    public enum CameraFacing {
        FRONT(0, "FRONT"),
        BACK(1, "BACK");

        private int code;
        private String label;

        CameraFacing(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Receives camera events forwarded from the capturer along with switch results; the opening
     * event is not forwarded.
     */
    public interface CaptureCallback {
        void onCameraClosed();

        void onCameraDisconnected();

        void onCameraError(String errorDescription);

        void onCameraFreezed(String errorDescription);

        void onCameraSwitchDone(boolean frontCamera);

        void onCameraSwitchError(String errorDescription);

        void onFirstFrameAvailable();
    }
}
