// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a text written on the whiteboard.
package com.baijiayun.livecore.ppt.whiteboard.shape;

public class TextShape extends Shape {

    public String text;

    public TextShape(String text) {
        this.text = text;
    }
}
