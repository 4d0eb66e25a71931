// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// told of a double tap on the slides, on a whiteboard shape or beside one.
package com.baijiayun.livecore.ppt.photoview;

import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

public interface OnDoubleTapListener {
    void onDoubleTapConfirmed();

    void onDoubleTapOnShape(Shape shape);
}
