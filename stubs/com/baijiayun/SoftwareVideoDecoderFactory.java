// Stand-in for the WebRTC fork's software video decoder factory (com.baijiayun), which no registry serves: no codec runs here.
package com.baijiayun;

public class SoftwareVideoDecoderFactory implements VideoDecoderFactory {
}
