// Stand-in for Tencent TRTC's beauty manager (com.tencent.liteav.beauty.TXBeautyManager), which no
// registry serves: it keeps the style and levels it is given (0 to 9); no image is processed.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    private int beautyStyle;
    private float beautyLevel;
    private float whitenessLevel;

    public synchronized void setBeautyStyle(int style) {
        beautyStyle = style;
    }

    public synchronized void setBeautyLevel(float level) {
        beautyLevel = Math.max(0, Math.min(9, level));
    }

    public synchronized void setWhitenessLevel(float level) {
        whitenessLevel = Math.max(0, Math.min(9, level));
    }

    public synchronized int getBeautyStyle() {
        return beautyStyle;
    }

    public synchronized float getBeautyLevel() {
        return beautyLevel;
    }

    public synchronized float getWhitenessLevel() {
        return whitenessLevel;
    }
}
