// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a file on its way to the cloud disk, and who sends it.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPUploadingDocumentModel {
    private final String filePath;
    private final boolean animPPT;
    private final IUserModel self;

    public LPUploadingDocumentModel(String filePath, boolean animPPT, IUserModel self) {
        this.filePath = filePath;
        this.animPPT = animPPT;
        this.self = self;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isAnimPPT() {
        return animPPT;
    }

    public IUserModel getSelf() {
        return self;
    }
}
