package com.baijiayun.liveuibase.utils;

/**
 * Colours made from text, so that the same user always gets the same colour.
 */
public class ColorUtil {

    /**
     * A hue, saturation and value for the text: the hue follows the text's hash; saturation and
     * value are fixed so that white text stays readable on it.
     */
    public static float[] getColor(String text) {
        int hash = text == null ? 0 : text.hashCode();
        return new float[] {Math.floorMod(hash, 360), 0.5f, 0.8f};
    }
}
