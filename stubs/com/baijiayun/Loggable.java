// Stand-in for the WebRTC fork's Loggable (com.baijiayun), which no registry serves: a sink for native log lines (the
// project only passes it on).
package com.baijiayun;

public interface Loggable {
}
