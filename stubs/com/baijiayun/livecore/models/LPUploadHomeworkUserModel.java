// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// who uploads or deletes homework.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

public class LPUploadHomeworkUserModel {
    private final String userNumber;
    private final String userName;
    private final LPConstants.LPUserType userType;

    public LPUploadHomeworkUserModel(String userNumber, String userName, LPConstants.LPUserType userType) {
        this.userNumber = userNumber;
        this.userName = userName;
        this.userType = userType;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getUserName() {
        return userName;
    }

    public LPConstants.LPUserType getUserType() {
        return userType;
    }
}
