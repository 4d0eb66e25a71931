// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// one page of a cloud-disk listing: a folder, or a search.
package com.baijiayun.livecore.models.file.cloudfile;

public class LPReqCloudFileAllModel {
    private final String roomToken;
    private final String roomId;
    private final String userNumber;
    private final int nowPage;
    private final int pageSize;
    private final String parentFinderId;
    private final String searchKey;

    public LPReqCloudFileAllModel(String roomToken, String roomId, String userNumber, int nowPage, int pageSize,
            String parentFinderId, String searchKey) {
        this.roomToken = roomToken;
        this.roomId = roomId;
        this.userNumber = userNumber;
        this.nowPage = nowPage;
        this.pageSize = pageSize;
        this.parentFinderId = parentFinderId;
        this.searchKey = searchKey;
    }

    public String getRoomToken() {
        return roomToken;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public int getNowPage() {
        return nowPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getParentFinderId() {
        return parentFinderId;
    }

    public String getSearchKey() {
        return searchKey;
    }
}
