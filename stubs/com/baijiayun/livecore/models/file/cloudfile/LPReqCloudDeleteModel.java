// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// which cloud file to delete, and who asks.
package com.baijiayun.livecore.models.file.cloudfile;

public class LPReqCloudDeleteModel {
    private final String token;
    private final String roomId;
    private final String userNumber;
    private final String fileId;

    public LPReqCloudDeleteModel(String token, String roomId, String userNumber, String fileId) {
        this.token = token;
        this.roomId = roomId;
        this.userNumber = userNumber;
        this.fileId = fileId;
    }

    public String getToken() {
        return token;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getFileId() {
        return fileId;
    }
}
