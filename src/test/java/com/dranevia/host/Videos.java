package com.dranevia.host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Video files for the player: an MP4 file start whose movie header gives the length.
 */
public class Videos {

    public static File mp4(File dir, String name, int seconds) throws IOException {
        ByteBuffer box = ByteBuffer.allocate(8 + 108);
        box.putInt(8).put("ftyp".getBytes());
        box.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(box.array());
        }
        return file;
    }
}
