/*
 * Implements an in-memory SeekableByteChannel over a byte array. Reads and writes share one int
 * position, size marks the end of valid data, and a write that reaches past the end grows the
 * array. Closing only sets a flag, after which read, write and position(long) throw
 * ClosedChannelException.
 */
package support;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SeekableByteChannel;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class ByteArrayChannel
  implements SeekableByteChannel
{
  /**
   * For requests at or above this value the array is sized exactly to the request instead of to
   * the next doubled length.
   */
  private static final int MAX_CAPACITY = 1073741823;
  private byte[] data;
  private int position;
  private int size;
  private final AtomicBoolean closed = new AtomicBoolean();
  
  public byte[] getData()
  {
    // Returns the backing array itself, which can be longer than size.
    return data;
  }
  
  public ByteArrayChannel(int capacity)
  {
    this(new byte[capacity]);
  }
  
  public ByteArrayChannel()
  {
    this(new byte[0]);
  }
  
  public void close()
  {
    closed.set(true);
  }
  
  public boolean isOpen()
  {
    return !closed.get();
  }
  
  private void ensureOpen()
    throws ClosedChannelException
  {
    if (!isOpen()) {
      throw new ClosedChannelException();
    }
  }
  
  private void clampPosition()
  {
    // A position set past size by position(long) behaves as end of data.
    if (position > size) {
      position = size;
    }
  }
  
  // Grows the backing array, doubling its length until the requested size fits
  private void ensureCapacity(int newSize)
  {
    int length = data.length;
    if (length <= 0) {
      length = 1;
    }
    if (newSize < MAX_CAPACITY) {
      // An array of length 8 and a request of 20 grow 8 to 16 to 32, giving a 32-byte array. An
      // empty array starts from 1.
      for (; length < newSize; length <<= 1) {}
      newSize = length;
    }
    data = Arrays.copyOf(data, newSize);
  }
  
  public ByteArrayChannel(byte[] bytes)
  {
    // The array is wrapped, not copied, and its whole length counts as data.
    data = bytes;
    size = bytes.length;
  }
  
  public long position()
  {
    return position;
  }
  
  public int read(ByteBuffer buffer)
    throws IOException
  {
    ensureOpen();
    clampPosition();
    int wanted = buffer.remaining();
    int available = size - position;
    int count = available;
    // At or past the end, -1 is returned and the buffer is untouched.
    if (available <= 0) {
      return -1;
    }
    if (wanted <= count) {
      count = wanted;
    }
    buffer.put(data, position, count);
    position += count;
    return count;
  }
  
  public long size()
  {
    return size;
  }
  
  public SeekableByteChannel truncate(long newSize)
  {
    // truncate never increases size, and it works on a closed channel too.
    if (size > newSize) {
      size = ((int)newSize);
    }
    clampPosition();
    return this;
  }
  
  public int write(ByteBuffer buffer)
    throws IOException
  {
    ensureOpen();
    int count = buffer.remaining();
    if (count > size - position)
    {
      int end = position + count;
      // end < 0 means position + remaining overflowed int. The write is then cut to what fits below
      // Integer.MAX_VALUE.
      if (end < 0)
      {
        ensureCapacity(Integer.MAX_VALUE);
        count = Integer.MAX_VALUE - position;
      }
      else
      {
        ensureCapacity(end);
      }
    }
    buffer.get(data, position, count);
    position += count;
    if (size < position) {
      // size moves forward to the end of the furthest write; writing inside the data leaves it
      // unchanged.
      size = position;
    }
    return count;
  }
  
  public SeekableByteChannel position(long newPosition)
    throws IOException
  {
    ensureOpen();
    // A position past size is allowed: a later read clamps it back to size, and a later write
    // grows the array to reach it.
    if ((newPosition >= 0L) && (newPosition <= 2147483647L))
    {
      position = ((int)newPosition);
      return this;
    }
    throw new IllegalArgumentException("Position has to be in range 0.. 2147483647");
  }
}
