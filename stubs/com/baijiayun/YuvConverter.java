// Stand-in for the WebRTC fork's YuvConverter (com.baijiayun), which no registry serves. No GL runs here, so a texture holds
// no pixels to read: convert gives an I420 buffer of the texture's size with every byte 0.
package com.baijiayun;

public class YuvConverter {
    private boolean released;

    public VideoFrame.I420Buffer convert(VideoFrame.TextureBuffer textureBuffer) {
        if (released) {
            throw new IllegalStateException("YuvConverter.convert called on released object");
        }
        return JavaI420Buffer.allocate(textureBuffer.getWidth(), textureBuffer.getHeight());
    }

    public void release() {
        released = true;
    }
}
