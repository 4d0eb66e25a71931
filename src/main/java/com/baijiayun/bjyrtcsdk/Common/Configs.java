/*
 * Declares the two SFU session states, INIT and DISPOSED, as a nested enum.
 */
package com.baijiayun.bjyrtcsdk.Common;

public class Configs {

    public enum SFUSessionState {
        INIT,
        DISPOSED
    }
}
