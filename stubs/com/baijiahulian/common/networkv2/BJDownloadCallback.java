// Stand-in for the vendor network client (com.baijiahulian.common.networkv2), which no registry
// serves: what a file download reports: its progress, then the file or a failure.
package com.baijiahulian.common.networkv2;

import java.io.File;

public interface BJDownloadCallback {
    void onProgress(long downloaded, long total);

    void onDownloadFinish(BJResponse response, File file);

    void onFailure(HttpException exception);
}
