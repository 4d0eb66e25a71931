// Stand-in for the player SDK's AspectRatio (com.baijiayun.videoplayer.render), which no registry
// serves: how the picture fits the view.
package com.baijiayun.videoplayer.render;

public enum AspectRatio {
    AspectRatio_FIT_PARENT
}
