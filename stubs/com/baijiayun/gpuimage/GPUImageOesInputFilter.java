// Stand-in for the WebRTC fork's GPUImage OES input filter (com.baijiayun.gpuimage), which no registry serves: no GL runs here.
package com.baijiayun.gpuimage;

public class GPUImageOesInputFilter extends GPUImageFilter {
}
