// Stand-in for the player SDK's VideoDefinition (com.baijiayun.constant), which no registry
// serves: the definitions an on-demand video comes in.
package com.baijiayun.constant;

public enum VideoDefinition {
    _1080P,
    _720P,
    SHD,
    HD,
    SD,
    Audio
}
