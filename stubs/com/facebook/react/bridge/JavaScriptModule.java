// Stand-in for React Native's JavaScriptModule: the marker of interfaces that JavaScript implements.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
