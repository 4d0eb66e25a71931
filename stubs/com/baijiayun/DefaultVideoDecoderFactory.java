// Stand-in for the WebRTC fork's hardware-first video decoder factory (com.baijiayun), which no registry serves: keeps its
// settings and the hardware decoder limit per MIME type; no codec runs here.
package com.baijiayun;

import java.util.HashMap;
import java.util.Map;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    final EglBase.Context eglContext;
    final int maxPixelCount;
    final Map<String, Integer> maxHardwareDecoders = new HashMap<>();

    public DefaultVideoDecoderFactory(EglBase.Context eglContext, int maxPixelCount) {
        this.eglContext = eglContext;
        this.maxPixelCount = maxPixelCount;
    }

    public void setMaxHardwareDecoderLimit(String mimeType, int count) {
        maxHardwareDecoders.put(mimeType, count);
    }
}
