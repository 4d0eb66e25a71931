// Stand-in for the WebRTC fork's GPUImage beautify filter (com.baijiayun.gpuimage), which no registry serves: no GL runs here;
// it keeps the levels it is given.
package com.baijiayun.gpuimage;

public class GPUImageBeautifyFilter extends GPUImageFilter {
    private float beautyLevel;
    private float whitenessLevel;

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public void setWhitenessLevel(float level) {
        whitenessLevel = level;
    }
}
