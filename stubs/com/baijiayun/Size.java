// Stand-in for the WebRTC fork's Size (com.baijiayun), which no registry serves: a width and a height.
package com.baijiayun;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
