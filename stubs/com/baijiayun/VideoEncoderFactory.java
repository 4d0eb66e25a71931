// Stand-in for the WebRTC fork's VideoEncoderFactory (com.baijiayun), which no registry serves: the type that the native
// client takes.
package com.baijiayun;

public interface VideoEncoderFactory {
}
