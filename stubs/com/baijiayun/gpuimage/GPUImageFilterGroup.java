// Stand-in for the WebRTC fork's GPUImage filter group (com.baijiayun.gpuimage), which no registry serves: no GL runs here; the
// group passes size, transform, draw and destroy on to its filters in order.
package com.baijiayun.gpuimage;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();
    private float[] textureTransform;

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public void setTextureTransform(float[] transform) {
        this.textureTransform = transform;
    }

    @Override
    public void ifNeedInit() {
        super.ifNeedInit();
        for (GPUImageFilter filter : filters) {
            filter.ifNeedInit();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (GPUImageFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void draw(int textureId, int frameBufferId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        for (GPUImageFilter filter : filters) {
            filter.draw(textureId, frameBufferId, cubeBuffer, textureBuffer);
        }
    }

    @Override
    public void destroy() {
        for (GPUImageFilter filter : filters) {
            filter.destroy();
        }
        super.destroy();
    }
}
