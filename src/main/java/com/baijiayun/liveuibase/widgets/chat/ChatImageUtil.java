package com.baijiayun.liveuibase.widgets.chat;

/**
 * Sizes for images shown in chat.
 */
public class ChatImageUtil {

    /**
     * Scales size (width, height) in place to fit within maxWidth by maxHeight, keeping its ratio;
     * a size that already fits is kept.
     */
    public static void calculateImageSize(int[] size, int maxWidth, int maxHeight) {
        if (size[0] <= 0 || size[1] <= 0) {
            size[0] = maxWidth;
            size[1] = maxHeight;
            return;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / size[0], (float) maxHeight / size[1]));
        size[0] = Math.max(1, Math.round(size[0] * scale));
        size[1] = Math.max(1, Math.round(size[1] * scale));
    }
}
