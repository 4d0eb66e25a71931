/*
 * Exercises ByteArrayChannel, a channel over a growable byte array. It covers positioned writes
 * that overwrite or extend, reads that end with -1, truncation, capacity growth, wrapping an
 * existing array, and the errors for bad positions and use after close.
 */
package support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ByteArrayChannelTest {

    private static ByteBuffer bytes(String s) {
        return ByteBuffer.wrap(s.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Reads once into a buffer of max bytes; -1 at the end comes back as null, otherwise the n
     * bytes read come back as ASCII text.
     */
    private static String read(ByteArrayChannel channel, int max) throws Exception {
        ByteBuffer buffer = ByteBuffer.allocate(max);
        int n = channel.read(buffer);
        return n < 0 ? null : new String(buffer.array(), 0, n, StandardCharsets.US_ASCII);
    }

    @Test
    public void writesReadsSeeksGrowsAndTruncates() throws Exception {
        ByteArrayChannel channel = new ByteArrayChannel();
        assertEquals(5, channel.write(bytes("hello")));
        assertEquals(5, channel.size());

        channel.position(0);
        assertEquals("hello", read(channel, 16));
        assertEquals(null, read(channel, 16));

        // overwrite in the middle, then grow past the end
        channel.position(3);
        // From position 3, p me replaces lo and runs two bytes past the old end: hel plus p me
        // gives help me, size 7.
        channel.write(bytes("p me"));
        channel.position(0);
        assertEquals("help me", read(channel, 16));

        // Cutting the size to 4 also pulls the position back from 7 to 4.
        channel.truncate(4);
        assertEquals(4, channel.size());
        assertEquals(4, channel.position());
        channel.position(0);
        assertEquals("help", read(channel, 16));

        // a larger size leaves the channel as it is
        channel.truncate(100);
        assertEquals(4, channel.size());
    }

    @Test
    public void growsByDoublingAndReadsNothingPastTheEnd() throws Exception {
        ByteArrayChannel channel = new ByteArrayChannel(10);
        channel.position(10);
        // Writing 15 bytes at position 10 needs 25; the capacity of 10 doubled to 20 is still
        // short, so it doubles again to 40.
        channel.write(ByteBuffer.allocate(15));
        assertEquals(25, channel.size());
        assertEquals(40, channel.getData().length);

        channel.position(30);
        // Reading from position 30, past size 25, gives -1 and moves the position back to 25.
        assertEquals(null, read(channel, 4));
        assertEquals(25, channel.position());

        ByteArrayChannel wrapped = new ByteArrayChannel(new byte[] {1, 2, 3});
        ByteBuffer buffer = ByteBuffer.allocate(2);
        assertEquals(2, wrapped.read(buffer));
        assertArrayEquals(new byte[] {1, 2}, buffer.array());
    }

    @Test
    public void rejectsBadPositionsAndUseAfterClose() throws Exception {
        ByteArrayChannel channel = new ByteArrayChannel();
        try {
            channel.position(-1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // 1L << 31 is 2147483648, one past Integer.MAX_VALUE and beyond what an array can
            // index.
            channel.position(1L << 31);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        channel.close();
        assertFalse(channel.isOpen());
        try {
            channel.write(bytes("x"));
            fail();
        } catch (ClosedChannelException expected) {
        }
        try {
            channel.read(ByteBuffer.allocate(1));
            fail();
        } catch (ClosedChannelException expected) {
        }
    }
}
