// Stand-in for Tencent TRTC's audio effect manager (com.tencent.liteav.audio.TXAudioEffectManager),
// which no registry serves: the project only hands the type on.
package com.tencent.liteav.audio;

public class TXAudioEffectManager {
}
