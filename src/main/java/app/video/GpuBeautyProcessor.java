/*
 * Applies a GPU beauty filter to texture frames. An OES input filter and a beautify filter sit in
 * one filter group, which draws into an offscreen frame buffer whose texture becomes the output
 * frame. An optional FrameListener sees each frame first, and its result is what gets beautified.
 * Filters are built in the constructor and on capture start, and released on capture stop or
 * stop(). stop() also drops the handler and YUV converter, and start() recreates them. Rendering,
 * stop() and start() all run under one lock.
 */
package app.video;

import android.opengl.GLES20;
import android.os.Handler;

import com.baijiayun.RendererCommon;
import com.baijiayun.TextureBufferImpl;
import com.baijiayun.VideoFrame;
import com.baijiayun.YuvConverter;
import com.baijiayun.gpuimage.FrameBuffer;
import com.baijiayun.gpuimage.GPUImageBeautifyFilter;
import com.baijiayun.gpuimage.GPUImageFilterGroup;
import com.baijiayun.gpuimage.GPUImageOesInputFilter;
import com.baijiayun.gpuimage.OpenGlUtils;
import com.baijiayun.gpuimage.TextureRotationUtil;
import com.baijiayun.utils.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.jaltavia.webrtc.sdk.VloudClient;

/**
 * 视频帧数据处理美颜素材
 */
public class GpuBeautyProcessor implements FrameProcessor, BeautyControl {
    private static final String TAG = "GPUImageProcessor";
    private final Handler glHandler;
    private Handler handler;
    private YuvConverter yuvConverter;

    /**
     * processFrame renders only while holding this, and stop releases filters under it, so stop
     * cannot tear filters down in the middle of a render.
     */
    private final Object lock = new Object();
    /**
     * Read without the lock on the fast path in processFrame and checked again under it.
     * initFilters overwrites it from the shared helper each time filters are rebuilt.
     */
    private boolean enabled;

    private FrameListener frameListener;

    /**
     * Offscreen target owned by this processor and reused for every frame; it is recreated only
     * when the input size changes.
     */
    private FrameBuffer frameBuffer;
    private GPUImageFilterGroup filterGroup;
    private GPUImageOesInputFilter oesFilter;
    private GPUImageBeautifyFilter beautifyFilter;

    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureBuffer;

    /**
     * Size of the current frame buffer; it is zero after release, so the next frame always
     * recreates the buffer.
     */
    private int outputWidth;
    private int outputHeight;

    /**
     * Set by initFilters and cleared by releaseFilters, so filters are rebuilt on the next capture
     * start after a release.
     */
    private boolean initialized;

    public GpuBeautyProcessor(Handler glHandler) {
        this.glHandler = glHandler;
        handler = glHandler;
        // Direct, native-order buffers at 4 bytes per float, rewound to position 0 so drawing
        // reads the coordinates from the start.
        vertexBuffer = ByteBuffer.allocateDirect(OpenGlUtils.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(OpenGlUtils.CUBE)).position(0);
        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) textureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION)).position(0);

        yuvConverter = new YuvConverter();
        initFilters();
    }

    private void initFilters() {
        if (initialized) {
            return;
        }
        LogUtil.d(TAG, "init");
        filterGroup = new GPUImageFilterGroup();
        oesFilter = new GPUImageOesInputFilter();
        filterGroup.addFilter(oesFilter);
        // A new beautify filter is made on every rebuild, so levels set on the previous one do not
        // carry over.
        beautifyFilter = new GPUImageBeautifyFilter();
        filterGroup.addFilter(beautifyFilter);

        enabled = VloudClient.getSharedHelper().isBeautyEnabled();
        initialized = true;
    }

    private VideoFrame renderFrame(VideoFrame frame) {
        if (this.filterGroup == null) {
            // Filters were released while still enabled, so the caller gets null instead of a
            // frame.
            return null;
        }

        TextureBufferImpl textureBuffer = (TextureBufferImpl) frame.getBuffer();
        // Example: the first frame at 1280x720 finds outputWidth 0, so the group is resized and a
        // 1280x720 buffer is created; later frames of the same size skip this block.
        if (this.outputWidth != textureBuffer.getWidth() || this.outputHeight != textureBuffer.getHeight()) {
            this.outputWidth = textureBuffer.getWidth();
            this.outputHeight = textureBuffer.getHeight();
            this.filterGroup.onOutputSizeChanged(this.outputWidth, this.outputHeight);

            FrameBuffer oldFBO = this.frameBuffer;
            if (oldFBO != null) {
                oldFBO.destroy();
            }
            this.frameBuffer = new FrameBuffer(this.outputWidth, this.outputHeight);
            this.frameBuffer.init();
        }
        this.filterGroup.setTextureTransform(RendererCommon.convertMatrixFromAndroidGraphicsMatrix(textureBuffer.getTransformMatrix()));
        this.filterGroup.draw(textureBuffer.getTextureId(), this.frameBuffer.getFrameBufferId(), this.vertexBuffer, this.textureBuffer);
        // Blocks until GL has finished drawing, so the texture is complete before the frame is
        // passed on.
        GLES20.glFinish();
        // Wraps the frame buffer's texture with a null release callback, so releasing the frame
        // does not free it, and the next render draws into the same texture. The input's transform
        // matrix is kept, and this processor's handler and converter are used.
        VideoFrame.TextureBuffer buffer = new TextureBufferImpl(this.outputWidth, this.outputHeight, VideoFrame.TextureBuffer.Type.RGB, this.frameBuffer.getTextureId(), textureBuffer.getTransformMatrix(), this.handler, this.yuvConverter, (Runnable) null);
        return new VideoFrame(buffer, frame.getRotation(), frame.getTimestampNs());
    }

    private void releaseFilters() {
        LogUtil.d(TAG, "release");
        if (this.filterGroup != null) {
            this.filterGroup.destroy();
            this.filterGroup = null;
        }

        if (this.frameBuffer != null) {
            this.frameBuffer.destroy();
            this.frameBuffer = null;
        }
        // Zeroed so the next rendered frame always fails the size check and gets a fresh frame
        // buffer.
        outputWidth = 0;
        outputHeight = 0;
        initialized = false;
    }

    @Override
    public void setBeautyLevel(float level) {
        LogUtil.d(TAG, "set beauty level: " + level);
        if (beautifyFilter != null) {
            beautifyFilter.setBeautyLevel(level);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        LogUtil.d(TAG, "set enabled: " + enabled);
        // Not taken under the lock; it applies from the next processFrame and is overwritten when
        // filters are rebuilt.
        this.enabled = enabled;
    }

    @Override
    public void setWhitenessLevel(float level) {
        LogUtil.d(TAG, "set whiteness level: " + level);
        if (beautifyFilter != null) {
            beautifyFilter.setWhitenessLevel(level);
        }
    }

    @Override
    public VideoFrame processFrame(VideoFrame videoFrame) {
        // The listener's output, not the original frame, is what gets beautified or returned.
        VideoFrame out = videoFrame;
        if (this.frameListener != null) {
            out = this.frameListener.processFrame(videoFrame);
        }

        if (!enabled) {
            return out;
        }

        // Checked again under the lock, because stop may have cleared it and released the filters
        // since the first check.
        synchronized (lock) {
            if (!enabled) {
                return out;
            }

            // Only texture frames are drawn; frames with any other buffer type pass through
            // unchanged.
            if (out.getBuffer() instanceof VideoFrame.TextureBuffer) {
                return renderFrame(out);
            } else {
                return out;
            }
        }
    }

    /**
     * 获取封装的yuvConverter
     */
    public YuvConverter getYuvConverter() {
        return this.yuvConverter;
    }

    /**
     * 设置兼容封装的相似功能的处理器
     */
    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    @Override
    public void onCapturerStarted(boolean screencast) {
        // Rebuilds the filters if an earlier capture stop released them, then lets the group
        // initialize before the listener is told.
        initFilters();
        if (this.filterGroup != null) {
            this.filterGroup.ifNeedInit();
        }
        if (this.frameListener != null) {
            this.frameListener.onCapturerStarted(screencast);
        }
    }

    @Override
    public void onCapturerStopped() {
        // The listener is told before the filters are torn down.
        if (this.frameListener != null) {
            this.frameListener.onCapturerStopped();
        }
        releaseFilters();
    }

    @Override
    public void start() {
        synchronized (lock) {
            // Filters are set up in the constructor and when capture starts; the handler and
            // converter that stop dropped are set up again here.
            if (yuvConverter == null) {
                handler = glHandler;
                yuvConverter = new YuvConverter();
            }
        }
    }

    @Override
    public void stop() {
        // After stop, handler and yuvConverter are null until start, so getYuvConverter returns
        // null.
        synchronized (lock) {
            // Cleared first so later calls to processFrame return frames unchanged.
            enabled = false;

            releaseFilters();

            handler = null;
            yuvConverter = null;
        }
    }
}
