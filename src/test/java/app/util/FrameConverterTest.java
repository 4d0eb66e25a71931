/*
 * Checks FrameConverter's conversions between TRTC frames, FrameInfo and VideoFrame buffers under
 * Robolectric, which supplies the Android Handler, Looper and Matrix classes. A small 4x2 I420
 * frame with padded rows drives the pixel tests: packing must drop the padding, and NV21 or NV12
 * buffers must convert back to the same planes. The TRTC test sends a frame through fromTrtcFrame
 * and fillTrtcFrame, and the texture test round-trips an RGB texture frame.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.JavaI420Buffer;
import com.baijiayun.TextureBufferImpl;
import com.baijiayun.VideoFrame;
import com.baijiayun.YuvConverter;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

import brtc.FrameInfo;

@RunWith(RobolectricTestRunner.class)
public class FrameConverterTest {

    /** A 4x2 I420 frame whose rows are padded: Y stride 6, chroma stride 3. */
    private static VideoFrame.I420Buffer paddedI420() {
        // Each Y row holds four pixels then two padding zeros, so the stride is 6; U and V each
        // hold one 2x1 chroma row plus a padding byte, so their stride is 3.
        ByteBuffer y = ByteBuffer.wrap(new byte[] {1, 2, 3, 4, 0, 0, 5, 6, 7, 8, 0, 0});
        ByteBuffer u = ByteBuffer.wrap(new byte[] {11, 12, 0});
        ByteBuffer v = ByteBuffer.wrap(new byte[] {21, 22, 0});
        return JavaI420Buffer.wrap(4, 2, y, 6, u, 3, v, 3, null);
    }

    /**
     * Reads length bytes from the plane's current position and advances it, so each plane buffer
     * is read only once.
     */
    private static byte[] bytes(ByteBuffer plane, int length) {
        byte[] out = new byte[length];
        plane.get(out);
        return out;
    }

    /**
     * The expected planes are the frame's pixels without padding: eight luma bytes and two bytes
     * each of U and V.
     */
    private static void assertPlanes(VideoFrame.I420Buffer i420) {
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, bytes(i420.getDataY(), 8));
        assertArrayEquals(new byte[] {11, 12}, bytes(i420.getDataU(), 2));
        assertArrayEquals(new byte[] {21, 22}, bytes(i420.getDataV(), 2));
    }

    /** TrtcManager's frame listener: TRTC frames to FrameInfo, and the processed one back. */
    @Test
    public void aProcessedFrameGoesBackIntoTheTrtcFrame() {
        TRTCCloudDef.TRTCVideoFrame src = new TRTCCloudDef.TRTCVideoFrame();
        src.pixelFormat = 2;
        src.bufferType = 3;
        src.texture = new TRTCCloudDef.TRTCTexture();
        src.texture.textureId = 7;
        src.width = 640;
        src.height = 360;
        src.rotation = 90;
        src.timestamp = 1234L;
        TRTCCloudDef.TRTCVideoFrame dst = new TRTCCloudDef.TRTCVideoFrame();
        dst.texture = new TRTCCloudDef.TRTCTexture();

        FrameInfo srcInfo = FrameConverter.fromTrtcFrame(src);
        FrameInfo dstInfo = FrameConverter.fromTrtcFrame(dst);
        assertEquals(7, srcInfo.texture.textureId);
        assertEquals(90, srcInfo.rotation);
        // the listener hands the source frame on, drawn into a texture of its own
        dstInfo = srcInfo;
        dstInfo.texture.textureId = 9;
        FrameConverter.fillTrtcFrame(dstInfo, dst);

        assertEquals(9, dst.texture.textureId);
        assertEquals(640, dst.width);
        assertEquals(360, dst.height);
        assertEquals(90, dst.rotation);
        assertEquals(1234L, dst.timestamp);
        assertEquals(3, dst.bufferType);
    }

    @Test
    public void i420ConvertsToNv21AndNv12() {
        VideoFrame.Buffer nv21 = FrameConverter.convertBuffer(FrameConverter.BufferType.NV21, paddedI420());
        VideoFrame.Buffer nv12 = FrameConverter.convertBuffer(FrameConverter.BufferType.NV12, paddedI420());

        // NV21 keeps the eight unpadded Y bytes, then interleaves V before U: 21, 11, 22, 12.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 21, 11, 22, 12}, FrameConverter.packNv21(paddedI420()));
        assertPlanes(nv21.toI420());
        assertPlanes(nv12.toI420());
    }

    @Test
    public void anI420FramePacksItsPlanesWithoutPadding() {
        FrameInfo info = FrameConverter.fromVideoFrame(new VideoFrame(paddedI420(), 0, 5L));

        // Packed I420 is Y, then all of U, then all of V, with the padding bytes gone; the same
        // bytes must appear in info.data and in info.buffer.
        byte[] packed = {1, 2, 3, 4, 5, 6, 7, 8, 11, 12, 21, 22};
        assertArrayEquals(packed, info.data);
        assertArrayEquals(packed, bytes(info.buffer, info.buffer.remaining()));
        assertEquals(1, info.bufferType);
    }

    @Test
    public void anRgbTextureStaysRgb() {
        Handler handler = new Handler(Looper.getMainLooper());
        VideoFrame frame = new VideoFrame(new TextureBufferImpl(4, 2, VideoFrame.TextureBuffer.Type.RGB, 3,
                new Matrix(), handler, new YuvConverter(), null), 0, 5L);

        // Running fromVideoFrame then toVideoFrame must keep the texture's RGB type and its id 3.
        VideoFrame back = FrameConverter.toVideoFrame(FrameConverter.fromVideoFrame(frame));

        VideoFrame.TextureBuffer buffer = (VideoFrame.TextureBuffer) back.getBuffer();
        assertSame(VideoFrame.TextureBuffer.Type.RGB, buffer.getType());
        assertEquals(3, buffer.getTextureId());
    }
}
