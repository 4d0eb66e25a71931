// Stand-in for the WebRTC fork's JNILogging (com.baijiayun), which no registry serves (the project only names the type).
package com.baijiayun;

public class JNILogging {
}
