/*
 * Shared value types for the SDK: enums for roles, member and heartbeat states, log levels, audio
 * and video modes, and plain parameter holders for rendering, encoding, QoS control and room
 * entry. Several enums carry an int code next to their ordinal, and some expose it through
 * getValue or fromValue to turn codes back into constants. The holder classes set their defaults
 * in instance initializer blocks, which run before any constructor body. BRTCParams.checkParams
 * and BRTCVideoEncParam.isValid are the validation points for the data these holders carry.
 */
package brtc;

import android.view.View;

public class BRTCDefine {

    /**
     * This is a compile-time constant, so javac inlines its value into every class that reads it,
     * and changing it means recompiling those classes.
     */
    public static final boolean DEBUG = false;

    /**
     * BRTC 角色
     */
    public enum BRTCRole {
        BRTCRoleAnchor,            //主播
        BRTCRoleAudience          //观众
    }

    public enum BRTCMemberStatus {
        ACTIVE, //活跃
        EVICTED, //被踢
        CLOSED, //房间关闭
        REJOIN, //保活重入房间
    }

    public enum BRTCHeartbeatStatus {
        ACTIVE, // 正常
        TIMEOUT, // 超时
        EVICTED, //被踢
    }

    /**
     * BRTC 日志等级
     */
    public enum BRTCLogLevel {
        BRTCLogLevelVerbose,
        BRTCLogLevelDebug,
        BRTCLogLevelInfo,
        BRTCLogLevelWarn,
        BRTCLogLevelError,
        BRTCLogLevelFatal,
        BRTCLogLevelNone
    }

    /**
     * 重力感应设置
     */
    public enum BRTCGSensorMode {
        BRTC_GSENSOR_MODE_DISABLE,      //关闭重力感应
        BRTC_GSENSOR_MODE_UIAUTOLAYOUT, //开启重力感应，并且开启UI自适应
        BRTC_GSENSOR_MODE_UIFIXLAYOUT,  //开启重力感应，但是关闭UI自适应
    }

    /**
     * 画面渲染参数
     */
    public static class BRTCRenderParams {
        public BRTCVideoRotation rotation;
        public BRTCVideoFillMode fillMode;
        public BRTCVideoMirrorType mirrorType;

        {
            // The initializer block runs for every instance, so a new BRTCRenderParams starts
            // unrotated, filling the view and with automatic mirroring until a caller overwrites
            // the public fields.
            rotation = BRTCVideoRotation.BRTCVideoRotation_0;  //画面顺时针旋转的角度
            fillMode = BRTCVideoFillMode.BRTCVideoFillMode_Fill;     //画面的填充模式
            mirrorType = BRTCVideoMirrorType.BRTCVideoMirrorTypeAuto;  //画面镜像类型
        }
    }

    //内部view视图
    public static class BRTCViewHolder {
        /** 视图 */
        public View view;
    }

    /**
     * 房间中用户音量大小
     */
    public static class BRTCUserVolume {
        public String userId;  //用户id
        public int volume;     //用户音量大小
        /**
         * Stores the id and volume as given, with no range check on volume.
         */
        public BRTCUserVolume(String userId, int volume) {
            this.userId = userId;
            this.volume = volume;
        }
    }

    /**
     * Qos 控制参数
     */
    public static class BRTCControlParams {
        /** 视频QOS控制偏好 */
        public BRTCVideoQosPreference qosPreference;
        /** 视频QOS控制模式 */
        public int controlMode;

        /**
         * Neither argument is checked. controlMode is a plain int and is not tied to
         * BRTCQosControlMode.
         */
        public BRTCControlParams(BRTCVideoQosPreference qosPreference, int controlMode) {
            this.qosPreference = qosPreference;
            this.controlMode = controlMode;
        }
        @Override
        public String toString() {
            // Calls getValue on qosPreference, so qosPreference must be non-null when this is
            // printed. Smooth prints QosPref=0 and Clear prints QosPref=1.
            return "{" + "ControlMode=" + controlMode + ", QosPref=" + qosPreference.getValue() + '}';
        }
    }

    /**
     * 视频编码参数
     */
    public static class BRTCVideoEncParam {
        /** 视频编码码率，单位：Kbps */
        public int bitrate;

        /** 视频编码分辨率的宽：比如想要640*360的分辨率，那么这儿就填640 */
        public int width;

        /** 视频编码分辨率的高，比如想要640*360的分辨率，那么这儿就填360 */
        public int height;

        /** 编码帧率*/
        public int fps ;

        /** 视频分辨率模式，比如想使用竖屏，那么这儿可以填写Portrait */
        public BRTCVideoResolutionMode resolutionMode ;

        {
            // These defaults describe a 640x360 landscape stream at 15 fps and 400 kbps, with the
            // resolution mode left to Auto.
            bitrate = 400;
            width = 640;
            height = 360;
            fps = 15;
            resolutionMode = BRTCVideoResolutionMode.BRTCVideoResolutionModeAuto;
        }

        /**
         * 视频编码参数是否合法
         */
        public boolean isValid() {
            // Only the four numeric fields are checked, and all must be strictly positive.
            // resolutionMode can be null and still pass. For example, width 640, height 0 returns
            // false.
            return width > 0 && height > 0 && bitrate > 0 && fps > 0;
        }

        @Override
        public String toString() {
            // Produces text like "(640 x 360 @ 15fps, 400 kbps, BRTCVideoResolutionModeAuto)",
            // using the enum constant name for the mode.
            return  "(" + width + " x " + height +
                    " @ " + fps + "fps, " + bitrate + " kbps, " + resolutionMode + ")";
        }
    }

    /**
     * BRTC 房间参数配置
     */
    public static class BRTCParams {
        /** 用户角色 */
        public BRTCRole role;
        /** 应用标识（必填）*/
        public String appId;

        /** 房间号码（必填）*/
        public String roomId;

        /** 用户 ID（必填）*/
        public String userId;

        /** 用户签名（必填）*/
        public String userSign;

        {
            // The initializer runs before either constructor body. The four-argument constructor
            // therefore keeps Anchor, while the five-argument one overwrites it with whatever role
            // is passed, null included.
            role = BRTCRole.BRTCRoleAnchor;
        }

        public BRTCParams(String appId, String roomId, String userId, String userSign) {
            this.roomId = roomId;
            this.userId = userId;
            this.userSign = userSign;
            this.appId = appId;
        }
        public BRTCParams(String appId, String roomId, String userId, String userSign, BRTCRole role) {
            this.roomId = roomId;
            this.userId = userId;
            this.userSign = userSign;
            this.appId = appId;
            this.role = role;
        }

        /**
         * 校验这些参数是否可用
         * @return 0为可用，其他为不合法时的负数错误码
         */
        public int checkParams() {
            if (appId == null || appId.isEmpty()) {
                return -3317;
            }

            if (roomId == null || roomId.isEmpty()) {
                return -3318;
            }

            if (userSign == null || userSign.isEmpty()) {
                return -3320;
            }

            if (userId == null || userId.isEmpty()) {
                return -3319;
            }
            return 0;
        }

        @Override
        public String toString() {
            String info = "BRTCParams:";
            // The user signature is included verbatim in the text.
            info += "{app: " + appId + ", room:" + roomId + ", user:" + userId + ", sign:" + userSign + ", role:" + role +'}';
            return info;
        }
    }

    /**
     * 系统音量类型
     */
    public enum BRTCSystemVolumeType {
        BRTCSystemVolumeTypeAuto(0),    //自动切换
        BRTCSystemVolumeTypeVOIP(1),    //通话音量
        BRTCSystemVolumeTypeMedia(2);   //多媒体模式

        private final int value;

        /**
         * The int codes 0, 1 and 2 match the declaration order, and getValue hands them out.
         */
        BRTCSystemVolumeType(int v) {
            this.value = v;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 音频播放模式
     */
    public enum BRTCAudioMode {
        BRTCAudioModeSpeakerphone(0),   //扬声器
        BRTCAudioModeEarpiece(1);       //听筒

        private final int value;

        /**
         * Speakerphone maps to 0 and earpiece to 1; callers read the code through getValue.
         */
        BRTCAudioMode(int v) {
            this.value = v;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 声音音质
     */
    public enum BRTCAudioQuality {
        BRTCAudioQualitySpeech(1),  //语音音质
        BRTCAudioQualityDefault(2), //默认音质
        BRTCAudioQualityMusic(3);   //高音质
        private int value;
        /**
         * Codes start at 1 rather than 0, so getValue differs from ordinal by one. For example,
         * Music has ordinal 2 and value 3.
         */
        BRTCAudioQuality(int v) {
            this.value = v;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 视频 QOS 控制偏好
     */
    public enum BRTCVideoQosPreference {
        BRTCVideoQosPreferenceSmooth(0),    //流畅优先
        BRTCVideoQosPreferenceClear(1);     //清晰优先

        private final int value;

        BRTCVideoQosPreference(int v) {
            this.value = v;
        }

        /**
         * Linear scan over all constants comparing the stored code. Any unmatched code returns
         * null instead of throwing, so fromValue(2) gives null and callers must handle that.
         */
        public static BRTCVideoQosPreference fromValue(int value) {
            for(BRTCDefine.BRTCVideoQosPreference item : BRTCDefine.BRTCVideoQosPreference.values()) {
                if (value == item.value) {
                    return item;
                }
            }
            return null;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * 视频 qos 控制模式
     */
    public enum BRTCQosControlMode {
        BRTCQosControlModeClient(0), //客户端控制
        BRTCQosControlModeServer(1); //云端控制

        private int value;
        /**
         * The code is stored but has no accessor in this enum, so outside this file only the
         * constant itself is usable.
         */
        BRTCQosControlMode(int value) {
            this.value = value;
        }
    }

    public enum BRTCSnapshotSourceType {
        BRTCSnapshotSourceTypeStream(0),        //来源于视频流
        BRTCSnapshotSourceTypeView(1);          //来源于view

        private int value;
        BRTCSnapshotSourceType(int v) {
            this.value = v;
        }
    }

    /**
     * 画面镜像类型
     */
    public enum BRTCVideoMirrorType {
        BRTCVideoMirrorTypeAuto(0),             //自动
        BRTCVideoMirrorTypeEnable(1),           //镜像
        BRTCVideoMirrorTypeDisable(2);          //不镜像

        private int value;
        BRTCVideoMirrorType(int v) {
            this.value = v;
        }
    }

    /**
     * 画面顺时针旋转的角度
     */
    public enum BRTCVideoRotation {
        /**
         * The stored code counts quarter turns rather than degrees. For example, 90 degrees is 1
         * and 270 degrees is 3.
         */
        BRTCVideoRotation_0(0),
        BRTCVideoRotation_90(1),
        BRTCVideoRotation_180(2),
        BRTCVideoRotation_270(3);

        private int value;
        BRTCVideoRotation(int v) {
            this.value = v;
        }
    }

    /**
     * 画面填充模式
     */
    public enum BRTCVideoFillMode {
        BRTCVideoFillMode_Fill(0),   //图像铺满屏幕
        BRTCVideoFillMode_Fit(1);    //图像长边填满屏幕

        private int value;
        BRTCVideoFillMode(int v) {
            this.value = v;
        }
    }

    /**
     * 视频流类型
     */
    public enum BRTCVideoStreamType {
        BRTCVideoStreamTypeBig(0),       //大画面
        BRTCVideoStreamTypeSmall(1),     //小画面
        BRTCVideoStreamTypeSub(2);       //辅流

        private final int value;
        BRTCVideoStreamType(int v) {
            this.value = v;
        }

        /**
         * Clamps the input to the range 0 to the ordinal of Sub (2) and indexes values() with it.
         * This relies on each constant's code equalling its ordinal. For example, -5 yields Big, 1
         * yields Small, and 7 yields Sub, so out-of-range input never throws.
         */
        public static BRTCVideoStreamType fromValue(int value) {
            value = Math.max(0, value);
            value = Math.min(BRTCVideoStreamTypeSub.ordinal(), value);
            return values()[value];
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 视频编码输出调节模式
     */
    public enum BRTCVideoResolutionMode {
        BRTCVideoResolutionModeAuto,           //自动
        BRTCVideoResolutionModePortrait,       //竖屏
        BRTCVideoResolutionModeLandscape       //横屏
    }

    /**
     * BRTC 视频分辨率
     */
    public enum BRTCVideoResolution {
        // Note: 正方形分辨率
        BRTC_VIDEO_RESOLUTION_120_120(1),
        /**
         * Square sizes use codes 1 to 7 in steps of two. 4:3 sizes start at 50 and 16:9 sizes at
         * 100, each also stepping by two, so the hundreds band tells the aspect ratio.
         */
        BRTC_VIDEO_RESOLUTION_160_160(3),
        BRTC_VIDEO_RESOLUTION_270_270(5),
        BRTC_VIDEO_RESOLUTION_480_480(7),

        // Note: 4:3 分辨率
        BRTC_VIDEO_RESOLUTION_160_120(50),
        BRTC_VIDEO_RESOLUTION_240_180(52),
        BRTC_VIDEO_RESOLUTION_280_210(54),
        BRTC_VIDEO_RESOLUTION_320_240(56),
        BRTC_VIDEO_RESOLUTION_400_300(58),
        BRTC_VIDEO_RESOLUTION_480_360(60),
        BRTC_VIDEO_RESOLUTION_640_480(62),
        BRTC_VIDEO_RESOLUTION_960_720(64),

        // Note: 16:9 分辨率
        BRTC_VIDEO_RESOLUTION_160_90(100),
        BRTC_VIDEO_RESOLUTION_256_144(102),
        BRTC_VIDEO_RESOLUTION_320_180(104),
        BRTC_VIDEO_RESOLUTION_480_270(106),
        BRTC_VIDEO_RESOLUTION_640_360(108),
        BRTC_VIDEO_RESOLUTION_960_540(110),
        BRTC_VIDEO_RESOLUTION_1280_720(112),
        BRTC_VIDEO_RESOLUTION_1920_1080(114);

        private int value;
        BRTCVideoResolution(int value) {
            this.value = value;
        }
    };

}
