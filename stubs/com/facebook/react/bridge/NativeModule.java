// Stand-in for React Native's NativeModule: React Native is not served in a version this code
// compiles against, and its JavaScript engine cannot run here.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();

    boolean canOverrideExistingModule();

    void onCatalystInstanceDestroy();
}
