// Stand-in for the WebRTC fork's NativeLibrary (com.baijiayun), which no registry serves: loads a native library once and
// remembers whether that worked. DefaultLoader uses System.loadLibrary.
package com.baijiayun;

import android.util.Log;

public class NativeLibrary {
    private static final Object lock = new Object();
    private static boolean libraryLoaded;

    public static class DefaultLoader implements NativeLibraryLoader {
        @Override
        public boolean load(String name) {
            try {
                System.loadLibrary(name);
                return true;
            } catch (UnsatisfiedLinkError e) {
                Log.e("NativeLibrary", "Failed to load native library: " + name, e);
                return false;
            }
        }
    }

    public static void initialize(NativeLibraryLoader loader, String libraryName) {
        synchronized (lock) {
            if (!libraryLoaded) {
                libraryLoaded = loader.load(libraryName);
            }
        }
    }

    public static boolean isLoaded() {
        synchronized (lock) {
            return libraryLoaded;
        }
    }
}
