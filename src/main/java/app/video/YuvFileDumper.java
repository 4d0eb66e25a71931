/*
 * A sink that, after start(), appends incoming frames as raw planar I420 to one .yuv file named
 * from the label and the first frame's size. Each frame is converted to I420 and its three planes
 * are copied out. Each row is written trimmed to the visible width, which drops stride padding.
 * Writing goes on until frameCount passes MAX_FRAMES; then the stream is closed and the state goes
 * back to INIT.
 */
package app.video;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频帧在文件里倒出的视频
 */
public class YuvFileDumper implements VideoSink {
    /**
     * onFrame writes while frameCount <= 450, so at most 451 frames reach the file.
     */
    private static final int MAX_FRAMES = 450;

    public enum State {
        /**
         * STOP is held only briefly inside onFrame before the state goes back to INIT.
         */
        INIT, START, STOP;
    }

    private State state = State.INIT;
    private String outputDir;
    private String label;
    private FileOutputStream outputStream;
    private File outputFile;
    private int frameCount;

    public YuvFileDumper(String path, String label) {
        outputDir = path;
        this.label = label;
    }

    /**
     * Callers pass null, so a new array of exactly plane.remaining() bytes is filled from the
     * plane's current position.
     */
    private static byte[] readPlane(byte[] buffer, ByteBuffer plane) {
        byte[] dataArray = buffer;
        int remaining = plane.remaining();
        if (dataArray == null || remaining > dataArray.length) {
            dataArray = new byte[remaining];
        }
        plane.get(dataArray, 0, dataArray.length);
        return dataArray;
    }

    private void writeFrame(VideoFrame videoFrame) {
        // With an empty directory nothing is written and frameCount stays unchanged, so the cap is
        // never reached.
        if (outputDir.isEmpty()) {
            return;
        }
        // Retained so the frame stays valid while it is converted and the file is opened; it is
        // released once the I420 copy is held.
        videoFrame.retain();
        VideoFrame.I420Buffer i420Buffer = videoFrame.getBuffer().toI420();
        // Y, U and V rows are trimmed to width and chromaWidth.
        byte[] yData = readPlane(null, i420Buffer.getDataY());
        byte[] uData = readPlane(null, i420Buffer.getDataU());
        byte[] vData = readPlane(null, i420Buffer.getDataV());
        int width = i420Buffer.getWidth();
        int height = i420Buffer.getHeight();
        // Rounded up for odd sizes: width 641 gives chromaWidth 321, and height 480 gives
        // chromaHeight 240.
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        if (outputFile == null) {
            // Opened once per dumper, so frames of a later size still go to the file named after
            // the first size.
            outputFile = new File(outputDir + "/brtc_" + label + "_" + width + "x" + height + ".yuv");
            try {
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
                outputStream = new FileOutputStream(outputFile);
            } catch (IOException e) {
                e.printStackTrace();
                // The next frame tries to open the file again.
                outputFile = null;
                i420Buffer.release();
                videoFrame.release();
                return;
            }
        }
        videoFrame.release();
        try {
            // Example: width 640 with strideY 704 writes 640 bytes from offsets 0, 704, 1408 and
            // so on, skipping the padding.
            for (int row = 0, yOffset = 0; row < height; row++, yOffset += i420Buffer.getStrideY()) {
                outputStream.write(yData, yOffset, width);
            }
            int uOffset = 0;
            for (int row = 0; row < chromaHeight; row++) {
                outputStream.write(uData, uOffset, chromaWidth);
                uOffset += i420Buffer.getStrideU();
            }
            int vOffset = 0;
            for (int row = 0; row < chromaHeight; row++) {
                outputStream.write(vData, vOffset, chromaWidth);
                vOffset += i420Buffer.getStrideV();
            }
            outputStream.flush();
            frameCount++;
        } catch (IOException e) {
            e.printStackTrace();
        }
        i420Buffer.release();
    }

    public void start() {
        if (state == State.INIT) {
            state = State.START;
        }
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        if (state == State.START) {
            if (frameCount <= MAX_FRAMES) {
                writeFrame(videoFrame);
                return;
            }
            state = State.STOP;
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            // Ends at INIT, so frames are ignored until start() is called again.
            state = State.INIT;
        }
    }

    @Override
    public boolean isPreview() {
        // Never a preview sink.
        return false;
    }
}
