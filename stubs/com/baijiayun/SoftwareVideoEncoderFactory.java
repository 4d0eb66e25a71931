// Stand-in for the WebRTC fork's software video encoder factory (com.baijiayun), which no registry serves: no codec runs here.
package com.baijiayun;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {
}
