// Stand-in for the WebRTC fork's log observer (com.baijiayun.utils.LogObserver), which no registry
// serves: gets every line LogUtil logs, with its level.
package com.baijiayun.utils;

public interface LogObserver {
    void onLog(String msg, LogUtil.LogUtilLevel level);
}
