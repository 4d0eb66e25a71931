/*
 * Checks that YuvFileDumper writes I420 frames as packed Y, U and V planes into a file named from
 * its prefix and the frame size. It also checks that a file which failed to open is opened on a
 * later frame.
 */
package app.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.baijiayun.JavaI420Buffer;
import com.baijiayun.VideoFrame;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class YuvFileDumperTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void rowsAreWrittenWithoutTheirStridePadding() throws Exception {
        // 2x2 frame, each plane with a stride wider than its row; padding bytes are 9
        ByteBuffer y = ByteBuffer.wrap(new byte[] {1, 2, 9, 9, 3, 4});
        // A 2x2 frame has 1x1 chroma planes, so each holds one real byte and one padding byte.
        ByteBuffer u = ByteBuffer.wrap(new byte[] {5, 9});
        ByteBuffer v = ByteBuffer.wrap(new byte[] {6, 9});
        // The Y stride is 4 and the chroma strides are 2.
        VideoFrame frame = new VideoFrame(JavaI420Buffer.wrap(2, 2, y, 4, u, 2, v, 2, null), 0, 0);
        YuvFileDumper dumper = new YuvFileDumper(dir.getRoot().getPath(), "cam");
        dumper.start();
        dumper.onFrame(frame);
        byte[] written = Files.readAllBytes(new File(dir.getRoot(), "brtc_cam_2x2.yuv").toPath());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, written);
    }

    @Test
    public void aFileThatFailedToOpenIsOpenedOnTheNextFrameAndEachFrameIsFreed() throws Exception {
        int[] freed = new int[1];
        File missing = new File(dir.getRoot(), "later");
        // The folder does not exist yet, so opening the file for the first frame fails.
        YuvFileDumper dumper = new YuvFileDumper(missing.getPath(), "cam");
        dumper.start();
        for (int i = 0; i < 2; i++) {
            // the folder is there from the second frame on
            if (i == 1) {
                missing.mkdir();
            }
            VideoFrame frame = new VideoFrame(JavaI420Buffer.wrap(2, 2, ByteBuffer.wrap(new byte[] {1, 2, 3, 4}), 2,
                    ByteBuffer.wrap(new byte[] {5}), 1, ByteBuffer.wrap(new byte[] {6}), 1, () -> freed[0]++), 0, 0);
            dumper.onFrame(frame);
            // A count of 2 after the test's own releases shows that the dumper keeps no reference
            // to either frame.
            frame.release();
        }
        byte[] written = Files.readAllBytes(new File(missing, "brtc_cam_2x2.yuv").toPath());
        // Only the second frame's bytes are there; the first frame was dropped while the file
        // could not be opened.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, written);
        assertEquals(2, freed[0]);
    }
}
