/*
 * Checks how BJYVideoEncConfig picks an encoder preset. An exact width and height match returns
 * that preset, otherwise the preset nearest in pixel count is returned. setSelectedVideoProp makes
 * the matching preset the selected one, and the selection starts as mobileQVGA.
 */
package com.baijiayun.bjyrtcsdk;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BJYVideoEncConfigTest {

    @Test
    public void presetChosenBySize() {
        BJYVideoEncConfig config = new BJYVideoEncConfig();
        assertEquals("mobileQVGA", config.getSelectedVideoProp().name);

        BJYVideoEncConfig.BJYVideoProps fullHd = (BJYVideoEncConfig.BJYVideoProps) config.getVideoProp(1920, 1080);
        assertEquals("[mobileFULLHD, 1920x1080@20fps, min:300, max:3000, start:800]", fullHd.toString());
        // no preset of that size: the nearest in pixels
        assertEquals("mobileHD", config.getVideoProp(1280, 700).name);
        // 100x100 is 10000 pixels, and 240x180 (43200 pixels) is nearer to that than any other
        // preset.
        assertEquals("mobile240x180", config.getVideoProp(100, 100).name);

        config.setSelectedVideoProp(640, 360);
        BJYVideoEncConfig.BJYVideoProps selected = (BJYVideoEncConfig.BJYVideoProps) config.getSelectedVideoProp();
        assertEquals(180, selected.minBitrate);
        assertEquals(300, selected.startBitrate);
        assertEquals(400, selected.bitRate);
        assertEquals(20, selected.frameRate);
    }
}
