/*
 * Converts a frame to I420, repacks its planes into a tightly packed NV21 array, and compresses
 * that with YuvImage into JPEG bytes at the given quality.
 */
package imaging;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.baijiayun.VideoFrame;

import java.io.ByteArrayOutputStream;

/**
 * Encodes a video frame's pixels, unrotated, as JPEG.
 */
public final class JpegEncoder {
    private JpegEncoder() {
    }

    public static byte[] encode(VideoFrame frame, int quality) {
        VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
        int width = i420.getWidth();
        int height = i420.getHeight();
        // Chroma is half size, rounded up: a 641x361 frame has 321 chroma columns and 181 chroma
        // rows, giving 641*361 + 2*321*181 bytes.
        int chromaWidth = (width + 1) / 2;
        byte[] nv21 = new byte[width * height + 2 * chromaWidth * ((height + 1) / 2)];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // The stride can exceed the width, so rows are copied byte by byte to drop the
                // padding.
                nv21[row * width + col] = i420.getDataY().get(row * i420.getStrideY() + col);
            }
        }
        int offset = width * height;
        for (int row = 0; row < (height + 1) / 2; row++) {
            for (int col = 0; col < chromaWidth; col++) {
                // NV21 interleaves chroma as V, then U.
                nv21[offset++] = i420.getDataV().get(row * i420.getStrideV() + col);
                nv21[offset++] = i420.getDataU().get(row * i420.getStrideU() + col);
            }
        }
        i420.release();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, new int[] {width, 2 * chromaWidth})
                .compressToJpeg(new Rect(0, 0, width, height), quality, out);
        return out.toByteArray();
    }
}
