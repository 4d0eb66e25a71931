// Stand-in for the player SDK's PBEv2FileData (com.baijiayun.playback.bean), which no registry
// serves: the key and length of a downloaded video kept XOR-protected.
package com.baijiayun.playback.bean;

public class PBEv2FileData {
    public String xorSource;
    public long fileLength;
}
