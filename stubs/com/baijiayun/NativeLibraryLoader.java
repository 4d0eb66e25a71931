// Stand-in for the WebRTC fork's native library loader interface (com.baijiayun), which no registry serves.
package com.baijiayun;

public interface NativeLibraryLoader {
    boolean load(String name);
}
