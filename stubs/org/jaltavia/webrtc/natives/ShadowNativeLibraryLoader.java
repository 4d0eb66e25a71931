// Part of the stand-in for the native library "vloud_so" (see VloudNatives): under Robolectric the
// library "loads" as the shadows beside this one; any other library still fails to load.
package org.jaltavia.webrtc.natives;

import com.baijiayun.NativeLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeLibrary.DefaultLoader.class)
public class ShadowNativeLibraryLoader {
    @Implementation
    protected boolean load(String name) {
        return "vloud_so".equals(name);
    }
}
