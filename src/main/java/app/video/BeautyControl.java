/*
 * Switches a beauty effect on or off and sets its beauty and whiteness levels.
 */
package app.video;

/**
 * 视频帧处理器美颜接口
 */
public interface BeautyControl {
    void setEnabled(boolean enabled);

    void setBeautyLevel(float level);

    void setWhitenessLevel(float level);
}
