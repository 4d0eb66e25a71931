/*
 * String keys for named configuration entries: loss-rate and frame-rate thresholds, stall-interval
 * thresholds, the quality-report interval, Opus redundancy, Android device black and white lists,
 * default volumes, and feature switches. Values reach callers only through the static fields, and
 * the class has no instances.
 */
package brtc;

public class BRTCConst {
    public final static String KEY_VIDEO_LOSS_RATE_THRESHOLD = "video_loss_rate_threshold"; /*视频掉包率阈值*/
    public final static String KEY_AUDIO_LOSS_RATE_THRESHOLD = "audio_loss_rate_threshold"; /*音频掉包率阈值*/
    public final static String KEY_SEND_FRAME_RATE_THRESHOLD = "send_frame_rate_threshold"; /*发送帧率阈值*/
    public final static String KEY_VIDEO_FRAME_RENDER_INTERVAL_THRESHOLD = "video_frame_render_interval_threshold"; /*视频渲染卡顿时长阈值*/
    public final static String KEY_AUDIO_FRAME_RENDER_INTERVAL_THRESHOLD = "audio_frame_render_interval_threshold"; /*音频回调卡顿时长阈值*/
    /**
     * The key is split over two lines only for length; the concatenated literal is the single
     * string "meet_call_quality_upload_rate_interval".
     */
    public final static String KEY_MEET_CALL_QUALITY_UPLOAD_RATE_INTERVAL =
            "meet_call_quality_upload_rate_interval"; /*通话质量上报间隔*/
    public final static String KEY_AUDIO_OPUS_ENCODE_REDUNDANCY = "audio_opus_encode_redundancy"; /*Opus编码冗余*/
    public final static String KEY_ANDROID_DAAEC_BLACKLIST = "android_daaec_blacklist"; /*回声消除黑名单*/
    public final static String KEY_ANDROID_BUILTINAEC_WHITELIST = "android_builtinaec_whitelist"; /*系统回声消除白名单*/
    public final static String KEY_ANDROID_HARDWARE_ENCODE_BLACKLIST = "android_hardware_encode_blacklist"; /*安卓硬编黑名单*/
    public final static String KEY_ANDROID_AUDIO_SOURCE_WHITELIST = "android_audio_source_whitelist"; /*安卓音频源白名单*/
    public final static String KEY_SDK_DEFAULT_MICROPHONE_VOLUME = "sdk_default_microphone_volume"; /*麦克风默认音量*/
    public final static String KEY_SDK_DEFAULT_SPEAKER_VOLUME = "sdk_default_speaker_volume"; /*扬声器默认音量*/
    public final static String KEY_SDK_TCC_ENABLED = "sdk_tcc_enabled"; /*TCC 开关*/
    public final static String KEY_SDK_VIDEO_ADAPTION_ENABLED = "sdk_video_adaption_enabled"; /*视频自适应开关*/

    /**
     * The constructor is private and throws IllegalStateException, so even a reflective call with
     * setAccessible fails instead of creating an instance.
     */
    private BRTCConst() {
        throw new IllegalStateException("BRTCConst class");
    }

}
