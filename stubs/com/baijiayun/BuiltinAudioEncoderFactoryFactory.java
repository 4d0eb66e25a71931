// Stand-in for the WebRTC fork's builtin audio encoder factory factory (com.baijiayun), which no registry serves: the native
// factory is a handle that the native client stand-in only passes on.
package com.baijiayun;

public class BuiltinAudioEncoderFactoryFactory {
    public long createNativeAudioEncoderFactory() {
        return NativeHandles.next();
    }
}
