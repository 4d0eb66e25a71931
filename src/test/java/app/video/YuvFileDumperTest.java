package app.video;

import static org.junit.Assert.assertArrayEquals;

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
        ByteBuffer u = ByteBuffer.wrap(new byte[] {5, 9});
        ByteBuffer v = ByteBuffer.wrap(new byte[] {6, 9});
        VideoFrame frame = new VideoFrame(JavaI420Buffer.wrap(2, 2, y, 4, u, 2, v, 2, null), 0, 0);
        YuvFileDumper dumper = new YuvFileDumper(dir.getRoot().getPath(), "cam");
        dumper.start();
        dumper.onFrame(frame);
        byte[] written = Files.readAllBytes(new File(dir.getRoot(), "brtc_cam_2x2.yuv").toPath());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, written);
    }
}
