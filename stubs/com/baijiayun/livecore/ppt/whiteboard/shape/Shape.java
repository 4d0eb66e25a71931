// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a shape drawn on the whiteboard, at its place on the slide.
package com.baijiayun.livecore.ppt.whiteboard.shape;

import android.graphics.RectF;

public abstract class Shape {

    public final RectF bounds = new RectF();

    public boolean contains(float x, float y) {
        return bounds.contains(x, y);
    }
}
