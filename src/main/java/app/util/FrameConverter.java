/*
 * Moves video frames between the library's VideoFrame buffers, the FrameInfo and FrameHeader
 * records, and TRTC frame structs. It also converts I420 buffers into NV12, NV21, tightly packed
 * I420, OES textures or RGB textures. toVideoFrame and fromVideoFrame convert in the two
 * directions between FrameInfo and VideoFrame, and toBitmap builds on toVideoFrame through a JPEG
 * round trip. Both texture conversions start their own HandlerThread and make an EGL context
 * current there. They draw the I420 planes with renderFrame and block the caller until the texture
 * exists.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

import com.baijiayun.EglBase;
import com.baijiayun.GlRectDrawer;
import com.baijiayun.GlTextureFrameBuffer;
import com.baijiayun.JavaI420Buffer;
import com.baijiayun.NV12Buffer;
import com.baijiayun.NV21Buffer;
import com.baijiayun.SurfaceTextureHelper;
import com.baijiayun.TextureBufferImpl;
import com.baijiayun.ThreadUtils;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoFrameDrawer;
import com.baijiayun.VideoSink;
import com.baijiayun.YuvConverter;
import com.baijiayun.utils.LogUtil;
import com.tencent.trtc.TRTCCloudDef;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

import egl.EglContexts;

import brtc.FrameHeader;
import brtc.FrameInfo;

import imaging.JpegEncoder;

public class FrameConverter {
    public enum BufferType {
        I420,
        RGB_TEXTURE,
        OES_TEXTURE,
        NV21,
        NV12
    }

    /**
     * Draws into whatever target is bound on the calling thread, so an EGL context must already be
     * current there, as the callables in toOesTexture and toRgbTexture arrange.
     */
    public static void drawBuffer(VideoFrame.I420Buffer i420Buffer) {
        renderFrame(i420Buffer);
    }

    /**
     * Only two layouts convert: bufferType 3 with both a handler and a YUV converter becomes a
     * texture frame, and bufferType 1 wraps the existing i420Buffer. Any other case returns null,
     * including a texture frame that lacks either helper.
     */
    public static VideoFrame toVideoFrame(FrameInfo frame){

        // buffer type 3: texture
        if (frame.bufferType == 3
                && frame.texture.toI420Handler != null
                && frame.texture.yuvConverter != null) {

            VideoFrame.Buffer buffer = new TextureBufferImpl(
                    frame.width,
                    frame.height,
                    toTextureType(frame.texture.type),
                    frame.texture.textureId,
                    frame.texture.transformMatrix,
                    frame.texture.toI420Handler,
                    frame.texture.yuvConverter,
                    null);

            return new VideoFrame(buffer, frame.rotation, frame.timestamp);
        }
        // buffer type 1: I420 data
        if (frame.bufferType == 1) {
            return new VideoFrame(frame.i420Buffer, frame.rotation, frame.timestamp);
        }
        return null;
    }

    /**
     * Encodes the frame as a quality-100 JPEG, decodes it into a Bitmap and rotates it about its
     * centre by the frame's rotation; for example, 90 turns 640x480 into 480x640. Returns null
     * when toVideoFrame does, and returns the unrotated bitmap if the rotated copy cannot be
     * allocated.
     */
    public static Bitmap toBitmap(FrameInfo frame) {
        VideoFrame videoFrame = toVideoFrame(frame);
        if (videoFrame != null) {
            byte[] jpegData = JpegEncoder.encode(videoFrame, 100);
            Bitmap originalBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);

            Matrix matrix = new Matrix();
            matrix.setRotate(videoFrame.getRotation(), originalBitmap.getWidth() / 2f, originalBitmap.getHeight() / 2f);
            // The wrapper shares its buffer with the FrameInfo. It is released as soon as the JPEG
            // is decoded, before the rotated copy is made.
            videoFrame.release();
            try {
                return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                LogUtil.e("OutOfMemoryError:", e.toString());
                return originalBitmap;
            }

        }
        return null;
    }

    /**
     * Field-by-field copy. data and buffer are the TRTC frame's own array and buffer, not copies.
     * frame.texture must be non-null because fromTrtcTexture reads it.
     */
    public static FrameInfo fromTrtcFrame(TRTCCloudDef.TRTCVideoFrame frame) {
        FrameInfo frameInfo = new FrameInfo();
        frameInfo.pixelFormat = frame.pixelFormat;
        frameInfo.bufferType = frame.bufferType;
        frameInfo.texture = fromTrtcTexture(frame.texture);
        frameInfo.data = frame.data;
        frameInfo.buffer = frame.buffer;
        frameInfo.width = frame.width;
        frameInfo.height = frame.height;
        frameInfo.rotation = frame.rotation;
        frameInfo.timestamp = frame.timestamp;
        return frameInfo;
    }

    /**
     * Only the two EGL contexts and the texture id are carried over; the remaining fields stay as
     * a new FrameHeader has them.
     */
    public static FrameHeader fromTrtcTexture(TRTCCloudDef.TRTCTexture texture) {
        FrameHeader header =new FrameHeader();
        header.eglContext10 = texture.eglContext10;
        header.eglContext14 = texture.eglContext14;
        header.textureId = texture.textureId;
        return header;
    }

    /**
     * Texture buffers keep the GPU texture and its matrix. NV21 and Java I420 buffers are
     * converted to I420 and also packed into a byte copy without stride padding. Any other buffer,
     * such as an NV12Buffer, gives null.
     */
    public static FrameInfo fromVideoFrame(VideoFrame videoFrame) {
        VideoFrame.Buffer buffer = videoFrame.getBuffer();
        FrameInfo frameInfo = new FrameInfo();
        frameInfo.width = buffer.getWidth();
        frameInfo.height = buffer.getHeight();
        frameInfo.timestamp = videoFrame.getTimestampNs();
        frameInfo.rotation = videoFrame.getRotation();
        if (buffer instanceof VideoFrame.TextureBuffer) {

            frameInfo.pixelFormat = 2;
            frameInfo.bufferType = 3;
            frameInfo.texture = new FrameHeader();
            VideoFrame.TextureBuffer textureBuffer = (VideoFrame.TextureBuffer) buffer;
            frameInfo.texture.textureId = textureBuffer.getTextureId();
            // RGB maps to 2 and OES to 1, the inverse of toTextureType. A texture frame therefore
            // keeps its type through fromVideoFrame followed by toVideoFrame.
            frameInfo.texture.type = textureBuffer.getType() == VideoFrame.TextureBuffer.Type.RGB ? 2 : 1;
            frameInfo.texture.transformMatrix = textureBuffer.getTransformMatrix();
            if (buffer instanceof TextureBufferImpl) {
                frameInfo.texture.toI420Handler = ((TextureBufferImpl) buffer).getToI420Handler();
                frameInfo.texture.yuvConverter = ((TextureBufferImpl) buffer).getYuvConverter();
            }

        } else if (buffer instanceof NV21Buffer || buffer instanceof JavaI420Buffer) {

            frameInfo.pixelFormat = 1;
            frameInfo.bufferType = 1;
            frameInfo.i420Buffer = buffer.toI420();
            // packI420 fills an exactly sized heap buffer, so array() holds the packed Y, U and V
            // bytes and nothing else.
            frameInfo.buffer = packI420(frameInfo.i420Buffer);
            frameInfo.data = frameInfo.buffer.array();

        } else {
            return null;
        }

        return frameInfo;
    }

    /**
     * Both src.texture and dst.texture must be non-null, because the texture id is copied
     * unconditionally. data and buffer are shared references, not copies.
     */
    public static void fillTrtcFrame(FrameInfo src, TRTCCloudDef.TRTCVideoFrame dst) {
        dst.pixelFormat = src.pixelFormat;
        dst.bufferType = src.bufferType;
        dst.texture.textureId = src.texture.textureId;
        dst.width = src.width;
        dst.height = src.height;
        dst.rotation = src.rotation;
        dst.timestamp = src.timestamp;
        dst.data = src.data;
        dst.buffer = src.buffer;
    }

    /**
     * Texture targets pass a null shared EGL context. The I420 case returns i420Buffer.toI420(),
     * not the argument itself. A null bufferType throws NullPointerException at the switch.
     */
    public static VideoFrame.Buffer convertBuffer(BufferType bufferType, VideoFrame.I420Buffer i420Buffer) {

        switch (bufferType) {
            case I420:
                return i420Buffer.toI420();
            case RGB_TEXTURE:
                return toRgbTexture(null, i420Buffer);
            case OES_TEXTURE:
                return toOesTexture(null, i420Buffer);
            case NV21:
                return toNv21(i420Buffer);
            case NV12:
                return toNv12(i420Buffer);
            default:
                throw new IllegalArgumentException("Unknown buffer type: " + bufferType);
        }
    }

    /**
     * Writes the Y plane row by row, then one row of interleaved U,V pairs for every two luma
     * rows, using absolute puts, so the direct buffer's position stays 0. Source strides apply on
     * read only, so the output stride equals the width. Example: 640x480 gives 307200 + 640*240 =
     * 460800 bytes.
     */
    public static NV12Buffer toNv12(VideoFrame.I420Buffer i420Buffer) {
        int frameWidth = i420Buffer.getWidth();
        int frameHeight = i420Buffer.getHeight();
        int chromaWidth = ((frameWidth + 1) / 2);
        int chromaHeight = ((frameHeight + 1) / 2);
        int nv12_size = frameWidth * frameHeight + frameWidth * chromaHeight;
        ByteBuffer buffer = ByteBuffer.allocateDirect(nv12_size);
        int dst_offset = 0;
        // Y
        int y_src_pos = 0;
        for (int row = 0; row < frameHeight; row++) {
            for (int col = 0; col < frameWidth; col++) {
                buffer.put(dst_offset + col, i420Buffer.getDataY().get(y_src_pos + col));
            }
            y_src_pos += i420Buffer.getStrideY();
            dst_offset += frameWidth;
        }
        // UV
        int v_src_pos = 0, u_src_pos = 0;
        for (int row = 0; row < chromaHeight; row++) {
            for (int col = 0; col < chromaWidth; col++) {
                byte u = i420Buffer.getDataU().get(u_src_pos + col);
                byte v = i420Buffer.getDataV().get(v_src_pos + col);
                // U goes before V in each pair, which is the NV12 order; packNv21 swaps the two.
                buffer.put(dst_offset + 2 * col + 0, u);
                buffer.put(dst_offset + 2 * col + 1, v);
            }
            v_src_pos += i420Buffer.getStrideV();
            u_src_pos += i420Buffer.getStrideU();
            dst_offset += frameWidth;
        }
        return new NV12Buffer(frameWidth, frameHeight, frameWidth, frameHeight, buffer, null);
    }

    public static NV21Buffer toNv21(VideoFrame.I420Buffer i420) {
        int width = i420.getWidth();
        int height = i420.getHeight();
        return new NV21Buffer(packNv21(i420), width, height, null);
    }

    /**
     * Same walk as toNv12, but into a heap array and with V before U in each chroma pair, which is
     * the NV21 order. For 640x480 the array holds 460800 bytes.
     */
    public static byte[] packNv21(VideoFrame.I420Buffer i420Buffer) {
        int frameWidth = i420Buffer.getWidth();
        int frameHeight = i420Buffer.getHeight();
        int chromaWidth = ((frameWidth + 1) / 2);
        int chromaHeight = ((frameHeight + 1) / 2);
        int nv12_size = frameWidth * frameHeight + frameWidth * chromaHeight;
        ByteBuffer byteBuffer = ByteBuffer.allocate(nv12_size);
        byte[] buffer = byteBuffer.array();
        int dst_offset = 0;
        // Y
        int y_src_pos = 0;
        for (int row = 0; row < frameHeight; row++) {
            for (int col = 0; col < frameWidth; col++) {
                buffer[dst_offset + col] = i420Buffer.getDataY().get(y_src_pos + col);
            }
            y_src_pos += i420Buffer.getStrideY();
            dst_offset += frameWidth;
        }
        // UV
        int v_src_pos = 0, u_src_pos = 0;
        for (int row = 0; row < chromaHeight; row++) {
            for (int col = 0; col < chromaWidth; col++) {
                byte u = i420Buffer.getDataU().get(u_src_pos + col);
                byte v = i420Buffer.getDataV().get(v_src_pos + col);
                buffer[dst_offset + 2 * col + 0] = v;
                buffer[dst_offset + 2 * col + 1] = u;
            }
            v_src_pos += i420Buffer.getStrideV();
            u_src_pos += i420Buffer.getStrideU();
            dst_offset += frameWidth;
        }
        return buffer;
    }

    /**
     * Sizes a SurfaceTextureHelper to the frame. Then, on a new HandlerThread, it opens an EGL
     * window surface on the helper's SurfaceTexture, draws the I420 frame and waits for the helper
     * to deliver the OES texture to a TextureFrameSink. If the surface does not report the frame's
     * size, nothing is drawn and null is returned.
     */
    public static VideoFrame.TextureBuffer toOesTexture(EglBase.Context context, VideoFrame.I420Buffer i420Buffer) {
        int width = i420Buffer.getWidth();
        int height = i420Buffer.getHeight();
        SurfaceTextureHelper surfaceTextureHelper =
                SurfaceTextureHelper.create("SurfaceTextureHelper test", context);

        surfaceTextureHelper.setTextureSize(width, height);
        HandlerThread renderThread = new HandlerThread("OES texture thread");
        renderThread.start();
        VideoFrame.TextureBuffer oesBuffer =
                ThreadUtils.invokeAtFrontUninterruptibly(new Handler(renderThread.getLooper()), new Callable<VideoFrame.TextureBuffer>() {
                    @Override
                    public VideoFrame.TextureBuffer call() throws Exception {
                        EglBase eglBase = EglContexts.create(context, EglBase.CONFIG_PLAIN, "VideoFrameConverter");
                        eglBase.createSurface(surfaceTextureHelper.getSurfaceTexture());
                        eglBase.makeCurrent();

                        VideoFrame.TextureBuffer oesBuffer = null;
                        if (width == eglBase.surfaceWidth() && height == eglBase.surfaceHeight()) {
                            TextureFrameSink videoSink = new TextureFrameSink();
                            // Listening starts before drawing so that the frame produced by
                            // swapBuffers is caught; awaitBuffer blocks until onFrame has stored
                            // it.
                            surfaceTextureHelper.startListening(videoSink);
                            drawBuffer(i420Buffer);
                            eglBase.swapBuffers();
                            // The sink retained this buffer, so it outlives stopListening and the
                            // dispose below, and the caller owns that reference.
                            oesBuffer = videoSink.awaitBuffer();
                            surfaceTextureHelper.stopListening();
                        }
                        // The helper keeps its texture until the returned buffer is released.
                        surfaceTextureHelper.dispose();
                        eglBase.release();
                        return oesBuffer;
                    }
                });
        renderThread.quit();
        return oesBuffer;
    }

    /**
     * Draws the I420 frame into an RGBA framebuffer texture on an offscreen pbuffer context on a
     * new HandlerThread, and returns an RGB TextureBufferImpl with an identity matrix. Unlike in
     * toOesTexture, the thread and context live as long as the buffer: releasing it posts the
     * cleanup to that thread and then quits the thread.
     */
    public static VideoFrame.TextureBuffer toRgbTexture(EglBase.Context context, VideoFrame.I420Buffer i420Buffer) {
        int width = i420Buffer.getWidth();
        int height = i420Buffer.getHeight();
        HandlerThread renderThread = new HandlerThread("RGB texture thread");
        renderThread.start();
        Handler renderHandler = new Handler(renderThread.getLooper());
        return ThreadUtils.invokeAtFrontUninterruptibly(renderHandler, () -> {
            EglBase eglBase = EglContexts.create(context, EglBase.CONFIG_PIXEL_BUFFER, "VideoFrameConverter");

            eglBase.createDummyPbufferSurface();
            eglBase.makeCurrent();
            GlTextureFrameBuffer textureFrameBuffer = new GlTextureFrameBuffer(GLES20.GL_RGBA);
            textureFrameBuffer.setSize(width, height);
            // Binding the framebuffer makes renderFrame draw into the texture rather than the
            // dummy surface. Unbinding afterwards restores the default target.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, textureFrameBuffer.getFrameBufferId());
            // i420 ->rgb
            renderFrame(i420Buffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            YuvConverter yuvConverter = new YuvConverter();

            return new TextureBufferImpl(
                    width, height, VideoFrame.TextureBuffer.Type.RGB, textureFrameBuffer.getTextureId(),
                    new Matrix(), renderHandler, yuvConverter, () -> renderHandler.post(() -> {
                textureFrameBuffer.release();
                yuvConverter.release();
                eglBase.release();
                renderThread.quit();
            }));
        });
    }


    /**
     * Creates a new drawer pair on every call and frees both afterwards. The buffer is wrapped
     * with rotation 0 and timestamp 0.
     */
    private static void renderFrame(VideoFrame.I420Buffer i420Buffer) {

        GlRectDrawer drawer = new GlRectDrawer();
        VideoFrameDrawer drawerRGB = new VideoFrameDrawer();
        drawerRGB.drawFrame(new VideoFrame(i420Buffer, 0, 0), drawer);
        drawerRGB.release();
        drawer.release();
    }

    /**
     * 2 selects RGB; every other value, including 1, selects OES.
     */
    public static VideoFrame.TextureBuffer.Type toTextureType(int baseType) {
        if (2 == baseType) {
            return VideoFrame.TextureBuffer.Type.RGB;
        }
        return VideoFrame.TextureBuffer.Type.OES;
    }

    /**
     * Planes are written back to back as Y, U, V, each row as wide as its plane (source strides
     * dropped), into a heap buffer read from its start. Example: 640x480 allocates
     * 307200 + 2*320*240 = 460800 bytes.
     */
    public static ByteBuffer packI420(VideoFrame.I420Buffer i420Buffer) {
        int frameWidth = i420Buffer.getWidth();
        int frameHeight = i420Buffer.getHeight();
        int chromaWidth = ((frameWidth + 1) / 2);
        int chromaHeight = ((frameHeight + 1) / 2);
        ByteBuffer byteBuffer = ByteBuffer.allocate(frameWidth * frameHeight + 2 * chromaWidth * chromaHeight);
        packPlane(i420Buffer.getDataY(), i420Buffer.getStrideY(), frameWidth, frameHeight, byteBuffer);
        packPlane(i420Buffer.getDataU(), i420Buffer.getStrideU(), chromaWidth, chromaHeight, byteBuffer);
        packPlane(i420Buffer.getDataV(), i420Buffer.getStrideV(), chromaWidth, chromaHeight, byteBuffer);
        // The puts moved the position to the end; rewinding lets readers start at the Y plane.
        byteBuffer.rewind();
        return byteBuffer;
    }

    /**
     * Reads with absolute gets at row*stride+col, so the plane's position is untouched and row
     * padding is skipped; for example, stride 704 with width 640 skips 64 bytes per row. Relative
     * puts advance out, so successive calls append planes.
     */
    private static void packPlane(ByteBuffer plane, int stride, int width, int height, ByteBuffer out) {
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                out.put(plane.get(row * stride + col));
            }
        }
    }

    /**
     * Clamps to 0..255 before the byte cast, so 300 becomes 255 (stored as -1) and -5 becomes 0.
     */
    private static byte[] clampToBytes(int[] input) {
        byte[] output = new byte[input.length];
        for (int i = 0; i < input.length; i++) {
            int v = input[i];
            if (v < 0)
                v = 0;
            if (v > 255)
                v = 255;
            output[i] = (byte) v;
        }
        return output;
    }

    private static ByteBuffer toByteBuffer(int[] input) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(input.length);
        byte[] output = clampToBytes(input);
        byteBuffer.put(output);
        byteBuffer.rewind();
        return byteBuffer;
    }

    /**
     * Hands a retained texture buffer from the thread calling onFrame to a thread blocked in
     * awaitBuffer, guarded by lock. When a thread is given, onFrame accepts calls only from that
     * thread.
     */
    public static final class TextureFrameSink implements VideoSink {
        private final Object lock = new Object();
        @Nullable
        private final Thread thread;
        @Nullable
        private VideoFrame.TextureBuffer pending = null;

        public TextureFrameSink(Thread thread) {
            this.thread = thread;
        }

        public TextureFrameSink() {
            this.thread = null;
        }

        /**
         * Loops on wait until onFrame has stored a buffer, then clears pending and hands the
         * retained reference to the caller. An interrupt throws InterruptedException.
         */
        public VideoFrame.TextureBuffer awaitBuffer() throws InterruptedException {
            synchronized (this.lock) {
                while (true) {
                    if (this.pending != null) {
                        VideoFrame.TextureBuffer buffer = this.pending;
                        this.pending = null;
                        return buffer;
                    }

                    this.lock.wait();
                }
            }
        }

        @Override
        public void onFrame(VideoFrame frame) {
            if (this.thread != null && Thread.currentThread() != this.thread) {
                throw new IllegalStateException("onTextureFrameAvailable called on wrong thread.");
            } else {
                synchronized (this.lock) {
                    // The frame must carry a texture buffer, or the cast throws
                    // ClassCastException. A frame arriving before the previous one was claimed
                    // replaces it.
                    this.pending = (VideoFrame.TextureBuffer) frame.getBuffer();
                    this.pending.retain();
                    this.lock.notifyAll();
                }
            }
        }

        @Override
        public boolean isPreview() {
            return true;
        }
    }

}
